/*
 * Uploads a set of files to the terminal, with reset(0) before the uploads and reset(1) after
 * them, using one PutFile per name together with folderName. perform takes the names from the
 * app's assets when an Activity was given, or from a filesystem directory otherwise. perform3 and
 * perform2 first send GetConfiguration and read one reply. They then list the "ConfigFiles" assets
 * or the /var/ConfigFiles/ directory, but still pass folderName to PutFile.
 */
package evvavan;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import cmd.GetConfiguration;

import Statics.StaticValues;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class Upgrade extends EvvavanFunctionality {
    private String folderName;

    public enum UPDType {
        OSUPDATE,
        MPIUPDATE,
        CONFIGUPDATE
    }

    public Upgrade(Activity act, String Foldername) {
        activity = act;
        folderName = Foldername;
    }

    /**
     * With no Activity, getListOfFiles reads folderName from the filesystem instead of the assets.
     */
    public Upgrade(String Foldername) {
        activity = null;
        folderName = Foldername;
    }

    public void perform() {
        // The IOException is only printed, so a failure skips the remaining files and the closing
        // reset(1).
        try {
            reset((byte) 0);
            String files[] = getListOfFiles();

            for (int i = 0; i < files.length; i++) {
                PutFile putfile = new PutFile(files[i], folderName, activity);
                putfile.perform();
            }

            reset((byte) 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the filesystem only regular files are kept and the array is trimmed: 5 entries with 2
     * subfolders give 3 names. File.listFiles returns null for a missing folder, which then fails
     * on .length.
     */
    private String[] getListOfFiles() throws IOException {
        String[] files;
        if (activity == null) {
            File folder = new File(folderName);
            File[] listOfFiles = folder.listFiles();

            files = new String[listOfFiles.length];
            int i = 0;

            for (File file : listOfFiles) {
                if (file.isFile()) {
                    files[i++] = file.getName();
                }
            }
            files = Arrays.copyOf(files, i);
        } else {
            AssetManager am = activity.getAssets();
            files = am.list(folderName);
        }
        return files;
    }

    /**
     * Unlike perform, this passes IOException to the caller. It needs a non-null activity for
     * getAssets.
     */
    public void perform3() throws IOException {
        reset((byte) 0);
        GetConfiguration  getconfiguration = new GetConfiguration();
        bt_2.send(getconfiguration.toByteArray());
        // The configuration reply is read and not used.
        bt_2.receive();


        AssetManager am = activity.getAssets();
        String[] files = am.list("ConfigFiles");

        for(int i=0;i<files.length;i++) {
            System.out.println("files :"+files[i]);
            if(StaticValues.onDebug) { Log.e("perform3-filename "+ i,""+files[i]); }
            PutFile putfile = new PutFile(files[i], folderName, activity);
            putfile.perform();
        }

        reset((byte) 1);
    }

    public void perform2() throws IOException {
        reset((byte) 0);
        GetConfiguration  getconfiguration = new GetConfiguration();
        bt_2.send(getconfiguration.toByteArray());
        bt_2.receive();

        String path = "/var/ConfigFiles/";
        File f = new File(path);
        File[] files = f.listFiles();

        for (File file : files) {
            if (file.isFile()) {
                PutFile putfile = new PutFile(file.getName(), folderName, activity);
                putfile.perform();
            }
        }
        reset((byte) 1);
    }
}

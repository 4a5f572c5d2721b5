/*
 * Fetches a log file from the reader as text. perform opens the shared link, sends a system-log
 * command with argument 0 and reads a reply. It then reads the named file through
 * GetEvvavanFile.getFileData and keeps it for getLogfile. If the open fails, perform returns early
 * and the text stays null.
 */
package evvavan;

import cmd.SystemLog;

import java.io.IOException;

public class GetLogFile extends EvvavanFunctionality {

	private String fileName;
	private String logfile;

	public GetLogFile(String fileName) {
		this.fileName = fileName;
	}

	public void perform() {

		bt.find();

		try {
			bt.open();
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			SystemLog systemlog = new SystemLog((byte) 0);
			bt.send(systemlog.toByteArray());
			
			bt.receive();

			GetEvvavanFile getmiurafile = new GetEvvavanFile(fileName, "/var");

			byte[] binLogFile = getmiurafile.getFileData();
			// new String decodes the bytes with the platform default charset.
			setLogfile(new String(binLogFile));

			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getLogfile() {
		return logfile;
	}

	public void setLogfile(String logfile) {
		this.logfile = logfile;
	}

}

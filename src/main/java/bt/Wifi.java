package bt;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

import tlv.DumpOfHEX;

/**
 * Plain TCP client that writes a request and reads the whole reply until the server closes the
 * connection.
 */
public class Wifi {
   private Socket socket;
   private int responsepacket_size=0;
   private byte[] responsepacket = null;
   /**
    * The key-loading host getWifi connects to: a setting, so a run can point it at a host on this machine.
    */
   public static int SERVERPORT = 9050;
   public static String SERVER_IP = "192.168.2.65";
    private String ip;
    private int port;
    OutputStream outputStream;
    InputStream input;
    static Wifi wifiinstance;


    public Wifi(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Lazily creates one shared instance for SERVER_IP and SERVERPORT as they are then. The public
     * constructor still allows other endpoints.
     */
    public static Wifi getWifi() {
        if (wifiinstance == null) {
            wifiinstance = new Wifi(SERVER_IP, SERVERPORT);
        }
        return wifiinstance;
    }

   /**
    * Connect failures are printed and passed on to the caller, which then skips Send, Receive and
    * Close.
    */
   public void Init() throws IOException {
       try {
           socket = new Socket(ip,port);
           outputStream = socket.getOutputStream();
           input = socket.getInputStream();
       } catch (UnknownHostException e) {
           e.printStackTrace();
           throw e;
       } catch (IOException e) {
           e.printStackTrace();
           throw e;
       }
   }

   public void Send(byte[] msg){
       try {
           outputStream.write(msg, 0, msg.length);
           outputStream.flush();
       } catch (UnknownHostException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
   }

    public byte[] Receive(){
       try
       {
           Log.i("java WifiReceive", "java WifiReceive222");
           int responsemsg_pos = 0;
           // Starts at 5120 bytes and grows when a longer reply arrives. A failed read returns null.
           byte[] responsemsg = new byte[5120];
           byte[] buffer = new byte[3072];
           int buff_len = 0;
           int length;
           int i1;
           // Reads until end of stream, so this blocks until the peer shuts down its side. A reply
           // is returned only after the other end closes.
           while ((length = input.read(buffer)) != -1)
           {

               System.out.println("Buffer Read of length: " + length);
               if (responsemsg_pos + length > responsemsg.length)
                   responsemsg = Arrays.copyOf(responsemsg, Math.max(responsemsg.length * 2, responsemsg_pos + length));

               for (i1 = 0;i1 < length; i1++)
                   responsemsg[responsemsg_pos++] = buffer[i1];

               buff_len += length;
           }

           responsepacket = new byte[responsemsg_pos];
           for (i1 = 0; i1 < responsemsg_pos; i1++)
               responsepacket[i1] = responsemsg[i1];
       }catch (Exception e){
           System.out.println("Exception: " + e.getMessage());
           responsepacket = null;
           return null;
       }
       System.out.println("Incoming Data:");
       System.out.println (DumpOfHEX.dumpBytes(responsepacket));
       return responsepacket;
    }


	/**
	 * Receive never updates this; it returns only what setResponsepacket_size stored.
	 */
	public int getResponsepacket_size() {
		return responsepacket_size;
	}

	public void setResponsepacket_size(int responsepacket_size) {
		this.responsepacket_size = responsepacket_size;
	}

	public byte[] getResponsepacket() {
		return responsepacket;
	}

	public void setResponsepacket(byte[] responsepacket) {
		this.responsepacket = responsepacket;
	}

    public void Close(){
        try {
            // Closing the socket also closes both of its streams, so the two closes after it act
            // on streams that are already closed.
            socket.close();
            outputStream.close();
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

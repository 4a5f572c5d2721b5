/*
 * Stand-in for the key-loading host on the shop's network that the PIN pad test keypad (bt.MainActivity, through
 * bt.Wifi) sends the card reader's files to; the host can't be had. A TCP server on 127.0.0.1 that reads one
 * template E0{84 name, 85 data, ...}, answers with the key files the stand-in server's HSM makes for that reader
 * (PosApi.keyFiles) as E1{84 name, 85 data, ...}, and closes the connection (the keypad reads to the end).
 */
package device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.PosApi;
import server.StandInServer;

public class KeyHost {
	private final StandInServer server;
	private ServerSocket socket;

	public KeyHost(StandInServer server) {
		this.server = server;
	}

	/** Starts listening on a free port of 127.0.0.1 and returns it. */
	public int start() throws IOException {
		socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!socket.isClosed())
				try (Socket c = socket.accept()) {
					serve(c);
				} catch (IOException e) {
					// closed
				}
		}, "key host");
		t.setDaemon(true);
		t.start();
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void serve(Socket c) throws IOException {
		byte[] request = readTlv(c.getInputStream());
		ByteArrayOutputStream files = new ByteArrayOutputStream();
		try {
			Map<String, byte[]> device = new java.util.LinkedHashMap<String, byte[]>();
			String name = null;
			for (Map.Entry<String, byte[]> r : Ber.records(Ber.read(request).get("E0"))) {
				if (r.getKey().equals("84"))
					name = new String(r.getValue(), StandardCharsets.ISO_8859_1);
				else if (r.getKey().equals("85") && name != null)
					device.put(name, r.getValue());
			}
			for (Map.Entry<String, byte[]> f : PosApi.keyFiles(server, device).entrySet()) {
				byte[] n = Ber.tlv("84", f.getKey().getBytes(StandardCharsets.ISO_8859_1)), d = Ber.tlv("85", f.getValue());
				files.write(n, 0, n.length);
				files.write(d, 0, d.length);
			}
			server.log("key host: key files for the card reader sent");
		} catch (RuntimeException e) {
			server.log("key host: request refused: " + e.getMessage());
		}
		byte[] reply = Ber.tlv("E1", files.toByteArray());
		c.getOutputStream().write(reply);
		c.getOutputStream().flush();
	}

	/** One TLV record read off the stream: tag, BER length, value. */
	private static byte[] readTlv(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b = next(in);
		out.write(b);
		if ((b & 0x1F) == 0x1F)
			do {
				b = next(in);
				out.write(b);
			} while ((b & 0x80) != 0);
		int len = next(in);
		out.write(len);
		if (len > 0x80) {
			int n = len & 0x7F;
			len = 0;
			for (int i = 0; i < n; i++) {
				int x = next(in);
				out.write(x);
				len = (len << 8) | x;
			}
		}
		for (int i = 0; i < len; i++)
			out.write(next(in));
		return out.toByteArray();
	}

	private static int next(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0)
			throw new IOException("request cut short");
		return b;
	}
}

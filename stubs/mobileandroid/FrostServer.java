// Stand-in for the FROST/1 server that Mobileandroid talks to, on loopback TCP. Its line protocol
// is this stand-in's own: the client sends "HELLO key", then "VOUCHER v", "RESUME id" or
// "FRAME type stream base64-payload"; each answer is "OK text", "ERR text", or "END reason"
// after which the server ends the session.
package mobileandroid;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FrostServer implements Closeable {
    private final ServerSocket socket;
    private final String key, voucher, vpnIp, gateway;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    /** Listens on the loopback port (0 picks a free one) with the server key, the voucher it accepts, and its policy. */
    public FrostServer(int port, String key, String voucher, String vpnIp, String gateway) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.key = key;
        this.voucher = voucher;
        this.vpnIp = vpnIp;
        this.gateway = gateway;
        start(this::accept);
    }

    public int port() {
        return socket.getLocalPort();
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = socket.accept();
                start(() -> serve(client));
            }
        } catch (IOException closed) {
        }
    }

    private void serve(Socket client) {
        try (client; BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
             PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
            if (!("HELLO " + key).equals(in.readLine())) {
                out.println("END wrong server key");
                return;
            }
            String id = UUID.randomUUID().toString();
            sessions.add(id);
            out.println("OK " + id);
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.split(" ", -1);
                String argument = words.length > 1 ? words[1] : "";
                switch (words[0]) {
                    case "VOUCHER":
                        if (!voucher.equals(argument)) {
                            out.println("END voucher refused");
                            return;
                        }
                        out.println("OK policy " + vpnIp + " " + gateway);
                        break;
                    case "RESUME":
                        out.println(sessions.contains(argument) ? "OK resumed " + argument : "ERR no session " + argument + " to resume");
                        break;
                    case "FRAME":
                        out.println("OK frame type " + argument + " stream " + words[2] + ": "
                                + Base64.getDecoder().decode(words[3]).length + " bytes");
                        break;
                    default:
                        out.println("ERR unknown request " + words[0]);
                }
            }
        } catch (IOException | RuntimeException lost) {
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}

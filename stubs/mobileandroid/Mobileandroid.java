// Stand-in for this product's FROST/1 client library (built elsewhere, not to be had here): the
// static calls that FrostVpnPlugin makes by reflection, each a request to a FrostServer over TCP
// in a line protocol of this stand-in's own (see FrostServer).
package mobileandroid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Mobileandroid {
    /** The sessions by id, oldest first, those that ended included. */
    public static final Map<String, Session> a = new LinkedHashMap<>();

    static final class Session {
        final SocketChannel channel;
        final BufferedReader in;
        final PrintWriter out;
        final long fd;
        String reason = "", vpnIp = "", gateway = "";
        long tunFd = -1;

        Session(SocketChannel channel) throws IOException, ReflectiveOperationException {
            this.channel = channel;
            in = new BufferedReader(new InputStreamReader(channel.socket().getInputStream()));
            out = new PrintWriter(channel.socket().getOutputStream(), true);
            Method getFd = channel.getClass().getMethod("getFDVal");
            getFd.setAccessible(true);
            fd = (int) getFd.invoke(channel);
        }

        /** Sends one request and reads its answer: the text of "OK text", else "error: ...". */
        String request(String line) {
            if (!reason.isEmpty())
                return "error: session ended: " + reason;
            out.println(line);
            String answer;
            try {
                answer = in.readLine();
            } catch (IOException e) {
                answer = null;
            }
            if (answer == null)
                answer = "END connection lost";
            String text = answer.substring(answer.indexOf(' ') + 1);
            if (answer.startsWith("OK "))
                return text;
            if (answer.startsWith("END "))
                end(text);
            return "error: " + text;
        }

        void end(String why) {
            if (!reason.isEmpty())
                return;
            reason = why;
            tunFd = -1;
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Opens a session with the server at host:port that holds the given key; its id, or "error: ...". */
    public static String connectClient(String host, long port, String serverPubKey) throws ReflectiveOperationException {
        Session session;
        try {
            session = new Session(SocketChannel.open(new InetSocketAddress(host, (int) port)));
        } catch (IOException e) {
            return "error: cannot connect to " + host + ":" + port + ": " + e.getMessage();
        }
        String id = session.request("HELLO " + serverPubKey);
        if (!id.startsWith("error: "))
            a.put(id, session);
        return id;
    }

    private static Session open(String sessionId) {
        Session session = a.get(sessionId);
        if (session == null)
            throw new IllegalArgumentException("unknown session " + sessionId);
        return session;
    }

    public static String sendVoucher(String sessionId, String voucher) {
        Session session = open(sessionId);
        String policy = session.request("VOUCHER " + voucher);
        if (!policy.startsWith("error: ")) {
            String[] words = policy.split(" ");
            session.vpnIp = words[1];
            session.gateway = words[2];
        }
        return policy;
    }

    public static String sendResume(String sessionId, String serverSessionId) {
        return open(sessionId).request("RESUME " + serverSessionId);
    }

    public static String writeFrame(String sessionId, long typ, long streamId, byte[] payload) {
        return open(sessionId).request("FRAME " + typ + " " + streamId + " " + Base64.getEncoder().encodeToString(payload));
    }

    /** The session socket's descriptor, -1 for an unknown or ended session. */
    public static long getConnectionFd(String sessionId) {
        Session session = a.get(sessionId);
        return session == null || !session.reason.isEmpty() ? -1 : session.fd;
    }

    /** The newest session still open; empty when none. */
    public static String getActiveSessionID() {
        String active = "";
        for (Map.Entry<String, Session> entry : a.entrySet())
            if (entry.getValue().reason.isEmpty())
                active = entry.getKey();
        return active;
    }

    public static void closeSession(String sessionId) {
        open(sessionId).end("closed locally");
    }

    /** Hands the session's tunnel the TUN descriptor. */
    public static String startTunWithFd(String sessionId, long tunFd) {
        Session session = open(sessionId);
        if (!session.reason.isEmpty())
            return "error: session ended: " + session.reason;
        session.tunFd = tunFd;
        return "";
    }

    /** Stops the tunnel, which ends its session. */
    public static void stopTun(String sessionId) {
        open(sessionId).end("tunnel stopped locally");
    }

    /** Why the session ended; empty while it is open. */
    public static String getDisconnectReason(String sessionId) {
        return open(sessionId).reason;
    }

    public static String getVpnPolicyVpnIP(String sessionId) {
        return open(sessionId).vpnIp;
    }

    public static String getVpnPolicyGateway(String sessionId) {
        return open(sessionId).gateway;
    }
}

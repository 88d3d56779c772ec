/*
 * Each connection gets a daemon thread that answers the upgrade, keeps the socket in open under
 * its session while the read loop runs, and removes it in finally, dropping an emptied session.
 * Every frame written after the handshake, by send or as a pong or close echo, goes out under the
 * instance lock, so frames never interleave on one socket.
 */
package stubs.tvbackend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stands in for the backend's push WebSocket (the platform's websocketUrl): a client connects to
 * {url}/{sessionId}; a known session gets the RFC 6455 handshake, an unknown one 403. The backend
 * sends JSON-RPC text frames to the open sockets of a session and records how each socket closed.
 */
public final class PushSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final Predicate<String> knownSession;
    /** session id -> its open sockets */
    private final Map<String, List<Socket>> open = new LinkedHashMap<>();
    /** the close frames received, as "code reason" */
    private final List<String> closes = new ArrayList<>();

    PushSocket(Predicate<String> knownSession) throws IOException {
        this.knownSession = knownSession;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "push-socket");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The websocketUrl the platform information hands out. */
    public String getUrl() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/push";
    }

    /** The sessions with an open socket. */
    public synchronized List<String> openSessions() {
        return new ArrayList<>(open.keySet());
    }

    /** The close frames received from clients, as "code reason", oldest first. */
    public synchronized List<String> closes() {
        return new ArrayList<>(closes);
    }

    /** Sends a text frame to every open socket of the session; returns how many it reached. */
    public synchronized int send(String sessionId, String text) {
        int sent = 0;
        for (Socket s : open.getOrDefault(sessionId, new ArrayList<>())) {
            try {
                writeFrame(s.getOutputStream(), 1, text.getBytes(StandardCharsets.UTF_8));
                sent++;
            } catch (IOException ignored) {
                // a socket that broke is dropped when its reader ends
            }
        }
        return sent;
    }

    void stop() throws IOException {
        server.close();
        synchronized (this) {
            for (List<Socket> list : open.values()) {
                for (Socket s : list) {
                    s.close();
                }
            }
        }
    }

    private void serve(Socket s) {
        String session = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] request = readLine(in).split(" ");
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            String path = request.length > 1 ? request[1] : "";
            session = path.startsWith("/push/") ? path.substring("/push/".length()) : null;
            if (key == null || session == null || !knownSession.test(session)) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            synchronized (this) {
                open.computeIfAbsent(session, k -> new ArrayList<>()).add(s);
            }
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = in.readUnsignedShort();
                } else if (len == 127) {
                    len = in.readLong();
                }
                byte[] mask = new byte[4];
                // An unmasked client frame is accepted here, where RFC 6455 has the server fail
                // the connection; text, binary and continuation frames are read and dropped.
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    int code = payload.length >= 2 ? ((payload[0] & 0xff) << 8) | (payload[1] & 0xff) : 1005;
                    String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                    synchronized (this) {
                        closes.add(code + " " + reason);
                        writeFrame(out, 8, payload);
                    }
                    break;
                } else if (opcode == 9) {
                    synchronized (this) {
                        writeFrame(out, 10, payload);
                    }
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            synchronized (this) {
                List<Socket> list = session == null ? null : open.get(session);
                if (list != null && list.remove(s) && list.isEmpty()) {
                    open.remove(session);
                }
            }
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    /** A server frame: final, unmasked. */
    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }
}

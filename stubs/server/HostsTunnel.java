/*
 * Stand-in server (stubs/server): the run's way to the fixed hosts that the code names (HOSTS), which are not this
 * machine. A run or test names this CONNECT proxy on loopback as the JVM's https proxy (useInThisJvm: https.proxyHost
 * and https.proxyPort; loopback stays direct under the JVM's default http.nonProxyHosts), and the proxy tunnels each
 * of these hosts, whatever its port, to the stand-in server, whose certificate names them too. Other hosts are refused.
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class HostsTunnel {
    /** The sign-in backend's couchbase session host and the Sync Gateway (DatabaseReplicator). */
    static final List<String> HOSTS = List.of("auth-stage.service.example", "sync-gateway.example");

    private final ServerSocket socket;
    private final int standInPort;

    public HostsTunnel(StandInServer server) throws IOException {
        standInPort = server.port();
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** Sends this JVM's https calls to hosts other than loopback through the tunnel. */
    public HostsTunnel useInThisJvm() {
        System.setProperty("https.proxyHost", socket.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        return this;
    }

    public void stop() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        socket.close();
    }

    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            String[] request = head.toString().split(" ", 3);
            String host = request.length < 2 ? "" : request[1].replaceFirst(":\\d+$", "");
            if (!request[0].equals("CONNECT") || !HOSTS.contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket standIn = new Socket(InetAddress.getLoopbackAddress(), standInPort)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                daemon(() -> {
                    try {
                        in.transferTo(standIn.getOutputStream());
                        standIn.shutdownOutput();
                    } catch (IOException closed) {
                        // the other side ended the tunnel
                    }
                });
                standIn.getInputStream().transferTo(out);
            }
        } catch (IOException closed) {
            // the client went away
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "hosts-tunnel");
        thread.setDaemon(true);
        thread.start();
    }
}

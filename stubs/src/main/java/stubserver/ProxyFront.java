// Replacement backend server (a stand-in): the proxy that runs name in their JVM proxy settings; it passes plain requests on to the server and ends CONNECT tunnels in TLS with the stand-in certificate.
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class ProxyFront {

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final ServerSocket listener;
    private final int target;
    private final String keystore;
    private SSLContext tls;

    ProxyFront(int port, int target, String keystore) throws IOException {
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.target = target;
        this.keystore = keystore;
        start(this::accept);
    }

    int port() {
        return listener.getLocalPort();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                start(() -> serve(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** A plain request goes on as it came (the server takes absolute URIs); a CONNECT tunnel is answered, then TLS ends here. */
    private void serve(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
            String line = line(c.getInputStream());
            Socket from = c;
            if (line.startsWith("CONNECT ")) {
                while (!line(c.getInputStream()).isEmpty()) {
                    // the CONNECT request's headers
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                // the (Socket, host, port, autoClose) form, which every TLS provider has, in server mode
                SSLSocket tunnel = (SSLSocket) tls().getSocketFactory().createSocket(c, c.getInetAddress().getHostAddress(), c.getPort(), true);
                tunnel.setUseClientMode(false);
                from = tunnel;
            } else {
                server.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            Socket in = from;
            start(() -> copy(in, server));
            copy(server, in);
        } catch (IOException | GeneralSecurityException ignored) {
            // the connection ends
        }
    }

    private synchronized SSLContext tls() throws IOException, GeneralSecurityException {
        if (tls == null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                store.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        }
        return tls;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("closed");
            }
            line.append((char) b);
        }
        return line.toString().trim();
    }

    /** Copies until the sender closes, then closes the receiver's side. */
    private static void copy(Socket from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            from.getInputStream().transferTo(out);
            to.shutdownOutput();
        } catch (IOException | RuntimeException ignored) {
            // either side closed
        }
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r, "stub-proxy");
        t.setDaemon(true);
        t.start();
    }
}

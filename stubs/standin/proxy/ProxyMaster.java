/*
 * STAND-IN for the archive's proxy master (a server of the archive that can't be had).
 * It speaks the protocol of de.galranex.vip.contentviewer.proxy.ProxyIp on this machine's loopback:
 *   request : int version (512), int request type (3), 16 header bytes, 64 bytes pin (client IP),
 *             64 bytes subnet name
 *   answer  : int version (512), int response (0 = host and port follow, -1 = error),
 *             255 bytes host (zero-padded), short port
 * It hands out the one content proxy it is given (ContentProxy); the host it names is a setting.
 *
 * Start (both stand-ins): java standin.proxy.ProxyMaster <folder of documents> [master port, 3001]
 *                                [content proxy port, 3002] [content proxy host, localhost]
 */
package standin.proxy;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ProxyMaster extends LoopbackServer {

    static final int VERSION = 512;
    static final int IP_PORT_REQUEST = 3;

    private final String proxyHost;
    private final int proxyPort;

    /**
     * @param port      port to listen on (loopback), 0 for any free port
     * @param proxyHost host name of the content proxy handed to the clients
     * @param proxyPort port of the content proxy (below 32768: ProxyIp reads it as a short)
     */
    public ProxyMaster(int port, String proxyHost, int proxyPort) throws IOException {
        super(port);
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java standin.proxy.ProxyMaster <folder of documents> [master port] [content proxy port] [content proxy host]");
            System.exit(1);
        }
        File folder = new File(args[0]).getAbsoluteFile();
        int masterPort = args.length > 1 ? Integer.parseInt(args[1]) : 3001;
        int proxyPort = args.length > 2 ? Integer.parseInt(args[2]) : 3002;
        String proxyHost = args.length > 3 ? args[3] : "localhost";
        ContentProxy proxy = new ContentProxy(proxyPort, folder).start();
        ProxyMaster master = new ProxyMaster(masterPort, proxyHost, proxy.getPort()).start();
        System.out.println("Proxy stand-ins serving " + folder + ":");
        System.out.println("  MASTER_HOST=localhost");
        System.out.println("  MASTER_PORT=" + master.getPort());
        System.out.println("  content proxy at " + proxyHost + ":" + proxy.getPort());
    }

    public ProxyMaster start() {
        Thread t = new Thread(this, "ProxyMaster:" + getPort());
        t.start();
        return this;
    }

    @Override
    void answer(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int version = in.readInt();
            int type = in.readInt();
            byte[] rest = new byte[16 + 64 + 64];
            in.readFully(rest);
            String pin = new String(rest, 16, 64, StandardCharsets.ISO_8859_1).trim();
            System.out.println("ProxyMaster: request version " + version + ", type " + type + " from " + pin);

            // The whole answer goes out in one write: ProxyIp reads the host field with one read().
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            out.writeInt(VERSION);
            if (version != VERSION || type != IP_PORT_REQUEST) {
                out.writeInt(-1);
            } else {
                out.writeInt(0);
                byte[] host = new byte[255];
                byte[] name = proxyHost.getBytes(StandardCharsets.ISO_8859_1);
                System.arraycopy(name, 0, host, 0, Math.min(name.length, host.length));
                out.write(host);
                out.writeShort(proxyPort);
            }
            socket.getOutputStream().write(buf.toByteArray());
            socket.getOutputStream().flush();
            // ProxyIp closes the connection after reading the answer.
            while (in.read() >= 0) {
            }
        } catch (IOException e) {
            System.out.println("ProxyMaster: " + e);
        }
    }
}

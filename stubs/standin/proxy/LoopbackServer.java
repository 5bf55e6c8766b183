/*
 * Part of the proxy STAND-INs (ProxyMaster, ContentProxy): a server on this machine's loopback that
 * answers each connection on a thread of its own.
 */
package standin.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class LoopbackServer implements Runnable {

    private final ServerSocket serverSocket;

    /** @param port port to listen on (loopback), 0 for any free port */
    LoopbackServer(int port) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                new Thread(() -> answer(s)).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Answers one connection and closes it. */
    abstract void answer(Socket s);
}

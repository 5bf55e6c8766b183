package de.galranex.vip.contentviewer.proxy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The ProxyIp class establishes the connection with the PROXY and
 * requests the host and port of the proxy to use.
 * <p/>
 * The connection is closed after one response.
 */

public class ProxyIp implements Runnable {

    /**
     * socket port
     */
    private int port = 3001;

    /**
     * server address
     */
    private String host = "";

    /**
     * host of the proxy returned by the server
     */
    private String proxyHost = null;

    /**
     * port # of the proxy
     */
    private int proxyPort = 0;

    /**
     * socket
     */
    private Socket socket;

    /**
     * DataInputStream
     */
    private DataInputStream dis;

    /**
     * DataOutputStream
     */
    private DataOutputStream dos;

    /**
     * Boolean value indicates the socket connectivity status.
     * true if the connection is successful, else false.
     */
    private boolean connected;

    /**
     * New thread to connect with Proxy Server
     */
    private Thread thread;

    /**
     * To display debug messages to the console
     */
    private boolean debug = true;

    /**
     * Constructor for the ProxyIp object.
     */
    public ProxyIp() {
    }

    /**
     * Constructor creates a ProxyIp object
     */
    public ProxyIp(String inhost, int inport) {
        host = inhost;
        port = inport;
    }

    /**
     * Clears the socket connection for Proxy server
     */
    public void stop() {

        // Shut down IpProxy Server connection
        try {
            dis.close();
            dos.close();
            socket.close();
        } catch (java.io.IOException ioe) {
            System.out.println("ProxyIp: Error shutting down connection" +
                    ioe);
        }

        // shut down its own thread
        if (thread != null) {
            if (thread.isAlive()) {
                // Thread.stop is deprecated
                thread.stop();
                thread = null;
            }
        }
    }

    /**
     * Implements Runnable interface and this run method will be called
     * internally when ProxyIp instance invokes start() method.
     */
    @Override
    public void run() {

        int iresponse;

        int iversion;

        // Unlike ProxyContent, only an exact version match is accepted here.
        int currVersion = 512;

        int STATUS_ERROR = -1;

        try {

            while (true) {
                try {
                    // delay for 1 sec
                    Thread.sleep(1 * 1000);

                } catch (InterruptedException e) {
                    // ignored
                }

                iversion = dis.readInt();
                if (debug == true) {
                    System.out.println("ProxyIp: got version from server = "
                            + iversion);
                }
                if (iversion == currVersion) {
                    iresponse = dis.readInt();

                    // A response of 0 means a host and port follow.
                    if (iresponse == 0) {
                        if (debug == true) {
                            System.out.println("ProxyIp: response = 0");
                        }
                        // Read the ip
                        byte[] iBuf = new byte[255];
                        // Read the whole 255-byte field, across as many segments as needed.
                        dis.readFully(iBuf, 0, 255);
                        // Uses the platform default charset; trim removes the zero-byte padding
                        // because it is below the space character.
                        String hostLine = new String(iBuf);

                        // read the port first: getProxyHost takes the set host as the whole answer
                        short pport = dis.readShort();
                        setProxyPort(pport);
                        if (debug == true) {
                            System.out.println("ProxyIp: proxyPort = "
                                    + pport);
                        }
                        if (hostLine != null) {
                            String hostLineNoBlanks = hostLine.trim();
                            setProxyHost(hostLineNoBlanks);
                            if (debug == true) {
                                System.out.println("ProxyIp: proxyHost = "
                                        + hostLineNoBlanks);
                            }

                        }

                    } else if (iresponse == STATUS_ERROR) {
                        // error response
                        System.out.println("ProxyIp: response = -1");
                    } else {
                        System.out.println("ProxyIp: got non standard response");
                    }

                    // Shut down the Ip Proxy server connection
                    try {
                        dis.close();
                        dos.close();
                        socket.close();

                        if (debug == true) {
                            System.out.println("ProxyIp: connection closed.\n\n");
                        }
                    } catch (IOException ioe) {
                        System.out.println("ProxyIp: error in closing connection "
                                + ioe);
                    }

                    // shut this thread down
                    thread.stop();
                    thread = null;
                } //version check
            } // while
        } catch (IOException ioe) {
            // socket error
            System.out.println("ProxyIp: error communicating with server " + ioe);
        }
    }

    /**
     * Connects to the Proxy Server and returns the status of connection.
     *
     * @return if the connection is successful or not
     */
    public boolean connect() {

        boolean result = true;

        try {
            socket = new Socket(host, port);

            // dis and dos: we need an OutputStream, this is the stream used to send data to the server.
            // To read data from a data stream we need (by convention) to wrap an InputStream in a DataInputStream.
            dis = new DataInputStream(socket.getInputStream());
            dos = new DataOutputStream(socket.getOutputStream());

            // start the reading thread, kept in a class member var
            thread = new Thread(this);
            // The reader thread starts before sendRequest and waits for the reply.
            thread.start();

        } catch (IOException ioe) {
            result = false;
            System.out.println("ProxyIp: Connection failed " + ioe);
        }

        return result;
    }

    /**
     * Contructs a data buffer with the request data and sends
     * it to the proxy server.
     * <p/>
     * the data buffer consists of the following items in this order:
     * int (version), int (request type), 16 zero bytes,
     * 64 bytes (pin), 64 bytes (subnetName)
     * Version is 512, request type is 3 (IP and Port Request).
     *
     * @param pin        PIN
     * @param subnetName Subnet name
     */
    public void sendRequest(String pin, String subnetName) {

        int proxyVersion = 512;
        int ProxyRequestType = 3; // 3 for IP/Port request
        // Sixteen zero bytes fill the header field before the pin.
        byte[] aifHeader = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int c = 0;

        try {
            dos.writeInt(proxyVersion);
            dos.writeInt(ProxyRequestType);

            for (int i = 0; i < 16; i++) {
                dos.writeByte(aifHeader[i]);
            }
            // Pin and subnet name use the platform default charset; each is cut or zero-padded to
            // exactly 64 bytes.
            byte[] pin_bytes = pin.getBytes();
            int len_pin_bytes = pin_bytes.length;

            for (int i = 0; i < 64; i++) {
                // pad to 64 bytes
                if (i < len_pin_bytes) {
                    dos.writeByte(pin_bytes[i]);
                } else {
                    dos.writeByte(c);
                }
            }

            byte[] subnet_bytes = subnetName.getBytes();
            int len_subnet_bytes = subnet_bytes.length;
            for (int i = 0; i < 64; i++) {
                // pad to 64 bytes
                if (i < len_subnet_bytes) {
                    dos.writeByte(subnet_bytes[i]);
                } else {
                    dos.writeByte(c);
                }
            }
            if (debug == true) {
                System.out.println("ProxyIp: sent header, " +
                        "client IP and subnet");
            }
            dos.flush();

        } catch (IOException ioe) {
            System.out.println("ProxyIp: Error in sending data " + ioe);
        }
    }


    /**
     * Method to set the Proxy Host IP attribute
     *
     * @param hostIp Host Ip for Proxy server
     */
    public synchronized void setProxyHost(String hostIp) {

        this.proxyHost = hostIp;
    }

    /**
     * Method to set the Proxy Port attribute
     *
     * @param port Proxy Port value
     */
    public synchronized void setProxyPort(int port) {

        this.proxyPort = port;
    }

    /**
     * Returns the IP Host Address after communicating with Proxy Server
     * <p/>
     *
     * @return Host Ip for requested content object
     */
    public synchronized String getProxyHost() {
        return proxyHost;
    }

    /**
     * Returns the Proxy Port Number after communicating with Proxy Server
     *
     * @return Proxy port for requested content object
     */
    public synchronized int getProxyPort() {
        return proxyPort;
    }
}

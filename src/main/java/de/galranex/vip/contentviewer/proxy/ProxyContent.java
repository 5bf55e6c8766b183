package de.galranex.vip.contentviewer.proxy;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * ProxyContent class establishes the connection with PROXY for Content.
 * It sends a content request to the Proxy Server and collects the
 * content data it returns.
 * <p/>
 * The connection is closed after one complete response.
 */

public class ProxyContent implements Runnable {

    /**
     * socket port
     */
    private int port = 3001;

    /**
     * server address
     */
    private String host = "";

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
     * ByteArrayOutputStream to place the data received from proxy
     * server
     */
    private volatile ByteArrayOutputStream baos = null;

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
     * Boolean value indicates the status of proxy operation.
     * True when getContent process was successful.
     * False if it was unsuccessful.
     */
    private boolean isSuccess = false;

    /**
     * Error code to explain the failure response.
     */
    private int error = 0;

    /**
     * Success response code
     */
    final int DATA_SUCCESS = 16200;

    /**
     * To display debug messages to the console
     */
    private boolean debug = true;

    /**
     * Constructor creates a ProxyContent object.
     */
    public ProxyContent(String proxyHost, int proxyPort) {
        host = proxyHost;
        port = proxyPort;
    }

    /**
     * Close the socket, data streams, and thread instance
     */
    public void stop() {

        // Shut down Content Proxy Server Connection
        try {
            // Assumes connect succeeded; the streams and socket are null otherwise.
            dis.close();
            dos.close();
            socket.close();
        } catch (java.io.IOException ioe) {
            System.out.println("ProxyContent: Error shutting down connection" + ioe);
        }

        //Shut down its own thread
        if (thread != null) {
            if (thread.isAlive()) {
                // Stops the reader thread only if it is still running; a finished thread is left
                // as is.
                thread.stop();
                thread = null;
            }
        }
    }

    /**
     * Implements Runnable interface and this run method will be called
     * internally when ProxyContent instance invokes start() method.
     */
    @Override
    public void run() {

        int iresponse;

        int iVersion;

        // Responses with a protocol version below this are skipped, and the loop reads the next
        // version int.
        int neededVersion = 512;

        int STATUS_ERROR = -1;

        try {
            // Loops until the thread is stopped after one full response or a read fails.
            while (true) {
                try {
                    // Waits one second before each read of the protocol version.
                    Thread.sleep(1 * 1000);

                } catch (InterruptedException e) {
                    // ignored
                }
                iVersion = dis.readInt();
                if (debug == true) {
                    System.out.println("ProxyContent: Got protocol version = " + iVersion);
                }
                if (iVersion >= neededVersion) {
                    int totWrote = 0;
                    iresponse = 0;
                    // A response of 0 means more data follows; any other value ends the response.
                    while (iresponse == 0) {
                        // keep looping until we get a sucess or error response
                        iresponse = dis.readInt();
                        if (debug == true) {
                            System.out.println("ProxyContent: response = " + iresponse);
                        }
                        // A -1 response carries no buffer size, so nothing more is read for it.
                        if (iresponse != STATUS_ERROR) {
                            // Each non-error response is followed by the length of its data chunk.
                            int currBufferSize = dis.readInt();

                            if (debug == true) {
                                System.out.println("ProxyContent: " +
                                        "currBuffer size = " + currBufferSize);                            
                            }
                            // A zero or negative chunk size is read but no bytes are copied.
                            if (currBufferSize > 0) {
                                copyFromStream(currBufferSize);
                                if (debug == true) {
                                    System.out.println("ProxyContent: " +
                                            " currBuffer  got = " + currBufferSize);
                                }
                                totWrote += currBufferSize;
                            }
                        }
                    }
                    if (debug == true) {
                        System.out.println("ProxyContent: Total bytes wrote " + totWrote);
                    }
                    // Only the code 16200 counts as success; any other final response, including
                    // -1, is stored as the error.
                    if (iresponse == DATA_SUCCESS) {
                        setIsSuccess(true);
                        if (debug == true) {
                            System.out.println("ProxyContent: Got data successfully");
                        }
                    } else {
                        setIsSuccess(false);
                        setError(iresponse);
                        System.out.println("ProxyContent: Error in getting data, "
                                + "response = " + iresponse);
                    }

                    // Shut down the Content Proxy server connection
                    try {
                        dis.close();
                        dos.close();
                        socket.close();
                        if (debug == true) {
                            System.out.println("ProxyContent: Connection closed.\n\n");
                        }
                    } catch (IOException ioe) {
                        System.out.println("ProxyContent: Error closing connection " + ioe);
                    }
                    // shut this thread down
                    thread.stop();
                    thread = null;
                } //version check
            } // while
        } catch (IOException ioe) {
            System.out.println("ProxyContent: Error communicating with server " + ioe);
        }
    }

    /**
     * Reads the given number of bytes from the input stream in pieces
     * and appends them to the received data.
     *
     * @param length number of bytes to read
     * @throws IOException if the stream ends early or cannot be read
     */
    private void copyFromStream(int length) throws IOException {
        // The buffer is capped at 8192 bytes; for 20000 bytes the chunks are 8192, 8192 and 3616.
        byte[] buf = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            // readFully blocks until n bytes arrive and throws EOFException if the stream ends
            // first.
            dis.readFully(buf, 0, n);
            // baos is created by sendContentRequest, which must run before the data arrives.
            baos.write(buf, 0, n);
            remaining -= n;
        }
    }

    /**
     * This method connects to the ProxyContent
     *
     * @return boolean - if successfully connected to Proxy Server for Content
     */
    public boolean connect() {

        boolean result = true;

        try {
            // Opens the socket before the streams, and the reader thread starts only after both
            // streams exist.
            socket = new Socket(host, port);

            // Get the I/O streams for writing to and reading from the socket.
            // For a dos, we need an OutputStream, this is the stream used to send data to the server.
            // To read data from a data stream we need (by convention) to wrap an InputStream in a DataInputStream.
            dis = new DataInputStream(socket.getInputStream());
            dos = new DataOutputStream(socket.getOutputStream());

            // start the reading thread, kept in a class member var
            thread = new Thread(this);
            // The reader starts before any request is sent; it waits for the version int the
            // server sends back.
            thread.start();

        } catch (IOException ioe) {
            result = false;
            System.out.println("ProxyContent: Connection failed " + ioe);
        }

        return result;
    }

    /**
     * Contructs a data buffer with the request data and sends it
     * to the Proxy Server.
     * <p/>
     * the data buffer consists of the following items
     * int (version), int (request type), 16 bytes blank,
     * short (content type), 64 bytes (CObjID), int (start page),
     * int (end page), int (size of expected data)
     * <p/>
     * The 16 header bytes are filled with zeros.
     */
    public void sendContentRequest(short contentType, String cObjId,
                                   int startPage, int endPage,
                                   int bufferSize) {

        int proxyVersion = 512;
        int proxyRequestType = 4; //4 for content request
        // Sixteen zero bytes fill the header field between request type and content type.
        byte[] aifHeader = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int c = 0;

        try {
            // The expected size is only the initial capacity; the stream grows if more data
            // arrives.
            baos = new ByteArrayOutputStream(bufferSize);

            // sends the info to the Proxy server
            dos.writeInt(proxyVersion);
            dos.writeInt(proxyRequestType);

            for (int i = 0; i < 16; i++) {
                dos.writeByte(aifHeader[i]);
            }
            if (debug == true) {
                System.out.println("ProxyContent: Sent header");
            }

            dos.writeShort(contentType);

            // Uses the platform default charset; IDs longer than 64 bytes are cut to the first 64.
            byte[] cobj_bytes = cObjId.getBytes();
            int len_cobj_bytes = cobj_bytes.length;
            for (int i = 0; i < 64; i++) {
                // must send 64 bytes
                if (i < len_cobj_bytes) {
                    dos.writeByte(cobj_bytes[i]);
                } else {
                    // Pads the ID with zero bytes so the field is always exactly 64 bytes.
                    dos.writeByte(c);
                }
            }
            dos.writeInt(startPage);
            dos.writeInt(endPage);
            dos.writeInt(bufferSize);
            if (debug == true) {
                System.out.println("ProxyContent: Sent content type and CObjId, " +
                        "start/end pages, and bufferSize");
            }
            dos.flush();
        } catch (IOException ioe) {
            System.out.println("ProxyContent: Failed to send data" + ioe);
        }
    }

    /**
     * Sets the boolean value of the operation.
     * True - when Proxy operation is successful
     * False - when it is not successful.
     *
     * @param value Boolean value - whether request is successful
     */

    public synchronized void setIsSuccess(boolean value) {
        this.isSuccess = value;
    }

    /**
     * Returns the boolean value of whether the proxy operation
     * was successful.
     * True - if Proxy operation was successful
     * False - When Proxy operation failure
     *
     * @return Whether operation was successful
     */
    public synchronized boolean isSuccess() {

        return isSuccess;
    }

    /**
     * Returns the data received from the proxy server.
     *
     * @return the received bytes
     */
    public synchronized byte[] getContent() {

        // Throws NullPointerException if no request was sent, since baos is still null.
        return baos.toByteArray();
    }

    /**
     * This method is used to set an error code for the failure
     * operation.
     *
     * @param code Error code for Proxy server response during failure
     *             operation.
     */
    public synchronized void setError(int code) {
        this.error = code;
    }


    public synchronized int getError() {
        return error;
    }
}

/*
 * STAND-IN for the archive's content proxy (a server of the archive that can't be had).
 * It speaks the protocol of de.galranex.vip.contentviewer.proxy.ProxyContent on this machine's loopback:
 *   request : int version (512), int request type (4), 16 header bytes, short content type,
 *             64 bytes CObjId (zero-padded), int start page, int end page, int buffer size
 *   answer  : int version (512), then chunks of at most buffer size bytes, each
 *             int response (0 = more follows, 16200 = last chunk), int length, the bytes;
 *             int -1 alone when the pages can't be served
 * The bytes are the content of pages start..end of the stored document with that CObjId (the document
 * id), taken from the web-tier stand-in's document store (standin.veo.ArchiveDocument): the same bytes
 * its command 100 sends.
 */
package standin.proxy;

import standin.veo.ArchiveDocument;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ContentProxy extends LoopbackServer {

    static final int VERSION = 512;
    static final int CONTENT_REQUEST = 4;
    static final int DATA_SUCCESS = 16200;

    private final File folder;

    /**
     * @param port   port to listen on (loopback); below 32768, ProxyIp reads it as a short
     * @param folder the folder of documents of the web-tier stand-in
     */
    public ContentProxy(int port, File folder) throws IOException {
        super(port);
        this.folder = folder;
    }

    public ContentProxy start() {
        Thread t = new Thread(this, "ContentProxy:" + getPort());
        t.start();
        return this;
    }

    @Override
    void answer(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            int version = in.readInt();
            int type = in.readInt();
            in.readFully(new byte[16]);
            short contentType = in.readShort();
            byte[] id = new byte[64];
            in.readFully(id);
            String cObjId = new String(id, StandardCharsets.ISO_8859_1).trim();
            int startPage = in.readInt();
            int endPage = in.readInt();
            int bufferSize = in.readInt();
            System.out.println("ContentProxy: request version " + version + ", type " + type + ", content type "
                    + contentType + ", CObjId " + cObjId + ", pages " + startPage + "-" + endPage);

            byte[] data = null;
            if (version == VERSION && type == CONTENT_REQUEST) {
                try {
                    ArchiveDocument doc = ArchiveDocument.find(folder, cObjId);
                    // text pages in the viewer's encoding, the platform default it announces with 203
                    data = doc == null ? null : doc.getContent(startPage, endPage, Charset.defaultCharset());
                } catch (IOException e) {
                    System.out.println("ContentProxy: " + e.getMessage());
                }
            }
            out.writeInt(VERSION);
            if (data == null) {
                out.writeInt(-1);
            } else {
                int chunk = bufferSize > 0 ? bufferSize : 50000;
                int off = 0;
                do {
                    int n = Math.min(chunk, data.length - off);
                    out.writeInt(off + n < data.length ? 0 : DATA_SUCCESS);
                    out.writeInt(n);
                    out.write(data, off, n);
                    off += n;
                } while (off < data.length);
            }
            out.flush();
            // ProxyContent closes the connection after the last chunk.
            while (in.read() >= 0) {
            }
        } catch (IOException e) {
            System.out.println("ContentProxy: " + e);
        }
    }
}

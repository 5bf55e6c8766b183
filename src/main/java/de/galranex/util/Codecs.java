package de.galranex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Base64;

/**
 * Base64 coding (RFC 2045) of binary data, on the JDK's java.util.Base64.
 */
public class Codecs {

    private Codecs() {
    }

    /**
     * Decodes base64 bytes. Line breaks and other characters outside the
     * base64 alphabet are skipped.
     */
    public static byte[] base64Decode(byte[] data) {
        // Padding errors still throw IllegalArgumentException.
        return Base64.getMimeDecoder().decode(data);
    }

    /**
     * Reads the stream to its end and writes it base64 encoded, in lines of
     * 76 characters. Neither the stream nor the writer is closed.
     */
    public static void base64Encode(InputStream in, Writer out) throws IOException {
        // The whole stream is held in memory. Lines end with CRLF, and the last line has no break.
        byte[] data = in.readAllBytes();
        out.write(Base64.getMimeEncoder().encodeToString(data));
        out.flush();
    }
}

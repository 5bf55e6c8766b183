/*
 * Reads and rewrites a PDF's document information dictionary and its XMP metadata stream through
 * the Cos object layer. Each public method parses the byte array into a CosDocument over an
 * in-memory stream and resolves the trailer or the catalog. On failure it writes -38 into error[0]
 * and returns null. The readers return either the Info string values or the uncompressed Metadata
 * stream bytes. The writers append a new object, point the trailer or catalog at it, save an
 * incremental update into the same memory stream and return that stream's bytes. Info values are
 * escaped on write and unescaped on read by the two private helpers.
 */
package com.quanelix.pdf;

import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosHexString;
import com.quanelix.pdf.cos.CosLiteralString;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;
import com.quanelix.pdf.cos.CosStream;
import com.quanelix.pdf.cos.SnowMemoryStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class PdfSnowbndHelper {

	/**
	 * These eight keys are the only ones read or written. Other entries of an existing Info
	 * dictionary are ignored on read and are not carried into the dictionary that replaces it on
	 * write.
	 */
	private static final String[] infoKeys =  new String[]{
        "Title", "Author", "Subject", "Creator",
        "Producer", "Keywords", "CreationDate", "ModDate"
    };
	
    /**
     * Returns a map from Info key to the string bytes of each key in infoKeys whose value resolves
     * to a literal or hex string; values of any other type are left out. error[0] is 0 on success
     * and -38 when the trailer or the Info entry does not resolve to a dictionary, or when an
     * IOException occurs.
     */
    public static HashMap<String, byte[]> getPDFInfoDictCosParser(byte[] pdfData, int[] error) {
        try {
            SnowMemoryStream stream = new SnowMemoryStream(pdfData);
            CosDocument doc = new CosDocument(stream);

            // The trailer, the Info entry and each value all pass through resolveIndirect, so an
            // indirect reference is followed before the instanceof checks are made.
            CosObject trailer = doc.resolveIndirect(doc.getLatestTrailer());
            if(!(trailer instanceof CosDictionary) || trailer == null) {
                error[0] = -38;
                return null;
            }

            CosObject infoDict = ((CosDictionary) trailer).get("Info");
            infoDict  = doc.resolveIndirect(infoDict);

            if(!(infoDict instanceof CosDictionary) || infoDict == null) {
                error[0] = -38;
                return null;
            }

            CosDictionary infoDictObj = (CosDictionary) infoDict;
            HashMap<String, byte[]> info = new HashMap<String, byte[]>();

            for(String key : infoKeys) {
                CosObject value = infoDictObj.get(key);
                value = doc.resolveIndirect(value);
                if(value != null ) {
                    if(value instanceof CosLiteralString) {
                        info.put(key, unescapePdfString(((CosLiteralString)value).getValue()));
                    }
                    else if(value instanceof CosHexString) {
                        // Hex string bytes are taken after decoding and then get the same
                        // backslash unescaping as literal strings.
                        info.put(key, unescapePdfString(((CosHexString)value).getDecodedData()));
                    }
                }
            }


            error[0] = 0;

            return info;

        } catch (IOException exception) {
            error[0] = -38;
            return null;
        }

    }

    /**
     * Maps each byte to one char through ISO-8859-1 and back, so every byte value survives the
     * round trip; only the backslash before the listed delimiters is dropped. For example the
     * bytes a\(b become a(b, and \\ becomes a single backslash.
     */
    private static byte[] unescapePdfString(byte[] data) {
        String s = new String(data, StandardCharsets.ISO_8859_1);
            s = s.replace("\\(", "(");
            s = s.replace("\\)", ")");
            s = s.replace("\\<", "<");
            s = s.replace("\\>", ">");
            s = s.replace("\\[", "[");
            s = s.replace("\\]", "]");
            s = s.replace("\\{", "{");
            s = s.replace("\\}", "}");
            s = s.replace("\\/", "/");
            s = s.replace("\\%", "%");
            s = s.replace("\\\\", "\\");
            data = s.getBytes(StandardCharsets.ISO_8859_1);
            return data;
    }

    /**
     * Resolves the catalog's Metadata entry and returns the uncompressed bytes of that stream. If
     * the resolved entry is not a CosStream, error[0] becomes -38 and null is returned. On success
     * error[0] is not written.
     */
    public static byte[] getXMPMetaDataCosParser (byte[] pdfData, int[] error) {

        try {
            SnowMemoryStream stream = new SnowMemoryStream(pdfData);
            CosDocument doc = new CosDocument(stream);

            CosObject catalog = doc.resolveIndirect(doc.getRoot());
            CosObject metadata = doc.resolveIndirect(((CosDictionary)catalog).get("Metadata"));

            if(!(metadata instanceof CosStream)) {
                error[0] = -38;
                return null;
            }

            byte[] bArray = ((CosStream)metadata).getUncompressedStreamBytes();


            return bArray;

        } catch (CosException exception) {
            error[0] = -38;
            return null;
        }
    }

    /**
     * Builds a fresh Info dictionary from values and saves it as an incremental update. Keys in
     * values that are not in infoKeys are ignored, and each kept value is escaped and stored as a
     * literal string. Failure gives -38 in error[0] and null; on success error[0] is not written.
     */
    public static byte[] addPDFInfoDictCosParser(byte[] pdfData, HashMap<String, byte[]> values, int[] error) {

        // new dict object will be created -> the orig one won't be overwritten
        // or we can set deleted flag -> it will be overwritten later

        try {
            SnowMemoryStream stream = new SnowMemoryStream(pdfData);
            CosDocument doc = new CosDocument(stream);

            CosObject trailer = doc.resolveIndirect(doc.getLatestTrailer());

            if(!(trailer instanceof CosDictionary) || trailer == null) {
                error[0] = -38;
                return null;
            }

            CosDictionary trailerObj = (CosDictionary) trailer;

            CosObject oldInfoDict = ((CosDictionary) trailer).get("Info");
            oldInfoDict  = doc.resolveIndirect(oldInfoDict);

            // A trailer without an Info entry is accepted; the new dictionary is still created and
            // attached.
            if(oldInfoDict != null)
                    oldInfoDict.markAsDeleted(); // overwritten during save


            CosObject newInfoDict = new CosDictionary();
            CosDictionary newInfoDictObj = (CosDictionary) newInfoDict;

            for(String key : infoKeys) {
                if(values.containsKey(key)) {
                    byte[] value = escapePdfString(values.get(key));
                    newInfoDictObj.put(key, new CosLiteralString(value));
                }
            }

            // The new dictionary takes the next free object number with generation 0. That id is
            // assigned before the object is appended and before getRef is read for the trailer
            // entry.
            newInfoDict.updateId(new CosRef(doc.getNextFreeId(), 0L));
            doc.appendObject(newInfoDict);

            // embed new dict to trailer
            trailerObj.put("Info", newInfoDict.getRef());

            // The update is saved into the same memory stream the document was parsed from, and
            // copyAllBytes returns the full contents of that stream.
            doc.saveIncremental(stream);

            return stream.copyAllBytes();

        } catch (CosException exception) {
            error[0] = -38;
            return null;
        }
    }

    /**
     * Backslashes are doubled first, so the backslashes added in front of delimiters by the later
     * steps are not doubled again. For example a(b\ becomes a\(b\\.
     */
    private static byte[] escapePdfString(byte[] bString) {

        String s = new String(bString, StandardCharsets.ISO_8859_1);

        s = s.replace("\\", "\\\\");
        s = s.replace("(", "\\(");
        s = s.replace(")", "\\)");
        s = s.replace("<", "\\<");
        s = s.replace(">", "\\>");
        s = s.replace("[", "\\[");
        s = s.replace("]", "\\]");
        s = s.replace("{", "\\{");
        s = s.replace("}", "\\}");
        s = s.replace("/", "\\/");
        s = s.replace("%", "\\%");

        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

     /**
      * Appends xmpData as a new stream object whose dictionary has Type Metadata, Subtype XML and
      * a Length equal to the byte count. It then points the catalog's Metadata entry at that
      * stream and saves incrementally. The result is -38 in error[0] and null when the root does
      * not resolve to a dictionary or a CosException occurs; on success error[0] is not written.
      */
     public static byte[] addXMPMetadataCosParser(byte[] pdfData, byte[] xmpData, int[] error) {

        // new Metadata object will be created -> the orig one won't be overwritten
        // or we can set deleted flag -> it will be overwritten later

        try {
            SnowMemoryStream stream = new SnowMemoryStream(pdfData);

            CosDocument doc = new CosDocument(stream);

            CosObject catalog = doc.resolveIndirect(doc.getRoot());

            if(catalog == null || !(catalog instanceof CosDictionary)) {
                error[0] = -38;
                return null;
            }

            CosDictionary dict = new CosDictionary();
            dict.put("Type", "Metadata");
            dict.put("Subtype", "XML");
            dict.put("Length", xmpData.length);

            CosStream xmpStream = new CosStream(dict, xmpData, null, null);
            xmpStream.updateId(new CosRef(doc.getNextFreeId(), 0L));
            doc.appendObject(xmpStream);

            ((CosDictionary)catalog).put("Metadata", xmpStream.getRef());
            // catalog (root) will be overwritten during save
            catalog.markAsModified();

            doc.saveIncremental(stream);

            return stream.copyAllBytes();

        } catch (CosException exception) {
            error[0] = -38;
            return null;
        }
    }
}

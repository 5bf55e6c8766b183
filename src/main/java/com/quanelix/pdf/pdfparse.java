/*
 * Static helpers for the PDF reader. They allocate and reset the reader's state and record types,
 * and find the %PDF- header and the startxref pointer through the state's open fileHandle. They
 * also free page resources, load classpath resources into byte arrays and append raw bytes to a
 * file. findPdfHeader stores headerOffset, and findStartXref adds it to the parsed startxref
 * value, so the header scan should run first. Both searches move the shared file position and
 * leave it where their last seek put it. Many release helpers have empty bodies.
 */
package com.quanelix.pdf;

import Snow.RECT_INFO;
import Snow.SNBD_EXTSTREAM;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.j2common.J2C;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class pdfparse {

static byte[] encodedBlob = {
  40, -65, 78, 94, 78, 117, -118, 65,
  100, 0, 78, 86, -1, -6, 1, 8,
  46, 46, 0, -74, -48, 104, 62, -128,
  47, 12, -87, -2, 100, 83, 105, 122
};

/**
 * Fields not set here, such as headerOffset, fileHandle and graphicObjects, keep their previous
 * values.
 */
static void resetPageInfo(PdfReaderState pageInfo) {

  // Initialize PdfReaderState object to default values.

  pageInfo.xrefOffset = 0;
  pageInfo.rootObject = null;
  pageInfo.resourcesDict = null;
  pageInfo.contentsDict = null;
  pageInfo.fontDict = null;
  pageInfo.fontCount = 0;
  pageInfo.xobjectDict = null;
  pageInfo.depth = 0;
  pageInfo.colorDict = null;
  pageInfo.bitsPerComponent = 0;
  // A new 16-byte array replaces any earlier password buffer.
  pageInfo.passwordBytes = J2C.newByteArray(16);
  pageInfo.rotation = 0;
  // Allocates 513 slots. The loop below sets slots 0 to 511 to null and leaves the last slot as
  // allocated.
  pageInfo.fontInfos = newFontInfoArray(513);

  for (int i = 0; i < 512; i++) {
    pageInfo.fontInfos[i] = null;
  }

  pageInfo.mediaBox = newPdfRectInfo();
  pageInfo.cropBox = newPdfRectInfo();
  pageInfo.rotation = 0;
  pageInfo.objectCount = 0;
  pageInfo.userData = null;
}

/**
 * Returns 0 when a '%' followed by PDF- is found within the first 2560 bytes, and sets
 * headerOffset to that '%'. Otherwise it returns -1 with headerOffset 0. Example: three junk bytes
 * followed by %PDF-1.7 give headerOffset 3.
 */
static final int findPdfHeader(PdfReaderState pageInfo) throws IOException {

  /*
  * Find the PDF header. It is searched for in the first block of the file,
  * so junk in front of it is tolerated.
  */
  int lValue = 0;

  byte[] buf = new byte[2660];
  int code = -1;

  // Rewinds to the start (whence 0) so the scan always sees the first block.
  pageInfo.fileHandle.seek(0, 0);

  pageInfo.headerOffset = 0;

  if (buf != null) {

    // Reads at most 2560 bytes into the 2660-byte buffer; a negative count skips the scan and
    // leaves the result at -1.
    lValue = pageInfo.fileHandle.readBuffer(buf, 0, 2560);

    if (lValue >= 0) {
      int flag = 0;

      // flag ends the loop at the first match, so the earliest header position wins.
      for (int i = 0; flag == 0 && i < lValue; i++) {
        if (buf[i] != '%') {
          continue;
        }

        // bytesDiffer returns false when the bytes after the '%' spell PDF-, meaning the header
        // has been found.
        if (!PDFCommon.bytesDiffer(buf, i + 1, -1, "PDF-")) {

          pageInfo.headerOffset = i;
          flag = 1;
          code = 0;
        }
      }
    }
  }

  return code;
}

/*
 * Search backwards from the end of the file for startxref. For files longer
 * than 400000 bytes only the last 60000 bytes are searched.
 */
static final int findStartXref(PdfReaderState pageInfo) throws IOException {
  // Returns 0 when a startxref with a positive value is found, and -3 otherwise. xrefOffset gets
  // the parsed number plus headerOffset. Example: headerOffset 3 and startxref 1000 give
  // xrefOffset 1003.
  int offset = 0;
  byte[] buf = new byte[2660];
  int code = -29;
  int stat = 0;
  int distance = 1;

  /* 	Its a file.  Search from the end.
   */
  offset = pageInfo.fileHandle.seek(-distance, 2);

  // offset is the position returned by the seek to the last byte, and it bounds how far back the
  // loop may step.
  if (offset > 400000) { //--check for large xref blocks
    offset = 60000;
  }

  // The result stays -3 until a valid startxref value is parsed.
  code = -3;

  // Each pass reads the byte that lies distance bytes before the end; a negative stat ends the
  // scan.
  while (stat >= 0 && distance < offset) {
    byte c = pageInfo.fileHandle.readByte();
    stat = pageInfo.fileHandle.getStat();

    // An 's' may begin the keyword; the whole word is checked against a fresh block below.
    if (('s') == c) { /* Start of startxref? */

      int idxOffset;

      // readByte advanced the position, so this seeks back to the same byte before reading the
      // block.
      pageInfo.fileHandle.seek(-distance, 2);

      int lValue = pageInfo.fileHandle.readBuffer(buf, 0, 2560);

      // At least 9 bytes are needed to hold the word startxref itself.
      if (lValue >= 9 && !PDFCommon.bytesDiffer(buf, 0, -1, "startxref")) {

        // Skips from the end of the keyword to the next token, which holds the xref position.
        idxOffset = PDFCommon.nextTokenIndex(buf, buf.length, 9);

        if ((idxOffset > 0)) {

          pageInfo.xrefOffset = parseIntAt(buf, idxOffset) + pageInfo.headerOffset;

          if (pageInfo.xrefOffset > 0) {
            // Get start of xref block
            code = 0;
          }
        }

        // The first startxref match ends the search even when its number is missing or not
        // positive; in that case the result stays -3.
        break;
      }
    }

    distance++; // step one byte further back from the end

    // Repositions for the next pass, because both readByte and readBuffer moved the file position.
    pageInfo.fileHandle.seek(-distance, 2);
  }

  // The file is left at absolute position offset when the method returns.
  pageInfo.fileHandle.seek(offset, 0);

  return code;
}

// skipcs
static final void releasePageArray(PdfReaderState[] pageArray) {
}
// endskipcs

/**
 * Nothing to release for a ByteArrayInputStream.
 *
 * @param bais ByteArrayInputStream
 */
static final void closeByteInput(ByteArrayInputStream bais) {
}

/**
 * Nothing to release for a ByteArrayOutputStream.
 *
 * @param baos ByteArrayOutputStream
 */
static final void closeByteOutput(ByteArrayOutputStream baos) {
}

static final void traceMessage(String msg) {
}

/**
 * Nothing to release for a Scanner.
 *
 * @param scanner Scanner
 */
static final void closeScanner(Scanner scanner) {
}

/**
 * Nothing to release for a Rectangle2D.
 *
 * @param r Rectangle2D
 */
static final void discardRect(Rectangle2D r) {
}

/**
 * Nothing to release for a StringBuffer.
 *
 * @param sb StringBuffer
 */
static final void discardBuffer(StringBuffer sb) {
}

/*
 * Release page-specific resources held by a PdfReaderState object.
 */
static final void freePageInfo(PdfReaderState pageInfo) {

  // Releases the root reference, graphic objects and image cache in turn. The xref sections and
  // object streams are freed only when the state is an EncryptionKey.
  if (pageInfo.rootObject != null) {
    // release() returns the value to keep, and the field is replaced by that result.
    pageInfo.rootObject = pageInfo.rootObject.release();
  }

  if (pageInfo.graphicObjects != null) {
    freeGraphicObjects(pageInfo.graphicObjects, pageInfo);
  }

  freeImageCache(pageInfo.imageCache);

  if (pageInfo instanceof EncryptionKey) {
    PdfXrefSection.pdfFreeObjectStreams((EncryptionKey) pageInfo);
    PdfXrefSection.pdfFreeXrefSections((EncryptionKey) pageInfo);
  }

  pageInfo = null;
}

static final void freeStreamContents(StreamContents cp) {
}

static final void freeStreamArray(StreamContents[] cp, int count) {
}

static final void freeExtStream(SNBD_EXTSTREAM is) {
}

static final void freeGraphicObjects(GraphicObject[] objects, PdfReaderState state) {
}

static final void freeImageCache(PdfImageCacheEntry imageCache) {

  PdfImageCacheEntry ptr = imageCache;

  PdfImageCacheEntry tmpPtr = null;

  // Walks the singly linked cache list from its head.
  for (; ptr != null; ptr = tmpPtr) {

    pdfDeleteImage(ptr.image);
    // next is read before J2C.pdfFree is called on the entry, so the walk never reads an entry
    // after it has been freed.
    tmpPtr = ptr.next;
    J2C.pdfFree(ptr);
  }

  ptr = null;
}

/*
 * Copy a font with an updated scale
 */
static FontInfo copyFontWithScale(FontInfo src, double sizeMult) {
  // clone is shallow, so the copy shares name buffers, tables and arrays with src. Only scale
  // differs between the two.
  FontInfo myFont = (FontInfo) src.clone();
  myFont.scale = sizeMult;
  return myFont;
}

public static final void dump(String outputFileName, int flags, byte[] pointer,
                              int offset, int count, boolean DEBUG_DUMP_INDICATOR) {
  // Opens outputFileName with the caller's flags and seeks to the end (whence 2), so new bytes are
  // appended after any existing content.
  SnbdFileio fileio = new SnbdFileio();
  fileio.OS_open(outputFileName, flags);
  fileio.seek(0, 2);

  // When requested, a delimiter line framed by CR LF is written before the data.
  if (DEBUG_DUMP_INDICATOR == true) {
    byte[] indicator = {(byte) '\r', (byte) '\n', (byte) '%', (byte) '%',
        (byte) '%', (byte) '%',
        (byte) '%', (byte) '%', (byte) ' ', (byte) 'E', (byte) 'x',
        (byte) 'a', (byte) 'm', (byte) 'p',
        (byte) 'l', (byte) 'e', (byte) ' ',
        (byte) 'd', (byte) 'e', (byte) 'l',
        (byte) 'i', (byte) 'm', (byte) 'i', (byte) 't', (byte) 'e',
        (byte) 'r', (byte) ' ',
        (byte) '%', (byte) '%', (byte) '%', (byte) '%', (byte) '%',
        (byte) '%', (byte) '\r', (byte) '\n'
    };
    fileio.writeFully(indicator, 0, indicator.length);
  }

  // Writes count bytes of pointer starting at offset, then closes the file.
  fileio.writeFully(pointer, offset, count);
  fileio.OS_close();
}

static final void resetStreamContents(StreamContents pContent) {

  // Only offset, data and the chain link are reset. size, position, filteredData, filterCount and
  // streamFlags keep their values.
  pContent.offset = 0;
  pContent.data = null;
  pContent.nextContents = null;
}

/**
 * Construct a colorspace with an empty palette.
 *
 * @return the new colorspace
 */
static PDF_COLORSPACE createColorSpace() {
  PDF_COLORSPACE colorspace = new PDF_COLORSPACE();

  // The base palette starts with width and height 0 and no color table.
  colorspace.baseSpace = new ColorSpaceSource();
  return (colorspace);
}

public static Rc4Key newRC4KEY() {
  Rc4Key myrc4key = new Rc4Key();
  // Has 256 entries, one for each possible byte value.
  myrc4key.state = new int[256];
  return myrc4key;
}

public static CachedImage newPdfImageInfo() {
  return new CachedImage();
}

public static FontInfo newPdfFontInfo() {
  return new FontInfo();
}

public static void pdfDeleteImage(CachedImage image) {
  image = null;
}

public static RebuildXref newRebuildXref() {
  return new RebuildXref();
}

public static Md5Context newMD5_CTX() {
  return new Md5Context();
}

public static StreamContents newPdfStreamContents() {
  return new StreamContents();
}

public static PDF_KEY newPdfKey() {
  return new PDF_KEY();
}

public static PdfDQInfo newPdfDQInfo() {
  return new PdfDQInfo();
}

public static PdfCurveInfo newPdfCurveInfo() {
  return new PdfCurveInfo();
}

public static PdfCharWidthInfo newPdfCharWidthInfo() {
  return new PdfCharWidthInfo();
}

public static PdfCacheDeviceInfo newPdfCacheDeviceInfo() {
  return new PdfCacheDeviceInfo();
}

public static PdfObjectResolver newXrefEntry() {
  return new PdfObjectResolver();
}

public static RECT_INFO newPdfRectInfo() {
  return new RECT_INFO();
}

public static PdfDQInfo newDQInfo() {
  return new PdfDQInfo();
}

public static PdfReaderState newPdfPageInfo() {
  PdfReaderState pdfpage = new PdfReaderState();
  // Scale factors start at 1.0, so coordinates are unscaled until they are set.
  pdfpage.scaleX = 1.0;
  pdfpage.scaleY = 1.0;
  pdfpage.userData = null;
  return pdfpage;
}

public static PdfReaderState[] newPdfPageInfoArray() {
  // Returns a single empty slot that the caller fills.
  return new PdfReaderState[1];
}

public static PdfObjectResolver newPdfXrefEntry() {
  return new PdfObjectResolver();
}

public static FontInfo[] newFontInfoArray(int size) {
  return new FontInfo[size];
}

public static GraphicObject newGraphicObject(PdfReaderState pageInfo) {
  return new GraphicObject();
}

public static GraphicObject[] newGraphicObjectArray(int size) {
  return new GraphicObject[size];
}

public static GraphicObject[][] new2DGraphicObjectArray(int size) {
  // Only the outer array is created; each row stays null until it is assigned.
  return new GraphicObject[size][];
}

public static PDF_COORDS newPDF_COORDS() {
  return new PDF_COORDS();
}

public static PDF_MATRIX[] newMatrixStack(int size) {
  return new PDF_MATRIX[size];
}

public static PDF_MATRIX newPDF_MATRIX() {
  return new PDF_MATRIX();
}

public static PDF_BBOX newPDF_BBOX() {
  return new PDF_BBOX();
}

public static PdfPoint newPDF_POINT() {
  return new PdfPoint();
}

public static void newCharByteCounts(TYPE1_FONT myfont) {
  // Has one entry more than the glyph count.
  myfont.setChar_byte_counts(J2C.newIntArray(myfont.getNum_glyphs() + 1));
}

public static ColorSpaceSource newPdfPalette() {
  return new ColorSpaceSource();
}

////////////////////////////////////////////////////////////////////////
//
//   Image Module Utility Functions
//
////////////////////////////////////////////////////////////////////////
public static int img_fileLength(SnbdFileio fio) throws IOException {
  return fio.filelength();
}

public static int img_seek_mem(SnbdFileio fio, int offSet, int whence) throws IOException {
  return fio.seekExcept(offSet, whence);
}

public static int img_read_mem_ofs(SnbdFileio fio, byte[] data, int ofs, int len)
    throws IOException {
  return (fio.readBuffer(data, ofs, len));
}

public static byte img_readByte(SnbdFileio fio) {
  return (fio.readByte());
}

// Nothing to free; always returns null.
public static FontInfo pdfFreeFontInfo(FontInfo fontInfo, boolean freeData) {
  return null;
}

////////////////////////////////////////////////////////////////////////
//
//   FontInfo
//
////////////////////////////////////////////////////////////////////////
public static FontInfo newFontInfo() {
  FontInfo fontInfo = newPdfFontInfo();

  // The base and family names each get a 127-byte buffer.
  fontInfo.baseFontName = J2C.img_fmalloc(127);
  fontInfo.fontFamilyName = J2C.img_fmalloc(127);
  // Has one slot for every 16-bit character code, 65536 in all.
  fontInfo.charToGlyph = CodeTables.create(65536);
  fontInfo.encodingMap = null;
  fontInfo.charMetrics = null;
  fontInfo.ascent = 0;
  // Unit scale in both directions. Fields not set here keep the defaults of a new FontInfo.
  fontInfo.yScale = 1.0;
  fontInfo.xScale = 1.0;
  fontInfo.hasEncoding = false;
  fontInfo.embedded = false;

  return (fontInfo);
}

static final int parseIntAt(byte[] sbuf, int sidx) {
  // Parses the integer that starts at sidx, passing -1 as PDFCommon's length argument.
  return PDFCommon.parseInteger(sbuf, -1, sidx);
}

static String nameSeparator() {
  return "/";
}

/**
 * Returns null when the resource is missing, leaving lenarray untouched. Otherwise lenarray[0]
 * holds the number of bytes read. Exceptions are swallowed, so the
 * returned array may be only partly filled.
 */
static byte[] loadResourceBytes(String key, int[] lenarray) {
  byte[] barray = null;

  InputStream stream = null;

  try {
    // Class.getResourceAsStream resolves key relative to Snowbnd's package unless key begins with
    // '/'.
    Snowbnd snow = new Snowbnd();
    stream =
        snow.getClass().getResourceAsStream(key);
    if (stream == null) {
      return (null);
    }

    // available() only sizes the first buffer. If it is 0, the loop grows the array to 1, then 3,
    // then 7 bytes, and so on.
    lenarray[0] = stream.available(); // get file length available.
    int loaded = 0;
    barray = new byte[lenarray[0]]; // get sufficient amount byte array

    /* reading data entirely */
    while (true) {
      // available() is only an estimate; grow the buffer whenever it fills up.
      if (loaded == barray.length) {
        // Doubling plus one keeps the array growing even from length 0. Example: with available 4
        // and a 10-byte resource, the array fills at 4, grows to 9, then to 19, and the final trim
        // leaves 10 bytes.
        byte[] larger = new byte[barray.length * 2 + 1];
        System.arraycopy(barray, 0, larger, 0, loaded);
        barray = larger;
      }

      int retval = stream.read(barray, loaded, (barray.length - loaded));

      // The array always has room at this point, so read either returns at least one byte or
      // returns -1 at the end.
      if (retval <= 0) {
        break; // reached the end.
      }

      loaded = loaded + retval;
    }

    // Trims the array so its length equals the number of bytes actually read.
    if (loaded != barray.length) {
      byte[] exact = new byte[loaded];
      System.arraycopy(barray, 0, exact, 0, loaded);
      barray = exact;
    }
    lenarray[0] = loaded;
  } catch (Exception e) {
  }

  // Closing sits outside the first try, so the stream is closed even after a read exception.
  try {
    if (stream != null) {
      stream.close();
    }
  } catch (Exception e) {
  }

  return barray;
}

static final StreamContents readStreamContents(PdfReaderState pageInfo, int i, int[] lengthArray,
                                               int xflag, SNBD_EXTSTREAM es)
    throws IOException {
  return PDFCommon.loadStreamContents(pageInfo, i, lengthArray, xflag, es);
}

static void setFontNames(FontInfo myfont, byte[] baseName, byte[] fontFamilyName) {
  // Each destination is one byte longer than its J2C.strlen length. Only that many bytes are
  // copied, so the extra final byte stays as allocated.
  myfont.baseFontName = J2C.newByteArray(J2C.strlen(baseName) + 1);
  myfont.fontFamilyName = J2C.newByteArray(J2C.strlen(fontFamilyName) + 1);
  System.arraycopy(baseName, 0, myfont.baseFontName, 0, J2C.strlen(baseName));
  System.arraycopy(fontFamilyName, 0, myfont.fontFamilyName, 0, J2C.strlen(fontFamilyName));
}

}

/*
 * Turns raw image file bytes into PDF image XObject streams. createImageStream asks Snowbnd for
 * the file type and size, writes Width, Height, Type and Subtype into one dictionary, then passes
 * that dictionary to a builder that adds the filter, color space and data. JPEG bytes are embedded
 * unchanged after parseJpegInfo scans their marker segments for components, bit depth and a
 * transform flag, and JPEG 2000 bytes are embedded unchanged too. Any other format must first be
 * decompressed into snowbnd.dis_dib: 1-bit images are re-encoded through tif_save for
 * CCITTFaxDecode, and deeper ones are reordered top-down, with any palette turned into an Indexed
 * color space.
 */
package com.quanelix.pdf.pd;

import Snow.Dib;
import Snow.Rgbquad;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosHexString;
import com.quanelix.pdf.cos.CosInt;
import com.quanelix.pdf.cos.CosName;
import com.quanelix.pdf.cos.CosStream;
import com.quanelix.rastermaster.tif_save;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Holds no state; every method is static and works only on its arguments.
 */
class ImageConverter
{
   /**
    * Walks JPEG marker segments from the start marker up to the scan marker, keeping the last
    * frame size, component count, bit depth and transform flag it sees. Returns null if no start
    * marker is found within 1000 byte positions, if a table segment's length field is below 2, or
    * if the byte-by-byte rescan runs off the data.
    */
   static OutlineFlags parseJpegInfo(byte[] jpeg)
   {
      OutlineFlags flags = new OutlineFlags();

      SnbdFileio fio = new SnbdFileio();
      fio.OS_open(new DataInputStream(new ByteArrayInputStream(jpeg)), 0);

      int n;
      // readShort gives signed values, so two-byte markers starting with 0xFF compare as negative
      // numbers, for example 0xFFD8 is -40. length starts at 0 because the rescan subtracts it
      // before any segment has been read.
      short id, length = 0;
      short numComponents = 0;
      short bitsPerSample = 8;
      short height, width;
      short transform;
      // offset always points at the next marker to read; each pass seeks there with mode 0 instead
      // of trusting how many bytes the branch below consumed.
      int offset = 0;
      int stat;
      int app14Flag = 0;
      int imageWidth = 0;
      int imageHeight = 0;

      id = fio.readShort();
      n = 0;
      // Slides forward one byte at a time until the start marker lines up, giving up after 1000
      // attempts.
      while (id != -40) { // SOI
         offset++;
         fio.seek(offset, 0);
         id = fio.readShort();
         if (n++ >= 1000)
            return null;
      }
      // Skips the two marker bytes, so data that begins with the start marker continues at offset
      // 2.
      offset += 2;
      stat = 1;
      while (id != -38 && fio.getStat() >= 0) { // SOS
         fio.seek(offset, 0);
         id = fio.readShort();
         // Masking the sign-extended id keeps only its high byte: -40 & 0xff00 is 0xff00, while a
         // value with a high byte other than 0xFF means the reader has lost sync with the markers.
         if ((id & 0xff00) != 0xff00) {
            // Not at a marker: scan forward byte by byte for a known one.
            offset = offset - length;
            stat = 1;
            // The rescan stops only on one of the seven listed ids or when the reader reports a
            // negative status.
            while (stat >= 0) {
               offset++;
               fio.seek(offset, 0);
               id = fio.readShort();
               stat = fio.getStat();
               if (id == -64)
                  break;
               if (id == -63)
                  break;
               if (id == -62)
                  break;
               if (id == -37)
                  break;
               if (id == -60)
                  break;
               if (id == -35)
                  break;
               if (id == -38)
                  break;
            }
         }
         // A -1 id has no length field. For every other id, the stored length counts its own two
         // bytes, so a marker at 20 with length 16 moves offset to 20 + 16 + 2 = 38. The mask
         // keeps lengths above 32767 positive.
         if (id != -1) {
            length = fio.readShort();
            offset += length & 0xffff;
            offset += 2;
         }
         // Skips the precision byte, reads height, width and component count, then 15 more bytes.
         // A height of 0 or -1 is replaced by 1.4 times the width, so width 1000 gives 1400.
         if (id == -64) {
            fio.readByte();
            height = fio.readShort();
            width = fio.readShort();
            numComponents = (short)fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            imageWidth = width;
            if (height != 0 && height != -1)
               imageHeight = height & 0xffff;
            else
               imageHeight = (int)(imageWidth * 1.4);
            // Bytes left in the segment need no reading, because the next pass seeks straight to
            // offset.
            continue;
         }
         if (id == -63) {
            fio.readByte();
            height = fio.readShort();
            width = fio.readShort();
            numComponents = (short)fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            imageWidth = width;
            if (height != 0 && height != -1)
               imageHeight = height & 0xffff;
            else
               imageHeight = (int)(imageWidth * 1.4);
            continue;
         }
         // Same layout as above, but the height is copied without the zero fallback or the mask.
         if (id == -62) {
            fio.readByte();
            height = fio.readShort();
            width = fio.readShort();
            numComponents = (short)fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            imageWidth = width;
            imageHeight = height;
            continue;
         }
         if (id == -55) {
            fio.readByte();
            height = fio.readShort();
            width = fio.readShort();
            numComponents = (short)fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            imageWidth = width;
            if (height != 0 && height != -1)
               imageHeight = height & 0xffff;
            else
               imageHeight = (int)(imageWidth * 1.4);
            continue;
         }
         if (id == -54) {
            fio.readByte();
            height = fio.readShort();
            width = fio.readShort();
            numComponents = (short)fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            fio.readByte();
            imageWidth = width;
            imageHeight = height;
            continue;
         }
         // Only this branch and the -9 branch keep the first byte as bitsPerSample; both mask the
         // width and height to unsigned values.
         if (id == -61) {
            bitsPerSample = (short)fio.readByte();
            height = fio.readShort();
            width = fio.readShort();
            numComponents = (short)fio.readByte();
            imageWidth = width & 0xffff;
            imageHeight = height & 0xffff;
            continue;
         }
         if (id == -9) {
            bitsPerSample = (short)fio.readByte();
            height = fio.readShort();
            width = fio.readShort();
            numComponents = (short)fio.readByte();
            imageWidth = width & 0xffff;
            imageHeight = height & 0xffff;
            // Moves 4 bytes past the component count before continuing; the next seek to offset
            // overrides this anyway.
            fio.seek(4, 1);
            continue;
         }
         // Reads the body two bytes at a time and keeps nothing.
         if (id == -52) {
            int remaining = length - 2;
            while (remaining > 0) {
               fio.readByte();
               fio.readByte();
               remaining -= 2;
            }
            continue;
         }
         // Reads the table body into a throwaway buffer; a length field below 2 gives a negative
         // size and aborts with null.
         if (id == -37) {
            int size = (length & 0xffff) - 2;
            if (size < 0)
               return null;
            byte[] initByte = new byte[size];
            fio.readFully(initByte, 0, size);
            continue;
         }
         if (id == -60) {
            int size = (length & 0xffff) - 2;
            if (size < 0)
               return null;
            byte[] initByte = new byte[size];
            fio.readFully(initByte, 0, size);
            continue;
         }
         if (id == -35) {
            fio.readShort();
            continue;
         }
         // Reads nothing; the seek at the top of the next pass moves past the segment.
         if (id == -19) {
            continue;
         }
         // Reads a 5-byte identifier and compares its first four bytes with fixed values; both
         // paths only move the read position and keep nothing.
         if (id == -32) {
            byte[] appData = new byte[5];
            fio.readFully(appData, 0, 5);
            if (appData[0] == 74 && appData[1] == 70 && appData[2] == 73 && appData[3] == 70) {
               fio.readShort();
               fio.readByte();
               fio.readShort();
               fio.readShort();
               fio.readByte();
               fio.readByte();
               continue;
            }
            fio.seek(9, 1);
            continue;
         }
         // After the 5-byte identifier and three shorts comes a transform byte. When the first two
         // identifier bytes match, transform 0 sets app14Flag to 1 and transform 1 sets it to 0,
         // while any other value keeps the earlier flag. A mismatch always resets it to 0.
         if (id == -18) {
            byte[] initByte = new byte[5];
            fio.readFully(initByte, 0, 5);
            fio.readShort();
            fio.readShort();
            fio.readShort();
            transform = (short)fio.readByte();
            if (initByte[0] == 65 && initByte[1] == 100) {
               if (transform == 1)
                  app14Flag = 0;
               else if (transform == 0)
                  app14Flag = 1;
            } else
               app14Flag = 0;
            continue;
         }
         if (id == -1) {
            // Fill bytes carry no length, so the next pass simply reads one byte further on.
            offset++;
            continue;
         }
      }
      // stat changes only inside the rescan, so this rejects data where the rescan reached the
      // end.
      if (stat < 0)
         return null;
      flags.width = imageWidth;
      flags.height = imageHeight;
      flags.numComponents = numComponents;
      flags.adobeFlag = app14Flag;
      flags.bitsPerComponent = bitsPerSample;
      // flagged is the inverse of adobeFlag: it is true unless the last matching segment had
      // transform 0.
      flags.flagged = (app14Flag == 0) ? true : false;
      return flags;
   }
   
   /**
    * Width and Height are set before the format branch, so every builder receives them. The JPEG
    * and JPEG 2000 paths never decompress the pixels.
    */
   public static CosStream createImageStream(byte[] imageData) throws PdException, CosException
   {
      Snowbnd snowbnd;
      CosDictionary dictionary;
      CosStream stream;
      int fileType;
      
      dictionary = new CosDictionary();

      snowbnd = new Snowbnd();
      DataInputStream dinput = new DataInputStream(new ByteArrayInputStream(imageData));
      fileType = snowbnd.IMGLOW_get_filetype(dinput);
      snowbnd.IMGLOW_get_fileinfo(dinput, 0);
      dictionary.put("Width", snowbnd.getWidth());
      dictionary.put("Height", snowbnd.getHeight());
      dictionary.put("Type", "XObject");
      dictionary.put("Subtype", "Image");
      if (fileType == 13) { // JPEG
         return buildJpegStream(imageData, dictionary);
      }
      else if (fileType == 70) { // JPEG 2000
         // biBitCount here comes from the file-info call alone and only picks the component count.
         return buildJpxStream(imageData, dictionary, snowbnd.dis_dib.header.biBitCount);
      }
      else {
         // Decompression fills dis_dib, including dib_ptr and the palette, which both bitmap
         // builders read.
         snowbnd.IMG_decompress_bitmap(dinput, 0);
      }
      if (snowbnd.dis_dib.header.biBitCount == 1)
         stream = buildCcittStream(dictionary, snowbnd);
      else
         stream = buildBitmapStream(dictionary, snowbnd);
      return stream;
   }
   
   /**
    * Embeds the JPEG bytes as they are. Four components map to DeviceCMYK, three to DeviceRGB and
    * one to DeviceGray; any other count gets no ColorSpace. Only single-component images use the
    * parsed bit depth; all others are declared as 8 bits.
    */
   private static CosStream buildJpegStream(byte[] imageData, CosDictionary dictionary)
   {
      OutlineFlags jpegInfo;
      jpegInfo = parseJpegInfo(imageData);
      dictionary.put("Filter", "DCTDecode");
      if (jpegInfo.numComponents == 4) {
         dictionary.put("ColorSpace", "DeviceCMYK");
         if (jpegInfo.flagged) {
            CosArray decode;
            decode = new CosArray();
            // Adds the pair 1, 0 four times, giving an eight-entry Decode array that inverts each
            // CMYK channel.
            for (int i = 0; i < 4; i++) {
               decode.add(new CosInt(1));
               decode.add(new CosInt(0));
            }
            dictionary.put("Decode", decode);
         }
      }
      else if (jpegInfo.numComponents == 3)
         dictionary.put("ColorSpace", "DeviceRGB");
      else if (jpegInfo.numComponents == 1)
         dictionary.put("ColorSpace", "DeviceGray");
      if (jpegInfo.numComponents == 1)
         dictionary.put("BitsPerComponent", jpegInfo.bitsPerComponent);
      else
         dictionary.put("BitsPerComponent", 8);
      return new CosStream(dictionary, imageData, null, null);
   }
   
   /**
    * Guesses the component count from the bit count: 24 gives 3, 32 gives 4, a larger multiple of
    * 3 such as 48 gives 3, and anything else, such as 8, gives 1. Only multi-component images get
    * DeviceRGB; single-component ones get no ColorSpace, and no BitsPerComponent is set.
    */
   private static CosStream buildJpxStream(byte[] imageData, CosDictionary dictionary, int bpc)
   {
      int numcomps;
      
      if (bpc == 24)
         numcomps = 3;
      else if (bpc == 32)
         numcomps = 4;
      else if (bpc > 3 && bpc%3 == 0)
         numcomps = 3;
      else
         numcomps = 1;
      dictionary.put("Filter", "JPXDecode");
      if (numcomps != 1)
         dictionary.put("ColorSpace", "DeviceRGB");
      return new CosStream(dictionary, imageData, null, null);
   }

   /**
    * 24-bit and 32-bit images become three RGB bytes per pixel at 8 bits each, because the 32-bit
    * path drops the fourth byte. Any other depth is one component whose BitsPerComponent equals
    * biBitCount, for example 4. A palette is considered only for such single-component images.
    */
   private static CosStream buildBitmapStream(CosDictionary dictionary, Snowbnd snowbnd) throws PdException, CosException
   {
      Dib dib;
      String colorSpaceName;
      int numComps;
      short bitsPerComponent;
      boolean hasColorMap;
      byte[] imageData;

      dib = snowbnd.dis_dib;
      colorSpaceName = "DeviceGray";
      numComps = 1;
      bitsPerComponent = 8;
      hasColorMap = false;
      if (dib.header.biBitCount == 24) {
         numComps = 3;
         colorSpaceName = "DeviceRGB";
      }
      else if (dib.header.biBitCount == 32) {
         numComps = 4;
         colorSpaceName = "DeviceRGB";
      }
      else {
         bitsPerComponent = dib.header.biBitCount;
      }
      hasColorMap = (numComps == 1 & dib.pRgb != null)
                               && dib.pRgb.length > 0;
      if (hasColorMap) {
         // Passing 3 components writes red, green and blue for each entry and leaves out
         // rgbReserved.
         dictionary.put("ColorSpace", indexedColorSpace("DeviceRGB", dib.pRgb, 3));
      }
      else
         dictionary.put("ColorSpace", colorSpaceName);
      dictionary.put("Filter", "FlateDecode");
      dictionary.put("BitsPerComponent", bitsPerComponent);
      SnbdFileio fio = new SnbdFileio();
      imageData = dib.dib_ptr;
      if (numComps == 3) {
         imageData = flipRowsSwapRgb(imageData, snowbnd.getWidth(), snowbnd.getHeight());
      }
      else if (numComps == 4) {
         imageData = flipRowsBgraToRgb(imageData, snowbnd.getWidth(), snowbnd.getHeight());
      }
      else if (hasColorMap || numComps == 1) {
         // Row size is width times bits rounded up to whole bytes: width 10 at 4 bits gives 5
         // bytes, and width 11 gives 6. Rows are taken as exactly that many bytes apart.
         imageData = flipRows(imageData, (int)Math.ceil(snowbnd.getWidth()*dib.header.biBitCount/8.0), snowbnd.getHeight());
      }
      CosStream stream;
      // The stream is built without data and the pixel bytes are added uncompressed, while the
      // dictionary already names FlateDecode.
      stream = new CosStream(dictionary, null, null, null);
      stream.putUncompressedStreamBytes(imageData);
      return stream;
   }
   
   /**
    * Copies rows from last to first, so with height 3 the output holds source rows 2, 1, 0. The
    * output has the input's length, and any bytes beyond height times bytesPerLine stay zero.
    */
   private static byte[] flipRows(byte[] imageData, int bytesPerLine, int height)
   {
      int offset; // Offset to the current row.
      byte[] newBuf;
      int newBufPtr;

      newBuf = new byte[imageData.length];
      newBufPtr = 0;      
      for (int y = height-1; y >= 0; y--) {
         offset = bytesPerLine * y;
         for (int x = 0; x < bytesPerLine; x++) {
            newBuf[newBufPtr++] = imageData[offset+x];
         }
      }
      return newBuf;
   }
   
   /**
    * Reverses the row order like flipRows, with rows of width*3 bytes. Each time the write
    * position reaches a multiple of 3, the first and third bytes of the triple just written swap,
    * so 10, 20, 30 becomes 30, 20, 10. Whole rows of triples keep every pixel aligned to a
    * multiple of 3.
    */
   private static byte[] flipRowsSwapRgb(byte[] imageData, int width, int height)
   {
      int offset;
      byte[] newBuf;
      int newBufPtr;
      byte tmp;
      
      newBuf = new byte[imageData.length];
      newBufPtr = 0;
      width = width*3;
      for (int y = height-1; y >= 0; y--) {
         offset = width*y;
         for (int x = 0; x < width; x++) {
            newBuf[newBufPtr++] = imageData[offset+x];
            
            // Swap BGR to RGB for PDF.
            if ((newBufPtr % 3) == 0){
               tmp = newBuf[newBufPtr-1];
               newBuf[newBufPtr-1] = newBuf[newBufPtr-3];
               newBuf[newBufPtr-3] = tmp;
            }
         }
      }
      return newBuf;
   }

   /**
    * Reads 4-byte pixels bottom row first and writes their bytes 2, 1, 0, dropping the fourth
    * byte, so the output is width*height*3 long. For x = 1 it writes offset+6, offset+5, offset+4.
    */
   private static byte[] flipRowsBgraToRgb(byte[] imageData, int width, int height)
   {
      byte[] newBuf = new byte[width*height*3];
      int newBufPtr = 0;
      for (int y = height-1; y >= 0; y--) {
         int offset = width*4*y;
         for (int x = 0; x < width; x++) {
            // Convert BGRA to RGB for PDF.
            newBuf[newBufPtr++] = imageData[offset+x*4+2];
            newBuf[newBufPtr++] = imageData[offset+x*4+1];
            newBuf[newBufPtr++] = imageData[offset+x*4];
         }
      }
      return newBuf;
   }

   /**
    * Builds the array [/Indexed base hival palette], where hival is the last valid index: 256
    * entries give 255.
    */
   private static CosArray indexedColorSpace(String baseColorSpace, Rgbquad[] rgbColorMap, int numComponents) {
      CosArray array;
      
      array = new CosArray();
      array.add(new CosName("Indexed"));
      array.add(new CosName(baseColorSpace));
      array.add(new CosInt(rgbColorMap.length-1));
      byte[] palletBytes = paletteBytes(baseColorSpace, rgbColorMap, numComponents);
      array.add(new CosHexString(palletBytes));
      return array;
   }
   
   /**
    * Writes numComponents bytes per entry in the order red, green, blue, reserved, so 2 entries
    * with 3 components give 6 bytes.
    */
   private static byte[] paletteBytes(String baseColorSpace, Rgbquad[] rgbColorMap, int numComponents)
   {
      int pos;
      byte[] newBuf;
      
      newBuf = new byte[numComponents*rgbColorMap.length];
      pos = 0;
      for (int i = 0; i < rgbColorMap.length; i++) {
         for (int j = 0; j < numComponents; j++) {
            switch (j) {
            case 0:
               newBuf[pos++] = rgbColorMap[i].rgbRed;
               break;
            case 1:
               newBuf[pos++] = rgbColorMap[i].rgbGreen;
               break;
            case 2:
               newBuf[pos++] = rgbColorMap[i].rgbBlue;
               break;
            case 3:
               newBuf[pos++] = rgbColorMap[i].rgbReserved;
            }
         }
      }
      
      return newBuf;
   }

   /**
    * Declares single-bit gray data with Rows and Columns from the decoded image and K -1, the pure
    * two-dimensional setting of CCITTFaxDecode. Throws PdException unless tif_save returns 0 and
    * produces at least one byte.
    */
   private static CosStream buildCcittStream(CosDictionary dictionary, Snowbnd info) throws PdException
   {
      CosDictionary decodeParms;
      Dib dib;
      SnbdFileio fio;
      byte[] filtered;
      int result;
      
      decodeParms = new CosDictionary();
      decodeParms.put("Rows", info.getHeight());
      decodeParms.put("Columns", info.getWidth());
      decodeParms.put("K", -1);
      dictionary.put("DecodeParms", decodeParms);
      dictionary.put("ColorSpace", "DeviceGray");
      dictionary.put("Filter", "CCITTFaxDecode");
      dictionary.put("BitsPerComponent", 1);
      dib = info.dis_dib;
      fio = new SnbdFileio();
      // Encoding goes into an in-memory fio backed by a 1048576-byte array, and getMemOutputBuffer
      // then returns the bytes written there.
      fio.OS_open(new byte[1024*1024], 1024*1024, 2);
      result = tif_save.save_ccitt_g4(fio, dib, info, 0, 4);
      filtered = fio.getMemOutputBuffer();
      if (result == 0 && filtered.length > 0) {
         return new CosStream(dictionary, filtered, null, null);
      }
      else
         throw new PdException("Invalid run-end image");
   }
}

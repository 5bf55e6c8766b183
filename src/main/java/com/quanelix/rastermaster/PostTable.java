/*
 * Reads a TrueType post table from the stream given to initData. It first reads a fixed header of
 * version, italic angle, underline metrics and memory hints, then builds a glyph-name list whose
 * layout depends on the version. Three versions build names, each taking indices below 258 from
 * StandardGlyphNames; any other version leaves glyphNames null. Only the italic angle is exposed
 * after loading.
 */
package com.quanelix.rastermaster;

import java.io.IOException;

class PostTable extends TTFTable
{

   @Override
   public void initData(TrueTypeFont ttf, TTFDataStream data) throws IOException
   {
      // getMaxp must return a loaded table for version 2.5, because its glyph count sizes the
      // index array.
      MaxpTable maxp = ttf.getMaxp();
      version = data.readFixed();
      italicAngle = data.readFixed();
      underlinePosition = data.readShort();
      underlineThickness = data.readShort();
      isFixedPitch = data.readUnsignedInt();
      minMemType42 = data.readUnsignedInt();
      maxMemType42 = data.readUnsignedInt();
      minMemType1 = data.readUnsignedInt();
      maxMemType1 = data.readUnsignedInt();
      StandardGlyphNames standardNames = new StandardGlyphNames();
      // Version 1.0 carries no name data: glyph i takes standard name i for the first 258 glyphs.
      if(version == 1.0F)
      {
         glyphNames = new String[258];
         for(int i = 0; i < glyphNames.length; i++)
         {
            String name = standardNames.getName(i);
            if(name != null)
            {
               glyphNames[i] = name;
            }
         }

      } else
         if(version == 2.0F)
         {
            int numberOfGlyphs = data.readUnsignedShort();
            int glyphNameIndex[] = new int[numberOfGlyphs];
            glyphNames = new String[numberOfGlyphs];
            // Starts at Integer.MIN_VALUE, so with zero glyphs the custom-name block below is
            // skipped.
            int maxIndex = 0x80000000;
            for(int i = 0; i < numberOfGlyphs; i++)
            {
               int index = data.readUnsignedShort();
               glyphNameIndex[i] = index;
               maxIndex = Math.max(maxIndex, index);
            }

            String names[] = null;
            // Indices of 258 and up refer to Pascal strings that follow the index array: one
            // length byte, then Latin characters. Enough strings are read to reach the largest
            // index; a maximum of 260 reads three.
            if(maxIndex >= 258)
            {
               names = new String[maxIndex - 258 + 1];
               for(int i = 0; i < maxIndex - 258 + 1; i++)
               {
                  int numberOfChars = data.readUnsignedByte();
                  names[i] = data.readLatinString(numberOfChars);
               }

            }
            for(int i = 0; i < numberOfGlyphs; i++)
            {
               int nameIndex = glyphNameIndex[i];
               if(nameIndex < 258)
                  glyphNames[i] = standardNames.getName(nameIndex);
               else
                  if(nameIndex >= 258 && nameIndex <= 32767)
                  {
                     glyphNames[i] = names[nameIndex - 258];
                  } else
                  {
                     throw new IOException("Unknown glyph name index:" + nameIndex);
                  }
            }

         } else
            if(version == 2.5F)
            {
               int glyphNameIndex[] = new int[maxp.getNumGlyphs()];
               for(int i = 0; i < glyphNameIndex.length; i++)
               {
                  // Each glyph stores a signed offset from its own position: glyph 3 with offset
                  // -1 gets standard index 3+1-1 = 3.
                  int relativeIndex = data.readSignedByte();
                  glyphNameIndex[i] = i + 1 + relativeIndex;
               }

               glyphNames = new String[glyphNameIndex.length];
               for(int i = 0; i < glyphNames.length; i++)
               {
                  int nameIndex = glyphNameIndex[i];
                  // A result outside 0..257 leaves that glyph's name null instead of failing.
                  if(nameIndex < 0 || nameIndex >= 258)
                  {
                     continue;
                  }
                  String name = standardNames.getName(nameIndex);
                  if(name != null)
                  {
                     glyphNames[i] = name;
                  }
               }

            } else
               if(version == 3.0F);
   }

   float getItalicAngle()
   {
      return italicAngle;
   }

   private float version;
   private float italicAngle;
   private short underlinePosition;
   private short underlineThickness;
   private long isFixedPitch;
   private long minMemType42;
   private long maxMemType42;
   private long minMemType1;
   private long maxMemType1;
   private String[] glyphNames = null;
}

package com.quanelix.rastermaster;

import Snow.Defines;
import Snow.Dib;
import Snow.Dib_Head;
import Snow.Rgbquad;
import Snow.SnbdFileio;
import Snow.Snowbnd;

public final class bmp {

//******************************************************************************
// B M P    C O N S T A N T S
//******************************************************************************
// Image file processing (read) flags
private static final int SNOWBND_IMAGE_INVERT    =               0x0002;    /* display image in negative */
private static final int SNOWBND_IMAGE_16BIT     =               0x0010;    /* 16 bit image */
private static final int SNOWBND_IMAGE_32BIT     =               0x0020;    /* 32 bit image */
private static final int SNOWBND_IMAGE_TOPDOWN   =               0x0040;    /* whether image has origin at top-left */

// "BM" signature of the Windows BitmapFileHeader
private static final int BMP_SIGNATURE           =               0x4D42;


 public static final int open_bmp (int   _offset, Snowbnd imageHandle, 
                                   SnbdFileio fp){ 
    
    
    BitmapFileHeader bmFH;
    int nComLen;
    int LPImf;   
   int status=0;
   int index;
   Dib ImageDib=null;  
   Dib_Head psDIBInfoHeader;
   int nBytesInHeader;
   int       iFlags;
    int   compression;
    boolean   IsCompression;
    boolean   IsRLE;
    boolean   IsJPEG;

      /*
      //================================================
      //  Section 1 - read in the bmp header
      */
     fp.seek (_offset, 0);
     bmFH = new BitmapFileHeader();  

     // read fields individually in order to deal with byte-swapping needs

     bmFH.bfType = fp.readShort();
     bmFH.bfSize = fp.readInt();
     bmFH.bfReserved1 = fp.readShort();
     bmFH.bfReserved2 = fp.readShort(); 
     bmFH.bfOffBits = fp.readInt(); 
    
     bmFH.bfType     = SnbdUtil.img_byteswap( bmFH.bfType);
     bmFH.bfSize     = SnbdUtil.img_byteswap( bmFH.bfSize);
     bmFH.bfReserved1= SnbdUtil.img_byteswap( bmFH.bfReserved1);
     bmFH.bfReserved2= SnbdUtil.img_byteswap( bmFH.bfReserved2);
     bmFH.bfOffBits  = SnbdUtil.img_byteswap( bmFH.bfOffBits );
    
     //================================================
     //  Section 2 - read in the bmp infoheader
     ImageDib = new Dib ();
     ImageDib.header = new Dib_Head();

     iFlags = 1;
     IsCompression = false;
     IsRLE        = false;
     IsJPEG       = false;
     
     psDIBInfoHeader=ImageDib.header;

     // without the BM header the infoheader starts at the beginning
     if(bmFH.bfType != BMP_SIGNATURE)
     {
        fp.seek (_offset, 0);
     }
      
     psDIBInfoHeader.biSize          = fp.readInt();
     psDIBInfoHeader.biWidth         = fp.readInt(); 
     psDIBInfoHeader.biHeight        = fp.readInt();
     psDIBInfoHeader.biPlanes        = fp.readShort();
     psDIBInfoHeader.biBitCount      = fp.readShort();
     psDIBInfoHeader.biCompression   = fp.readInt();
     psDIBInfoHeader.biSizeImage     = fp.readInt();
     psDIBInfoHeader.biXPelsPerMeter = fp.readInt();
     psDIBInfoHeader.biYPelsPerMeter = fp.readInt();
     psDIBInfoHeader.biClrUsed       = fp.readInt();
     psDIBInfoHeader.biClrImportant  = fp.readInt();
    
     // Only biSize is swapped now; the other fields are swapped only once the header kind is
     // known, because a core header rereads the same bytes with a different layout.
     psDIBInfoHeader.biSize = SnbdUtil.img_byteswap( psDIBInfoHeader.biSize);
 
     // 40 is the Windows info header size; with the 14-byte file header the palette starts 54
     // bytes past _offset.
     if(psDIBInfoHeader.biSize == 40)
     {
        nBytesInHeader = 40;
        psDIBInfoHeader.biWidth = SnbdUtil.img_byteswap( psDIBInfoHeader.biWidth);
        psDIBInfoHeader.biHeight= SnbdUtil.img_byteswap( psDIBInfoHeader.biHeight);
        psDIBInfoHeader.biPlanes= SnbdUtil.img_byteswap( psDIBInfoHeader.biPlanes);
        psDIBInfoHeader.biBitCount= SnbdUtil.img_byteswap( psDIBInfoHeader.biBitCount);
        psDIBInfoHeader.biCompression= SnbdUtil.img_byteswap( psDIBInfoHeader.biCompression);
        psDIBInfoHeader.biSizeImage= SnbdUtil.img_byteswap( psDIBInfoHeader.biSizeImage);
        psDIBInfoHeader.biXPelsPerMeter= SnbdUtil.img_byteswap( psDIBInfoHeader.biXPelsPerMeter);
        psDIBInfoHeader.biYPelsPerMeter= SnbdUtil.img_byteswap( psDIBInfoHeader.biYPelsPerMeter);
        psDIBInfoHeader.biClrUsed= SnbdUtil.img_byteswap( psDIBInfoHeader.biClrUsed);
        psDIBInfoHeader.biClrImportant= SnbdUtil.img_byteswap( psDIBInfoHeader.biClrImportant);
        
        if(bmFH.bfType == BMP_SIGNATURE)
           nBytesInHeader += 14;
     }
     else
     {
        /* It is either an old windows core header, or an OS/2 header...      */
        /* Move the file ptr back to the start of the header and read it again */
        /* as a core header.                                                   */

        nBytesInHeader = 26;  /* core header with 3-byte palette entries */
        // Steps back over the eleven fields just read (9 ints and 2 shorts, 40 bytes) so
        // parseCoreHeader starts at the header's first byte.
        fp.seek (-40, 1);
        
        // On 0 the info header fields read earlier are kept, and a larger header is skipped by its
        // own size: biSize 124 with a file header puts the palette 138 bytes past _offset.
        if(parseCoreHeader(ImageDib, fp) == 0)
        { 
           /* not a core header - keep the info header already read */
           nBytesInHeader = psDIBInfoHeader.biSize;
           if(bmFH.bfType == BMP_SIGNATURE)
              nBytesInHeader += 14;
           psDIBInfoHeader.biWidth = SnbdUtil.img_byteswap( psDIBInfoHeader.biWidth);
           psDIBInfoHeader.biHeight= SnbdUtil.img_byteswap( psDIBInfoHeader.biHeight);
           psDIBInfoHeader.biPlanes= SnbdUtil.img_byteswap( psDIBInfoHeader.biPlanes);
           psDIBInfoHeader.biBitCount= SnbdUtil.img_byteswap( psDIBInfoHeader.biBitCount);
           psDIBInfoHeader.biCompression= SnbdUtil.img_byteswap( psDIBInfoHeader.biCompression);
           psDIBInfoHeader.biSizeImage= SnbdUtil.img_byteswap( psDIBInfoHeader.biSizeImage);
           psDIBInfoHeader.biXPelsPerMeter= SnbdUtil.img_byteswap( psDIBInfoHeader.biXPelsPerMeter);
           psDIBInfoHeader.biYPelsPerMeter= SnbdUtil.img_byteswap( psDIBInfoHeader.biYPelsPerMeter);
           psDIBInfoHeader.biClrUsed= SnbdUtil.img_byteswap( psDIBInfoHeader.biClrUsed);
           psDIBInfoHeader.biClrImportant= SnbdUtil.img_byteswap( psDIBInfoHeader.biClrImportant);
        }
     }   

    //================================================
    //  Section 3 - determine raw image bmp file properties
     
    if (psDIBInfoHeader.biBitCount == 16)
    { 
       // The row writers expand 16-bit pixels to 24-bit output; the flag tells them file rows hold
       // 2 bytes per pixel.
       psDIBInfoHeader.biBitCount = 24;
       iFlags = SNOWBND_IMAGE_16BIT;
    }
    else if (psDIBInfoHeader.biBitCount == 12)
    {
       psDIBInfoHeader.biBitCount = 16;
    }
    else if (psDIBInfoHeader.biBitCount == 32)
    {
       // File rows keep 4 bytes per pixel; the flag makes the writers reduce them to 3.
       psDIBInfoHeader.biBitCount = 24;
       iFlags = SNOWBND_IMAGE_32BIT;
    }
    
    // Does the image(raster data) start from the top or the bottom?...
    // from Microsofts bitmap documentation:
    //      The origin of a bottom-up DIB is the lower-left corner,
    //      and the origin of a top-down DIB is the upper-left corner.
 
    if ( psDIBInfoHeader.biHeight < 0 )
    {
       // A negative height marks a top-down DIB; it is stored positive and TOPDOWN makes the row
       // writers map file row iRow to scanline biHeight-1-iRow.
       psDIBInfoHeader.biHeight = -psDIBInfoHeader.biHeight;
       iFlags |= SNOWBND_IMAGE_TOPDOWN;
    }

    // the row buffers are sized from width and bit count
    if ( psDIBInfoHeader.biWidth <= 0
         || psDIBInfoHeader.biWidth > (Integer.MAX_VALUE - 200) / 5
         || psDIBInfoHeader.biHeight < 0
         || psDIBInfoHeader.biBitCount < 1
         || psDIBInfoHeader.biBitCount > 32 )
    {
       // Height can still be negative here only for Integer.MIN_VALUE, whose negation overflows
       // back to itself. The width limit (2^31-1-200)/5 = 429,496,689 keeps biWidth*5+200 in
       // readRawRows, and so biWidth*4+150 in the row writers, inside int range.
       ImageDib = null;
       return -1;
    }
    
    // make a structure consistent
     psDIBInfoHeader.biSize = 40;
     psDIBInfoHeader.biPlanes = 1;
     // The file's color count is kept before biClrUsed is cleared; without a file header it
     // locates the pixel data at _offset + 40 + nComLen*4, e.g. 16 colors gives 104.
     nComLen = psDIBInfoHeader.biClrUsed;
     psDIBInfoHeader.biClrUsed = 0;
     psDIBInfoHeader.biClrImportant = 0;
     psDIBInfoHeader.biSizeImage = 
              (SnbdUtil.size_for_long(psDIBInfoHeader.biWidth, psDIBInfoHeader.biBitCount)) * psDIBInfoHeader.biHeight;   

     // recalculate x/y size from pixels per meter to dpi
     if( psDIBInfoHeader.biXPelsPerMeter != 0 && psDIBInfoHeader.biYPelsPerMeter != 0 ) {
       // Pixels per metre become dots per inch, rounded: 2835 * 0.0254 = 72.009 gives 72. Without
       // a BM header, values up to 2000 are left as they are.
       if ( bmFH.bfType == BMP_SIGNATURE || ( psDIBInfoHeader.biXPelsPerMeter > 2000 ) ) {
        psDIBInfoHeader.biXPelsPerMeter = 
        (int) ( (double)psDIBInfoHeader.biXPelsPerMeter * 0.0254 + 0.5);
        psDIBInfoHeader.biYPelsPerMeter = 
        (int) ( (double)psDIBInfoHeader.biYPelsPerMeter * 0.0254 + 0.5);
       }
     }

     // The file's compression code is kept to choose the decoder; the header passed to set_header
     // holds 0 unless the code is 200.
     compression = psDIBInfoHeader.biCompression;
     if (psDIBInfoHeader.biCompression != 200)
         psDIBInfoHeader.biCompression = 0;
      if ( psDIBInfoHeader.biBitCount == 32 && bmFH.bfType == BMP_SIGNATURE) 
      {
            psDIBInfoHeader.biCompression = 200;
      }

      psDIBInfoHeader.biClrUsed = 0; 

    // position at the palette
    LPImf = nBytesInHeader + _offset;
    fp.seek ( LPImf , 0);

    //  Read the palette colors
    
    if(psDIBInfoHeader.biBitCount <= 8)
     {
      // The palette always gets 1 << biBitCount entries (2, 16 or 256) read from the file,
      // whatever biClrUsed said.
      int temp = 1 << psDIBInfoHeader.biBitCount;

          ImageDib.pRgb = new Rgbquad[temp];
          for (int indxP =0; indxP < temp; indxP++)
          {
              ImageDib.pRgb[indxP] = new Rgbquad();
          }
         if (nBytesInHeader == 26) 
      { 
            // core header palettes have 3-byte entries
            for (index = 0; index!= temp; index++)
            {
            ImageDib.pRgb[index].rgbBlue = fp.readByte();
            ImageDib.pRgb[index].rgbGreen = fp.readByte();
               ImageDib.pRgb[index].rgbRed = fp.readByte();
            }
      } 
      else 
      {
              for (index = 0; index!= temp; index++)
            {
            ImageDib.pRgb[index].rgbBlue = fp.readByte();
            ImageDib.pRgb[index].rgbGreen = fp.readByte();
               ImageDib.pRgb[index].rgbRed = fp.readByte();
            ImageDib.pRgb[index].rgbReserved = fp.readByte();
            }
      }
    }
    else     
        if (psDIBInfoHeader.biBitCount == 16)   
    {/* for 16 bit images there is no palette, so create a 
        grayscale color table */
            ImageDib.pRgb = new Rgbquad[256];
            // A 16 here can only come from a 12-bit source, since 16-bit sources were changed to
            // 24 above.
            for (index = 0; index<256; index++)
            {
                ImageDib .pRgb[index] = new Rgbquad();
            }
          SnbdUtil.create_dib_palette(ImageDib , "tiff");
    }   

   // Entry 0 is tested only for 1-bit images, which always have a two-entry palette by now. After
   // the swap, INVERT makes the row writers flip every pixel bit, so each pixel keeps its original
   // color.
   if((ImageDib.header.biBitCount == 1)&&(ImageDib.pRgb[0].rgbRed == (byte)0xFF)
                  &&(ImageDib.pRgb[0].rgbGreen == (byte)0xFF)&&(ImageDib.pRgb[0].rgbBlue == (byte)0xFF))
   {/* Reverse 1bit B&W colortables */
   byte aux  = ImageDib.pRgb[1].rgbRed;
        ImageDib.pRgb[1].rgbRed = ImageDib.pRgb[0].rgbRed;
        ImageDib.pRgb[0].rgbRed = aux;
   aux  = ImageDib.pRgb[1].rgbGreen;
        ImageDib.pRgb[1].rgbGreen= ImageDib.pRgb[0].rgbGreen;
        ImageDib.pRgb[0].rgbGreen= aux;
   aux  = ImageDib.pRgb[1].rgbBlue;
        ImageDib.pRgb[1].rgbBlue = ImageDib.pRgb[0].rgbBlue;
        ImageDib.pRgb[0].rgbBlue = aux;
   // the pixel data is inverted to match
   iFlags |= SNOWBND_IMAGE_INVERT;
   }/* END. Reverse 1bit B&W colortables */

   // For this code set_header is not called here; a negative status stops before any pixel data is
   // read.
   if (compression != 1195724874) {   /* 'JPEG' four-character code */
          status = imageHandle.set_header(ImageDib);
        if ( status < 0)
        {
              ImageDib = null; 
            return status;  
        }
   }

    //Now read the image - regardless of compression method being used...

    if (bmFH.bfType == BMP_SIGNATURE) 
         fp.seek(_offset + bmFH.bfOffBits, 0);
    else
        if (nComLen != 0)
           fp.seek(_offset + (psDIBInfoHeader.biSize + nComLen*4), 0);
 
   // Forcing bfType to the signature makes putRasterRows copy 32-bit channels unchanged instead of
   // applying the 255-(channel+alpha) conversion used for files without a BM header.
   if ( (ImageDib.header.biCompression == 200) ) 
           bmFH.bfType = BMP_SIGNATURE;   
 
   // RLE decoding is used only when the code matches the depth (2 with 4-bit, 1 with 8-bit); other
   // pairings go to the raw row readers.
   if ( (compression == 2) && (ImageDib.header.biBitCount == 4) ) 
     {
      IsRLE = true;
   }
   else
       if ( (compression == 1) && (ImageDib.header.biBitCount == 8) ) 
     {
      IsRLE = true;
   }
   else
   if(compression==99)
     {
      IsJPEG = true;
   }
   else
   if(compression == 3  )
  {
     // Code 3 (bitfields in the BMP format) goes to the reader that treats 16-bit pixels as 5-6-5.
     IsCompression = true;
   }
   
 
   if(IsRLE)
   {     
            if (ImageDib.header.biBitCount == 4) 
            status = decodeRle4(ImageDib, fp, imageHandle);
        else    
         status = decodeRle8(ImageDib, fp, imageHandle);
   }
   else if (IsJPEG) 
   { 
       status = readRawRows(ImageDib, fp, imageHandle);
   }
   else if (IsCompression) 
         status = putRasterRowsFlagged(ImageDib, fp, imageHandle, iFlags);
   else
           status = putRasterRows(ImageDib, fp,imageHandle, iFlags, bmFH.bfType);  
  
  if(status < 0)
   {
          return status;
     }
   
  // Any non-negative decoder result is reported as 0.
  return 0;
   
}


/*
 * Reads an OS/2 / old Windows core header and converts it into the info header.
 * Returns 1 if a core header was found, 0 otherwise.
 */
private static int  parseCoreHeader ( Dib dib, SnbdFileio fp)
{
     BitmapCoreHeader bmCh;

    bmCh = new BitmapCoreHeader();
    bmCh.bcSize          = fp.readInt();
    bmCh.bcSize = SnbdUtil.img_byteswap( bmCh.bcSize);
    bmCh.bcWidth         = fp.readShort();
    bmCh.bcWidth = SnbdUtil.img_byteswap( bmCh.bcWidth);
    bmCh.bcHeight        = fp.readShort();
    bmCh.bcHeight = SnbdUtil.img_byteswap( bmCh.bcHeight);
    bmCh.bcPlanes        = fp.readShort();
    bmCh.bcPlanes = SnbdUtil.img_byteswap( bmCh.bcPlanes);
    bmCh.bcBitCount      = fp.readShort();
    bmCh.bcBitCount = SnbdUtil.img_byteswap( bmCh.bcBitCount);
     
     // The 12 bytes stay consumed on return 0; open_bmp seeks again before reading the palette.
     if(bmCh.bcSize != 12)
        return 0;                  /* not a core header */
     
    /* here, we calculate the size of the image */

    short Width, Height, BitCount;
    int     Size;     

    Width     = bmCh.bcWidth;
    Height    = bmCh.bcHeight;
    BitCount  = bmCh.bcBitCount;
    Size      = (SnbdUtil.size_for_long( Width, BitCount)) * Height;
    
    /* we'll set up the header */

    dib.header.biSize            = 40;
    dib.header.biWidth           = Width;
    dib.header.biHeight          = Height;
    dib.header.biPlanes          = 1;
    dib.header.biBitCount        = BitCount;
    dib.header.biCompression     = 0;
    dib.header.biSizeImage       = Size;
    // Zero resolution makes open_bmp skip the dpi conversion.
    dib.header.biXPelsPerMeter   = 0;
    dib.header.biYPelsPerMeter   = 0;
    dib.header.biClrUsed         = 0;
    dib.header.biClrImportant    = 0;

    
    return 1;
    
}
//*****************************************************************************
// Local Static Routine Declarations
//*****************************************************************************

/****************************************************************************\
* Routine :  putRasterRows
*
* Abstract : This routine reads in raw bitmap file rows and puts them into
*            the Quanelix image structure bitmap.  16 and 32 bit rows are
*            converted to 24 bit, other rows are copied (inverted if asked).
*
* Returns :  1, or the put_raster error status
*
\***************************************************************************/

private static int putRasterRows(Dib pDib, SnbdFileio fp, Snowbnd imageHandle, 
                        int iFlags_Val, int bmftype)
{
   int                 i, j;
   int                 elements;        /* #bytes per row in the file */
   int                 nlen;            /* #bytes per output scanline */
   byte[]                iBuffer, out_buf;

   int temp;
   int nb;
   int nb_max;
   int iRow;
   int iScanRow;
   int pos;
   int status;

   // biBitCount is already 24 for 16 and 32-bit sources, so nlen is the converted output row
   // length.
   nlen = SnbdUtil.size_for_long ( pDib.header.biWidth, pDib.header.biBitCount);

   if (SNOWBND_IMAGE_16BIT == (iFlags_Val & SNOWBND_IMAGE_16BIT) )
   { 
      // Rounds the file row up to a multiple of 4: width 3 gives 6, padded to 8.
      for (elements = pDib.header.biWidth * 2; (elements & 3) != 0 ; elements++) ;  /* ensure 32bit boundary */
   }
    else
        if (SNOWBND_IMAGE_32BIT == (iFlags_Val & SNOWBND_IMAGE_32BIT) )
     { 
      for (elements = pDib.header.biWidth * 4; (elements & 3) != 0 ; elements++) ;  /* ensure 32bit boundary */
     }
    else
    {
      elements = SnbdUtil.size_for_long ( pDib.header.biWidth, pDib.header.biBitCount);   
   }
    
   out_buf = new byte[pDib.header.biWidth*4+150]; //Size for 32 bit out_buf
   
   // A row longer than IBUFFSZ is read alone; otherwise whole rows are batched, e.g. 1000-byte
   // rows in an 8192-byte buffer read 8 rows (8000 bytes) at a time.
   if (elements > Defines.IBUFFSZ)
   {
       nb = elements;
       nb_max = 1;
   }
    else
    {
        nb = Defines.IBUFFSZ / elements * elements;
        nb_max = Defines.IBUFFSZ / elements;
    }

    iBuffer = new byte[nb + 2000];
    // File rows come bottom-up, so the first one read goes to the last scanline unless TOPDOWN is
    // set.
    iRow = pDib.header.biHeight - 1;
   while(iRow >= 0)
   {
    // read as many whole rows as fit in the buffer
    if (iRow - nb_max >= 0)
    {
       fp.readFully(iBuffer, 0, nb);
    }
    else
    {
       // The last batch shrinks to the rows left; nb_max is not used after that.
       nb_max = iRow + 1;
       fp.readFully(iBuffer, 0, nb_max * elements);
    }
    pos = 0;
    for (int n = 0; n != nb_max && iRow >= 0; iRow--, n++)
    { 
    iScanRow = iRow;
    if (SNOWBND_IMAGE_TOPDOWN == (iFlags_Val & SNOWBND_IMAGE_TOPDOWN) ) 
    { 
            // Example: height 100, the first file row (iRow 99) goes to scanline 0.
            iScanRow = pDib.header.biHeight - iRow - 1;
    }
         
        if ( SNOWBND_IMAGE_16BIT == (iFlags_Val & SNOWBND_IMAGE_16BIT) ) 
    {
            j = 0;
            for (i=0 ; i<pDib.header.biWidth*2; )
      {  
        // Little-endian 5-5-5 pixel: blue bits 0-4, green 5-9, red 10-14, each moved to the top of
        // its byte. 0x7FFF gives F8 F8 F8.
        temp=(short)((iBuffer[pos+i+1] & 0xFF) << 8 | iBuffer[pos+i] & 0xFF);
        out_buf[j] = (byte)(temp<<3 & 0xF8);
        out_buf[1+j]=(byte)(temp>>2 & 0xF8);
        out_buf[2+j]=(byte)(temp>>7 & 0xF8);
        i+=2;j+=3;
      }
            status = imageHandle.put_raster(out_buf, iScanRow, nlen);
         }       
         else
        if ( SNOWBND_IMAGE_32BIT == (iFlags_Val & SNOWBND_IMAGE_32BIT) ) 
    {  
       j = 0;
       for (i=0 ; i<pDib.header.biWidth*4; )
       {  
            int a,r,g,b;
            int outBlue, outGreen, outRed;
             
            b = iBuffer[pos+i+0]& 0x00FF;
        g = iBuffer[pos+i+1]& 0x00FF;
        r = iBuffer[pos+i+2]& 0x00FF;
        a = iBuffer[pos+i+3]& 0x00FF;
         
        // Without a BM header each output channel is 255 minus the sum of a channel and alpha,
        // clamped at 0, with red and blue swapped: b=40, a=10 gives red 205.
        if(bmftype != BMP_SIGNATURE){
              outRed = 255-(b+a);
              if(outRed<0)outRed=0;
              outGreen = 255-(g+a);
             if(outGreen<0)outGreen=0;
              outBlue = 255-(r+a);
            if(outBlue<0)outBlue=0;
        }
        else {
              outBlue = b;
              outGreen = g;
              outRed = r;
        }
            
            out_buf[j] = (byte)outBlue;
        out_buf[1+j]=(byte)outGreen;
        out_buf[2+j]=(byte)outRed;
        i+=4;j+=3;
       } 
       status = imageHandle.put_raster(out_buf, iScanRow, nlen);
         }
         else 
         {
            // invert image for negative printing
            if (SNOWBND_IMAGE_INVERT == (iFlags_Val & SNOWBND_IMAGE_INVERT) ) 
          {         
                 // The XOR also flips the padding bytes of the row.
                 for (i = 0; i <  elements; i++)
                   iBuffer [pos+i] ^= (byte)0xff; 
         }
         System.arraycopy ( iBuffer, pos, out_buf, 0, elements);

         status = imageHandle.put_raster(out_buf, iScanRow, elements);
         }   
         if (status < 0)
         {
            return status;
         }
         
         // pos advances by the padded file row, not the output length.
         pos += elements;
    }
   }  /* end-while */
   return 1;
}

////////////////////////////////////////////////////////////////////////////////
//
// Routine : putRasterRowsFlagged
//
// Purpose:  variant of putRasterRows for rows whose 16 bit pixels are 5-6-5
//           and whose 32 bit pixels are stored inverted
//
// Returns:  1, or the put_raster error status
//
/////////////////////////////////////////////////////////////////////////////////

 
private static int putRasterRowsFlagged ( Dib pDib, SnbdFileio fp, Snowbnd imageHandle, int iFlags) 
    
{
   int     elements;          /* #bytes per row in the file */
   int                   nlen;                  /* length for scanline */
   int     iScanRow;              /* scanline row */   
   int                   iLenArr;
   int                   i;
   byte[]                iBuffer, out_buf;
   
   int nb;
   int nb_max;
   int iRow;
   int j;
   int pos;
   int status;

   nlen = SnbdUtil.size_for_long ( pDib.header.biWidth, pDib.header.biBitCount);
   
   if (SNOWBND_IMAGE_16BIT == (iFlags & SNOWBND_IMAGE_16BIT)) {
      for (elements = pDib.header.biWidth * 2; (elements & 3)!= 0 ; elements++)  ; /* ensure 32bit boundary */
   } 
   else if (SNOWBND_IMAGE_32BIT == (iFlags & SNOWBND_IMAGE_32BIT)) { 
            // Row length is taken as 32 bits per pixel, since biBitCount is already 24.
            elements = SnbdUtil.size_for_long ( pDib.header.biWidth , 32);
    } 
   else{
      elements = SnbdUtil.size_for_long ( pDib.header.biWidth, pDib.header.biBitCount);
   } 
   
   out_buf = new byte[pDib.header.biWidth*4+150]; //Size for 32 bit out_buf
   
   iLenArr = elements;   
   if (iLenArr > Defines.IBUFFSZ)
   {
       nb = iLenArr;
       nb_max = 1;
   }
    else
    {
        nb = Defines.IBUFFSZ / iLenArr * iLenArr;
        nb_max = Defines.IBUFFSZ / iLenArr;
    }

    iBuffer = new byte[nb + 2000];
    iRow = pDib.header.biHeight - 1;

   while(iRow >= 0) {
      // read as many whole rows as fit in the buffer
      if (iRow - nb_max >= 0) {
         fp.readFully(iBuffer, 0, nb);
      }
      else {
         nb_max = iRow + 1;
         fp.readFully(iBuffer, 0, nb_max * elements);
      }
      pos = 0;
      for (int n = 0; n != nb_max && iRow >= 0; iRow--, n++) { 
         iScanRow = iRow;
         if ( SNOWBND_IMAGE_TOPDOWN == ( iFlags & SNOWBND_IMAGE_TOPDOWN ) ) 
         { 
            iScanRow = pDib.header.biHeight - iRow-1;
         }
            
            if (SNOWBND_IMAGE_16BIT == (iFlags & SNOWBND_IMAGE_16BIT) ) { 
               int iTemp;
               
               j = 0;
               for (i=0; i<pDib.header.biWidth*2; ) { 
                  // 5-6-5 pixel: blue bits 0-4, green 5-10 (6 bits, mask FC), red 11-15. 0xFFFF
                  // gives F8 FC F8.
                  iTemp = (iBuffer[pos+i+1]&0xFF)<<8|(iBuffer[pos+i]&0xFF);
                  out_buf[j]=(byte)(iTemp<<3&0xF8);
                  out_buf[1+j]=(byte)(iTemp>>3&0xFC);
                  out_buf[2+j]=(byte)(iTemp>>8&0xF8);
                  i+=2;j+=3;
               }
         
               status = imageHandle.put_raster(out_buf,iScanRow,nlen);
            }   
            else if (SNOWBND_IMAGE_32BIT == (iFlags & SNOWBND_IMAGE_32BIT) ) 
            {
               j = 0;
               for (i=0; i<pDib.header.biWidth*4; ) 
               { 
                   int b,g,r,a;        
                   b = iBuffer[pos+i+0]&0x00FF;
                   g = iBuffer[pos+i+1]& 0x00FF;
                   r = iBuffer[pos+i+2]& 0x00FF;
                   a = iBuffer[pos+i+3]& 0x00FF;     
             
                   // Alpha is read but not used; each channel is stored inverted, and the byte
                   // order is reversed relative to the file.
                   out_buf[j]=(byte)(255-r);
                   out_buf[1+j]=(byte)(255-g);
                   out_buf[2+j]=(byte)(255-b);
            
                  i+=4;j+=3;
               }
              
               status = imageHandle.put_raster(out_buf,iScanRow,nlen);
            }
            else 
            {  
            // invert image for negative printing
      
                if ( SNOWBND_IMAGE_INVERT == (iFlags & SNOWBND_IMAGE_INVERT) ) 
                {                     
                    for (i = 0; i < elements; i++)
                    {
                        iBuffer [pos+i] ^= (byte)0xff; // inverts 1's and 0's
                    }                
                }            
            
                System.arraycopy ( iBuffer, pos, out_buf, 0, elements);

                status = imageHandle.put_raster(out_buf, iScanRow, elements);
            }
            if (status < 0) {
               return status;
            }
         
         pos += elements;
      }
   } 

return 1;
}


////////////////////////////////////////////////////////////////////////
//
//    decodeRle8     
//
//   Routine    -   translate RLE 8bit files to
//                    uncompressed images
//
//Inputs:  BMP header, input file, snowbnd object
//
//Operations:   Read each row of data into a scanline buffer and
//   put the uncompressed row to the quanelix object.
//
//Returns:    1, 0 if the file ends, or the put_raster error status
//
/////////////////////////////////////////////////////////////////////
private static int decodeRle8( Dib pDib, SnbdFileio fp, Snowbnd imageHandle) 
{
  int     i, xcount;
  int         elements;
  int         bufsize, iRow;
  byte[]        buf, iBuffer;
  int  pos;

  elements = SnbdUtil.size_for_long ( pDib.header.biWidth, pDib.header.biBitCount);  

  if (elements < Defines.IBUFFSZ)
  {
      bufsize = Defines.IBUFFSZ;
  }
   else
   {
       bufsize = elements * 3;
   }

   buf = new byte[bufsize];
   // Writes stop at index elements+1000, inside the 3000 spare bytes.
   iBuffer = new byte[elements + 3000];
   iRow = pDib.header.biHeight - 1;
   
   for (xcount = 0; xcount<pDib.header.biWidth; xcount++)
      iBuffer[xcount] = 0; 

  xcount=0;
  pos=bufsize;
  while(iRow >= 0)
   {
        // The buffer is compacted and refilled whenever fewer than one row's bytes remain ahead of
        // pos.
        if(pos>=bufsize-elements)
    {  
    // keep the unread bytes and refill the rest of the buffer
    int fill = bufsize-pos;
    System.arraycopy ( buf, pos, buf, 0, bufsize - pos);
    
     // A zero from readFully ends decoding with 0, which open_bmp reports as success.
     if(fp.readFully(buf,fill,bufsize-fill) == 0) return 0;
     pos=0;
    }
        if(buf[pos] != 0) 
        { /* encoded data */
     int stringcnt = buf[pos++]&0x00FF;
     byte colorcode = buf[pos++];
     for(int stringno=0; stringno != stringcnt; stringno++)
     {
      if(xcount >= 0 && xcount<elements+1000)
       iBuffer[xcount] = colorcode;
      xcount++;
       }
        }
        else
        {
     if(buf[pos]==0) 
     { /*decoding instructions "<ESC>(instruction)" */
        pos++;
        int instruction = buf[pos++]&0x00FF;
        if(instruction>=3) 
        { /* string data */
       int stringcnt = instruction;
       for(int stringno=0; stringno != stringcnt; stringno++)
       {
            if(xcount >= 0 && xcount<elements+1000)
            iBuffer[xcount] = buf[pos++];
            xcount++;
       }
       // Absolute runs are padded to a 16-bit boundary, tested on the buffer position pos.
       if((pos&1)!=0)
          pos++;  /* word alignment */
        }
        else
        {
     if(instruction==0) 
     {     /* finished with this row */
        // iBuffer is not cleared between rows, so pixels a row does not reach keep the previous
        // row's values.
        i = imageHandle.put_raster(iBuffer, iRow, elements);
        if (i < 0)
           return i;
        xcount=0;
        iRow--;
     }
     else 

     if(instruction==1) 
     { /* finished with map */
        xcount = pDib.header.biWidth;
        // The put_raster status is not checked here, and rows not yet reached are never written.
        imageHandle.put_raster(iBuffer, iRow, elements);
        iRow = -1;
        break;  
     }
     else
     {
        if(instruction==2) 
        {  /* delta */
       // The horizontal offset is added here as a signed byte. The row count that follows emits
       // the current row once per row moved.
       xcount += buf[pos++];
       if(buf[pos]!=0) 
       {
            int db = buf[pos]&0x00FF;
            while(db--!=0) 
            {
      i = imageHandle.put_raster(iBuffer, iRow, elements);
      if (i < 0)
        return i;
      iRow--;
            }
       }
       pos++;
        }         
     }
        }   
       }
    }
   }  
   return 1;
}


////////////////////////////////////////////////////////////////////////
//
//    decodeRle4     
//
//   Routine    -   translate RLE 4bit files to
//                    uncompressed images
//
//Inputs:  BMP header, input file, snowbnd object
//
//Operations:   Read each row of data into a scanline buffer, packing
//   two pixels into each byte, and put the row to the quanelix object.
//
//Returns:    0, or the put_raster error status
//
/////////////////////////////////////////////////////////////////////
private static int decodeRle4( Dib pDib, SnbdFileio fp, Snowbnd imageHandle) 
{
  int     i, xcount;
  int         elements;
  int         bufsize, iRow;
  byte[]        buf, iBuffer;
  int  pos;

  bufsize = Defines.IBUFFSZ;    
  elements = SnbdUtil.size_for_long ( pDib.header.biWidth, pDib.header.biBitCount);  

  buf = new byte[Defines.IBUFFSZ];
  iBuffer = new byte[elements*4];
  
   iRow = pDib.header.biHeight - 1;
   
   for (xcount = 0; xcount<(pDib.header.biWidth>>1); xcount++)
      iBuffer[xcount] = 0; 

  xcount=0;
  pos=bufsize;
  while(iRow >= 0)
   {
        if(pos>=bufsize-elements)
    {  
    // keep the unread bytes and refill the rest of the buffer
    int fill = bufsize-pos;
    System.arraycopy ( buf, pos, buf, 0, bufsize - pos);     
     fp.readFully(buf,fill,bufsize-fill);
     pos=0;
    }
        if((buf[pos]&0xFF) != 0) 
        { /* encoded data */
     int stringcnt = buf[pos++]&0x00FF;
     int colorcode = buf[pos++]&0x00FF;
     
     for(int stringno=0; stringno != stringcnt; stringno++)
     {
      if((xcount>>1) < iBuffer.length) {
      // The run's color byte holds two pixels used alternately, high nibble first. An even xcount
      // starts a fresh output byte, an odd one ORs into its low nibble: color 0x1F over 3 pixels
      // from 0 gives 0x1F, 0x10.
      if(((xcount&1)!= 0) & ((stringno&1)!=0))
       iBuffer[xcount>>1] |= (byte)(colorcode&0x000F);
      else if(((xcount&1)!= 0) & ((stringno&1)==0))
       iBuffer[xcount>>1] |= (byte)(colorcode>>4);
      else if(((xcount&1)==0) & ((stringno&1)!=0))
       iBuffer[xcount>>1] = (byte)(colorcode<<4); 
      else if(((xcount&1)==0) & ((stringno&1)==0))
       iBuffer[xcount>>1] = (byte)(colorcode&0x00F0); 
      }
      xcount++;   
       }
        }
        else if((buf[pos]&0xFF)==0) {
      /*decoding instructions "<ESC>(instruction)" */
      pos++;
      int instruction = buf[pos++]&0x00FF;
      if(instruction>=3) { /* string data */
         int stringcnt = instruction;
         int colorcode = 0;
         for(int stringno=0; stringno != stringcnt; stringno++)
         {
            // In an absolute run a new source byte is taken every second pixel.
            if((stringno&1)==0) {
        colorcode = buf[pos++]&0x00FF;
            }
            
            if((xcount>>1) < iBuffer.length) {
            if(((xcount&1)!= 0) & ((stringno&1)!=0))
              iBuffer[xcount>>1] |= (byte)(colorcode&0x000F);
            else if(((xcount&1)!= 0) & ((stringno&1)==0))
              iBuffer[xcount>>1] |= (byte)(colorcode>>4);
            else if(((xcount&1)==0) & ((stringno&1)!=0))
              iBuffer[xcount>>1] = (byte)(colorcode<<4); 
            else if(((xcount&1)==0) & ((stringno&1)==0))
              iBuffer[xcount>>1] = (byte)(colorcode&0x00F0); 
            }
            xcount++;   
         }
         if((pos&1)!=0)
            pos++;  /* word alignment */
      }
      else if(instruction==0) { /* finished with this row */
         i = imageHandle.put_raster(iBuffer, iRow, elements);
         if (i < 0)
      return i;
        iRow--;
        xcount=0;
      }
      else if(instruction==1) { /* finished with map */
        xcount = pDib.header.biWidth;
        imageHandle.put_raster(iBuffer, iRow, elements);
        iRow = -1;
        break;  
      }
      else if(instruction==2) {  /* delta */
        xcount += buf[pos++]&0x00FF;
        if(buf[pos]!=0) {
      // Unlike decodeRle8, the current row is emitted once and then iRow moves by the row count,
      // so skipped rows are not written.
      i = imageHandle.put_raster(iBuffer, iRow, elements);
      if (i < 0)
        return i;
        iRow -= buf[pos]&0x00FF;
        }
        pos++;
      }         
        }   
   }  
   // 0 is returned even after an end-of-bitmap marker.
   return 0;
}
 

/****************************************************************************\
* Routine :  bmp_get_filetype
*
* Abstract :  finds out what type of bmp a file is.  returns:
*             1 for an uncompressed bmp
*            12 for a compressed bmp
*
\***************************************************************************/
 public final static int bmp_get_filetype(SnbdFileio fp)
{
   int        fileret;
   Dib_Head info;
   info = new Dib_Head();

   // skip the file header
   fp.seek ( 14 , 0);
   
   info.biSize          = fp.readInt();
   info.biWidth         = fp.readInt(); 
   info.biHeight        = fp.readInt();
   info.biPlanes        = fp.readShort();
   info.biBitCount      = fp.readShort();
   info.biCompression   = fp.readInt();
   info.biCompression= SnbdUtil.img_byteswap( info.biCompression);

   // Any non-zero compression code reports 12.
   if( 0 == info.biCompression)
      fileret = 1;
   else
        fileret = 12;

   // Rewound so the caller reads from the start again.
   fp.seek(0, 0); /* back to the beginning */
   info = null;

   return fileret;
}

/****************************************************************************\
* Name           : readRawRows 
*
* Purpose        : Read rows whose first word holds the row length and
*                  put each one to the quanelix object.
*
\***************************************************************************/
private static int readRawRows (Dib pDib,   
                         SnbdFileio fp, 
                         Snowbnd imageHandle)
{
  int[] buf;                         /* row of data available to user */
  int size;                              /* size of row */
  int  i;
  int status;
    
   buf = new int[pDib.header.biWidth*5 + 200];

   for (i = 0; i < pDib.header.biHeight; i++)
   {
      /* Read the scanline size, which is in the first 4 bytes of the row */
      buf[0] = fp.readInt();

      // Only status 2 continues; any other stream status is returned as is.
      if( 2 != fp.getStat())
      {
         return fp.getStat();
      }

      // The row length is the low 16 bits of the row's first int.
      size = (buf[0]& 0xFFFF);
   
      // Reads ((size-2)>>1)-1 more ints: size 10 gives 3.
      for( int jj = 1; jj < (((size-2)>>1)); jj++)
      {
         int value = fp.readInt();
         // Ints beyond buf are read and dropped so the stream stays aligned with the next row.
         if (jj < buf.length)
            buf[jj] = value;
      }

      status = imageHandle.put_raster(buf, i, size);

      if(status < 0)
      {
         return status;
      }

   } /* END  - for all rows of the image */
  
    return 0; 
}


}

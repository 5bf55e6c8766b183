package com.quanelix.rastermaster;

import Snow.Defines;
import Snow.Dib;
import Snow.Dib_Head;
import Snow.Rgbquad;
import Snow.SnbdFileio;
import Snow.Snowbnd;

public final class cals
{
//**************************************************************************
//function name: open_cals
//	
//description: open and parse the image file to get the information of
//			image file, then decode the G4 image data.
//variables:
//		  offset - offset of the CALS header within the file
//		 wtype - the image object receiving the header and decoded data
//		 pfile - the handle of the file
//
//returns: negative value code if error, value 0 if no error
//
//**************************************************************************

public static final int open_cals(int offset, Snowbnd wtype, SnbdFileio pfile)
{

	TIFFSTRUCT tag_inf = new TIFFSTRUCT();
	byte[] buff = new byte[30];
	int retval;
	int i, width, height;
	int resolution;


// get width, height and resolution here
	pfile.seek(1033+offset, 0); 	
	pfile.readFully(buff, 0, 30);

	// Width and height are read as "width,height" text; if no comma is found at 1033, the field is
	// tried 128 bytes earlier, else -3.
	for(i=0; i < 30 && buff[i] != ','; i++) //width
		;
	if (i == 30) 
    {	pfile.seek(1033-128+offset, 0); 	
		pfile.readFully(buff, 0, 30);
		for(i=0; i < 30 && buff[i] != ','; i++) //width
			;
		if (i == 30)
		{
		   return -3;
		}
	}
	// The comma becomes the 0 terminator that parseDecimal needs.
	buff[i++] = 0;
	width = parseDecimal(buff, 0);

	int j = i;
	for(; i<30 && buff[i] == ' '; i++)
		;
	// Height ends at the first non-digit; if spaces or digits run to byte 30, the result is -3.
	for(; i < 30 && buff[i] >= '0' && buff[i] <= '9'; i++)	//height
		;
	if (i == 30) 
		return -3;
	buff[i] = 0;
	height = parseDecimal(buff, j);

	pfile.seek(1031+129+offset, 0);
	pfile.readFully(buff, 0, 30);
	for(i=0; i < 30 && ((buff[i] < '0') || (buff[i] > '9')); i++) //resolution
		; //assuming no end of line in the sequence
	// Resolution is at most four characters from the first digit, so "300 dpi" gives 300; with no
	// digit in the 30 bytes it is 0.
	if (i < 30) 
    {
	    buff[i+4] = 0;
        resolution = parseDecimal(buff, i);
    }
    else
        resolution = 0;

	pfile.seek(905+offset, 0);
	pfile.readFully(buff, 0, 3);
	buff[3] = 0;
	orientation = parseDecimal(buff, 0);
	// 90 and 270 are swapped, 180 is kept, and any other value becomes 0.
	if (orientation == 90) 
		orientation = 270;
	else if (orientation == 270)
		orientation = 90;
	else if (orientation == 180)
		orientation = 180;
	else orientation = 0;

	// The G4 data starts 2048 bytes after the header offset.
	pfile.seek(offset+2048, 0);
	Dib dib = new Dib();
	dib.header = new Dib_Head();
	dib.pRgb = new Rgbquad[2];
	dib.pRgb[0] = new Rgbquad();
	dib.pRgb[1] = new Rgbquad();

	dib.header.biSize = 40;
	dib.header.biWidth = width;
	dib.header.biHeight = height;
	dib.header.biPlanes = 1;
	dib.header.biBitCount = 1;
	dib.header.biCompression = 0;
	dib.header.biXPelsPerMeter = resolution;
	dib.header.biYPelsPerMeter = resolution;
	dib.header.biClrUsed = 0;
	dib.header.biClrImportant = 0;

	dib.header.biSizeImage = SnbdUtil.size_for_long(dib.header.biWidth, dib.header.biBitCount) * dib.header.biHeight;

	SnbdUtil.create_dib_palette(dib, "tiff");

	retval = wtype.set_header(dib);
	if (retval < 0) return retval;

	// The buffer is at least IBUFFSZ+100 bytes, and offset+100 bytes when the offset is larger.
	byte[] buffer;
	if (offset > Defines.IBUFFSZ)
		buffer = new byte[offset + 100];
	else 
		buffer = new byte[Defines.IBUFFSZ + 100];
 
	tag_inf.setImage_width(width);
	tag_inf.setImage_length(height);
	tag_inf.setFill_order(1);
	tag_inf.setCompression((short)4);
	tag_inf.setPhotometric_interpretation((short)1);
	tag_inf.setTiled_image(0);
	retval = ccitt.decode_g4_huff_strip(buffer, height, 0, tag_inf,	pfile,
										wtype);  
	if (retval < 0) return retval;
	return 0;
}	

// parses a zero-terminated decimal number, skipping spaces
static int parseDecimal(byte[] buf, int pos)
{
    int n = 0;
    // Runs until a 0 byte; without one it reads past the array and throws.
    while (buf[pos] != 0)
    {
        // Every byte that is not a space is taken as a digit without a check, so the digits must
        // be followed by 0.
        if (buf[pos] != ' ')
            n = n * 10 + (buf[pos++] & 0xFF) - 0x30;
        else
            pos++;
    }
    return n;
}

public static int get_cals_orientation()
{
	return orientation;
}

/**
 * Static, so each open_cals call overwrites the value left by the one before.
 */
static int orientation;

} //end class

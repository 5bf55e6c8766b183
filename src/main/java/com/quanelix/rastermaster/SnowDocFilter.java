/*
 * Adapts a document format to the FormatFilter entry points for page count, page decoding and text
 * extraction. Each entry point first builds a SnowDoc through the subclass's setupDoc, which is
 * called afresh on every call. Any SnowException is turned into its error code, and an interrupt
 * becomes -69. So callers get counts or zero on success and negative codes on failure rather than
 * exceptions.
 */
package com.quanelix.rastermaster;

import Snow.Dib;
import Snow.Dib_Head;
import Snow.FormatFilter;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.rastermaster.exceptions.SnowException;

public abstract class SnowDocFilter extends FormatFilter {

	/**
	 * Decompresses a selected image page
	 * @return Zero if successful otherwise error
	 */
	@Override
	public int decompressImage(int pageToLoad, Snowbnd imaging, SnbdFileio snbdFileio, String tags) {

		// Mask off the flag bits above the page number
		if(pageToLoad != 0) {
			// Keeps the low 23 bits, so 0x800005 becomes page 5.
			pageToLoad = pageToLoad & 0x7fffff;
		}
		
		SnowDoc doc = null;
		try {
			doc = setupDoc(snbdFileio, imaging);
			if(!doc.hasPage(pageToLoad)) {
				return -11;
			}

			// When only info is requested, this fills a fresh DIB header with bit depth, page size
			// and resolution and does not decode the page. The same resolution value is used for
			// both axes.
			if(imaging.getGet_info() == 1) {
				imaging.dis_dib = new Dib();
				imaging.dis_dib.header = new Dib_Head();
				imaging.dis_dib.header.biBitCount = (short)doc.bitDepth();
				imaging.dis_dib.header.biWidth = (int)doc.pageWidth(pageToLoad);
				imaging.dis_dib.header.biHeight = (int)doc.pageHeight(pageToLoad);
				imaging.dis_dib.header.biXPelsPerMeter = imaging.dis_dib.header.biYPelsPerMeter = doc.resolution();
				imaging.set_header(imaging.dis_dib);
			}
			else {
				// This will load the page into memory and prepare it for using.
				doc.openRaster(imaging, pageToLoad);
			}
			

		
		} catch(InterruptedException ie) {
			return -69;
		
		} catch (SnowException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	@Override
	public int getPages(SnbdFileio snbdFileio, Snowbnd img, String tags) {
		SnowDoc doc = null;
		
		try {
			doc = setupDoc(snbdFileio, img);
			// Returns the page count on success, otherwise the exception's error code or -69, so
			// callers tell the two apart by sign.
			return doc.getNumberOfPages();
			
		} catch(InterruptedException ie) {
			return -69;
			
		} catch (SnowException e) {
			return e.getErrorCode();
		}
	}
	
	@Override
	public byte[] extractText(Snowbnd imaging, SnbdFileio instr, int pageNumber, int[] length, int[] errorReturned, int outputType) {
			               
		if(pageNumber != 0){
			pageNumber = pageNumber & 0x7fffff;
		}
		
		SnowDoc doc = null;
		byte[] text = null;
		
		try {
			doc = setupDoc(instr,imaging);			
			
			if(doc.hasPage(pageNumber)){
				text = doc.openVector(pageNumber);
				// length[0] is written only on success. On failure text stays null and
				// errorReturned[0] carries the code; on success errorReturned is left untouched.
				length[0] = text.length;
			
			} else {
				errorReturned[0] = -11;
			} 
		
		} catch(InterruptedException ie) {
			errorReturned[0] = -69;
			
		} catch (SnowException e) {
			errorReturned[0] = e.getErrorCode();
		}
				
		
		return text;
	}	
	
	/**
	 * Each subclass builds the format-specific document from the file and imaging context, or
	 * throws SnowException.
	 */
	protected abstract SnowDoc setupDoc(SnbdFileio snbdFileio, Snowbnd imaging) throws SnowException;
}

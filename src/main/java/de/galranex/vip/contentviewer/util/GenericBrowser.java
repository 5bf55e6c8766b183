package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitEncodingException;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This is a generic BrowserAdapter to reduce coding for BrowserAdapters.
 */
public class GenericBrowser extends Browser implements IBrowserImpl {

	/**
	 * Creates the directory if it does not exist yet.
	 * 
	 * @param f
	 *            The path of the directory.
	 * @return The File for the directory.
	 */
	@Override
	public File createDirectory(String f) {
		File dir = new File(f);
		// mkdir creates only the last path level, and its result is ignored, so the returned File
		// may not exist.
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		return dir;
	}

	@Override
	public File createFile(String f) {
		File file = new File(f);
		// Any existing file is deleted so the caller starts with a fresh path. If the delete
		// fails, the old file is left in place and returned as it is.
		if (file.exists()) {
			if (file.delete())
				file = new File(f);
		}
		return file;
	}

	@Override
	public void createFileFromBytes(String f, byte[] bytes) {
		FileUtil.createFileFromBytes(f, bytes);
	}

	@Override
	public byte[] getFileBytes(String file) {
		// Stream is started right away on the file stream. When the file is missing, ize stays
		// null and the method returns null.
		Stream ize = null;
		try { // open the input stream and start reading it
			ize = new Stream(new FileInputStream(file));
			ize.start();
		} catch (FileNotFoundException fnfe) {
			System.out.println(fnfe);
		}
		return ize != null ? ize.toByteArray(true) : null;
	}

	@Override
	public java.io.FileWriter getFileWriter(String filename) {
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(filename);
		} catch (Exception e) {
			System.out.println(e);
		}
		return fileWriter;
	}

	@Override
	public String getProperty(String param) {
		if (debug)
			System.out.println("\"" + param + "\" = " + System.getProperty(param));
		return System.getProperty(param);
	}

	@Override
	public boolean isDirectory(File file) {
		return file.isDirectory();
	}

	/**
	 * Saves the image to file. Simple task, done by the Kit class itself.
	 * 
	 */
	@Override
	public void saveImage(ImagingKit kit, String filename, int format) throws ImagingKitEncodingException {
		try {
			Log.log("GenericBrowser:saveImage() Save Format =  " + format);
			Log.log("GenericBrowser:saveImage() Image path  = " + filename);
			// 59 and 88 are the PDF save formats
			if (format == 59 || format == 88) {
				int h = kit.getHeight();
				int w = kit.getWidth();
				Log.log("GenericBrowser:saveImage() corrected destination sizes for PDF w,h = " + w
						+ "," + h + " to save PDF without fitToPage");
				if (w > 0 && h > 0) {
					((SnowbndKit) kit).getImage().IMGLOW_set_pdf_output(w, h);
				}
			}
			kit.saveImage(filename, format);
		} catch (ImagingKitEncodingException e) {
			System.out.println(e);
			throw e;
		}
	}

	@Override
	public void writeText(java.io.FileWriter fileWriter, String buffer, int offset, int length) {
		try {
			// Writing always starts at index 0 of buffer. The offset argument is not used.
			fileWriter.write(buffer, 0, length);
			fileWriter.flush();
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}

    @Override
    public boolean fileExists(String file) {
		File f = new File(file);
		return f.exists();
    }

}

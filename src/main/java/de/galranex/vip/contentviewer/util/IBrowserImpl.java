/*
 * Declares file and directory handling, byte and text input and output, image saving and property
 * lookup, so that callers work against one contract rather than a concrete implementation. Only
 * signatures are given, so how each implementing class reads paths, flags and delimiters is up to
 * that class.
 */
package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitEncodingException;

import java.io.File;
import java.io.FileWriter;

/**
 * Interface for the abstraction of browser specific 
 * behaviour.
 */
public interface IBrowserImpl
{
	public File createDirectory(String dir);
	public File createFile(String filename);
	public boolean fileExists(String file);
	public FileWriter getFileWriter(String file);
    public byte[] getFileBytes(String file);
    public void createFileFromBytes(String file,byte[] data);
	public boolean isDirectory(File file);
	public void writeText(FileWriter fw, String text, int flag, int delimiter);
	public void saveImage(ImagingKit imagingKit, String filename, int extension) throws ImagingKitEncodingException;
	public String getProperty(String key);
}

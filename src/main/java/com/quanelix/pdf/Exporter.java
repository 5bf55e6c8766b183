/*
 * Collects a PDF content stream written in pieces, records page numbers tagged by markers in it,
 * and on close hands the bytes and those numbers to addAnnotAppearancesToPage, writing its result
 * to the given stream. Calls must run open first (either overload sets up fileio, buffer,
 * pageIndices and output), then addContent any number of times, then close; buffer and pageIndices
 * accumulate across every addContent call.
 */
package com.quanelix.pdf;

import Snow.ExportInterface;
import Snow.SnbdFileio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class Exporter implements ExportInterface
{
	DataInputStream input;
	OutputStream output;
	ByteArrayOutputStream buffer;
	int pageNumber;
	Vector<Integer> pageIndices;
	SnbdFileio fileio;
	
	public Exporter()
	{
		
	}
	
	// Initialization
	@Override
	public int open(DataInputStream is, int pageNum, OutputStream os) throws IOException
	{
		input = is;
		
		// Create a file io for this pdf document.
		fileio = new SnbdFileio();
		
		fileio.OS_open(input, 0);
		
		buffer = new ByteArrayOutputStream();	
		pageNumber = pageNum;
		pageIndices = new Vector<Integer>();
		output = os;
		
		return 0;
	}
	
	public int open(String is, int pageNum, OutputStream os) throws IOException {
		
		fileio = new SnbdFileio();
		fileio.OS_open(is, 0);
		
		buffer = new ByteArrayOutputStream();
		pageNumber = pageNum;
		pageIndices = new Vector<Integer>();
		output = os;
		return 0;
	}
	
	// Content
	@Override
	public int addContent(byte[] content)
	{
		String stringContent = new String(content);
		
		try {
			buffer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each match of XPgs followed by digits and then a space adds that number to pageIndices;
		// a non-numeric run there makes parseInt throw NumberFormatException out of this method.
		int index = stringContent.indexOf("XPgs", 0);
		
		while (index > 0)
		{
			int xPgsIndex = index;
			xPgsIndex += 4;
			// For the sample content "/XPgs gs ...", index is 1, xPgsIndex is 5 and the next space
			// is also at 5, so nothing is added.
			int anotIndex = stringContent.indexOf(' ', xPgsIndex);
			
			if (anotIndex > xPgsIndex)
			{
				int annotNum = Integer.parseInt(stringContent.substring(xPgsIndex, anotIndex));
				pageIndices.add(annotNum);
			}
			
			index = stringContent.indexOf("XPgs", xPgsIndex);
		}
		
		index = stringContent.indexOf("XPHgs50", 0);
		
		// A single XPHgs50 marker adds -50 once, however often it appears in the chunk.
		if (index > 0)
		{
			pageIndices.add(-50);
		}
		
		return 0;
	}
	
	// Closing
	@Override
	public int close() throws IOException
	{
		byte[] data = itext.addAnnotAppearancesToPage(buffer.toByteArray(), fileio, pageIndices, pageNumber);
		output.write(data);
		fileio.OS_close();
		
		// Returns 1 regardless of how many bytes were written.
		return 1;
	}
	
	/**
	 * Manual run that reads a fixed input file into memory, feeds one sample content string
	 * through open, addContent and close, then writes the output file.
	 */
	public static void main(String args[])
	{
		try
		{
			String outFileName = "c:/temp/exportOut.pdf";
			String inFileName = "c:/temp/exportIn.pdf";
			File inFile = new File(inFileName);
			Exporter test = new Exporter();
			ByteArrayOutputStream os = new ByteArrayOutputStream((int)inFile.length() + 16384);
			byte[] data = new byte[(int)inFile.length()];
			FileInputStream stream = new FileInputStream(inFileName);
			stream.read(data);
			stream.close();
			if (test.open(new DataInputStream(new ByteArrayInputStream(data)), 1, os) >= 0)
			{
				if (test.addContent("/XPgs gs .4 .5 0 rg 100 100 200 200 re f ".getBytes()) >= 0)
				{
					int size = test.close();
					
					if (size >= 0)
					{
                        FileOutputStream fstream = new FileOutputStream(outFileName);
                        fstream.write(os.toByteArray(), 0, size);
                        fstream.close();
					}
					else
					{
						 throw new Exception("fail");
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

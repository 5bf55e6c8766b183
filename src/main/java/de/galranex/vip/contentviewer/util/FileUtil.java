package de.galranex.vip.contentviewer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File Utility to handle File i/O operations
 */
public class FileUtil {

    private static boolean debug = false;
    private static Object mutex = new Object();

    public FileUtil () {

    }

    
    /**
     * Method to dynamically create a file on the local HD
     * From a given byte array with the file data
     *
     * @param fName the file name including the complete path
     * @param data the byte array of the file data
     */
    public static void createFileFromBytes(String fName, byte[] data){
        FileOutputStream fout = null;
        if (data==null){
        	System.out.println("FileUtil:createFileFromBytes() NO BYTES to create file = " + fName);
        	return;
        }
        try {
            // Only failures while opening or writing are caught here, and they are rethrown as
            // unchecked exceptions, so the caller learns that the file was not written.
            try {
                fout = new FileOutputStream(fName);
                fout.write(data);
                fout.flush();
                fout.close();
            } catch (FileNotFoundException ffe){
                if (debug)
                System.out.println("FileUtil:createFileFromBytes() FILE_NOT_FOUND ");
                throw new RuntimeException("FileUtil:createFileFromBytes() cannot write file " + fName, ffe);
            } catch ( IOException ie){
                if (debug)
                System.out.println("FileUtil:createFileFromBytes() IO_EXCEPTION ");
                throw new RuntimeException("FileUtil:createFileFromBytes() cannot write file " + fName, ie);
            }
        } finally {
            // The stream is closed a second time after a successful write. That second close is
            // harmless, and any exception from it is ignored.
            try {
                if (fout!=null){
                    fout.close();
                }
            } catch(IOException e){
            }
        }

    }

    
    /**
     * Method to delete a file on the local HD
     * It receives a String representing the path to the file
     *
     * @param fName the file name including the complete path
     * @return boolean - indication if the file has been deleted
     */
    public static boolean deleteFile(String fName){
        boolean succ = true;
        try {
        	File f = new File(fName);
        	// A path that does not exist counts as a failure, not as "already deleted".
        	if (f.exists()){
	        	if ( !f.delete() ){
	        		succ = false;
	        		System.out.println("FileUtil:deleteFile() cannot delete a file " + fName);
	        	}
        	}
        	else{
        		succ = false;
        		System.out.println("FileUtil:deleteFile() there is no a file " + fName + " to delete");
        	}
        }
        catch(RuntimeException re){
        	succ = false;
            System.out.println("FileUtil:deleteFile() exception during deleting a file " + fName);
        }
        return succ;
    }

    
    /**
     * Method to delete multiple files on the local HD
     * It receives a String array of pathes to files
     *
     * @param fileNames the String array of files including the complete path
     * @return boolean - indication if all files have been deleted correctly
     */
    public static boolean deleteFiles(String[] fileNames){
        boolean succ = true;
        try {
        	// A null or empty array returns false even though there was nothing to delete.
        	if ( fileNames==null || fileNames.length==0 ){
        		succ = false;
        	}
        	else{
		        // Deletion continues after a failure, so every path is attempted and a single
		        // false summarises the whole batch.
		        for ( int i=0; i<fileNames.length; i++ ){
		        	if ( !deleteFile(fileNames[i]) ){
		        		succ = false;
		        	}
		        }
		        if ( !succ ){
		        	System.out.println("FileUtil:deleteFiles() some files have not been deleted");
		        }
        	}
        }
        catch(Exception e){
        	succ = false;
            System.out.println("FileUtil:deleteFiles() exception during deleting multiple files");
        }
        return succ;
    }


    
    /**
     * Method to delete multiple files on the local HD
     * It receives a Vector of pathes to files
     *
     * @param v the Vector of files including the complete path
     * @return boolean - indication if all files have been deleted correctly
     */
    public static boolean deleteFiles(Vector v){
        boolean succ = true;
        try {
        	if ( v==null || v.size()==0 ){
        		succ = false;
        	}
        	else{
        		int len = v.size();
        		String s = null;
        		Object obj = null;
		        for ( int i=0; i<len; i++ ){
		        	obj = v.get(i);
		        	// Null elements are skipped and do not affect the result. A non-String element
		        	// throws a ClassCastException, which ends the loop early and returns false.
		        	if ( obj!=null ){
		        		s = (String)obj;
		        		if ( !deleteFile(s) ){
		        			succ = false;
		        		}
		        	}
		        }
		        if ( !succ ){
		        	System.out.println("FileUtil:deleteFiles() some files have not been deleted");
		        }
        	}
        }
        catch(Exception e){
        	succ = false;
            System.out.println("FileUtil:deleteFiles() exception during deleting multiple files");
        }
        return succ;
    }


    /**
     * Method for tokenizing a String representing pathes
     *
     * @param str - String, representing path to files
     * @param dlm - the delimiters
     *
     * @return fileList - the String array of tokenized file names
     */
    public static String[] tokenize(String str, String dlm) {
        String[] fileList = null;
        StringTokenizer tz = new StringTokenizer(str, dlm);
        int tokens = tz.countTokens();
        // Returns null, not an empty array, when str holds only delimiters or is empty. A null str
        // throws a NullPointerException from StringTokenizer.
        if (tokens > 0) {
            fileList = new String[tokens];
            for (int i = 0; i < tokens; i++)
                fileList[i] = tz.nextToken();
        }
        return fileList;
    }

    /**
     * Method to zip up files for downloading
     * It creates a ZIP file  of the files
     *
     * @param fileNames is a Vector of files including the complete path
     * @param zipFileName is the name of the ZIP file (complete path)
     * @param deleteAfter indicates if after creating of zip
     *                    each file from the list should be deleted
     */
    public static void createZip(Vector fileNames, String zipFileName,boolean deleteAfter) throws IOException {
        // IOException is passed on unchanged. Any other exception, such as a ClassCastException
        // from a non-String element, is logged and rethrown as an IOException.
        try {
        	// create string array
        	if ( fileNames==null || fileNames.size()==0 ){
        		return;
        	}
        	else{
	        	int n = fileNames.size();
	        	String[] strNames = new String[n];
	        	Object obj = null;
	        	for ( int i=0; i<n; i++ ){
	        		obj = fileNames.get(i);
	        		if ( obj!=null ){
	        			strNames[i] = (String)obj;
	        		}
	        	}
	        	createZip(strNames,zipFileName,deleteAfter);
        	}
        }
        catch (IOException ioe){
            throw ioe;
        }
        catch(Exception e){
                System.out.println("FileUtil:createZip() ... Error in Zipping err = " + e.getMessage());
                IOException ioe = new IOException("FileUtil:createZip() Error in Zipping err = " + e.getMessage());
                ioe.initCause(e);
                throw ioe;
        }
    }


    /**
     * Method to zip up files for downloading
     * It creates a ZIP file  of the files
     *
     * @param fileNames is an array of files including the complete path
     * @param zipFileName is the name of the ZIP file (complete path)
     * @param deleteAfter indicates if after creating of zip
     *                    each file from the list should be deleted
     */
    public static void createZip(String[] fileNames, String zipFileName,boolean deleteAfter) throws IOException {

        final int BUFFER = 1024;
        FileInputStream fi = null;
        ZipOutputStream zout = null;

        try {
            // Every entry is stored under its bare file name, the part after the last
            // File.separator, so two inputs with the same name in different directories give
            // duplicate entry names, and ZipOutputStream then throws a ZipException for the second
            // one.
            zout = new ZipOutputStream(new FileOutputStream(zipFileName));

            // A null element makes FileInputStream throw a NullPointerException, which is logged
            // and rethrown. The Vector overload leaves a null slot for every null element it was
            // given.
            for (int i=0; i<fileNames.length; i++){
                fi = new FileInputStream(fileNames[i]);
                String temp = fileNames[i].substring(fileNames[i].lastIndexOf(File.separator) + 1);
                System.out.println("FileUtil:createZip() create zip entry for fileName = " + temp);
                ZipEntry ze = new ZipEntry(temp);
                zout.putNextEntry(ze);

                byte[] buffer = new byte[BUFFER];
                int length;

                while ((length = fi.read(buffer)) > 0) {
                    zout.write(buffer, 0, length);
                }

                zout.closeEntry();
                fi.close();

                // Each source is deleted right after its own entry is closed, so if a later file
                // fails, the earlier ones are already gone even though the zip is incomplete.
                if ( deleteAfter ){
                	File fileToDelete = new File(fileNames[i]);
                	if ( fileToDelete!=null ){
                		if ( fileToDelete.exists() ){
                			System.out.println("FileUtil:createZip() delete entry = " + fileNames[i]);
                			fileToDelete.delete();
                			System.out.println("FileUtil:createZip() entry = deleted");
                		}
                	}
                }
            }
            zout.close();
            System.out.println("FileUtil:createZip() Zip File created");
        }
        catch(IOException e){
            System.out.println("FileUtil:createZip() IO exception in Zipping err = " + e.getMessage());
            throw e;
        }
        catch(NullPointerException npe){
            System.out.println("FileUtil:createZip() NP exception in Zipping err = " + npe.getMessage());
            throw npe;
        }
        catch(Exception e){
            System.out.println("FileUtil:createZip() Error in Zipping err = " + e.getMessage());
        }
        finally {
            if (fi != null){
                fi.close();
            }
            if ( zout != null ){
                zout.close();
            }
        }
    }

    /**
     * Method to load user preferences if local file exists
     * Loads properties from user home directory/coviresources/user_pref.properties file
     *
     * @return the loaded properties, empty if nothing could be loaded
     */
    public static Properties loadUserProps(){

        Properties props = new Properties();
        InputStream instr = null;
        
        System.out.println("FileUtil:loadUserProps() ...");
        
        try {
	        String homeDir = System.getProperty("user.home");
	        if ( (homeDir==null) || (homeDir.equals("")) ){
		        System.out.println("FileUtil:loadUserProps()home dir is null or empty");
		        return props;
	        }
	        System.out.println("FileUtil:loadUserProps()user home dir = " + homeDir);
	        
	        File f = new File(homeDir + File.separator + "coviresources" + File.separator + "user_pref.properties" );
	        
	        // A missing file is not an error: the empty Properties object is returned.
	        if ( f.exists() ){
	        	instr = new FileInputStream(f);
	        	// Loading and storing synchronize on the same static mutex, so a load never
	        	// interleaves with a store inside this class.
	        	synchronized(mutex){
	        		props.load(instr);
	        	}
	        	System.out.println("FileUtil:loadUserProps()props are loaded successfully from local file");
	        }
    	}
    	catch(IOException ioe){
	        System.out.println("FileUtil:loadUserProps()io err = " + ioe.getMessage());
    	}
        catch(Exception e){
	        System.out.println("FileUtil:loadUserProps()err = " + e.getMessage());
        }
        finally {
        	if ( instr!=null ){
        		try{
        			instr.close();
        		}
        		catch(IOException ioe){
        		       System.out.println("FileUtil:loadUserProps()closing input stream error = " + ioe.getMessage());
        		}
		    }
        }
    	return props;
    }

    /**
     * Method to store user preferences to a local file
     * Stores properties into user home directory/coviresources/user_pref.properties file
     *
     * @param p the properties to store
     */
    public static void storeUserProps(Properties p){

        OutputStream os = null;
        
        System.out.println("FileUtil:storeUserProps() ...");
        
        try {
	        String homeDir = System.getProperty("user.home");
	        
	        if ( (homeDir==null) || (homeDir.equals("")) ){
	        	System.out.println("FileUtil:storeUserProps()home dir is null or empty");
	        	return;
	        }
	        System.out.println("FileUtil:storeUserProps()user home dir = " + homeDir);
            
	        // create a coviresources dir if it does not exist
	        File dirF = new File(homeDir + File.separator + "coviresources" );
            // Only the last directory level is created with mkdir, so this relies on the home
            // directory already existing.
            if ( dirF!=null && !dirF.exists() ){
            	dirF.mkdir();
            }
            // create a file if it does not exist
            if ( dirF.exists() ){
                File f = new File(homeDir + File.separator + "coviresources" + File.separator + "user_pref.properties" );
                if ( !f.exists() ){
        	        f.createNewFile();
                    System.out.println("FileUtil:storeUserProps()new prop file has been created");
                }
	            if ( f.exists() ){
	            	// Opening a FileOutputStream truncates the file, so the previous contents are
	            	// lost if store then fails.
	            	os = new FileOutputStream(f);
	            	// The header comment uses the default locale's date format.
	            	java.text.DateFormat df = DateFormat.getDateInstance();
	            	String dStr = df.format(new java.util.Date());
	            	String comment = "Last change was " + dStr;
	            	synchronized(mutex){
	            		p.store(os,comment);
	            	}
	            	System.out.println("FileUtil:storeUserProps()new props stored succesfully in local file");
	            }
            }
    	}
    	catch(IOException ioe){
	        System.out.println("FileUtil:storeUserProps()io err = " + ioe.getMessage());
    	}
        catch(Exception e){
	        System.out.println("FileUtil:storeUserProps()err = " + e.getMessage());
        }
        finally {
        	if ( os!=null ){
        		try{
        			os.close();
        		}
        		catch(IOException ioe){
        		       System.out.println("FileUtil:storeUserProps()closing output stream error = " + ioe.getMessage());
        		}
		    }
        }
    	return;
    }

    public static void main(String[] args){
        deleteFile("c:/a.txt");
        deleteFiles(new String[]{"c:/b.txt","c:/c.txt"});
    }

}

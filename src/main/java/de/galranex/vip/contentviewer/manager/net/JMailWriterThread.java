/*
 * Runs on its own thread. It opens a connection to the given address and streams the raw bytes of
 * each attachment file back to back, in list order, followed by a 512-byte block of
 * comma-separated sizes so the receiver can split the joined data. It then reads the whole reply
 * as text, turns it into a message through errorFilter and shows it in a centred TraceDialog. The
 * attachment files are deleted once the reply is handled, and also when the upload fails.
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.contentviewer.util.FileUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 *	JMailWriterThread
 *
 *	This Thread is used to write data to the servlet, read
 *  the message from servlet and delete all attachment files
 *  afterwards.
 *
 */



public class JMailWriterThread extends Thread {


    /**
     * Parsed into a URL only inside run, so a malformed address surfaces as an IOException in the
     * upload catch, which shows the dialog and deletes the attachments.
     */
    private String sUrl = null;

    /**
     * Kept as fields so that finalize can close whatever run left open.
     */
    private FileInputStream fis = null;
    private InputStream is = null;
    private OutputStream os = null;

    /**
     * Each element is cast to String in run, and the list order sets both the order of the file
     * data and the order of the sizes.
     */
    private Vector attachmentFilePaths = null;

    private boolean debug = true;


    /**
     * Only stores the references; nothing is opened until the thread is started and run executes.
     */
    public JMailWriterThread(String url, Vector paths){

        sUrl   = url;
        attachmentFilePaths = paths;
    }


    public void run() {

        URLConnection urlconn = null;

        String response = "";


        // Covers connection setup and the whole upload. Any IOException here ends the thread after
        // the dialog and the deletion, so the reply is never read.
        try {

            if (debug) System.out.println("JMailWriterThread: thread started ");

            if (debug) System.out.println("JMailWriterThread: URL = "+sUrl);


            if (debug)
                System.out.println("JMailWriterThread: file stream created");

            // create connection
            URL url = new URL(sUrl);
            if (debug) System.out.println("JMailWriterThread: URL created");

            urlconn = url.openConnection();
            if (debug) System.out.println("JMailWriterThread: connection opened");

            // Output must be enabled before getOutputStream is called, or the connection refuses
            // to give an output stream.
            urlconn.setUseCaches(false);
            urlconn.setDoInput(true);
            urlconn.setDoOutput(true);

            // create the binary setting
            urlconn.setRequestProperty("Content-Type", "application/octet-stream");

            // try to open outputstream
            os = urlconn.getOutputStream();

            if (debug) System.out.println("JMailWriterThread: got output stream");


            // With a null or empty list, neither file data nor a size block is written, but the
            // reply is still read below.
            if (attachmentFilePaths != null && attachmentFilePaths.size() > 0)
            {
                int numFiles = attachmentFilePaths.size();
                int[] fileSizes = new int[numFiles];
                StringBuffer fileSizesString = new StringBuffer();

                // write the first file and remember its size
                fileSizes[0] = writeFileToOutputStream( (String)attachmentFilePaths.get(0), os);
                // Turns the -1 failure value of writeFileToOutputStream into an IOException so the
                // shared catch handles it.
                if (fileSizes[0] < 0) throw new IOException("attachment could not be written");
                fileSizesString.append(Integer.toString(fileSizes[0]));
                // write other files and sizes, if there are some
                for (int wI = 1; wI < numFiles; wI++)
                {
                    fileSizes[wI] = writeFileToOutputStream( (String)attachmentFilePaths.get(wI), os);
                    if (fileSizes[wI] < 0) throw new IOException("attachment could not be written");
                    // No trailing comma. For example, files of 10, 2048 and 0 bytes give
                    // "10,2048,0".
                    fileSizesString.append("," + Long.toString(fileSizes[wI]));
                }

                // write the file sizes as a fixed length block of 512 bytes
                os.write(insertStringToBuffer(fileSizesString.toString(), 512));

            }
        }
        catch (IOException ioe) {
            System.out.println("JMailWriterThread:run() write IO exception");
            triggerTraceDialog(new String[] {"Send mail operation failed. See details.", ioe.toString()});
            // Attachments are removed on the failure path too, so a failed send does not leave the
            // temporary files behind.
            if (attachmentFilePaths != null && attachmentFilePaths.size() > 0)
                FileUtil.deleteFiles(attachmentFilePaths);
            return;
        }


        //
        // get the response from servlet
        //
        try {

            if (debug) System.out.println("JMailWriterThread: try to get inputStream");

            // try to get input stream from urlconn
            is = urlconn.getInputStream();
            if (debug) System.out.println("JMailWriterThread: get inputStream done.");


            try {

                // A read error leaves response at "", because it is assigned only after the loop,
                // and then no dialog is shown.
                int bytesRead = 0;
                byte[] buffer = new byte[4096];
                StringBuffer sb = new StringBuffer("");

                while ( (bytesRead = is.read(buffer)) > 0 ) {

                    // Each chunk is decoded separately with the platform default charset.
                    sb.append(new String(buffer, 0, bytesRead));
                }

                response = sb.toString();

                if (debug)
                    System.out.println("JMailWriterThread:run() Return from servlet = "+response);


            }
            catch (IOException ioe) {
                System.out.println("JMailWriterThread:run() read IO exception");
            }
            finally {

                if (is != null)
                    try {
                        is.close();
                    }
                    catch (IOException ioe) {
                        System.out.println("JMailWriterThread:run() input stream close IO exception");
                    }

            }

            // An empty reply produces no dialog at all.
            if (response != null && !response.equals("")) {
                System.out.println("JMailWriterThread:run() analyze return message");
                triggerTraceDialog(errorFilter(response));
            }

        }
        catch (IOException ioe) {
            // A missing reply is only logged, with no dialog, but the attachments are still
            // deleted below.
            System.out.println("JMailWriterThread:run() cannot get input stream IO exception");
        }

        // delete all attachments
        if (attachmentFilePaths != null && attachmentFilePaths.size() > 0)
            FileUtil.deleteFiles(attachmentFilePaths);

    }

    /**
     * Deletes one file with File.delete; the success flag is not passed back to the caller.
     */
    private void removeLocalFile(String filePath) throws Exception
    {
        File file2delete = new File(filePath);
        boolean deleted = file2delete.delete();
    }


    /**
     * Closes any stream fields still held when the object is collected. The first close that
     * throws skips the closes after it.
     */
    protected void finalize() {

        System.out.println("JMailWriterThread: finalize()");

        try {
            if (fis != null) fis.close();

            if (is != null) is.close();

            if (os != null) os.close();
        }
        catch (IOException ioe) {
            System.err.println("JMailWriterThread: run() IOException");
        }


    }

    /**
     * Does nothing for a null or empty array. Element 0 is the dialog message and element 1, if
     * present, is the trace. The dialog is packed first so getSize returns its real size for
     * centring. For example, a 1280x1024 screen and a 400x200 dialog give the location (440, 412).
     */
    private void triggerTraceDialog(String[] error) {

        if (error == null || error.length == 0) return;

        TraceDialog trD = new TraceDialog(error[0]);
        trD.pack();
        if (error.length > 1)
            trD.setTrace(error[1]);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize =  trD.getSize();
        trD.setLocation((screenSize.width - labelSize.width) /2,
                        (screenSize.height - labelSize.height) /2);
        trD.setVisible(true);
    }
    /**
     * Checks substrings in a fixed order, and the first match wins. For example, "code=1002" gives
     * "User login information is not valid", and a reply containing both "1000" and "2000" takes
     * the first branch. Only the "2000" case copies the raw reply into element 1.
     */
    private String[] errorFilter(String errorCode) {

        // The array always has two non-null elements, so triggerTraceDialog calls setTrace even
        // when the trace is "".
        String[] error = new String[] {"",""};

        if (errorCode == null || errorCode.equals("")) return error;

        if (errorCode.indexOf("1000") > -1) {
            error[0] = "The message sent successfully";
            return error;
        }
        else if(errorCode.indexOf("1001") > -1) {
            error[0] = "SmtpServer is not configurated";
            return error;
        }
        else if(errorCode.indexOf("1002") > -1) {
            error[0] = "User login information is not valid";
            return error;
        }
        else if(errorCode.indexOf("1003") > -1) {
            error[0] = "Cannot get address FROM attribute";
            return error;
        }
        else if(errorCode.indexOf("2000") > -1) {
            error[0] = "Send mail operation failed. See details.";
            error[1] = errorCode;
            return error;
        }
        else {
            error[0] = "Unknown error happened";
            return error;
        }
    }

    /**
     * Copies the file in 4096-byte chunks, flushes, and returns the total byte count, or -1 on any
     * IOException, including a missing file. A 10000-byte file is read as 4096, 4096 and 1808
     * bytes and returns 10000. Bytes already written stay on the stream when -1 is returned.
     */
    private int writeFileToOutputStream(String filePath, OutputStream _os) {

        // inputstream to read the file
        FileInputStream fis = null;
        int bytesWritten = 0;

        int bytesRead = 0;
        byte[] buffer = new byte[4096];

        try {
            fis = new FileInputStream(filePath);
            // Priming read: for an empty file, read returns -1, the loop is skipped and 0 is
            // returned.
            bytesRead = fis.read(buffer);
            if (bytesRead > 0) bytesWritten+=bytesRead;

            // write file
            while (bytesRead > 0) {
                _os.write(buffer, 0, bytesRead);
                bytesRead = fis.read(buffer);
                if (bytesRead > 0) bytesWritten+=bytesRead;
            }


            _os.flush();
            System.out.println("JMailWriterThread:writeFileToOutputStream() "+bytesWritten+" bytes sent");


        }
        catch (IOException ioe) {
            System.out.println("JMailWriterThread:writeFileToOutputStream() write IO exception");
            bytesWritten = -1;
        }
        finally {

            if (fis != null)
                try {
                    fis.close();
                }
                catch (IOException ioe) {
                    System.out.println("JMailWriterThread:writeFileToOutputStream() file close IO exception");
                }

        }

        return bytesWritten;
    }

    /**
     * Fills a block of maxLength spaces (byte 32), then copies the string over its start. For
     * example, "10,2048,0" becomes 9 bytes followed by 503 spaces. The string must fit within
     * maxLength.
     */
    private byte[] insertStringToBuffer(String description, int maxLength)
    {
        byte[] result = new byte[maxLength];

        for (int bI = 0; bI < result.length; bI++)
        {
            result[bI] = 32;
        }
        // The copy length is the character count. For the digits and commas built in run, this
        // equals the byte count.
        System.arraycopy(description.getBytes(), 0, result, 0, description.length());

        return result;
    }
}

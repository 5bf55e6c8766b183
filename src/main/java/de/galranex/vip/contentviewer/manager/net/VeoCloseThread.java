/*
 * Sends one ContentContainer to a server and reads back a reply. The container is wrapped in a
 * Request and serialized into memory first, so that its length can go into the Content-Length
 * header before the body is posted. The reply is deserialized as a Request: on OK its data is kept
 * in ccResponse, on ERROR up to two strings are printed, and other statuses are only logged.
 * isEnded becomes true only after a reply was read and handled without an exception, so a caller
 * polling isEnded() keeps seeing false after any failure.
 */
package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.veo.container.ContentContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 *  A Thread that sends a ContentContainer to the
 *  server and reads the response.
 *
 */

public class VeoCloseThread extends Thread {


    private URL url = null;
    private ContentContainer ccRequest = null;
    /**
     * Filled only when the reply status is OK.
     */
    private ContentContainer ccResponse = null;

    /**
     * Holds the whole serialized request so its size is known before the headers are set.
     */
    private ByteArrayOutputStream baos = null;
    private ObjectOutputStream oos = null;
    private ObjectInputStream ois = null;

    private Boolean isEnded = new Boolean(false);

    //----------------------------------------------------------


    public VeoCloseThread(URL _url, ContentContainer _content){

        url = _url;
        ccRequest = _content;

    }


    public void run() {

        URLConnection urlconn = null;


        try {

            // Opening does not connect yet; request properties can still be set until the output
            // stream is requested.
            urlconn = url.openConnection();

            // Veo Servlet will take data from OutputStream.
            urlconn.setUseCaches(false);
            urlconn.setDoOutput(true);

            //
            // create a byte array output stream
            //
            baos = new ByteArrayOutputStream(512);

            //
            // create object output stream to write the object into byte array output stream
            //
            oos = new ObjectOutputStream(baos);

            //
            // Add the ContentContainer to the Request object.
            //
            Request reqCont = new Request();
            // Only the data is set; the command stays at its default of 0 and the status stays OK.
            reqCont.setData(ccRequest);

           // write the object
           oos.writeObject(reqCont);
           // Flushed so that every serialized byte is in baos before its size is read.
           oos.flush();


            // set the content type to serialized object
           // set also the request length to the urlconn
           urlconn.setRequestProperty("Content-Length", String.valueOf(baos.size()));
           // Both headers must be set before getOutputStream below, which starts the connection.
           urlconn.setRequestProperty("Content-Type", "application/x-java-serialized-object");

           // write object
           baos.writeTo(urlconn.getOutputStream());

           System.out.println("VeoCloseThread::run() data sent");


           // The ObjectInputStream constructor reads the stream header, so a reply that is not a
           // serialized object fails here with StreamCorruptedException.
           ois = new ObjectInputStream(urlconn.getInputStream());

           //read the object
           Request rq = (Request) ois.readObject();

           // checks if returned request has errors:
           switch (rq.getStatus() ) {

                // A data object of another type throws ClassCastException, which is handled by the
                // general catch.
                case Request.OK   :
                        // gets VEO container
                        ccResponse = (ContentContainer)rq.getData();
                        break;

                case Request.ERROR:
                        // ERROR replies are expected to carry a String[]; other data ends in the
                        // general catch.
                        String [] errors = (String[])rq.getData();
                        if (errors.length > 0)
                            System.out.println("VeoCloseThread::run() errors[0] = "+errors[0]);

                        if (errors.length > 1)
                            System.out.println("VeoCloseThread::run() errors[1] = "+errors[1]);

                       break;

                // After logging, TIMEOUT falls through to default, which does nothing more.
                case Request.TIMEOUT :
                        System.out.println("VeoCloseThread::run() TIMEOUT error");

                default :
                       break;

            }

            System.out.println("VeoCloseThread::run() got response");

            synchronized (isEnded) {

                isEnded = new Boolean(true);
            }

        }
        catch (MalformedURLException me) {
            System.err.println("CloseThread::run() MalformedURLException");
            me.printStackTrace();
        }
        catch (StreamCorruptedException ste) {
            System.err.println("CloseThread::run() StreamCorruptedException");
            ste.printStackTrace();
        }
        catch (OptionalDataException ode) {
            System.err.println("CloseThread::run() OptionalDataException");
            ode.printStackTrace();
        }
        catch (IOException ioe) {
            System.err.println("CloseThread::run() IOException");
            ioe.printStackTrace();
        }
        catch(Exception e) {
            // Also catches ClassNotFoundException from readObject and the cast failures above.
            System.err.println("CloseThread::run() Exception");
            e.printStackTrace();
        }
        finally {
            // If one close throws, the closes after it are skipped.
            try {
                if (ois != null) ois.close();
                if (baos != null) baos.close();
                if (oos != null) oos.close();
            }
            catch (IOException ioe) {
                System.err.println("CloseThread::run() IOException in finally");
            }
        }
    }


     // checks the state of this thread
    public boolean isEnded()
    {
        // Reads the flag that run sets once the reply has been handled.
        synchronized(isEnded)
        {
            return isEnded.booleanValue();
        }
    }

    /**
     * Releases the streams and both containers when the thread object is collected.
     */
    protected void  finalize()
    {
        try
        {
            if (ois != null) ois.close();
            if (baos != null) baos.close();
            if (oos != null) oos.close();
        }
        catch (IOException ex)
        {
            System.err.println("CloseThread::run() IOException in finalize");
        }
			ccRequest = null;
			ccResponse = null;
    }

}

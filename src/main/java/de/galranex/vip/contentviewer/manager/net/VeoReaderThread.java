package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.contentviewer.gui.TraceDialog;
import de.galranex.vip.veo.container.ContentContainer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends a ContentContainer request to a URL, reads the
 * ContentContainer sent back and passes it to the call back
 * object, if one is set. Shows a trace dialog if the reply
 * asks for it.
 */
public class VeoReaderThread extends Thread {
	/**
	 * URL to servlet.
	 */
	private URL url = null;
	/**
	 * The content container to send to the servlet.
	 */
	private ContentContainer ccRequest = null;
	/**
	 * The object read data here sends back to.
	 */
	private VeoReader callbackObject = null;
	/**
	 * The content container, read from servlet.
	 */
	private ContentContainer ccResponse = null;
	/**
	 * Internal. Used to read data from the URL.
	 */
	private ObjectInputStream  ois = null;
	/**
	 * Internal. Used to stream the veo, we write to the servlet.
	 */
	private ByteArrayOutputStream baos = null;
	/**
	 * Internal. Used to write data to the URL.
	 */
	private ObjectOutputStream oos = null;

	/**
	 * Set when data is received. This can be checked from
	 * outside (not interrupt-safe, but nearly). Use
	 * getContentContainer() to receive the data.
	 */
	private boolean contentLoaded = false;
	
	/**
	 * Set if an error occurred.
	 */
	private boolean error = false;
	
	/**
	 * Set if a timeout occurred.
	 */
	private boolean timeout = false;
	
	/**
	 * Used to set the SessionCookie while sending the veo.
	 */
	private String cookie = null;
	
	/**
	 * Constructor.
	 * 
	 * @param url The URL to read the veo from.
	 * @param ccRequest The content container to send to the servlet.
	 */
	public VeoReaderThread(URL url, ContentContainer ccRequest) {
		this(url, ccRequest, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param url The URL to read the veo from.
	 * @param ccRequest The content container to send to the servlet.
	 * @param callbackObject The object read data here sends back to. May be null.
	 */
	public VeoReaderThread(
		URL url,
		ContentContainer ccRequest,
		VeoReader callbackObject) 
	{
		super();
		this.url = url;
		this.ccRequest  = ccRequest;
		this.callbackObject = callbackObject;
	}

	/**
	 * Reads veo from URL and triggers call back object.
	 */
	public void run() {
		URLConnection uc = null;
		
		try {
			uc = url.openConnection();
			uc.setUseCaches(false);
			uc.setDoOutput(true);
			
			// The request is serialized into memory first so its byte count is known before any
			// header is set.
			baos = new ByteArrayOutputStream(512);
			oos  = new ObjectOutputStream(baos);
			oos.writeObject(getRequest());
			oos.flush();
			// Request properties can only be set before the connection opens. The calls below must
			// stay above getOutputStream().
			uc.setRequestProperty("Content-Length", String.valueOf(baos.size()));
			uc.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			
			//set the cookie
			if (cookie != null && !cookie.equals("")){
			    System.out.println("ReaderThread::run() got cookie = "+ cookie);
			    String sessionCookie = "JSESSIONID=" + cookie;
			    System.out.println("ReaderThread::run() sessionCookie = "+ sessionCookie);
			    uc.setRequestProperty("Cookie",sessionCookie);
			}
			
			// This opens the connection and sends the serialized request.
			baos.writeTo(uc.getOutputStream());
		
			// Building the ObjectInputStream reads the stream header at once. A reply without one
			// ends in the IOException handlers below and sets error.
			ois = new ObjectInputStream(uc.getInputStream());
			
			Request req = null;
			
			// A reply that ends right after the header leaves req null. Then no status case runs,
			// contentLoaded is still set, and the callback gets a null container.
			try {
                req = (Request) ois.readObject();
            }
            catch (EOFException eofe) {
                eofe.printStackTrace();
                System.err.println(
                        "ReaderThread::run() got EOF. This is a normal situation."
                        );
            }
            catch (Exception eofe) {
                eofe.printStackTrace();
                throw eofe;
            }
			
			// Request to show trace dialog?
			if (req != null) switch (req.getStatus()) {
				case 0:
					ccResponse = (ContentContainer) req.getData();
				break;
				case 2:
					this.triggerTraceDialog((String[]) req.getData());
				break;
				case 4:
					this.setTimedOut((String[]) req.getData());
			    break;
			}
			
			// We're done reading data!
			contentLoaded = true;

			// The callback runs on this reader thread, not on the thread that started it. It is
			// never called when an exception ended the read.
			if(callbackObject != null) {
				callbackObject.processVeoData(ccResponse);
			}
		}
		
		catch(MalformedURLException ex) {
			System.err.println("ReaderThread::run() MalformedURLException");
			ex.printStackTrace();
			error = true;
		}
		catch(StreamCorruptedException ex) {
			System.err.println("ReaderThread::run() StreamCorruptedException");
			ex.printStackTrace();
			error = true;
		}
		catch(OptionalDataException ex) {
			System.err.println("ReaderThread::run() OptionalDataException");
			ex.printStackTrace();
			error = true;
		}
		catch(ClassNotFoundException ex) {
			System.err.println("ReaderThread::run() ClassNotFoundException");
			ex.printStackTrace();
			error = true;
		}
		catch(IOException ex) {
			System.err.println("ReaderThread::run() IOException");
			System.out.println("ReaderThread::run() IOException");
			ex.printStackTrace();
			error = true;
		}
		catch(Exception ex) {
			System.err.println("ReaderThread::run() Exception");
			ex.printStackTrace();
			error = true;
		} finally {
			try {
				if (ois != null) ois.close();
				if (baos != null) baos.close();
				if (oos != null) oos.close();
			}
			catch(IOException ex) {
				System.err.println("ReaderThread::run() IOException in finally");
			}
		}
	}
	
	/**
	 * Returns veo from connection.
	 * Waits until data has been read from servlet.
	 * 
	 * @return veo from connection. Can be null if no data could be read, or if an error occurred.
	 */
	public ContentContainer getContentContainer() {
		// Idling loop to wait for data.
		while(contentLoaded == false && error == false) {
			// This polls every 300 ms and blocks the caller until run() sets contentLoaded or
			// error. An interrupt does not end the wait.
			try {Thread.sleep(300);}
			catch(InterruptedException ex) {ex.printStackTrace();}
		}
		return ccResponse;
	}
	
	/**
	 * Tells whether a connection error occurred.
	 * 
	 * @return True if a connection error occurred.
	 */
	public boolean hasError() {
		return this.error;
	}
	
	protected void finalize() {
		try {
			if (ois != null) ois.close();
			if (baos != null) baos.close();
			if (oos != null) oos.close();
		}
		catch(IOException ex) {
			System.err.println("VeoReaderThread::run() IOException in finalize");
		}
		ccRequest = null;
		callbackObject = null;
		ccResponse = null;
	}
	
	/**
	 * The servlet receives a Request that wraps the container, not the container itself.
	 */
	private Request getRequest() {
		Request r = new Request();
		r.setData(this.ccRequest);
		return r;
	}
	
	/**
	 * A null or empty array shows nothing. info[0] goes to the dialog constructor and the optional
	 * info[1] is the trace text.
	 */
	private void triggerTraceDialog(String[] info) {
		if (info == null || info.length == 0) {
			return;
		}
		TraceDialog dlg = new TraceDialog(info[0]);
		dlg.pack();
		if (info.length > 1) {
			dlg.setTrace(info[1]);
		}
		// pack() has already run, so getSize() gives the real size. For example, a 400x300 dialog
		// on a 1920x1080 screen is placed at (760, 390).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = dlg.getSize();
		dlg.setLocation(
				(screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		dlg.setVisible(true);
	}

	/**
	 * VeoReaderThread reached a timeout. 
	 * Set timeout to true.
	 */
	public void setTimedOut(String[] info) {
		// info is ignored; only the flag is set.
		this.timeout = true;
	}
	
	/**
	 * Return true if a timeout occurred, false otherwise.
	 * 
	 * @return True if a timeout occurred.
	 */
	public boolean isTimedOut() {
		return this.timeout;
	}

	public String getCookie() {
		return cookie;
	}
	
	/**
	 * A non-empty value is sent as "JSESSIONID=<value>". Null or "" sends no Cookie header. It
	 * must be set before start() to take effect.
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}

/*
 * Wraps a text DIB container stored on the server. Its attributes live in the inherited attrProp,
 * and its bytes move through binary streams whose IDs come from those attributes. An init call
 * first supplies the session and attributes. The Properties variant adopts a given set as it is.
 * The ID variant writes useInternalFormat=1 to the server and then fetches every attribute. The
 * getters re-read attrProp on each call and cache the result in fields. getDataFromServer reads
 * the input stream, and sendDataToServer resets the output stream before writing to it.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.io.VeoOutputStream;

import java.util.Properties;

/**
* Class describes the data in the stylus Like Text DIB container.
 */
public class VeoAnnotationTextDib extends VeoObject {

	private String ID = null;
	private String inputStreamID = null;
	private String outputStreamID = null;
	private int dibSize = 0;

	private static final String K_ID = "ID";
	private static final String K_DIB_SIZE = "dIBSize";
	private static final String K_INPUT_STREAM = "inputStream";
	private static final String K_OUTPUT_STREAM = "outputStream";

	private VeoSession veoSession = null;
	
	/**
	 * Gets data from the repository
	 * @return
	 * @throws ExpandableException
	 */
	public byte[] getDataFromServer() throws ExpandableException {
		Trace traceTicket = this.enter( "getDataFromServer()" );
		byte[] retBytes = null;
		try {
			inputStreamID = getInputStreamID();
			if (traceTicket.isActive()) traceTicket.inform("inputStreamID = " + inputStreamID);
			// The read is skipped when the input stream ID is null or empty. In that case the
			// method returns null, not an empty array.
			if ((inputStreamID != null) && (!inputStreamID.equals(""))) {
				retBytes = veoSession.getDataFromBinaryStream(inputStreamID);	
			}
			if (traceTicket.isActive()) {
				if (retBytes != null) {
					traceTicket.inform("Got " + retBytes.length + " bytes for textDIB from server");
				} else {
					traceTicket.inform("No bytes in TextDIB");
				}
			}
		} catch (ExpandableException eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Error during getting text DIB data");
			throw (eExp.addMessage(new VeoErrorMessage ("&X#CANNOT_GET_TEXT_DIB_DATA")));	
		}
		traceTicket.leave();
		return retBytes;
	}

	/**
	 * Sends data into the repository
	 * @param data
	 * @return
	 * @throws ExpandableException
	 */
	public byte[] sendDataToServer(byte[] data) throws ExpandableException {
		Trace traceTicket = this.enter( "sendDataToServer()" );
		try {
			outputStreamID = getOutputStreamID();
			if (traceTicket.isActive()) traceTicket.inform("outputStreamID = " + outputStreamID);
			if ((outputStreamID != null) && (!outputStreamID.equals(""))) {
				VeoOutputStream outStream = new VeoOutputStream();
				outStream.init(veoSession, outputStreamID);
				// The stream is reset only when the ID is non-empty.
				outStream.reset();
			}
			if (traceTicket.isActive()) if (data != null) traceTicket.inform("bytes to send = " + data.length);
			// This check is only for null, so an empty ID still reaches sendDataToBinaryStream
			// even though the reset above was skipped.
			if (outputStreamID != null) {
				veoSession.sendDataToBinaryStream(outputStreamID, data, false);	
			}
		} catch (ExpandableException eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Error during sending text DIB data");
			throw (eExp.addMessage(new VeoErrorMessage ("&X#CANNOT_SEND_TEXT_DIB_DATA")));	
		}
		traceTicket.leave();
		// Returns the caller's own array, not anything received from the server.
		return data;
	}

	/**
	 * Returns dibSize
	 * @return
	 */
	public int getDibSize() {
		// Integer.parseInt throws NumberFormatException when dIBSize is missing (getProperty gives
		// null) or not a decimal integer.
		dibSize = Integer.parseInt(attrProp.getProperty(K_DIB_SIZE));
		return dibSize;
	}

	/**
	 * Returns ID
	 * @return
	 */
	public String getID() {
		// Overwrites whatever ID the ID-based init stored with the value held in attrProp.
		ID = attrProp.getProperty(K_ID);
		return ID;
	}

	/**
	 * Returns inputStream
	 * @return
	 */
	public String getInputStreamID() {
		inputStreamID = attrProp.getProperty(K_INPUT_STREAM);
		return inputStreamID;
	}

	/**
	 * Returns outputStream
	 * @return
	 */
	public String getOutputStreamID() {
		outputStreamID = attrProp.getProperty(K_OUTPUT_STREAM);
		return outputStreamID;
	}
	

	/**
	 * Initializes TextDIB objects with the Properties list
	 * @param veoSession
	 * @param attrProp 
	 */
	public void init(VeoSession veoSession, Properties attrProp) {
		this.veoSession = veoSession;
		this.attrProp = attrProp;
	}

	/**
	 * Performs expensive initiation of the VeoAnnotationTextDib object
	 * @param veoSession
	 * @param ID
	 * @throws ExpandableException
	 */
	public void init(VeoSession veoSession, String ID) throws ExpandableException {
		Trace traceTicket = this.enter( "init(VeoSession veoSession, String ID)" );
		this.veoSession = veoSession;
		this.ID = ID;
		try {
			String[] attNames = {"useInternalFormat"};
			String[] attValues = new String[1];
			attValues[0] = "1";
			// The attribute write runs before the "*" fetch, so the fetched set is read after the
			// change. It replaces attrProp entirely, discarding any Properties passed to the other
			// init.
			setObjectAttrsOnServer(veoSession, ID, attNames, attValues);
			attrProp = getObjectAttrsFromServer(veoSession, ID, new String [] {"*"});
		} catch (ExpandableException eExp) {
			if (traceTicket.isActive()) traceTicket.alert("Cannot do expensive initiation");
			throw (eExp.addMessage(new VeoErrorMessage ("&X#CANNOT_DO_EXPENSIVE_INIT")));	
		}
		traceTicket.leave();
	}
	
}

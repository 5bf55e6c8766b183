/*
 * Adds file type, file name and stream id string entries to a single-anchor annotation, each under
 * its own key in the shared property map; passing null to a setter removes that key.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

public class AttachmentWrapper extends AbstractPointWrapper {


	public String getFileType() {
		return this.getStringProperty("fileType");
	}
	
	public String getFileName() {
		return this.getStringProperty("fileName");
	}
	
	public String getStreamId() {
		return this.getStringProperty("streamID");
	}

	public void setFileType(String type) {
		this.setProperty("fileType", type);
	}
	
	public void setFileName(String name) {
		this.setProperty("fileName", name);		
	}
	
	public void setStreamId(String id) {
		this.setProperty("streamID", id);
	}
	
}

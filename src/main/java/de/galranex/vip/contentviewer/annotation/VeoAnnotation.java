/*
 * Declares the metadata an annotation carries: dirty flag, identifiers, author, last-modified
 * string, scope, access, file type, stream id and bookmark flag. It also declares save, which
 * returns an AbstractAnnotationWrapper.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;

public interface VeoAnnotation {

	public void setDirty(boolean b);
	public boolean getDirty();

	public void setVeoID(String id);
	public String getVeoID();

	public void setAnnotationId(String id);
	public String getAnnotationId();
	
	public void setAuthor (String s);
	public String getAuthor ();
	public void setLastModified (String s);
	public String getLastModified();
	public void setScope (String s);
	public String getScope ();
	public void setAccess (String s);
	public String getAccess ();
	public void setFileType (String s);
	public String getFileType ();
	
	public void setStreamId (String id);
	public String getStreamId ();
	
	public AbstractAnnotationWrapper save ();
	
	public boolean isBookmark();
	public void setBookmark(boolean b);
}

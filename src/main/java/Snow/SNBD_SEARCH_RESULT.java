package Snow;

import java.io.Serializable;

/**
 * Each SNBD_SEARCH_RESULT object holds one occurrence of a string when 
 * a search is performed. SNBD_SEARCH_RESULT is also used to represent one
 * piece of text either to be redacted or highlighted. 
 */
public class SNBD_SEARCH_RESULT implements Serializable
{
	/**
	 * Serializing an instance with rc set needs IMG_RECT to be Serializable as well.
	 */
	public IMG_RECT	rc[];	
	private int nCount;
 	/**
 	 * before and after are stored and returned as the same arrays, with no copy, so callers share
 	 * them.
 	 */
 	private byte before[];
	private byte after[];
	public byte reason[];
	public int ptSize;
	public int xPos;
	public int yPos;
	private boolean redactingText;
	
	public int getnCount() {
		return nCount;
	}
	public void setnCount(int nCount) {
		this.nCount = nCount;
	}
	public boolean isRedactingText() {
		return redactingText;
	}
	public void setRedactingText(boolean redactingText) {
		this.redactingText = redactingText;
	}
	public byte[] getBefore() {
		return before;
	}
	public void setBefore(byte[] before) {
		this.before = before;
	}
	public byte[] getAfter() {
		return after;
	}
	public void setAfter(byte[] after) {
		this.after = after;
	}
}

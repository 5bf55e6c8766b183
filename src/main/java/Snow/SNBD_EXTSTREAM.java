package Snow;

/**
 * A vector document stream: the bytes written so far (ptr) and the write position (itpos).
 */
public class SNBD_EXTSTREAM {

	private byte[] ptr;
	/**
	 * itpos is the next write offset into ptr, which need not equal ptr.length.
	 */
	private int itpos;

	public SNBD_EXTSTREAM() {
	}

	public byte[] getPtr() {
		return ptr;
	}

	public void setPtr(byte[] ptr) {
		this.ptr = ptr;
	}

	public int getItpos() {
		return itpos;
	}

	public void setItpos(int itpos) {
		this.itpos = itpos;
	}
}

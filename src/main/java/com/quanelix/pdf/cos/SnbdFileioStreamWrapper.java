/*
 * Adapts an SnbdFileio to the SnowStream interface by forwarding each call, so PdfStream can stack
 * file-backed and buffer-backed inputs alike.
 */
package com.quanelix.pdf.cos;

import Snow.SnbdFileio;
import Snow.SnowStream;

import java.io.IOException;

public class SnbdFileioStreamWrapper extends SnowStream {
	private SnbdFileio fio;

	public SnbdFileioStreamWrapper(SnbdFileio cn) {
		fio = cn;
	}

	@Override
	public byte readByte() { return fio.readByte(); }

	@Override
	public int readBuffer(byte[] tmpBuff, int start, int len) throws IOException {
		return fio.readBuffer(tmpBuff, start, len);
	}
	@Override
	public int writeFully(byte[] buf, int start, int len) {
		return fio.writeFully(buf, start, len);
	}
	@Override
	public int seek(int loc, int offMode) {
		return fio.seek(loc, offMode);
	}
	@Override
	public int getPosition() {
		// The position comes from the file object's getFile_pos value.
		return fio.getFile_pos();
	}
}

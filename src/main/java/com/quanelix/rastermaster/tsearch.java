package com.quanelix.rastermaster;

import Snow.IMG_RECT;
import Snow.SNBD_SEARCH_RESULT;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Text search and redaction on a page's document stream (see docext). Hits are returned with
 * one rectangle per text run they touch, in pixels at the page's resolution.
 */
public final class tsearch {

	/** The page text, one entry per character, with the run each character came from. */
	private static final class PageText {
		final StringBuilder text = new StringBuilder();
		final List<docext.Item> runOf = new ArrayList<>();
		final List<Integer> indexInRun = new ArrayList<>();
		/**
		 * 72 is the default resolution, where one point is one pixel.
		 */
		int resolution = 72;

		PageText(byte[] vec) {
			for (docext.Item it : docext.read(vec)) {
				if (it.op == docext.OP_PAGE && it.resolution > 0)
					resolution = it.resolution;
				if (it.op != docext.OP_TEXT && it.op != docext.OP_TEXTU)
					continue;
				String s = it.text();
				// Runs are joined with no separator, so a match can span several runs.
				for (int i = 0; i < s.length(); i++) {
					text.append(s.charAt(i));
					runOf.add(it);
					indexInRun.add(i);
				}
			}
		}
	}

	public static SNBD_SEARCH_RESULT[] return_search_rect(byte[] data, String textToFind, int matchCase,
			int[] returnStatus) {
		if (textToFind == null || textToFind.isEmpty()) {
			returnStatus[0] = -7;
			return null;
		}
		// The text is quoted so that it matches literally.
		Pattern p = Pattern.compile(Pattern.quote(textToFind), matchCase != 0 ? 0
				: Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return search(data, p, returnStatus);
	}

	public static SNBD_SEARCH_RESULT[] return_pattern_rect(byte[] data, String pattern, int[] returnStatus) {
		try {
			return search(data, Pattern.compile(pattern), returnStatus);
		} catch (PatternSyntaxException | NullPointerException e) {
			returnStatus[0] = -7;
			return null;
		}
	}

	private static SNBD_SEARCH_RESULT[] search(byte[] data, Pattern p, int[] returnStatus) {
		PageText page = new PageText(data);
		List<SNBD_SEARCH_RESULT> hits = new ArrayList<>();
		Matcher m = p.matcher(page.text);
		while (m.find()) {
			// Empty matches would give no rectangle and are skipped.
			if (m.end() == m.start())
				continue;
			SNBD_SEARCH_RESULT r = new SNBD_SEARCH_RESULT();
			List<IMG_RECT> rects = new ArrayList<>();
			docext.Item run = null;
			IMG_RECT rect = null;
			for (int i = m.start(); i < m.end(); i++) {
				docext.Item it = page.runOf.get(i);
				IMG_RECT c = charRect(it, page.indexInRun.get(i), page.resolution);
				// A character extends the current rectangle when it comes from the same run, or
				// from a run on the same line that starts within one pixel of the rectangle's
				// right edge.
				if (it == run || (rect != null && c.top == rect.top && c.bottom == rect.bottom && c.left <= rect.right + 1)) {
					rect.right = Math.max(rect.right, c.right);
				} else {
					rect = c;
					rects.add(rect);
				}
				run = it;
			}
			r.rc = rects.toArray(new IMG_RECT[0]);
			r.setnCount(r.rc.length);
			// Up to 20 characters of context on each side, encoded with the platform's default
			// charset.
			r.setBefore(page.text.substring(Math.max(0, m.start() - 20), m.start()).getBytes());
			r.setAfter(page.text.substring(m.end(), Math.min(page.text.length(), m.end() + 20)).getBytes());
			r.xPos = r.rc[0].left;
			r.yPos = r.rc[0].top;
			r.ptSize = Math.round(page.runOf.get(m.start()).height);
			hits.add(r);
		}
		// The status is the number of hits.
		returnStatus[0] = hits.size();
		return hits.toArray(new SNBD_SEARCH_RESULT[0]);
	}

	/** The box of one character: the run's box divided evenly among its characters. */
	private static IMG_RECT charRect(docext.Item it, int index, int resolution) {
		// A run 30 pt wide with 3 characters at 144 dpi gives character 1 the span x + 10 to x +
		// 20 pt, that is 2x + 20 to 2x + 40 pixels.
		int chars = Math.max(1, it.text().length());
		double s = resolution / 72.0;
		double w = it.width / chars;
		IMG_RECT r = new IMG_RECT();
		r.left = (int) Math.floor((it.x + w * index) * s);
		r.right = (int) Math.ceil((it.x + w * (index + 1)) * s);
		r.top = (int) Math.floor(it.y * s);
		r.bottom = (int) Math.ceil((it.y + it.height) * s);
		return r;
	}

	/**
	 * Returns a copy of the document stream in which every character inside one of the rectangles
	 * is replaced by redactValue (a byte of a single-byte run, a UTF-16 unit of a unicode run), so
	 * the text is gone from the page and from any text taken from it.
	 */
	public static byte[] redact_rects(byte[] data, SNBD_SEARCH_RESULT[] rects, int redactValue, int[] returnStatus) {
		if (data == null) {
			returnStatus[0] = -7;
			return null;
		}
		// data itself is not changed.
		byte[] out = data.clone();
		int redacted = 0;
		PageText page = new PageText(data);
		for (int i = 0; i < page.text.length(); i++) {
			docext.Item it = page.runOf.get(i);
			IMG_RECT c = charRect(it, page.indexInRun.get(i), page.resolution);
			if (!inside(c, rects))
				continue;
			int k = page.indexInRun.get(i);
			if (it.op == docext.OP_TEXT) {
				out[it.dataOffset + k] = (byte) redactValue;
			} else {
				// k counts UTF-16 units, because text() decodes UTF-16LE and String indices are
				// UTF-16 units. The low byte comes first.
				out[it.dataOffset + 2 * k] = (byte) redactValue;
				out[it.dataOffset + 2 * k + 1] = (byte) (redactValue >> 8);
			}
			redacted++;
		}
		returnStatus[0] = redacted;
		return out;
	}

	private static boolean inside(IMG_RECT c, SNBD_SEARCH_RESULT[] rects) {
		if (rects == null)
			return false;
		// A character counts as inside when its centre lies in a rectangle, edges included.
		int cx = (c.left + c.right) / 2, cy = (c.top + c.bottom) / 2;
		for (SNBD_SEARCH_RESULT r : rects) {
			if (r == null || r.rc == null)
				continue;
			for (IMG_RECT q : r.rc) {
				if (q != null && cx >= q.left && cx <= q.right && cy >= q.top && cy <= q.bottom)
					return true;
			}
		}
		return false;
	}
}

/*
 * STAND-IN (stubs/): the AFP and PCL page renderers of the imaging library. No served package
 * renders AFP or PCL, and a renderer is not rebuilt: this plain stand-in counts the pages of the
 * stream and gives one blank (white) page of the page's size per page, so the viewer's own AFP
 * and PCL code runs. AFP: pages are Begin Page (D3A8AF) structured fields, the size comes from
 * the Page Descriptor (D3A6AF). PCL: pages end at form feeds outside binary data, the size comes
 * from the page size command (ESC & l # A); letter when none is given.
 */
package Snow;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

final class AfpPclRenderer {

	private AfpPclRenderer() {
	}

	static int pages(byte[] data, boolean afp) {
		return sizes(data, afp).size();
	}

	/**
	 * Blank page page (0-based) at dpi, or null when the stream has no such page.
	 */
	static BufferedImage page(byte[] data, boolean afp, int page, int dpi) {
		List<double[]> sizes = sizes(data, afp);
		if (page < 0 || page >= sizes.size()) {
			return null;
		}
		double[] inches = sizes.get(page);
		int res = dpi > 0 ? dpi : 200;
		BufferedImage bi = new BufferedImage((int) Math.round(inches[0] * res), (int) Math.round(inches[1] * res), BufferedImage.TYPE_BYTE_BINARY);
		java.awt.Graphics2D g = bi.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		g.dispose();
		return bi;
	}

	/** Page sizes in inches (width, height), one per page. */
	private static List<double[]> sizes(byte[] data, boolean afp) {
		return afp ? afpSizes(data) : pclSizes(data);
	}

	private static List<double[]> afpSizes(byte[] d) {
		List<double[]> pages = new ArrayList<>();
		double[] size = { 8.5, 11 };
		int i = 0;
		while (i + 9 <= d.length && (d[i] & 0xff) == 0x5A) {
			int len = (d[i + 1] & 0xff) << 8 | (d[i + 2] & 0xff);
			int id = (d[i + 3] & 0xff) << 16 | (d[i + 4] & 0xff) << 8 | (d[i + 5] & 0xff);
			int data = i + 9;
			if (id == 0xD3A8AF) {
				pages.add(size.clone());
			} else if (id == 0xD3A6AF && data + 12 <= d.length && !pages.isEmpty()) {
				double base = d[data] == 0 ? 10 : 10 / 2.54;
				int xu = (d[data + 2] & 0xff) << 8 | (d[data + 3] & 0xff);
				int yu = (d[data + 4] & 0xff) << 8 | (d[data + 5] & 0xff);
				int xs = (d[data + 6] & 0xff) << 16 | (d[data + 7] & 0xff) << 8 | (d[data + 8] & 0xff);
				int ys = (d[data + 9] & 0xff) << 16 | (d[data + 10] & 0xff) << 8 | (d[data + 11] & 0xff);
				if (xu > 0 && yu > 0 && xs > 0 && ys > 0) {
					size = new double[] { xs * base / xu, ys * base / yu };
					pages.set(pages.size() - 1, size.clone());
				}
			}
			i += 1 + Math.max(len, 8);
		}
		return pages;
	}

	private static List<double[]> pclSizes(byte[] d) {
		List<double[]> pages = new ArrayList<>();
		double[] size = { 8.5, 11 };
		boolean content = false;
		int i = 0;
		while (i < d.length) {
			int c = d[i] & 0xff;
			if (c == '@' && startsWith(d, i, "@PJL")) {
				while (i < d.length && d[i] != '\n') {
					i++;
				}
				i++;
				continue;
			}
			if (c == 0x1b && i + 1 < d.length) {
				int p = d[i + 1] & 0xff;
				if (p < 0x21 || p > 0x2f) {
					i += 2;
					continue;
				}
				if (p == '%') {
					// ESC % - 12345 X (universal exit) or ESC % # A/B: skip to the terminator
					i += 2;
					while (i < d.length && !((d[i] & 0xff) >= 0x40 && (d[i] & 0xff) <= 0x5e)) {
						i++;
					}
					i++;
					continue;
				}
				int group = i + 2 < d.length ? d[i + 2] & 0xff : 0;
				i += 3;
				while (i < d.length) {
					int start = i;
					while (i < d.length && ((d[i] >= '0' && d[i] <= '9') || d[i] == '+' || d[i] == '-' || d[i] == '.')) {
						i++;
					}
					double value = 0;
					try {
						value = start < i ? Double.parseDouble(new String(d, start, i - start, java.nio.charset.StandardCharsets.ISO_8859_1)) : 0;
					} catch (NumberFormatException e) {
						value = 0;
					}
					if (i >= d.length) {
						break;
					}
					int t = d[i] & 0xff;
					i++;
					int up = Character.toUpperCase(t);
					if (p == '&' && group == 'l' && up == 'A') {
						size = pageSize((int) value, size);
					}
					if (up == 'W' || (p == '&' && group == 'p' && up == 'X')) {
						i += (int) value;
						if (p == '*' && group == 'b') {
							content = true;
						}
					}
					if (t >= 0x40 && t <= 0x5e) {
						break;
					}
				}
				continue;
			}
			if (c == 0x0c) {
				pages.add(size.clone());
				content = false;
			} else if (c > 0x20) {
				content = true;
			}
			i++;
		}
		if (content || pages.isEmpty()) {
			pages.add(size.clone());
		}
		return pages;
	}

	private static boolean startsWith(byte[] d, int at, String s) {
		if (at + s.length() > d.length) {
			return false;
		}
		for (int k = 0; k < s.length(); k++) {
			if (d[at + k] != s.charAt(k)) {
				return false;
			}
		}
		return true;
	}

	private static double[] pageSize(int code, double[] current) {
		switch (code) {
		case 1:
			return new double[] { 7.25, 10.5 };
		case 2:
			return new double[] { 8.5, 11 };
		case 3:
			return new double[] { 8.5, 14 };
		case 6:
			return new double[] { 11, 17 };
		case 26:
			return new double[] { 8.27, 11.69 };
		case 27:
			return new double[] { 11.69, 16.54 };
		default:
			return current;
		}
	}
}

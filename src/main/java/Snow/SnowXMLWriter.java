package Snow;

/**
 * String helpers of the XML writer.
 */
public class SnowXMLWriter {

	/** Replaces every occurrence of from with to. */
	public static String replaceString(String str, String from, String to) {
		return replaceString(str, from, to, -1);
	}

	/** Replaces the first count occurrences of from with to (all when count is negative). */
	public static String replaceString(String str, String from, String to, int count) {
		// An empty from would match at every index without advancing, so str is returned
		// unchanged.
		if (str == null || from.isEmpty()) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int start = 0, n = 0, i;
		// The search resumes after each replacement, so to may contain from without looping: "a"
		// to "aa" in "aa" gives "aaaa".
		while ((count < 0 || n < count) && (i = str.indexOf(from, start)) >= 0) {
			sb.append(str, start, i).append(to);
			start = i + from.length();
			n++;
		}
		return sb.append(str.substring(start)).toString();
	}
}

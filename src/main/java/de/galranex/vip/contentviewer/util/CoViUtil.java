package de.galranex.vip.contentviewer.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CoViUtil {
	public static boolean debug = false;
	
	public static void main(String[] args) {
			System.out.println(encodeUrl("_aaaa_aaa__bbbbbb/bbbbbbb//ccccccc:cccccc::cccc:ddddd dddd  dddd+dddd++"));
			System.out.println(prepareMobiFilePath("img_hit_/aaaaaa/bbbbbbb/ccccccc:ddddddd::eee", 5));
	}

	/**
	 * Only underscore, slash, colon, space and plus are escaped; plus becomes %20, as a space
	 * would. Underscore is replaced first so later escapes are not touched.
	 */
	public static String encodeUrl(String sValue) {
		String sRet = sValue;
		sRet = sRet.replaceAll("_", "%5f");
		sRet = sRet.replaceAll("/", "%2f");
		sRet = sRet.replaceAll(":", "%3a");
		sRet = sRet.replaceAll(" ", "%20");
		// The plus is escaped because replaceAll takes a regular expression.
		sRet = sRet.replaceAll("\\+", "%20");
		return sRet;
	}
	
	/**
	 * Generiert einen String, der zum temporaeren Speichern von MOBI-Files verwendet wird.
	 * Die Ausgangsbasis ist der CObjId, dessen MOBI-Content geladen wird.
	 * 
	 * @param sObjectHash Hash-Wert mit der CObjId
	 * @param iContentId Content-Id
	 * @return String, der zum Speichern des File verwendet wird.
	 **/
	public static String prepareMobiFilePath(String sObjectHash, int iContentId) {
		String sCObjId = null;
		String sContentId = Integer.toString(iContentId);
			
		// Als Eingabe kommen normale CObjId-Hashes oder Hash-Werte des Image-Viewers
		// (Praefix "img_hit_"). Die Hash-Werte werden so formatiert, dass daraus
		// ein Dateiname erzeugt werden kann.
		
		StringTokenizer st = new StringTokenizer(sObjectHash, ":");
		List vList = new ArrayList();
		while (st.hasMoreTokens()) 
			vList.add(st.nextToken());
		
		// With no tokens, sCObjId stays null and the file name starts with "null".
		if (vList.size() > 0) {
			sCObjId = (String) vList.get(0);
			if (((String) vList.get(0)).startsWith("img_hit_"))
				sCObjId = sCObjId.substring(8);
			System.out.println("CObjId = " + sCObjId);
			// Slashes would create subdirectories, so they become underscores: "x/y" with content
			// id 5 gives "x_y_5.dat".
			sCObjId = sCObjId.replaceAll("/", "_");
		}
		String sFileName = sCObjId + "_" + sContentId + ".dat";
		// The directory is fixed; File.separator only sets the separator character.
		return "c:" + File.separator + "temp" + File.separator + sFileName;		
	}
	
}

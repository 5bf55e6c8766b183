package Snow;

import com.quanelix.rastermaster.check;

/**
 * Holds the embedded license data and checks it.
 */
public class SnbdE12 {

	static String licenseString = "LICENSE_KEY_PLACEHOLDER";	
	/**
	 * Always returns true.
	 */
	public static boolean is_product() {
		return true;
	}
	
	public static int check_license() {
		return check.check_license(licenseString, (byte) 56);
	}
	
	/** Returns the 128 characters of the license data starting at offset 34. */
	public static byte[] get_server_license() {
		byte[] lic_server = new byte[1 + 127];
		// The deprecated String.getBytes copies characters 34 through 127, keeping only the low
		// eight bits of each.
		licenseString.getBytes(34, 128, lic_server, 0);
		return lic_server;
	}
}

package de.galranex.vip.veo.util;

/**
 * Stores flags and data in memcached through one shared {@link VeoMemcachedClient2}.
 * The servers are taken from the system property memcached.hosts (default 127.0.0.1), on port
 * 11211 with an expiry of 600 seconds, as the viewer uses them.
 */
public class MemcachedUtil {

	/**
	 * The shared client, created on first use
	 */
	private static VeoMemcachedClient2 client = null;

	/**
	 * Stores the value under the key.
	 * @param key key, e.g. the path of a page file
	 * @param value value, e.g. "fileIsReady"
	 * @return true if the server stored the value
	 * @throws Exception if the client can't be created or the server can't be reached
	 */
	public boolean set(String key, Object value) throws Exception {
		return getClient().set(key, value);
	}

	/**
	 * Synchronized so concurrent first calls create a single client, shared by all instances since
	 * it is static.
	 */
	private static synchronized VeoMemcachedClient2 getClient() throws Exception {
		if (client == null) {
			// memcached.hosts is read once. If creating the client throws, it stays null and the
			// next call tries again.
			client = new VeoMemcachedClient2(System.getProperty("memcached.hosts", "127.0.0.1"), "11211", "600");
		}
		return client;
	}
}

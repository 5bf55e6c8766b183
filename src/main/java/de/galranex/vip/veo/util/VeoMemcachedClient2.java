package de.galranex.vip.veo.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;
import net.spy.memcached.transcoders.SerializingTranscoder;

/**
 * Client of the memcached servers that hold rendered pages for the mobile/server side.
 * The host list names one or more servers (separated by commas, semicolons or blanks), all on
 * the given port; each value is stored for the given expiry time in seconds.
 */
public class VeoMemcachedClient2 {

	/**
	 * The connection to the memcached servers
	 */
	private MemcachedClient client = null;

	/**
	 * Expiry time of stored values in seconds
	 */
	private int expiry = 0;

	/**
	 * Creates the client.
	 * @param hosts host list, e.g. "127.0.0.1" or "host1,host2"
	 * @param port port of the memcached servers, e.g. "11211"
	 * @param expiry expiry time of stored values in seconds, e.g. "600"
	 * @throws IOException if the client can't be created
	 */
	public VeoMemcachedClient2(String hosts, String port, String expiry) throws IOException {
		this.expiry = Integer.parseInt(expiry.trim());
		int nPort = Integer.parseInt(port.trim());
		List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
		for (String host : hosts.trim().split("[,;\\s]+")) {
			addresses.add(new InetSocketAddress(host, nPort));
		}
		// byte arrays (page images) are stored as they are, without compression
		SerializingTranscoder transcoder = new SerializingTranscoder();
		transcoder.setCompressionThreshold(Integer.MAX_VALUE);
		client = new MemcachedClient(new ConnectionFactoryBuilder().setDaemon(true)
				.setTranscoder(transcoder).build(), addresses);
	}

	/**
	 * Stores the value under the key and waits until the server has answered.
	 * @param key key
	 * @param value value, e.g. a byte array or a String
	 * @return true if the server stored the value
	 * @throws Exception if the server can't be reached in time
	 */
	public boolean set(String key, Object value) throws Exception {
		return client.set(key, expiry, value).get().booleanValue();
	}
}

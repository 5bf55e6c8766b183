package Snow;

/**
 * Constants shared by the codecs.
 */
public class Defines {

	/** Size of the input buffer the codecs read rows into. */
	public static final int IBUFFSZ = 32768;

	/**
	 * Kinds of document a SnowDoc holds; __DEFAULT is any document without a kind of its own.
	 */
	public enum SnowExt {
		/**
		 * __DEFAULT comes first, so its ordinal is 0 and ASCII's is 1.
		 */
		__DEFAULT, ASCII
	}
}

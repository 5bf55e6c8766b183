package de.galranex.vip.contentviewer.util;

import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class JnlpUtils
{
	private static boolean	debug			= true;

	/**
	 * <b>encode</b>: URL-style encoding of a string.
	 * 
	 * @param s
	 * @return
	 */
	public static String encode(String s)
	{
		// Hex digits are written in lower case; decode() only reads lower case, so keep these in
		// step.
		boolean useUpperCase = false;

		// The StringBuffer to store the serialized data.
		StringBuffer sb = new StringBuffer("");

		// Loop through the string, one character at a time.
		for (int i = 0; i < s.length(); i++)
		{
			// Get one character from the input string.
			char c = s.charAt(i);

			// If it is in the range 0-9 then leave it alone.
			if ((c >= '0') && (c <= '9'))
			{
				sb.append(c);
			}
			// If it is in the range a-z then leave it alone.
			else if ((c >= 'a') && (c <= 'z'))
			{
				sb.append(c);
			}
			// If it is in the range A-Z then leave it alone.
			else if ((c >= 'A') && (c <= 'Z'))
			{
				sb.append(c);
			}
			// If it is a space, substitute with a plus sign.
			else if (c == ' ')
			{
				// A literal '+' goes through the else branch as "%2b", so the '+'-to-space swap in
				// decode() cannot mistake it for a space.
				sb.append('+');
			}

			// Other characters need converting.
			else
			{
				// Only the low 8 bits of the char survive, so characters above 0xFF lose their
				// high byte. For example, ':' (0x3A) becomes "%3a" and '+' (0x2B) becomes "%2b".
				byte b = (byte) c;
				char upperChar = Character.forDigit((b) & 0x0F, 16);
				char lowerChar = Character.forDigit(((b >> 4) & 0x0F), 16);

				char digits[] = new char[2];
				digits[1] = useUpperCase ? Character.toUpperCase(upperChar) : Character.toLowerCase(upperChar);
				digits[0] = useUpperCase ? Character.toUpperCase(lowerChar) : Character.toLowerCase(lowerChar);

				sb.append("%");
				sb.append(digits[0]);
				sb.append(digits[1]);

			}
		}

		// Serialized data.
		return sb.toString();
	}

	/**
	 * <b>decode</b>: reverses {@link #encode(String)}.
	 * 
	 * @param s
	 * @return String
	 */
	public static String decode(String s)
	{
		// Encoding used to turn each decoded byte into a character.
		String encoding = "8859_1";
		
		// Replace any '+' with ' '.
		s = s.replace('+', ' ');

		StringBuffer sb = new StringBuffer("");

		// j is the start of the text not yet copied; m is the position of the next '%'.
		int j = 0;
		int m = 0;

		m = s.indexOf("%", j);

		byte b[] = new byte[1];

		// Each '%' must be followed by two hex digits, else charAt throws. Upper-case letters fall
		// into the 'a' branch and yield wrong values.
		while (m != -1)
		{
			if (j != m)
			{
				sb.append(s.substring(j, m));

			}

			char c1 = s.charAt(m + 1);
			char c2 = s.charAt(m + 2);

			if (c1 >= '0' && c1 <= '9')
				b[0] = (byte) (c1 - '0');
			else
				b[0] = (byte) (c1 - 'a' + 10);

			// Shift the hex digit b[0] along by 4 bits.
			b[0] <<= 4;

			if (c2 >= '0' && c2 <= '9')
				b[0] += (byte) (c2 - '0');
			else
				b[0] += (byte) (c2 - 'a' + 10);

			String c;

			// ISO-8859-1 maps each byte to the character with the same code, the inverse of the
			// byte cast in encode().
			try
			{
				// Convert the byte array, which will
				// contain only one character, into a
				// string using the specified encoding.
				c = new String(b, encoding);

				// Append the new character to the string.
				sb.append(c);

				// If they specify an unsupported encoding then
				// ignore it and continue.
			}
			catch (Exception e)
			{
			}

			// Set the starting point for the next loop.
			j = m + 3;

			// Search for the next '%' character.
			m = s.indexOf("%", j);

		}

		// Append the remaining characters.
		s = sb.toString() + s.substring(j);

		return s;
	}

	/**
	 * <b>parseJson</b>: parses a flat list of name:value pairs separated by
	 * commas into properties.
	 * 
	 * @param params
	 * @return Properties, or null for a null or empty string
	 */
	public static Properties parseJson(String params)
	{
		Properties props = new Properties();

		if (params == null || params.equals(""))
		{
			return null;
		}

		String subStr = params;

		String tokens[] = null;

		int paramCount = 0;

		try
		{
			/**
			 * Remove brackets.
			 */
			if (subStr.startsWith("[") || subStr.startsWith("{"))
			{
				if (debug)
					System.out.println("JnlpUtils:parseJson() before remove brackets params = " + subStr);

				// Drops the first and last characters, assuming the closing bracket is the last
				// one.
				subStr = subStr.substring(1, subStr.length() - 1);

				if (debug)
					System.out.println("JnlpUtils:parseJson() after remove brackets params = " + subStr);
			}

			// Splitting on every comma happens before quotes are looked at, so a quoted comma
			// still splits.
			StringTokenizer strTok = new StringTokenizer(subStr, ",");
			paramCount = strTok.countTokens();

			tokens = new String[paramCount];

			for (int i = 0; i < paramCount; i++)
			{
				tokens[i] = strTok.nextToken().toString();
				if (debug)
					System.out.println("JnlpUtils:parseJson() tokens[" + i + "] = " + tokens[i]);
			}

		}
		catch (NoSuchElementException e)
		{
			System.out.println("JnlpUtils:parseJson() comma parsing NoSuchElementException = " + e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			System.out.println("JnlpUtils:parseJson() comma parsing generic error = " + e.getMessage());
			e.printStackTrace();
		}

		String token;
		int mid;
		String name;
		String value;

		if (debug)
			System.out.println("JnlpUtils:parseJson() paramCount = " + paramCount);

		try
		{
			for (int i = 0; i < paramCount; i++)
			{
				token = tokens[i];
				mid = token.indexOf(":");
				name = token.substring(0, mid);
				value = "";

				if (debug)
					System.out.println("JnlpUtils:parseJson() sizes of token,name = " + token.length() + "," + name.length());

				// A token ending right after its ':' keeps an empty value.
				if ((token.length() - name.length()) != 1)
				{
					value = token.substring(token.indexOf(":") + 1);

					if (debug)
						System.out.println("JnlpUtils:parseJson() before correction value = " + value);

					if (name != null)
					{
						if (name.indexOf("\"") > -1)
						{
							// Keeps the text between the first and last quote, so "a" becomes a.
							name = name.substring(name.indexOf("\"") + 1, name.lastIndexOf("\""));
						}

					}
					else
					{
						if (debug)
							System.out.println("JnlpUtils:parseJson() name = null");
					}

					if (value != null)
					{
						if (value.indexOf("\"") > -1)
						{
							value = value.substring(value.indexOf("\"") + 1, value.lastIndexOf("\""));
						}

						if (value.indexOf("%3A") > -1)
						{
							if (debug)
								System.out.println("JnlpUtils:parseJson() before replace %3A with : value = " + value);

							value = value.replaceAll("%3A", ":");

							if (debug)
								System.out.println("JnlpUtils:parseJson() after replace %3A with : value = " + value);
						}

						/**
						 * Replace && with comma.
						 */
						if (value.indexOf("&&") > -1)
						{
							if (debug)
								System.out.println("JnlpUtils:parseJson() before replace && with comma value = " + value);

							// The pattern has no regex metacharacters, so "&&" is matched
							// literally.
							value = value.replaceAll("&&", ",");

							if (debug)
								System.out.println("JnlpUtils:parseJson() after replace && with comma value = " + value);
						}
					}
					else
					{
						if (debug)
							System.out.println("JnlpUtils:parseJson() value = null");
					}
				}

				// A repeated name overwrites the earlier value.
				props.put(name, value);

				System.out.println("JnlpUtils:parseJson() PROPS: " + name + " = " + value);
			}
		}
		catch (NoSuchElementException e)
		{
			System.out.println("JnlpUtils:parseJson() parsing NoSuchElementException = " + e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			System.out.println("JnlpUtils:parseJson() parsing generic error = " + e.getMessage());
			e.printStackTrace();
		}
		return props;
	}
	
	/**
	 * <b>main</b>: prints a sample string encoded and decoded again.
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
        String s = "55555:55555#55555\"55555{}55555'55555 55555+55555";

        String e = encode(s);

        String d = decode(e);

        System.out.println("s = " + s);
        System.out.println("encoded = " + e);
        System.out.println("decoded = " + d);
	}
}

package de.galranex.vip.contentviewer.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Common properties and methods for Convert classes.
 */
public abstract class Convert {

  /**
   * Converts the object to a BigDecimal object.
   *
   * @param obj object to be converted.
   * @return object converted to BigDecimal.
   */
  public static BigDecimal toBigDecimal(Object obj) {
    // The same instance is returned, not a copy.
    if (obj instanceof BigDecimal) {
      return (BigDecimal) obj;
    } else if (obj instanceof BigInteger) {
      // The conversion is exact, with a scale of 0.
      return new BigDecimal((BigInteger) obj);
    } else {
      BigDecimal result = null;
      String str;

      try {
        // A String is parsed directly as decimal text, so "0.1" gives exactly 0.1 and never passes
        // through double.
        if (obj instanceof String) {
          // toString trims the text and maps blank text to null, so "   " gives null rather than a
          // NumberFormatException.
          if (((str = Convert.toString(obj)) != null)) {
            result = new BigDecimal(str);
          }
        } else {
          // Any other Number (and a Character, through the conversion chain) passes through
          // double. The double's exact binary value is kept, so Float 0.1f gives
          // 0.100000001490116119384765625, not 0.1.
          Double d = Convert.toDoubleObject(obj);

          if (d != null) {
            result = new BigDecimal(d.doubleValue());
          }
        }
      }

      catch (NumberFormatException nfe) {
        // Unparsable text gives null instead of an exception, matching the other *Object
        // converters.
        result = null;
      }

      return (result);
    }
  }

  /**
   * Converts the object to a BigInteger object.
   *
   * @param obj object to be converted.
   * @return object converted to BigInteger.
   */
  public static BigInteger toBigInteger(Object obj) {
    // Only BigInteger and String are handled. Any other Number, such as Long 5 or BigDecimal 5,
    // gives null.
    if (obj instanceof BigInteger) {
      return (BigInteger) obj;
    } else {
      BigInteger result = null;
      String str;

      try {
        if (obj instanceof String) {
          if (((str = Convert.toString(obj)) != null)) {
            result = new BigInteger(str);
          }
        }
      }

      catch (NumberFormatException nfe) {
        result = null;
      }

      return (result);
    }
  }

  /**
   * Converts the object to a Boolean object.
   *
   * @param obj object to be converted.
   * @return object converted to Boolean.
   */
  public static Boolean toBooleanObject(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof Boolean) {
      return (Boolean) obj;
    } else {
      // Blank or whitespace-only text counts as absent and gives null.
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        // A NumberFormatException here means toBoolean found no usable value.
        return new Boolean(Convert.toBoolean(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a boolean primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to boolean.
   * @throws NumberFormatException number could not be formatted
   */
  public static boolean toBoolean(Object obj) throws NumberFormatException {
    // Throws NumberFormatException for null and for types with no mapping.
    if (obj instanceof Boolean) {
      return ( (Boolean) obj).booleanValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);
        if (string != null) {
          // Text never fails here: "true" in any letter case gives true, and any other non-blank
          // text gives false.
          return Boolean.valueOf(string).booleanValue();
        }
      } else {
        // A non-String, non-Boolean value is true only when its long value is exactly 1. Long 2
        // gives false. Character 'A' reaches 65 through the conversion chain and gives false.
        Long value = Convert.toLongObject(obj);
        if (value != null) {
          return (value.longValue() == 1) ? true : false;
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Converts the object to a Byte object.
   *
   * @param obj object to be converted.
   * @return object converted to Byte.
   */
  public static Byte toByteObject(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof Byte) {
      return (Byte) obj;
    } else {
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        return new Byte(Convert.toByte(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a byte primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to byte.
   * @throws NumberFormatException number could not be formatted
   */
  public static byte toByte(Object obj) throws NumberFormatException {
    // byteValue keeps only the low 8 bits, so Integer 300 gives 44 and Double 3.9 gives 3.
    if (obj instanceof Number) {
      return ( (Number) obj).byteValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);

        if (string != null) {
          // Text outside -128..127 throws, for example "300".
          return Byte.parseByte(string);
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Converts the object to a Character object.
   *
   * @param obj object to be converted.
   * @return object converted to Character.
   */
  public static Character toCharacterObject(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof Character) {
      return (Character) obj;
    } else {
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        return new Character(Convert.toCharacter(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a char primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to char.
   * @throws NumberFormatException number could not be formatted
   */
  public static char toCharacter(Object obj) throws NumberFormatException {
    // Only Character and non-blank String are accepted. A Number is not converted to a char here.
    if (obj instanceof Character) {
      return ( (Character) obj).charValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);

        if (string != null) {
          // Only the first character of the trimmed text is kept, so " abc" gives 'a'.
          return string.charAt(0);
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Collects the values of a date and converts them to a Date
   *
   * @param day day of the date
   * @param month month of the date
   * @param year year of the date
   * @param maxDate flag which decides if unparsable values are set to the maximum date
   * @return Date
   */
  public static Date toDate(final String day, final String month,
                            final String year, final boolean maxDate) {
    // The time of day is left at the moment of the call; only year, month and day are replaced.
    Calendar calendar = Calendar.getInstance();

    try {
      // The month is 1-based in the input, and Calendar months are 0-based, so "3" becomes
      // Calendar.MARCH.
      calendar.set(Calendar.MONTH, Integer.valueOf(month).intValue() - 1);
    } catch (NumberFormatException nfe1) {
      if (maxDate) {
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
      } else {
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
      }
    }

    try {
      calendar.set(Calendar.YEAR, Integer.valueOf(year).intValue());
    } catch (NumberFormatException nfe2) {
      if (maxDate) {
        // Unparsable fields fall back to an extreme value: the maximum when maxDate is set, the
        // minimum otherwise.
        calendar.set(Calendar.YEAR, 9999);
      } else {
        calendar.set(Calendar.YEAR, 0);
      }
    }

    try {
      calendar.set(Calendar.DATE, Integer.valueOf(day).intValue());
    } catch (NumberFormatException nfe3) {
      if (maxDate) {
        // The day is first reset to 1 so that the maximum is taken for the given month and year.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
      } else {
        calendar.set(Calendar.DATE, 1);
      }
    }

    // Out-of-range fields are normalized only here, so the set calls above may come in any order.
    java.util.Date utilDate = calendar.getTime();
    return new Date(utilDate.getTime());
  }

  /**
   * Converts the object to a Date object.
   *
   * @param obj object to be converted.
   * @return object converted to date.
   */
  public static Date toDate(Object obj) {
    // Result is null for null, for blank text, for any other type, and for text that no format
    // accepts.
    Date result =  null;

    // first option: obj instance of java.util.Date
    if (obj instanceof Date) {
      result = (Date)obj;
    }
    // second option: try to parse date string
    // try to parse data object from an string. there are several
    // different date/time formats. we handle some of them.
    else if (obj instanceof String) {
      String dateString = Convert.toString(obj);
      if (dateString != null) {
        // DateTime + default + default
        try {
          // Date-time formats are tried before date-only formats. DateFormat.parse(String) ignores
          // trailing text, so a date-only format would accept a date-time string and drop the
          // time.
          result = DateFormat.getDateTimeInstance().parse(dateString);
        } catch (ParseException e) {
          // ignore it
        }   // try
        // not found yet?
        if (result == null) {
          // DateTime + short + short
          try {
            // Every attempt uses the default locale, so the accepted text depends on the runtime
            // locale.
            result = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // DateTime + medium + medium
          try {
            result = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // DateTime + long + long
          try {
            result = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // DateTime + full + full
          try {
            result = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // Date + default
          try {
            result = DateFormat.getDateInstance().parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // short
          try {
            result = DateFormat.getDateInstance(DateFormat.SHORT).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // medium
          try {
            result = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // long
          try {
            result = DateFormat.getDateInstance(DateFormat.LONG).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // full
          try {
            result = DateFormat.getDateInstance(DateFormat.FULL).parse(dateString);
          } catch (ParseException e) {
            // ignore it
          }   // try
        }
        // not found yet?
        if (result == null) {
          // iso format (yyyy-mm-dd)
          try {
            // This last attempt is locale-independent. It yields a java.sql.Date, which is also a
            // java.util.Date.
            result = java.sql.Date.valueOf(dateString);
          } catch (IllegalArgumentException iae) {
            // ignore it
          }   // try
        }   // if
      }   // if
    }
    return result;
  }

  /**
   * Converts the object to a Double object.
   *
   * @param obj object to be converted.
   * @return object converted to Double.
   */
  public static Double toDoubleObject(Object obj) {
    // The boxed converters return null instead of throwing, both for absent input and for input
    // that cannot be converted.
    if (obj == null) {
      return null;
    } else if (obj instanceof Double) {
      return (Double) obj;
    } else {
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        return new Double(Convert.toDouble(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a double primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to double.
   * @throws NumberFormatException number could not be formatted
   */
  public static double toDouble(Object obj) throws NumberFormatException {
    // Any Number, including BigDecimal and BigInteger, converts directly. Large values can lose
    // precision.
    if (obj instanceof Number) {
      return ( (Number) obj).doubleValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);

        if (string != null) {
          // Double.valueOf also accepts forms such as "NaN", "Infinity" and "1e3".
          return Double.valueOf(string).doubleValue();
        }
      } else {
        // Non-numeric values go down the chain Float, Long, Integer, Short, Byte. Only a Character
        // yields a value at the end, so 'A' gives 65.0.
        Float value = Convert.toFloatObject(obj);
        if (value != null) {
          return (value.doubleValue());
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Converts the object to a Float object.
   *
   * @param obj object to be converted.
   * @return object converted to Float.
   */
  public static Float toFloatObject(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof Float) {
      return (Float) obj;
    } else {
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        return new Float(Convert.toFloat(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a float primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to float.
   * @throws NumberFormatException number could not be formatted
   */
  public static float toFloat(Object obj) throws NumberFormatException {
    if (obj instanceof Number) {
      return ( (Number) obj).floatValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);
        if (string != null) {
          // Values beyond float range become Infinity rather than failing.
          return Float.valueOf(string).floatValue();
        }
      } else {
        Long value = Convert.toLongObject(obj);
        if (value != null) {
          return (value.floatValue());
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Converts the object to a Integer object.
   *
   * @param obj object to be converted.
   * @return object converted to Integer.
   */
  public static Integer toIntegerObject(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof Integer) {
      return (Integer) obj;
    } else {
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        return new Integer(Convert.toInteger(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a int primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to int.
   * @throws NumberFormatException number could not be formatted
   */
  public static int toInteger(Object obj) throws NumberFormatException {
    if (obj instanceof Number) {
      // intValue truncates and wraps, so Double 3.9 gives 3 and Long 4294967297 gives 1.
      return ( (Number) obj).intValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);

        if (string != null) {
          // Text must be a plain integer: "3.0" and "1e3" throw.
          return Integer.parseInt(string);
        }
      } else {
        try {
          // For a Character, this step falls through the Short and Byte converters and returns
          // null, so control reaches the Character branch.
          Short value = Convert.toShortObject(obj);
          if (value != null) {
            return (value.intValue());
          }
        }
        catch (NumberFormatException nfe) { /* go ahead */ }

        Character value = Convert.toCharacterObject(obj);
        if (value != null) {
          // The char is widened to its code, so 'A' gives 65.
          return (value.charValue());
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Converts the object to a Long object.
   *
   * @param obj object to be converted.
   * @return object converted to Long.
   */
  public static Long toLongObject(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof Long) {
      return (Long) obj;
    } else {
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        return new Long(Convert.toLong(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a long primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to long.
   * @throws NumberFormatException number could not be formatted
   */
  public static long toLong(Object obj) throws NumberFormatException {
    if (obj instanceof Number) {
      // longValue truncates fractions, so Double -2.7 gives -2.
      return ( (Number) obj).longValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);

        if (string != null) {
          return Long.parseLong(string);
        }
      } else {
        // Delegates to the int conversion, so a Character reaches its code here as well.
        Integer value = Convert.toIntegerObject(obj);
        if (value != null) {
          return (value.longValue());
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Converts the object to an Object.
   *
   * @param obj object to be converted.
   * @param clazz target class for the conversion.
   * @return converted object.
   */
  public static Object toObject(Object obj, Class clazz) {
    // The clazz argument is required; the source object may be null.
    if (clazz == null) {
      throw new IllegalArgumentException("parameter must not be null");
    }
    // 0: check the most common types first
    else if (clazz.equals(java.lang.String.class)) {
      // String is tested first because it is the most frequent target.
      return (Convert.toString(obj));
    } else {
      // 1: check the remaining types
      if (clazz.equals(java.math.BigDecimal.class)) {
        return (Convert.toBigDecimal(obj));
      }
      if (clazz.equals(java.math.BigInteger.class)) {
        return (Convert.toBigInteger(obj));
      } else if ( (clazz.equals(Boolean.class)) ||
                 (clazz.equals(Boolean.TYPE)) ) {
        // A primitive target is served by its wrapper converter, so null can be returned even for
        // boolean.class.
        return (Convert.toBooleanObject(obj));
      } else if ( (clazz.equals(Byte.class)) ||
                 (clazz.equals(Byte.TYPE)) ) {
        return (Convert.toByteObject(obj));
      } else if ( (clazz.equals(Character.class)) ||
                 (clazz.equals(Character.TYPE)) ) {
        return (Convert.toCharacterObject(obj));
      } else if (clazz.equals(Date.class)) {
        // Date here is java.util.Date, so java.sql.Date is not matched and reaches the unsupported
        // branch.
        return (Convert.toDate(obj));
      } else if ( (clazz.equals(Double.class)) ||
                 (clazz.equals(Double.TYPE)) ) {
        return (Convert.toDoubleObject(obj));
      } else if ( (clazz.equals(Float.class)) ||
                 (clazz.equals(Float.TYPE)) ) {
        return (Convert.toFloatObject(obj));
      } else if ( (clazz.equals(Integer.class)) ||
                 (clazz.equals(Integer.TYPE)) ) {
        return (Convert.toIntegerObject(obj));
      } else if ( (clazz.equals(Long.class)) ||
                 (clazz.equals(Long.TYPE)) ) {
        return (Convert.toLongObject(obj));
      } else if ( (clazz.equals(Short.class)) ||
                 (clazz.equals(Short.TYPE)) ) {
        return (Convert.toShortObject(obj));
      } else if (clazz.equals(java.sql.Time.class)) {
        return (Convert.toTime(obj));
      } else if (clazz.equals(java.sql.Timestamp.class)) {
        return (Convert.toTimestamp(obj));
      } else {
        // Any other target class throws rather than returning null.
        throw new IllegalArgumentException("unsupported class");
      }
    }
  }

  /**
   * Converts the object to a Short object.
   *
   * @param obj object to be converted.
   * @return object converted to Short.
   */
  public static Short toShortObject(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof Short) {
      return (Short) obj;
    } else {
      if (obj instanceof String && Convert.toString(obj) == null) {
        return null;
      }
      try {
        return new Short(Convert.toShort(obj));
      }
      catch (NumberFormatException nfe) {
        return null;
      }
    }
  }

  /**
   * Converts the object to a short primitive value.
   *
   * @param obj object to be converted.
   * @return object converted to short.
   * @throws NumberFormatException number could not be formatted
   */
  public static short toShort(Object obj) throws NumberFormatException {
    if (obj instanceof Number) {
      // shortValue keeps only the low 16 bits, so Integer 70000 gives 4464.
      return ( (Number) obj).shortValue();
    } else {
      if (obj instanceof String) {
        String string = Convert.toString(obj);

        if (string != null) {
          // Text outside -32768..32767 throws.
          return Short.parseShort(string);
        }
      } else {
        // Non-numeric values continue down the chain to the byte converter, which rejects them, so
        // this branch ends in NumberFormatException.
        Byte value = Convert.toByteObject(obj);
        if (value != null) {
          return (value.shortValue());
        }
      }
    }
    throw new NumberFormatException();
  }

  /**
   * Converts the object to a String object.
   *
   * @param obj object to be converted.
   * @return object converted to String.
   */
  public static String toString(Object obj) {
    if (obj instanceof String) {
      // Text is trimmed, and an empty result is reported as null. The other converters rely on
      // this to treat blank input as absent.
      String string = ( (String) obj).trim();
      return (string.length() == 0 ? null : string);
    } else if (obj instanceof Date) {
      // A Date is formatted as date-only in the default locale, so its time of day is not
      // included.
      return (DateFormat.getDateInstance().format((Date) obj));
    } else {
      return (obj == null ? null : obj.toString());
    }
  }

  /**
   * Converts the object to a String object for output purposes. Null is converted to "".
   *
   * @param obj object to be converted.
   * @return object converted to String.
   */
  public static String toOutputString(Object obj) {
    String result = Convert.toString(obj);

    // Null, blank text and whitespace-only text all become "".
    return (result == null ? "" : result);
  }

  /**
   * Converts the object to a java.sql.Time object.
   *
   * @param obj object to be converted.
   * @return object converted to java.sql.Time.
   */
  public static java.sql.Time toTime(Object obj) {
    if (obj instanceof java.sql.Time) {
      return (java.sql.Time) obj;
    } else if (obj instanceof String) {
      String string = Convert.toString(obj);

      if (string != null) {
        // Text must be in hh:mm:ss form. Any other form throws IllegalArgumentException, which is
        // not caught here.
        return java.sql.Time.valueOf(string);
      }
    }
    return (null);
  }

  /**
   * Converts the object to a java.sql.Timestamp object.
   *
   * @param obj object to be converted.
   * @return object converted to java.sql.Timestamp.
   */
  public static java.sql.Timestamp toTimestamp(Object obj) {
    if (obj instanceof java.sql.Timestamp) {
      return (java.sql.Timestamp) obj;
    } else if (obj instanceof String) {
      String string = Convert.toString(obj);

      if (string != null) {
        // Text must be in yyyy-mm-dd hh:mm:ss[.f...] form. Any other form throws
        // IllegalArgumentException, which is not caught here.
        return java.sql.Timestamp.valueOf(string);
      }
    }
    return (null);
  }
}

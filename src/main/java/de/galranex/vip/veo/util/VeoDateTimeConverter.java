package de.galranex.vip.veo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Converts the date time strings of the repository server ("yyyyMMdd" or
 * "yyyyMMdd HH:mm:ss") into calendars.
 */
public class VeoDateTimeConverter
{
  /**
   * @return the calendar, or null for null or a string of another form
   */
  public static Calendar convert(String value)
  {
    if (value == null) return null;
    String pattern = value.length() == 8 ? "yyyyMMdd" : "yyyyMMdd HH:mm:ss";
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setLenient(false);
    try
    {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(format.parse(value));
      return calendar;
    } catch (ParseException e)
    {
      return null;
    }
  }
}

package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Calendar;
import java.util.Properties;

/**
 * <p>
 * The object VeoDateTimeRange represents one date-time range component of a
 * document. Within a document a date-time range component can be used to
 * specify a date-time range.
 * </p>
 * <p>
 * The formats for the definition of a date-time range are "yyyyMMdd" and
 * "yyyyMMdd HH:mm:ss".
 * </p>
 * @see VeoSession
 */
public class VeoDateTimeRange extends VeoObject {

	public static final int DATETIME_NO_ERR        = 0;
  public static final int DATETIME_YEAR_ERR      = 1;
  public static final int DATETIME_MONTH_ERR     = 2;
  public static final int DATETIME_DAY_ERR       = 3;
  public static final int DATETIME_HOUR_ERR      = 4;
  public static final int DATETIME_MIN_ERR       = 5;
  public static final int DATETIME_SEC_ERR       = 6;
  public static final int DATETIME_WRONG_FORMAT  = 7;

	//attributes
	private ArrayValue attrNames = null;
  private ArrayValue attrValues = null;
  private String defaultEndDate = null;
  private String defaultStartDate = null;
  private String endDate = null;
  private boolean hidden = false;
  private String ID = null;
  private boolean readOnly = false;
  private String startDate = null;
  private VeoSession veoSession = null;
  private String description = null;

  //veo facade interface
  private VeoMapFacadeIF facade = null;

  //class static member
  private static boolean debug = false;

  public VeoDateTimeRange() throws ExpandableException {

  	facade = VeoFacadeFactory.getFacade("1_0");
    attrNames = new ArrayValue();
    attrValues = new ArrayValue();
    attrProp = new Properties();

}
	/**
   * Copies the default start and end date from the default start and end date
   * strings into the passed Calendar objects.
   * @param startCalendar Calendar object in which the start date is copied
   * @param endCalendar Calendar object in which the end date is copied
   * @throws ExpandableException
   */
	public void getCalendarDefaultStartEndDate(Calendar startCalendar, Calendar endCalendar) throws ExpandableException {
		// The locals shadow the fields of the same name; both getters return those fields without
		// changes.
		String defaultStartDate = getDefaultStartDate();
		String defaultEndDate = getDefaultEndDate();

		// Example: "20240131 08:05:09" gives year "2024", month "01", day "31", hour "08", minute
		// "05" and second "09".
		// A date shorter than "yyyyMMdd", such as the empty string left by init, gives null fields,
		// and a short "yyyyMMdd" value has the time 00:00:00.
		String startYear = defaultStartDate.length() >= 8 ? defaultStartDate.substring(0,4) : null;
		String startMonth = defaultStartDate.length() >= 8 ? defaultStartDate.substring(4,6) : null;
		String startDay = defaultStartDate.length() >= 8 ? defaultStartDate.substring(6,8) : null;
		String startHour = defaultStartDate.length() >= 17 ? defaultStartDate.substring(9,11) : "00";
		String startMinute = defaultStartDate.length() >= 17 ? defaultStartDate.substring(12,14) : "00";
		String startSecond = defaultStartDate.length() >= 17 ? defaultStartDate.substring(15,17) : "00";

		String endYear = defaultEndDate.length() >= 8 ? defaultEndDate.substring(0,4) : null;
		String endMonth = defaultEndDate.length() >= 8 ? defaultEndDate.substring(4,6) : null;
		String endDay = defaultEndDate.length() >= 8 ? defaultEndDate.substring(6,8) : null;
		String endHour = defaultEndDate.length() >= 17 ? defaultEndDate.substring(9,11) : "00";
		String endMinute = defaultEndDate.length() >= 17 ? defaultEndDate.substring(12,14) : "00";
		String endSecond = defaultEndDate.length() >= 17 ? defaultEndDate.substring(15,17) : "00";

		// A calendar whose default date is missing is left as it is; a field that is not numeric
		// fails in Integer.parseInt with NumberFormatException.
		if (startYear != null && startMonth != null && startDay != null && startHour != null && startMinute != null
				&& startSecond != null) {
			// Calendar months count from 0, so one is subtracted from the month text and "01" is
			// stored as Calendar.JANUARY.
			startCalendar.set(Integer.parseInt(startYear),Integer.parseInt(startMonth) - 1,Integer.parseInt(startDay),
					Integer.parseInt(startHour), Integer.parseInt(startMinute), Integer.parseInt(startSecond));
		}
		if (endYear != null && endMonth != null && endDay != null && endHour != null && endMinute != null
				&& endSecond != null) {
			endCalendar.set(Integer.parseInt(endYear),Integer.parseInt(endMonth) - 1,Integer.parseInt(endDay),
					Integer.parseInt(endHour), Integer.parseInt(endMinute), Integer.parseInt(endSecond));
		}

	}

	public String getDefaultEndDate() {
		return defaultEndDate;
	}
	public String getDefaultStartDate() {
		return defaultStartDate;
	}
	public String getDescription() {
		return description;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getID() {
		return 	ID;
	}
	public String getStartDate() {
		return startDate;
	}
	public VeoSession getVeoSession() {
		return veoSession;
	}

	/**
   * Initializes a previously created, new instance of this class using the
   * passed VeoSession, attribute names and values. Mainly used by VEO
   * internally, no intervention from outside is typically to use this method.
   * @param veoSession active veo session
   * @param attrNames array of attribute names
   * @param attrValues array of attribute values
   * @throws ExpandableException
   *
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { WRONG_PROPERTY_NAME_OR_VALUE_TYPE }
   * </pre>
   */
	protected void init(VeoSession veoSession, ArrayValue attrNames,
			ArrayValue attrValues) throws ExpandableException {

  	Trace trace = enter("init(VeoSession veoSession,ArrayValue attrNames, ArrayValue attrValues)");

  	this.veoSession = veoSession;
  	this.attrNames=attrNames;
  	this.attrValues=attrValues;
  	try{
  			// Names and values are matched by index, so attrValues needs at least as many entries
  			// as attrNames. A null value fails at toString and is reported as
  			// WRONG_PROPERTY_NAME_OR_VALUE_TYPE.
  			for (int i=0;i<attrNames.size();i++){
  				attrProp.setProperty(attrNames.get(i).toString(),attrValues.get(i).toString());
  			}

  			// A missing attribute becomes the empty string, not null.
  			ID=attrProp.getProperty("ID","");
  			defaultStartDate=attrProp.getProperty("defaultStartDate","");
  			defaultEndDate=attrProp.getProperty("defaultEndDate","");
  			startDate=attrProp.getProperty("startDate","");
  			endDate=attrProp.getProperty("endDate","");

  			// Only "1", "Y", "YES", "y" or "yes" switch the flag on. Any other value, including
  			// "true" or a missing attribute, leaves it false.
  			if(attrProp.getProperty("hidden","false").equals("1") ||
  					attrProp.getProperty("hidden","false").equals("Y") ||
  					attrProp.getProperty("hidden","false").equals("YES") ||
  					attrProp.getProperty("hidden","false").equals("y") ||
  					attrProp.getProperty("hidden","false").equals("yes"))
  				hidden=true;
  			else
  				hidden=false;

  			if(attrProp.getProperty("readOnly","false").equals("1") ||
  					attrProp.getProperty("readOnly","false").equals("Y") ||
  					attrProp.getProperty("readOnly","false").equals("YES") ||
  					attrProp.getProperty("readOnly","false").equals("y") ||
  					attrProp.getProperty("readOnly","false").equals("yes"))
  				readOnly = true;
  			else
  				readOnly = false;

  	} catch (Exception e) {
  		if (trace.isActive())
  			trace.alert("Wrong property name or value type");
  		throw new WrappedException(e, new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
  	}
  	trace.leave();
	}

	public boolean isHidden() {
		return hidden;
	}
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
   * Sets the start and end date from the passed calendar objects. Leading zeros
   * are added to the day and month part of the dates, since the accessor methods
   * of the Calendar object return them without.
   * @param startCalendar Calendar object containing start date
   * @param endCalendar Calendar object containing end date
   * @throws ExpandableException
   *
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { CANNOT_SET_VALUE_ON_DATE_TIME_RANGE }(thrown by Exception hierarchy of
   *                                            veoSession.execCommand)
   *              |- { NO_VEO_SERVER_CONNECTION }
   *              |- { COMMAND_NOT_PERMITTED }
   *              |- { INVALID_VEO_COMMAND }
   *              |- { INVALID_VEO_COMMAND_PARAMETER }
   * </pre>
   */
	public void setCalendarStartEndDate(Calendar startCalendar, Calendar endCalendar) throws ExpandableException {

		// Calendar.MONTH counts from 0, so one is added, and month and day are padded to two
		// digits, so 5 March 2024 becomes "20240305".
		String startYear = Integer.toString(startCalendar.get(Calendar.YEAR));
		String startMonth = String.format("%02d", startCalendar.get(Calendar.MONTH) + 1);
		String startDay = String.format("%02d", startCalendar.get(Calendar.DATE));

		String endYear = Integer.toString(endCalendar.get(Calendar.YEAR));
		String endMonth = String.format("%02d", endCalendar.get(Calendar.MONTH) + 1);
		String endDay = String.format("%02d", endCalendar.get(Calendar.DATE));

		// The joined strings go through setStartEndDate, which rejects any length other than 8 or
		// 17 and then throws START_DATE_IS_INVALID or END_DATE_IS_INVALID.
		setStartEndDate(new String(startYear+startMonth+startDay),new String(endYear+endMonth+endDay));
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public void 	setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public void 	setID(String ID) {
		this.ID = ID;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
   * Sets the start and end date to the date time strings passed. Valid formats
   * are "yyyyMMdd" and "yyyyMMdd HH:mm:ss".
   * @param startDate Start date
   * @param endDate End date
   * @throws ExpandableException
   *
   * <br><br>
   *
   * <pre>
   * Exception hierarchy : VeoExpandableException
   * |
   * |- { CANNOT_SET_VALUE_ON_DATE_TIME_RANGE }(thrown by Exception hierarchy of
   *                                            veoSession.execCommand)
   *              |- { NO_VEO_SERVER_CONNECTION }
   *              |- { COMMAND_NOT_PERMITTED }
   *              |- { INVALID_VEO_COMMAND }
   *              |- { INVALID_VEO_COMMAND_PARAMETER }
   * </pre>
   */
	public void setStartEndDate(String startDate, String endDate) throws ExpandableException {
		Trace trace = enter("setStartEndDate(" + startDate + "," + endDate + ")");

		try {
    	// Both dates are stored before they are checked, so an invalid date stays in the fields
    	// even after the exception is thrown.
    	this.startDate=startDate;
    	this.endDate=endDate;

    	// A null or empty date counts as valid and is still sent to the server.
    	if(!isDmsDateTimeFormatValid(startDate)) {
    		if (trace.isActive())
    			trace.alert("Start date is not valid");
    		// This ExpandableException is raised inside the try block, so the catch below wraps it
    		// in CANNOT_SET_VALUE_ON_DATE_TIME_RANGE.
    		throw new ExpandableException(new VeoErrorMessage("&X#START_DATE_IS_INVALID"));
    	}
    	if(!isDmsDateTimeFormatValid(endDate)) {
    		if (trace.isActive())
    			trace.alert("End date is not valid");
    		throw new ExpandableException(new VeoErrorMessage("&X#END_DATE_IS_INVALID"));
    	}

    	String[] paramNames = {"startDate" , "endDate"};
      String[] paramValues = {startDate , endDate};

      // init or setVeoSession must have supplied veoSession first, otherwise this call throws
      // NullPointerException, which the catch does not handle.
      this.facade = this.veoSession.execCommand(this.veoSession, 0, this.ID, 101, paramNames, paramValues, (String[])null);

		} catch(ExpandableException e) {
			if (trace.isActive())
				trace.alert("Cannot set value on date time range");
			throw new WrappedException(e,new VeoErrorMessage("&X#CANNOT_SET_VALUE_ON_DATE_TIME_RANGE"));
		}
		trace.leave();
	}

	public void setVeoSession(VeoSession veoSession) {
		this.veoSession = veoSession;
	}

	/**
   * Checks whether the passed date time format is valid or not. Accepted
   * formats are "yyyyMMdd" or "yyyyMMdd HH:mm:ss".
   * @param value date time string
   * @return <code>true</code>; if the date time format is valid</br>
   *         <code>false</code>; else
   */
  public static boolean isDmsDateTimeFormatValid(String value)
  {
    // An absent value passes, so null and "" are both accepted as valid dates.
    if (value == null || value.equals(""))
      return true;
    // Only the length chooses the format. Checking each field happens in validateDmsDateTime.
    if (value.length() == 8)
    {
      if (validateDmsDateTime(value, "YYYYMMDD") == DATETIME_NO_ERR )
        return true;
      else
        return false;
    }
    else
    {
      if (value.length() == 17)
        if (validateDmsDateTime(value, "YYYYMMDD HH:MI:SS") == DATETIME_NO_ERR)
          return true;
        else
          return false;
      else
        return false;
    }
  }

	/**
   * Checks whether a date time string is of the specified date time format. Accepted
   * formats are "yyyyMMdd" or "yyyyMMdd HH:mm:ss".
   * @param value date time string
   * @param format date time format string
   * @return An error code can be one of
   *         <ul>
   *         <li>DATETIME_NO_ERR</li>
   *         <li>DATETIME_WRONG_FORMAT,</li>
   *         <li>DATETIME_DAY_ERR,</li>
   *         <li>DATETIME_HOUR_ERR,</li>
   *         <li>DATETIME_MIN_ERR,</li>
   *         <li>DATETIME_SEC_ERR,</li>
   *         <li>DATETIME_YEAR_ERR,</li>
   *         <li>DATETIME_MONTH_ERR.</li>
   *         </ul>
   */
  public static int validateDmsDateTime(String value, String format)
  {

    //get the index representing the position of "DD","MM","YYYY" in format
    int ddIndex = format.indexOf("DD");
    int mmIndex = format.indexOf("MM");
    int yyyyIndex = format.indexOf("YYYY");

    //if the element is found in format, get the String at the same
    //position of value and convert it to int
    if ((format.length() != value.length()) || (ddIndex == -1) || (mmIndex == -1) || (yyyyIndex == -1))
      return VeoDateTimeRange.DATETIME_WRONG_FORMAT;
    // The offsets come from the format string. With "YYYYMMDD" the year is at 0, the month at 4
    // and the day at 6.
    String ddText = value.substring(ddIndex, ddIndex + 2);
    String mmText = value.substring(mmIndex, mmIndex + 2);
    String yyyyText = value.substring(yyyyIndex, yyyyIndex + 4);
    //get numeric values, result will be validated
    //non-numeric text is reported as DATETIME_WRONG_FORMAT
    int day, month, year;
    try {
      day = Integer.parseInt(ddText);
      month = Integer.parseInt(mmText);
      year = Integer.parseInt(yyyyText);
    } catch (NumberFormatException e) {
      return VeoDateTimeRange.DATETIME_WRONG_FORMAT;
    }
    if(debug)
      System.out.println("DD   = " + day);    // between 1-31
    if(debug)
      System.out.println("MM   = " + month);  // between 1-12
    if(debug)
      System.out.println("YYYY = " + year);   // not smaller than 1900

    // Short values are checked with the time set to 00:00:00.
    if (value.length() == 8) // value = yyyyMMdd
      return VeoDateTimeRange.validateDmsDateTime(month, day, year, 0, 0, 0);
    else if (value.length() == 17)
    {
      // value = yyyyMMdd HH:mm:ss
      int hhIndex = format.indexOf("HH");
      int miIndex = format.indexOf("MI");
      int ssIndex = format.indexOf("SS");
      // check format
      if ((hhIndex == -1) || (miIndex == -1) || (ssIndex == -1) )
        return VeoDateTimeRange.DATETIME_WRONG_FORMAT;
      // get the time values
      String hourText = value.substring(hhIndex, hhIndex + 2);
      String minText = value.substring(miIndex, miIndex + 2);
      String secText = value.substring(ssIndex, ssIndex + 2);
      //get numeric values, result will be validated
      //non-numeric text is reported as DATETIME_WRONG_FORMAT
      int hour, min, sec;
      try {
        hour = Integer.parseInt(hourText);
        min = Integer.parseInt(minText);
        sec = Integer.parseInt(secText);
      } catch (NumberFormatException e) {
        return VeoDateTimeRange.DATETIME_WRONG_FORMAT;
      }
      if(debug)
        System.out.println("hour = " + hour);   // between 0-23
      if(debug)
        System.out.println("min  = " + min);    // between 0-59
      if(debug)
        System.out.println("sec  = " + sec);    // between 0-59

      return VeoDateTimeRange.validateDmsDateTime(month, day, year, hour, min, sec);
    }
    else
      return VeoDateTimeRange.DATETIME_NO_ERR;
  }

  /**
  * Checks whether the passed date time values form a valid date time.
  * @param month month integer value, between 1-12
  * @param day day integer value, between 1 and the number of days of the month
  * @param year year integer value, not smaller than 1900
  * @param hour hour integer value, between 0-23
  * @param min   minute integer value, between 0-59
  * @param sec  second integer value, between 0-59
  * @return An error code can be one of
  *         <ul>
  *         <li>DATETIME_NO_ERR</li>
  *         <li>DATETIME_DAY_ERR,</li>
  *         <li>DATETIME_HOUR_ERR,</li>
  *         <li>DATETIME_MIN_ERR,</li>
  *         <li>DATETIME_SEC_ERR,</li>
  *         <li>DATETIME_YEAR_ERR,</li>
  *         <li>DATETIME_MONTH_ERR.</li>
  *         </ul>
  */
 public static int validateDmsDateTime( int month, int day, int year, int hour, int min, int sec)
 {

   // Month is converted to a 0-based index here, so the switch below uses 0 for January and 1 for
   // February.
   month--;
   // Checks run in a fixed order: year, month, day below 1, then hour, minute and second, and
   // finally the day compared with the month length. The first failure sets the code that is
   // returned.
   if (year < 1900)
     return VeoDateTimeRange.DATETIME_YEAR_ERR;
   if (month < 0 || month > 11)
     return VeoDateTimeRange.DATETIME_MONTH_ERR;
      if ( day < 1)
        return VeoDateTimeRange.DATETIME_DAY_ERR;
      if (hour < 0 || hour > 23)
        return VeoDateTimeRange.DATETIME_HOUR_ERR;
      if (min < 0 || min > 59)
        return VeoDateTimeRange.DATETIME_MIN_ERR;
      if (sec < 0 || sec > 59)
        return VeoDateTimeRange.DATETIME_SEC_ERR;
     //the day must not exceed the number of days of the month
     switch(month) {
       case 3:
       case 5:
       case 8:
       case 10:
         if (day > 30)
           return VeoDateTimeRange.DATETIME_DAY_ERR;
         break;
       // February: 29 days in a leap year, otherwise 28. For example, 2000 allows the 29th and
       // 1900 does not.
       case 1:
         if (isLeapYear(year))
         {
           if (day > 29)
           {
             return VeoDateTimeRange.DATETIME_DAY_ERR;
           }
         }
         else
         {
           if (day > 28)
           {
             return VeoDateTimeRange.DATETIME_DAY_ERR;
           }
         }
         break;
       case 0:
       case 2:
       case 4:
       case 6:
       case 7:
       case 9:
       case 11:
         if (day > 31)
           return VeoDateTimeRange.DATETIME_DAY_ERR;
         break;
       // This cannot be reached because the month is already limited to 0-11.
       default:
         return VeoDateTimeRange.DATETIME_DAY_ERR;
     }
     //if we get till here then it is ok
     return VeoDateTimeRange.DATETIME_NO_ERR;
}

  /**
   * Checks if the passed year is a leap year.
   * @param year the year to be checked
   * @return <code>true</code>; if year is a leap year</br>
   *         <code>false</code>; else
   */
  public static boolean isLeapYear(int year)
      {
      boolean result = false;
      // Gregorian rule: divisible by 4, but century years only when divisible by 400. For example,
      // 2024 and 2000 are leap years; 1900 is not.
      if (( year % 4) == 0)
      {
        if ((year % 100) != 0)
        {
          result = true;
        }
        else
        {
          if ((year % 400) == 0)
          {
            result = true;
          }
        }

      }

      return result;
   }

}

package com.quanelix.office.officex.xlsx.render.numberformat;

import org.jfree.data.time.Day;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * A spreadsheet date-time serial number (days since 1899-12-30 in the 1900 date system, the
 * fraction being the time of day).
 */
public class XlsxDateTime {

    private static final LocalDateTime EPOCH = LocalDateTime.of(1899, 12, 30, 0, 0);

    private final LocalDateTime dateTime;

    public XlsxDateTime(double serial) {
        // The serial is rounded to whole milliseconds. 1.5 gives 129600000 ms, which is 1899-12-31
        // 12:00. Negative serials land before the epoch.
        long millis = Math.round(serial * 86400000.0);
        this.dateTime = EPOCH.plusNanos(millis * 1000000L);
    }

    public LocalDateTime getDateTime() {
        return dateTime;
    }

    /** The day as jfreechart's time series take it (in the local time zone). */
    public Day asJFreeChartDate() {
        // The Day depends on the JVM's default time zone.
        return new Day(Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant()));
    }
}

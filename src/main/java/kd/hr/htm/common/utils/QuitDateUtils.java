/*
 * Date helpers for quit handling that clear the time of day, truncate a date by a format pattern,
 * and count whole calendar days between two dates in the JVM default time zone.
 */
package kd.hr.htm.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class QuitDateUtils {

    /**
     * 时分秒毫秒置零
     */
    public static Date setDateZero(Date date) {
        if (date == null) {
            return null;
        }
        // Calendar uses the default time zone, so the result is local midnight of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 按格式截断日期，如 yyyy-MM-dd 只保留日期
     */
    public static Date formateDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Formatting and then parsing drops whatever the pattern omits, e.g. yyyy-MM keeps
            // only year and month and returns the first of that month at midnight.
            return format.parse(format.format(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * from 到 to 相差的整天数（按日期计）
     */
    public static long getDateDiff(Date from, Date to) {
        // Days are counted on local dates, so 23:00 one day to 01:00 the next gives 1; a later
        // from gives a negative count, and a null date throws NullPointerException.
        return ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    private static LocalDate toLocalDate(Date date) {
        // Copying into a plain Date lets java.sql.Date values, whose toInstant throws, be
        // converted as well.
        return new Date(date.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}

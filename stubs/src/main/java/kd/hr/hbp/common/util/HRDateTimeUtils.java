// Stand-in for the host platform: date arithmetic and day comparisons.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HRDateTimeUtils {
    public static Date addDay(Date date, long days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, (int) days);
        return c.getTime();
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    public static boolean dayBefore(Date a, Date b) {
        return day(a).compareTo(day(b)) < 0;
    }

    public static boolean dayAfter(Date a, Date b) {
        return day(a).compareTo(day(b)) > 0;
    }

    public static boolean dayEquals(Date a, Date b) {
        return a == null || b == null ? a == b : day(a).equals(day(b));
    }

    /** "" for null. */
    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }
}

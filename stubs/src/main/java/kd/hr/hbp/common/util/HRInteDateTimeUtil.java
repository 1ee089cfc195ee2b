// Stand-in for the host platform: formats a date-time field's value for display.
package kd.hr.hbp.common.util;

import java.util.Date;

public class HRInteDateTimeUtil {
    public static String formatDate(String entity, String field, Date date) {
        return HRDateTimeUtils.format(date, "yyyy-MM-dd HH:mm:ss");
    }
}

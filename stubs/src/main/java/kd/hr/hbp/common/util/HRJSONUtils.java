// Stand-in for the host platform: reads a long id out of a loosely typed value.
package kd.hr.hbp.common.util;

import kd.bos.stub.FieldProp;

public class HRJSONUtils {
    /** null for null, empty or non-numeric values; a data entity gives its id. */
    public static Long getLongValOfCustomParam(Object value) {
        try {
            return value == null || "".equals(value.toString().trim()) ? null : FieldProp.toLong(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

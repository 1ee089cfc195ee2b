/*
 * General helpers for emptiness checks, JSON serialization and converting loose values to Long.
 */
package kd.hr.htm.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class ObjectUtils {

    /**
     * null、空串、空集合、空Map、空数组为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // A string of spaces has a length above zero, so " " is not empty here.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Any other type, such as a number, counts as non-empty; arrays of any component type are
        // measured through reflection.
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }

    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 数字或数字串转 Long，其余为 null
     */
    public static Long getLongValOfObject(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj instanceof String && !((String) obj).trim().isEmpty()) {
            // Decimal text such as "1.5" throws NumberFormatException, while the Number branch
            // truncates 1.5 to 1.
            return Long.parseLong(((String) obj).trim());
        }
        return null;
    }
}

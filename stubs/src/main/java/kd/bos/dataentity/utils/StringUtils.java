// Stand-in for the host platform: string checks.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}

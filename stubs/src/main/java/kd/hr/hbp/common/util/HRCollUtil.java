// Stand-in for the host platform: collection checks.
package kd.hr.hbp.common.util;

import java.util.Collection;

public class HRCollUtil {
    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}

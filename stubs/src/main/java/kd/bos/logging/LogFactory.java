// Stand-in for the host platform: gives a logger per class.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}

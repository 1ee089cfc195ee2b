// Stand-in for the host platform: builds extension-point proxies.
package kd.hr.hbp.business.service.diff;

public class HRPlugInProxyFactory {
    public static <T> HRPluginProxy<T> create(T defaultImpl, Class<T> type, String extPoint, Object param) {
        return new HRPluginProxy<>(defaultImpl, type);
    }
}

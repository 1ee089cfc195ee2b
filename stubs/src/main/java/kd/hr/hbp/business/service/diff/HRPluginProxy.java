// Stand-in for the host platform: calls the extension implementations of a type, or the default one.
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Function;

public class HRPluginProxy<T> {
    private final T defaultImpl;
    private final Class<T> type;

    HRPluginProxy(T defaultImpl, Class<T> type) {
        this.defaultImpl = defaultImpl;
        this.type = type;
    }

    /** Applies call to each implementation found by ServiceLoader, else to the default (if any); the last result. */
    public <R> Object callReplace(Function<T, R> call) {
        List<T> impls = new ArrayList<>();
        ServiceLoader.load(type).forEach(impls::add);
        if (impls.isEmpty() && defaultImpl != null) {
            impls.add(defaultImpl);
        }
        Object result = null;
        for (T impl : impls) {
            result = call.apply(impl);
        }
        return result;
    }
}

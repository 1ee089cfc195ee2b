// Stand-in for the host platform: one in-memory cache map per application.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {
    private static final Map<String, IAppCache> CACHES = new ConcurrentHashMap<>();

    public static IAppCache get(String appId) {
        return CACHES.computeIfAbsent(appId, k -> new IAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            @Override
            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }

            @Override
            public void put(String key, Object value) {
                if (value == null) {
                    values.remove(key);
                } else {
                    values.put(key, value);
                }
            }
        });
    }
}

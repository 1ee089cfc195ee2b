// Stand-in for the host platform: data mutexes (e.g. "modify" on a bill) held by pages.
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;

public class MutexHelper {
    private static final Map<String, String> LOCKS = new HashMap<>();

    /** Takes the lock for a page; false when another page holds it. */
    public static synchronized boolean lock(String entityId, Object pk, String op, String pageId) {
        String owner = LOCKS.putIfAbsent(entityId + "/" + pk + "/" + op, pageId);
        return owner == null || owner.equals(pageId);
    }

    public static synchronized void release(String entityId, Object pk, String op) {
        LOCKS.remove(entityId + "/" + pk + "/" + op);
    }

    /** Drops every lock the view's page holds. */
    public static synchronized void release(IFormView view) {
        LOCKS.values().removeIf(view.getPageId()::equals);
    }

    public static synchronized void clear() {
        LOCKS.clear();
    }
}

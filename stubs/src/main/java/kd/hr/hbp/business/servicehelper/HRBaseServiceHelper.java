// Stand-in for the host platform: reads and writes one table of the store; rows come back whole.
package kd.hr.hbp.business.servicehelper;

import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.FieldProp;
import kd.bos.stub.Store;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    /** orderBy: "a,b desc,c asc". */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        // The fields list is ignored here, so every row comes back with all its values, whereas
        // the platform helper loads only the listed fields.
        List<DynamicObject> rows = Store.get().query(entityName, filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String item : orderBy.split(",")) {
                String[] parts = item.trim().split("\\s+");
                Comparator<DynamicObject> c = (x, y) -> compare(x.get(parts[0]), y.get(parts[0]));
                if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                    c = c.reversed();
                }
                order = order == null ? c : order.thenComparing(c);
            }
            rows.sort(order);
        }
        return rows.toArray(new DynamicObject[0]);
    }

    private static int compare(Object a, Object b) {
        return a == null || b == null ? (a == null ? 0 : 1) - (b == null ? 0 : 1) : FieldProp.compare(a, b);
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return Store.get().load(entityName, pk);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        List<DynamicObject> rows = Store.get().query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Saves with a new id (and bill number) when it has none; returns the id. */
    public Object saveOne(DynamicObject o) {
        return Store.get().save(o);
    }
}

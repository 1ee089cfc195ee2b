// Stand-in for the host platform: a data entity, values by property name under an entity type; dotted paths walk references.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.stub.FieldProp;
import kd.bos.stub.Store;

public class DynamicObject {
    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState(this);

    public DynamicObject(MainEntityType type) {
        this.type = type;
        type.getProperties().forEach(p -> values.put(p.getName(), ((FieldProp) p).defaultValue()));
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    /** Stand-in: the raw values (references as DynamicObject or id). */
    public Map<String, Object> getValues() {
        return values;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null || values.containsKey(name);
    }

    /** A dotted path walks references; null on the way or an unknown name gives null. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return getOwn(name);
        }
        Object head = getOwn(name.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
    }

    private Object getOwn(String name) {
        FieldProp p = type.getProperty(name);
        Object v = values.get(name);
        if (p == null) {
            return v;
        }
        if (!values.containsKey(name)) {
            v = p.defaultValue();
            values.put(name, v);
        }
        if (v != null && "basedata".equals(p.getKind()) && !(v instanceof DynamicObject)) {
            DynamicObject row = Store.get().load(p.getRefTable(), v);
            if (row == null) {
                row = new DynamicObject(EntityMetadataCache.getDataEntityType(p.getRefTable()));
                row.values.put("id", FieldProp.toLong(v));
            }
            return row;
        }
        return v;
    }

    public void set(String name, Object value) {
        FieldProp p = type.getProperty(name);
        Object v = p == null ? value : p.convert(value);
        Object old = values.put(name, v);
        if (!Objects.equals(key(old), key(v))) {
            state.changed(name);
        }
    }

    private static Object key(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    public Object getPkValue() {
        return FieldProp.toLong(values.get("id"));
    }

    public long getLong(String name) {
        return FieldProp.toLong(get(name));
    }

    public boolean getBoolean(String name) {
        return FieldProp.toBool(get(name));
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public BigDecimal getBigDecimal(String name) {
        return FieldProp.toDecimal(get(name));
    }

    public Date getDate(String name) {
        return FieldProp.toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        return new LocaleString(v == null ? null : v.toString());
    }

    /** A copy of own values (entries and texts copied, references kept as ids), with the stored flag. */
    public DynamicObject copy() {
        DynamicObject c = new DynamicObject(type);
        values.forEach((k, v) -> {
            FieldProp p = type.getProperty(k);
            if (v instanceof DynamicObject && p != null && "basedata".equals(p.getKind())) {
                v = ((DynamicObject) v).getPkValue();
            } else if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((DynamicObjectCollection) v).forEach(r -> rows.add(r.copy()));
                v = rows;
            } else if (v instanceof OrmLocaleValue) {
                OrmLocaleValue text = new OrmLocaleValue();
                text.putAll((OrmLocaleValue) v);
                v = text;
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            }
            c.values.put(k, v);
        });
        return c;
    }

    @Override
    public String toString() {
        return type.getName() + "#" + getPkValue();
    }
}

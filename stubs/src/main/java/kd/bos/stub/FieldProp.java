// Stand-in for the host platform: a field of an entity type (kind, referenced table, default) and value conversions.
package kd.bos.stub;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.FieldDefValue;
import kd.bos.entity.property.IFieldHandle;

public class FieldProp implements IDataEntityProperty, IFieldHandle {
    private final String name;
    private final String type;
    private final String kind;
    private final String refTable;
    private final String displayName;
    private final int ordinal;
    private Object defValue;

    public FieldProp(String name, String type, String displayName, int ordinal) {
        int colon = type.indexOf(':');
        this.name = name;
        this.type = type;
        this.kind = colon < 0 ? type : type.substring(0, colon);
        this.refTable = colon < 0 ? null : type.substring(colon + 1);
        this.displayName = displayName == null ? name : displayName;
        this.ordinal = ordinal;
    }

    public FieldProp copy() {
        FieldProp p = new FieldProp(name, type, displayName, ordinal);
        p.defValue = defValue;
        return p;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return new LocaleString(displayName);
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public String getTableGroup() {
        return null;
    }

    /** text, long, decimal, date, boolean, combo, localetext, basedata or entry. */
    public String getKind() {
        return kind;
    }

    public String getRefTable() {
        return refTable;
    }

    @Override
    public FieldDefValue getDefValue2() {
        return new FieldDefValue(defValue);
    }

    public void setDefValue(Object defValue) {
        this.defValue = defValue;
    }

    public Object defaultValue() {
        switch (kind) {
            case "text": case "combo": return "";
            case "long": return 0L;
            case "decimal": return BigDecimal.ZERO;
            case "boolean": return Boolean.FALSE;
            case "localetext": return new OrmLocaleValue();
            case "entry": return new DynamicObjectCollection();
            default: return null;
        }
    }

    /** The value as this field stores it; a reference is kept as a DynamicObject or as its id. */
    public Object convert(Object v) {
        switch (kind) {
            case "text": case "combo":
                return v == null || v instanceof String ? v : v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : v.toString();
            case "long": return toLong(v);
            case "decimal": return v == null ? BigDecimal.ZERO : toDecimal(v);
            case "boolean": return toBool(v);
            case "date": return toDate(v);
            case "localetext":
                if (v instanceof OrmLocaleValue) {
                    return v;
                }
                OrmLocaleValue text = new OrmLocaleValue();
                if (v instanceof Map) {
                    ((Map<?, ?>) v).forEach((k, t) -> text.put(String.valueOf(k), t == null ? null : t.toString()));
                } else if (v != null) {
                    text.put("zh_CN", v.toString());
                }
                return text;
            case "basedata":
                if (v instanceof DynamicObject) {
                    return v;
                }
                if (v instanceof Map) {
                    v = ((Map<?, ?>) v).get("id");
                }
                long id = v == null || "".equals(v) ? 0L : toLong(v);
                return id == 0L ? null : id;
            case "entry":
                DynamicObjectCollection rows = new DynamicObjectCollection();
                if (v instanceof Collection) {
                    for (Object e : (Collection<?>) v) {
                        if (e instanceof Map) {
                            DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(refTable));
                            ((Map<?, ?>) e).forEach((k, x) -> row.set(String.valueOf(k), x));
                            e = row;
                        }
                        rows.add((DynamicObject) e);
                    }
                }
                return rows;
            default:
                return v;
        }
    }

    public static long toLong(Object v) {
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? 0L : new BigDecimal(s).longValue();
    }

    public static BigDecimal toDecimal(Object v) {
        if (v == null || v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    public static boolean toBool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim()));
    }

    /** A Date, epoch millis, or a "yyyy-MM-dd[ HH:mm:ss]" text. */
    public static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s);
        }
    }

    private static Object norm(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        return v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(((String) v).trim()) : null;
    }

    /** Compares stored values: a reference by id, numbers numerically, dates by time;
     * 0 equal, else negative/positive; Integer.MAX_VALUE when only one side is null. */
    public static int compare(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return a == b ? 0 : Integer.MAX_VALUE;
        }
        if (a instanceof Date || b instanceof Date) {
            return toDate(a).compareTo(toDate(b));
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBool(a), toBool(b));
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        return x != null && y != null ? x.compareTo(y) : a.toString().compareTo(b.toString());
    }
}

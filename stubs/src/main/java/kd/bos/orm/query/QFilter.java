// Stand-in for the host platform: a query condition (property, operator, value) chained with and/or, evaluated on rows.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.FieldProp;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> chain = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        chain.add(new Object[] {Boolean.TRUE, filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        chain.add(new Object[] {Boolean.FALSE, filter});
        return this;
    }

    public Object getValue() {
        return value;
    }

    /** Stand-in: whether the row meets this condition and its and/or chain, taken left to right. */
    public boolean test(DynamicObject row) {
        boolean ok = match(row.get(property));
        for (Object[] link : chain) {
            QFilter f = (QFilter) link[1];
            ok = (Boolean) link[0] ? ok && f.test(row) : ok || f.test(row);
        }
        return ok;
    }

    private boolean match(Object v) {
        switch (cp) {
            // Two nulls compare as 0 here, so a null value with "=" or "in" selects rows whose
            // field is null, and "!=" or "not in" selects such rows against a non-null value. In
            // the SQL conditions the platform builds, a comparison with null selects no row.
            case "=": return FieldProp.compare(v, value) == 0;
            case "!=": case "<>": return FieldProp.compare(v, value) != 0;
            case "in": return in(v);
            case "not in": return !in(v);
            case "<": return FieldProp.compare(v, value) < 0;
            case "<=": return FieldProp.compare(v, value) <= 0;
            case ">": return FieldProp.compare(v, value) > 0 && v != null && value != null;
            case ">=": return FieldProp.compare(v, value) >= 0 && v != null && value != null;
            case "like":
                String regex = ("\\Q" + value + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                return v != null && Pattern.compile(regex, Pattern.DOTALL).matcher(String.valueOf(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v)).matches();
            case "is null": return v == null || "".equals(v);
            case "is not null": return v != null && !"".equals(v);
            default: throw new IllegalArgumentException("unknown operator " + cp);
        }
    }

    private boolean in(Object v) {
        Collection<?> values;
        if (value instanceof Collection) {
            values = (Collection<?>) value;
        } else if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            values = list;
        } else {
            values = java.util.Collections.singletonList(value);
        }
        return values.stream().anyMatch(x -> FieldProp.compare(v, x) == 0);
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (chain.isEmpty() ? "" : " " + chain.size() + " more");
    }
}

// Stand-in for the host platform: the default value a field's metadata gives it.
package kd.bos.entity.property;

public class FieldDefValue {
    private final Object value;

    public FieldDefValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}

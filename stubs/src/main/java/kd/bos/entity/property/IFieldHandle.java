// Stand-in for the host platform: a field property that carries a default value.
package kd.bos.entity.property;

public interface IFieldHandle {
    FieldDefValue getDefValue2();
}

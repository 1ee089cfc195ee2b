// Stand-in for the host platform: the default value of a field, as the form metadata gives it.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldDefValue;
import kd.bos.stub.FieldProp;

public class DefaultValueCalculator {
    public DefaultValueCalculator(IDataModel model, DynamicObject dataEntity, int rowIndex) {
    }

    public Object getValue2(IDataModel model, DynamicObject dataEntity, IDataEntityProperty property, FieldDefValue defValue) {
        Object value = defValue == null ? null : defValue.getValue();
        return property instanceof FieldProp ? ((FieldProp) property).convert(value) : value;
    }
}

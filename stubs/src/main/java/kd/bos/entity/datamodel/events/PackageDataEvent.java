// Stand-in for the host platform: what packageData gets for one list cell: the column (source) and the row; a plugin may set the shown value.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {
    private final DynamicObject rowData;
    private Object formatValue;

    public PackageDataEvent(Object source, DynamicObject rowData) {
        super(source);
        this.rowData = rowData;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    public void setFormatValue(Object formatValue) {
        this.formatValue = formatValue;
    }
}

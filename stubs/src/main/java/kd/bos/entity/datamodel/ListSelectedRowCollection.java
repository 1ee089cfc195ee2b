// Stand-in for the host platform: the selected rows of a list, focus row first.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    public Object[] getPrimaryKeyValues() {
        return stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
    }
}

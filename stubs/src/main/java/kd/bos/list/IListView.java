// Stand-in for the host platform: a list form (selected rows, reload).
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ListSelectedRowCollection getSelectedRows();

    void refresh();
}

// Stand-in for the host platform: HR base of list plugins, with the list hooks and the selected rows.
package kd.hr.hbp.formplugin.web;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.list.ListView;

public class HRDataBaseList extends AbstractFormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return getView() instanceof ListView ? ((ListView) getView()).getSelectedRows() : new ListSelectedRowCollection();
    }

    public Object getFocusRowPkId() {
        return getView() instanceof ListView ? ((ListView) getView()).getFocusRowPkId() : null;
    }

    public void filterContainerInit(FilterContainerInitArgs e) {
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs e) {
    }

    public void beforeShowBill(BeforeShowBillFormEvent e) {
    }

    public void packageData(PackageDataEvent e) {
    }
}

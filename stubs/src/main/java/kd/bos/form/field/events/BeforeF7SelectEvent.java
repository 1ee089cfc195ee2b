// Stand-in for the host platform: what beforeF7Select gets before a picker opens: the field, the picker parameter, extra filters; a cancel keeps it closed.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent {
    private final FormShowParameter formShowParameter;
    private final IDataEntityProperty property;
    private final List<QFilter> customQFilters = new ArrayList<>();
    private boolean cancel;

    public BeforeF7SelectEvent(FormShowParameter formShowParameter, IDataEntityProperty property) {
        this.formShowParameter = formShowParameter;
        this.property = property;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}

/*
 * Base list plugin for quit activities; subclasses supply extra filters, source, type, status
 * details and selected rows.
 */
package kd.hr.htm.formplugin.activity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * @description 离职活动列表基类
 */
public abstract class ActivityListPlugin extends HRDataBaseList {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Subclasses add their conditions to the same filter list after the parent's own, so both
        // sets apply to the list query.
        addFilter(e.getQFilters());
    }

    protected abstract void addFilter(List<QFilter> qFilters);

    protected abstract String getSource();

    protected abstract String getActivityType();

    protected abstract String getStatusName();

    protected abstract String getStatusField();

    protected abstract DynamicObject[] getSelectedData(Object[] ids);
}

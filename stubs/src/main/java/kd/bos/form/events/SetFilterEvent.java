// Stand-in for the host platform: what a list's setFilter gets: the main org filter and the filters (and custom filters) that select the rows.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent {
    private final QFilter mainOrgQFilter;
    private final List<QFilter> qFilters;
    private final List<QFilter> customQFilters = new ArrayList<>();

    public SetFilterEvent(QFilter mainOrgQFilter, List<QFilter> qFilters) {
        this.mainOrgQFilter = mainOrgQFilter;
        this.qFilters = new ArrayList<>(qFilters);
    }

    public QFilter getMainOrgQFilter() {
        return mainOrgQFilter;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}

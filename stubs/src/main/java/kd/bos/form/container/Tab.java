// Stand-in for the host platform: a tab control: its tab select listeners and the selected tab page.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.mvc.form.FormView;

public class Tab extends Container {
    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

    public Tab(String key, FormView view) {
        super(key, view);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    // A person selects a tab page: it becomes the current one (state "currenttab"), then the listeners run.
    public void selectTab(String tabKey) {
        show("currenttab", tabKey, "tab " + key + ": " + tabKey);
        TabSelectEvent evt = new TabSelectEvent(tabKey);
        for (TabSelectListener listener : new ArrayList<>(tabSelectListeners)) {
            listener.tabSelected(evt);
        }
    }
}

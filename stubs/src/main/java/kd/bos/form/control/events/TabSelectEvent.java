// Stand-in for the host platform: what tabSelected gets: the selected tab page.
package kd.bos.form.control.events;

public class TabSelectEvent {
    private final String tabKey;

    public TabSelectEvent(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getTabKey() {
        return tabKey;
    }
}

// Stand-in for the host platform: whom a shown form's close goes to: the plugin whose closedCallBack runs and the action id.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack {
    private final IFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}

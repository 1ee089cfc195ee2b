// Stand-in for the host platform: whom a confirm's answer goes to: the callback id and the plugin whose confirmCallBack runs.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class ConfirmCallBackListener {
    private final String callBackId;
    private final IFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId, IFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }
}

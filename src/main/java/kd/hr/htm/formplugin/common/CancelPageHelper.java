/*
 * Shows a yes/no confirm warning of unsaved changes. The answer comes back to the given plugin
 * under callBackId, so that plugin must handle this confirm callback to close the page.
 */
package kd.hr.htm.formplugin.common;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.plugin.IFormPlugin;

/**
 * @description 关闭页面前的未保存提示
 */
public class CancelPageHelper {

    public static void cancelPageTips(IFormView view, IFormPlugin plugin, String callBackId) {
        view.showConfirm(ResManager.loadKDString("当前页面有未保存的修改，确认退出吗？", "CancelPageHelper_0", "hr-htm-formplugin"),
            MessageBoxOptions.YesNo, new ConfirmCallBackListener(callBackId, plugin));
    }
}

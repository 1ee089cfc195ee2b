/*
 * Confirmation page for batch termination of quit flows, opened by QuitTerminatinFormService. It
 * gives the base BatchConfirmPlugin its input field keys and label keys, which match the custom
 * parameters that service sets. Before binding, it adjusts the layout to the fit and no-fit counts
 * it receives.
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.htm.formplugin.common.BatchConfirmPlugin;

/**
 * @description 终止离职流程批操作确认页面
 */
public class QuitTerminatinBatchPlugin extends BatchConfirmPlugin {

    @Override
    public String[] getPageFields() {
        return new String[]{"terminationreason", "terminationdetail"};
    }

    @Override
    public String[] getPageLabels() {
        return new String[]{"lbl_allnum", "lbl_fitnum", "lbl_fit", "lbl_nofitnum", "lbl_nofit"};
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // Both counts arrive as numeric strings in custom parameters. When no bill failed,
        // flexpanelap5 is hidden and the method stops there.
        int noFitNum = Integer.parseInt((String) this.getView().getFormShowParameter().getCustomParam("lbl_nofitnum"));
        if (noFitNum == 0) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap5"});
            return;
        }
        int fitNum = Integer.parseInt((String) this.getView().getFormShowParameter().getCustomParam("lbl_fitnum"));
        // If every bill failed, flexpanelap4 is hidden, the reason and detail fields are disabled
        // and the cancel button is relabelled as close. For example, 4 selected with 4 failing
        // gives lbl_fitnum "0".
        if (fitNum == 0) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap4"});
            this.getView().setEnable(Boolean.FALSE, getPageFields());

            // 修改取消按钮的文本为关闭
            Map<String, Object> ctrl = Maps.newHashMapWithExpectedSize(2);
            ctrl.put("text", new LocaleString(ResManager.loadKDString("关闭", "QuitTerminatinBatchPlugin_0",
                    "hr-htm-formplugin", new Object[0])));
            this.getView().updateControlMetadata("btn_cancel", ctrl);
        }
    }
}

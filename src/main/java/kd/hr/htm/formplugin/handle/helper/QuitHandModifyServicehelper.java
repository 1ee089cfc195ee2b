/*
 * Re-reads an existing quit application's stored quitstatus and billstatus by the model's id and
 * cancels the pending operation with a tip message when the stored record is terminated, pending
 * with billstatus "G", or resigned. Each check is a separate if, so any of them alone cancels the
 * operation.
 */
package kd.hr.htm.formplugin.handle.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.common.enums.QuitStatusEnum;

/**
 * @Description: 变更离职信息的插件
 */

public class QuitHandModifyServicehelper {
    /**
     * 提交前若是终止状态、待重新提交状态或已生效离职的离职申请单则不可点击提交和保存
     */
    @Deprecated
    public static void validateIfCanSave(DynamicObject model, IFormView view, BeforeDoOperationEventArgs args) {
        // Only the two status fields are queried, so the decision rests on the persisted record
        // rather than on values held in the open form; a row for the model's id is expected to
        // exist.
        DynamicObject quitapply = QuitApplyHelper.getInstance().queryOne("quitstatus,billstatus", model.getLong("id"));
        String quitstatus = quitapply.getString("quitstatus");
        String billstatsu = quitapply.getString("billstatus");
        if (QuitStatusEnum.TERMINATED.getStatus().equals(quitstatus)) {
            view.showTipNotification(ResManager.loadKDString("操作失败：当前单据已终止，请刷新页面。", "QuitHandlePlugin_8", "hr-htm-formplugin", new Object[0]));
            args.setCancel(true);
        }
        if (QuitStatusEnum.PENDING.getStatus().equals(quitstatus) && "G".equals(billstatsu)) {
            view.showTipNotification(ResManager.loadKDString("操作失败：当前单据已变更为待重新提交，请刷新页面。", "QuitHandlePlugin_7", "hr-htm-formplugin", new Object[0]));
            args.setCancel(true);
        }
        if (QuitStatusEnum.RESIGNED.getStatus().equals(quitstatus)) {
            view.showTipNotification(ResManager.loadKDString("操作失败：当前单据已生效离职，请刷新页面。", "QuitHandlePlugin_6", "hr-htm-formplugin", new Object[0]));
            args.setCancel(true);
        }
    }
}

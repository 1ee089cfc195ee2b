/*
 * Base edit plugin for quit activity bills. After data binding it shows the task name in
 * lbltaskname and switches finished activities to view status. After any successful operation it
 * passes the operation key to the subclass's handleSubmit.
 */
package kd.hr.htm.formplugin.activity;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.common.enums.ActivityStatusEnum;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * @description 离职活动单据基类
 */
public abstract class ActivityCommonPlugin extends HRDataBaseEdit {

    protected abstract String getActivityStatus();

    protected abstract String getActivityType();

    protected abstract String getTaskName();

    /**
     * 操作成功后的处理
     */
    protected abstract void handleSubmit(String key);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        QuitPageUtils.setLblText(this.getView(), "lbltaskname", getTaskName());
        // 已办理的活动只读
        if (ActivityStatusEnum.FINISHED.getStatus().equals(getActivityStatus())) {
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Operations that failed or returned no result skip handleSubmit, and the key of every
        // successful operation is passed on, not just submit, so subclasses must check it.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            handleSubmit(args.getOperateKey());
        }
    }
}

/*
 * Runs a list batch operation in two passes. The first pass cancels the user's click and runs the
 * same operation on the selected rows with onlyvalidate set. It then sends the outcome to one of
 * three hooks. After a confirm page closes, doOperationClosedCallBack invokes the operation again
 * with afterconfirm and the serialized return data, and the first method lets that run through.
 * refreshAfterDoOperation then shows a success notice and reloads the list. The form view must be
 * a list view, since it is cast to ListView and IListView.
 */
package kd.hr.htm.business.application.impl;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.htm.common.utils.ObjectUtils;

/**
 * @description 列表批操作：先校验，再按校验结果确认后执行
 */
public class BatchOpBaseFormService {

    /**
     * Option variable that marks the second pass; callValidatorBeforeDoOperation checks only
     * whether it is present.
     */
    private static final String AFTER_CONFIRM = "afterconfirm";

    /**
     * 取消用户的列表操作，对选中行只校验执行，按全部通过、全部失败、部分失败回调
     */
    public void callValidatorBeforeDoOperation(BeforeDoOperationEventArgs args, String operateKey, AbstractFormPlugin formPlugin) {
        FormOperate operate = (FormOperate) args.getSource();
        // The second run, started after the confirm page, carries afterconfirm and goes through.
        if (operate.getOption().tryGetVariableValue(AFTER_CONFIRM, new RefObject<>())) {
            return;
        }
        // Cancels the click so that only the validation run below happens in this pass.
        args.setCancel(true);
        ListView listView = (ListView) formPlugin.getView();
        Object[] pkIds = listView.getSelectedRows().getPrimaryKeyValues();
        OperateOption option = OperateOption.create();
        option.setVariableValue("onlyvalidate", String.valueOf(true));
        OperationResult result = OperationServiceHelper.executeOperate(operateKey, listView.getBillFormId(), pkIds, option);
        // Collected in a set, so several messages for one row count once. For example, 5 selected
        // rows with messages on rows 2 and 4 give failSize 2, which is under 5, so the some-fail
        // hook gets 5 and 2.
        Set<Object> failPks = new HashSet<>();
        for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
            failPks.add(ObjectUtils.getLongValOfObject(info.getPkValue()));
        }
        if (failPks.isEmpty()) {
            handleValidateResultForAllSuccess(result, operate, formPlugin);
        } else if (failPks.size() >= pkIds.length) {
            handleValidateResultForAllFail(result, operate, formPlugin);
        } else {
            handleValidateResultForSomeFail(result, operate, pkIds.length, failPks.size(), formPlugin);
        }
    }

    /**
     * 确认页面关闭后带上返回数据再次执行操作
     */
    public void doOperationClosedCallBack(Object returnData, String actionId, AbstractFormPlugin formPlugin) {
        OperateOption option = OperateOption.create();
        // Without this flag the second run would be cancelled and validated again, leading back to
        // the confirm step.
        option.setVariableValue(AFTER_CONFIRM, String.valueOf(true));
        option.setVariableValue("returnData", ObjectUtils.toJSONString(returnData));
        formPlugin.getView().invokeOperation(actionId, option);
    }

    public void refreshAfterDoOperation(AfterDoOperationEventArgs args, AbstractFormPlugin formPlugin) {
        FormOperate operate = (FormOperate) args.getSource();
        formPlugin.getView().showSuccessNotification(ResManager.loadKDString("{0}成功", "BatchOpBaseFormService_0",
            "hr-htm-business", operate.getOperateName().getLocaleValue()));
        ((IListView) formPlugin.getView()).refresh();
    }

    /**
     * The default hooks show nothing and return false. The caller ignores the return value, so any
     * follow-up such as a confirm page has to come from an override.
     */
    protected boolean handleValidateResultForAllSuccess(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin) {
        return false;
    }

    protected boolean handleValidateResultForAllFail(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin) {
        return false;
    }

    protected boolean handleValidateResultForSomeFail(OperationResult operationResult, FormOperate operate, int allRowsSize,
        int failSize, AbstractFormPlugin formPlugin) {
        return false;
    }
}

/*
 * Edit form for changing a quit bill's planned leave date and related fields. Every field change
 * goes to the shared QuitApplyServicehelper handlers for contract end date and last work day. On
 * save, the edited contractenddate is compared with the stored one, and if they differ the stored
 * value is copied into bcontractenddate. After a successful save the form closes, and the parent
 * view shows a message and refreshes.
 */
package kd.hr.htm.formplugin.handle;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.repository.QuitFileInfoHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;

/**
 * @description 离职办理 - 修改计划离职日插件
 */
public class QuitHandleModifyPlugin extends HRDataBaseEdit {

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        // Only the first entry of the change set is used. Both handlers get it and decide by
        // property name whether to act.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        IDataModel model = this.getModel();
        IFormView view = this.getView();

        // The extra true flag is passed only to the contract end date handler.
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, true);
        QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
    }

    /**
     * 保存时若计划离职日有变更，记录原计划离职日
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if ("save".equals(operateKey)) {
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            // Clearing the date skips recording the original.
            if (dataEntity.getDate("contractenddate") == null) {
                return;
            }
            Date date = dataEntity.getDate("contractenddate");
            // The original comes from the stored record, so edits not yet saved are never treated
            // as the original.
            Date orginDate = getStoredBill().getDate("contractenddate");
            // For example, if the stored date is D1 and the edited date is D2, then whenever
            // dayEquals says they differ, D1 is written to bcontractenddate before the save
            // proceeds.
            if (!HRDateTimeUtils.dayEquals(date, orginDate)) {
                getModel().setValue("bcontractenddate", orginDate);
            }
        }
    }

    private DynamicObject getStoredBill() {
        String name = getModel().getDataEntityType().getName();
        String properties = "contractenddate,employee,billno,person,managescope,depemp,personnumber,isviewflow,name,modifier,cmpemp,dephis,poshis,jobhis,joblevel,laborreltype";
        // htm_quitfileinfo forms read from the quit file info store and all other forms from quit
        // applications, both looked up by the current bill id.
        if ("htm_quitfileinfo".equals(name)) {
            return QuitFileInfoHelper.getInstance().queryOne(properties, getModel().getDataEntity(true).getLong("id"));
        } else {
            return QuitApplyHelper.getInstance().queryOne(properties, getModel().getDataEntity(true).getLong("id"));
        }
    }

    /**
     * 保存成功后关闭页面，并提示和刷新父页面
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only a successful save closes the form; a failed save leaves it open with its edits.
        if ("save".equals(args.getOperateKey()) && args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            getView().close();
            getView().getParentView().showSuccessNotification(ResManager.loadKDString("修改信息成功", "ModifyHandlePlugin_0", "hr-htm-formplugin"));
            getView().getParentView().invokeOperation("refresh");
            // Sends the parent's queued message and refresh along with this response.
            getView().sendFormAction(getView().getParentView());
        }
    }
}

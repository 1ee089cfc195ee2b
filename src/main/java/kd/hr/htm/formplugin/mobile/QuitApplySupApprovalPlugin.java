/*
 * Drives a mobile approval detail form for a quit application. After data binding it fills the
 * header, section visibility, required marks, employee name and number and default attachment
 * images through the quit helpers, then leaves the form in edit status. The status can first be
 * set in initialize from the parent view's type parameter, and afterBindData reads it before
 * forcing edit at its end. Field changes and clicks on the two registered flex controls are passed
 * to the same helper classes.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * 离职审批详情弹窗
 */
public class QuitApplySupApprovalPlugin extends AbstractMobBillPlugIn {
    /**
     * Control keys registered in registerListener; without that registration click would not fire
     * for them.
     */
    private static final String APPLY_VEC = "applyvec";
    private static final String APPLY_FLEX = "applyflex";

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // 离职申请管理头部
        QuitApplyEmpServiceHelper.setBillHeader(this.getModel(), this.getView());
        // 头部-根据员工类型 隐藏员工离职信息分组
        QuitApplyEmpServiceHelper.handleQuitInfoFlexOpen(this.getView(), Boolean.TRUE);
        // 头部-根据员工类型 隐藏离职申请信息分组
        QuitApplyEmpServiceHelper.handleApplyFlexOpen(this.getView());
        // 头部-根据员工类型 设置离职信息分组必填符号
        QuitApplyEmpServiceHelper.setQuitInfoFiledMustInput(this.getView());
        // The status is read here before it is forced to edit at the end of this method, so
        // defaults are filled only when the form was opened in edit status, for example through
        // the toHandle branch of initialize.
        if (this.getView().getFormShowParameter().getStatus().equals(OperationStatus.EDIT)) {
            // 头部-根据员工离职记录为新增的情况 设置默认值
        QuitApplyEmpServiceHelper.setQuitInfoDefaultValue(this.getModel());
        }
        // 设置员工姓名和编号
        QuitPageUtils.setNameAndNumber(this.getView());
        // 设置图片控件附件默认值
        QuitPageUtils.setAttachmentDefaultImage(this.getView());
        // Runs after every step above, so whatever status the form was shown with, it is in edit
        // status once binding finishes.
        this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
    }

    @Override
    public void initialize() {
        super.initialize();

        // A form opened without a parent view keeps the status it was shown with.
        if (getView().getParentView() == null) {
            return;
        }

        String type = (String) getView().getParentView().getFormShowParameter().getCustomParam("type");

        // Only the parent's type value toHandle switches this form to edit before binding; any
        // other value or a missing parameter leaves the status unchanged.
        if (HRStringUtils.equals(type,"toHandle")) {
            getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Both helpers receive every operation key, not just fold operations.
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // 员工离职信息_折叠
        QuitApplyEmpServiceHelper.clickQuitInfoFlex(this.getView(), operateKey);
        // 离职申请信息_折叠
        QuitApplyEmpServiceHelper.clickApplyFlex(this.getView(), operateKey);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // 离职申请信息_更多
        QuitPageUtils.clickApplyFlex(evt, this.getModel(), this.getView());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(APPLY_VEC);
        this.addClickListeners(APPLY_FLEX);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        // 获取变更字段和新值，执行联动
        String propertyName = evt.getProperty().getName();
        IDataModel model = this.getModel();
        IFormView view = this.getView();

        // Only the first entry of the change set is read, so in a batch change both helpers see
        // just the first row's new value; they are called for every changed field, with its name.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        // 合同到期日期
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, Boolean.TRUE);
        // 最后工作日
        QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
    }
}

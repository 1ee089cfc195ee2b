/*
 * Backs the employee-filled resignation application form. On open, it tags the show parameter with
 * app id "hssc". Unless the helper reports that this is not a self-service resignation, it then
 * delegates page loading. After data binding it applies new-record defaults and embeds one
 * activity sub-form per activity into dynamically built flex panels. It also restores the
 * data-changed flag and decides which panels and buttons are visible. Before operations it runs
 * the edit and unsubmit checks, and a successful modify switches the view to edit status.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * 离职申请员工填写页面插件
 */
public class QuitApplyEmpPlugin extends HRDataBaseEdit {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyEmpPlugin.class);

    /**
     * Key of the parent container that buildHandlePanel rebuilds; its child panels use this key
     * plus the activity index, e.g. handle_panel0, handle_panel1.
     */
    private static final String FLEX_HANDLE = "handle_panel";

    private static final String SELECT_FIELD = "id,applytype,auditstatus,billstatus,quitstatus,terminator,terminationtime,"
            + "terminationreason,terminationdetail,activitystatus,interviewstatus,person,"
            + "personnumber,name,headsculpture,certissuestatus,isviewflow,billno,employee,"
            + "managescope.id,depemp.id,contractenddate,cmpemp,isconfirmed";

    private static final String PANEL_QUITINFO = "panel_quitinfo";
    private static final String PANEL_PERSON = "panel_person";

    @Override
	public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // 获取表单参数
        BillShowParameter billShowParameter = (BillShowParameter) evt.getSource();
        // Set before the early return below, so every opening of the form carries this parameter
        // whichever branch is taken.
        billShowParameter.setCustomParam("checkRightAppId", "hssc");
        String formId = billShowParameter.getFormId();
        // 判断是否是员工离职自主申请
        if (QuitApplyServicehelper.isNotEmpQuitSelf(evt)) {
            LOGGER.info("QuitApplyEmpPlugin.preOpenForm end");
            return;
        }
        LOGGER.info("QuitApplyEmpPlugin.preOpenForm,formId=={}", formId);
        // 页面加载逻辑
        String appId = billShowParameter.getAppId();
        // The load helper runs only when both the form id and the app id match; either one alone
        // is not enough.
        if ("htm_quitapplyemp".equals(formId) && "hssc".equals(appId)) {
            QuitApplyServicehelper.handleEmpApplyLoad(evt);
        }

    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        IDataModel dataModel = this.getModel();
        IFormView formView = this.getView();
        // Captured before defaults are applied and panels are built, because those steps may write
        // to the model.
        boolean isChanged = dataModel.getDataChanged();
        QuitApplyServicehelper.setAddNewDefault(dataModel, formView.getFormShowParameter());
        showHandlePanel();
        // If the record was clean before the setup writes, the flag is cleared again so defaults
        // do not count as user edits; a record that was already dirty stays dirty.
        if (!isChanged) {
            dataModel.setDataChanged(false);
        }
        Container person = getView().getControl(PANEL_PERSON);
        Container quitinfo = getView().getControl(PANEL_QUITINFO);
        // 展开个人信息、离职信息面板
        person.setCollapse(false);
        quitinfo.setCollapse(false);
        // 快速离职，隐藏“查看流程图”按钮
        DynamicObject data = this.getModel().getDataEntity();
        if (HRStringUtils.equals(data.getString("applytype"),
                QuitApplyTypeEnum.QUICK.getName())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_viewflowchart"});
        }
        // 默认隐藏右侧面板
        getView().setVisible(Boolean.FALSE, new String[]{"rightpanel"});
        // The right panel shows only when all of these hold: not add-new, bill status neither "A"
        // nor "G", and not an audit view. For example, an existing record with status "B" shows
        // it, but the same record opened with a SCENE parameter keeps it hidden.
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // 新增、单据状态为A或G、审核界面不显示右侧面板
        String billStatus = getModel().getDataEntity().getString("billstatus");
        if (!OperationStatus.ADDNEW.equals(status)
                && !"A".equals(billStatus)
                && !"G".equals(billStatus)
                && !isAuditView(getView())) {
            getView().setVisible(Boolean.TRUE, new String[]{"rightpanel"});
        }
        // 将变更前的离职人员信息复制到变更后
        QuitApplyEmpServiceHelper.copyBeforeErmanInfoToAfter(this.getModel());
    }

    /**
     * 是否为审核界面
     */
    public static boolean isAuditView(IFormView formView) {
        // Any non-null SCENE custom parameter counts as an audit view, whatever its value.
        Object scene = formView.getFormShowParameter().getCustomParam("SCENE");
        return scene != null;
    }

    @Override
    public void propertyChanged(final PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        final String propertyName = evt.getProperty().getName();
        // Only the first entry of the change set is read and passed on.
        final Object newValue = evt.getChangeSet()[0].getNewValue();
        final IDataModel model = this.getModel();
        QuitApplyServicehelper.handleExpectQuitDateChange(model, propertyName, newValue);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 编辑操作校验
        QuitApplyServicehelper.empEditValidate(args, getView());
        // 取消提交校验
        QuitApplyServicehelper.empUnsubmitValidate(args, getView());
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        // Only a successful modify switches the view to EDIT; a failed modify leaves the status
        // unchanged.
        if ("modify".equals(key)
                && args.getOperationResult().isSuccess()) {
            this.getView().setStatus(OperationStatus.EDIT);
        }
    }

    /**
     * 展示办理面板
     */
    private void showHandlePanel() {
        // Both queries use the same bill id and differ only in the status argument: null for the
        // first list and a single space for the second.
        Tuple<List<ActivityBean>, Map<String, String>> activityInfo = IActivityHandleService.getInstance()
                .getActivitiesByStatus(this.getModel().getDataEntity().getLong("id"), null);
        Tuple<List<ActivityBean>, Map<String, String>> estimateInfo = IActivityHandleService.getInstance()
                .getActivitiesByStatus(this.getModel().getDataEntity().getLong("id"), " ");
        // handleSize is the split point: panel indexes below it take entries from the first list,
        // and the rest take entries from the second.
        int handleSize = activityInfo.item1.size();
        int size = handleSize + estimateInfo.item1.size();
        // Must run before the loop, because each sub-form targets a child panel that this call
        // creates.
        buildHandlePanel(size);

        for (int index = 0; index < size; index++) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("htm_activitypanel");
            showParameter.getOpenStyle()
                    .setShowType(ShowType.InContainer);
            // 传递参数设计
            Map<String, Object> params = new HashMap<>(16);
            // Example: with 2 entries in the first list and 3 in the second, size is 5, and index
            // 3 takes estimateInfo entry 3 - 2 = 1.
            ActivityBean activityBean = index + 1 > handleSize ? estimateInfo.item1.get(index - handleSize) : activityInfo.item1.get(index);
            params.put("activityInfo", activityBean);
            showParameter.setCustomParams(params);
            showParameter.getOpenStyle()
                    .setTargetKey(FLEX_HANDLE + index);
            this.getView()
                    .showForm(showParameter);
        }
    }

    /**
     * 构建动态flex面板
     */
    private void buildHandlePanel(int size) {
        // With no activities, no metadata update is made, and the caller's loop also does nothing.
        if (size == 0) {
            return;
        }
        FlexPanelAp headPanelAp = QuitPageUtils.createColumnFlexPanel(FLEX_HANDLE)
                .build();
        for (int index = 0; index < size; index++) {
            HRFlexPanelAp.Builder flexPanelBuilder = QuitPageUtils.createColumnFlexPanel(FLEX_HANDLE + index);
            headPanelAp.getItems()
                    .add(flexPanelBuilder.build());
        }
        // Replaces the whole metadata of the handle_panel container, so children from an earlier
        // build are not kept.
        this.getView()
                .updateControlMetadata(FLEX_HANDLE,
                        headPanelAp.createControl());
    }

}

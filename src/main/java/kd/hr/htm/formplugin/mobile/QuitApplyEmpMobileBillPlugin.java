/*
 * Drives the mobile quit application page that an employee opens from self-service. Opening tags
 * the show parameter and may prefill defaults. Binding fills defaults and the header, then builds
 * the activity panels, which are dynamic child forms and labels; their counts go into the page
 * cache. The expand/collapse logic and tab switching later read those counts back, together with a
 * cached open flag. Save and submit get a labor-relation default and validation before they run.
 * After an operation the page collapses or expands, refreshes, or moves to a success page.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.business.domain.service.hpfs.IHpfsDataDomainService;
import kd.hr.htm.business.servicehelper.HPFSTemplatePropertyHandler;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.hr.htm.common.enums.ActivityStatusEnum;
import kd.hr.htm.common.enums.PageStatusEnum;
import kd.hr.htm.common.enums.YesNo;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * @Description: 员工个性化引入离职申请移动页面插件
 */
public class QuitApplyEmpMobileBillPlugin extends AbstractMobBillPlugIn implements UploadListener, TabSelectListener {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyEmpMobileBillPlugin.class);

    /**
     * 流程处理父Panel
     */
    private static final String PANEL_HANDLE_CONTROL = "panel_handle_control";

    /**
     * 流程处理父Panel--提交后展示
     */
    private static final String PANEL_HANDLE_UP = "panel_handleup";

    /**
     * 流程处理父Panel--未提交展示
     */
    private static final String PANEL_HANDLE_DOWN = "panel_handledown";

    /**
     * 流程展示--全部
     */
    private static final String PANEL_ALL_SHOW = "panel_all_show";

    /**
     * 流程其他--全部
     */
    private static final String PANEL_ALL_OTHER = "panel_all_other";

    /**
     * 流程展示--未完成
     */
    private static final String PANEL_PENDIGN_SHOW = "panel_pending_show";

    /**
     * 流程其他--未完成
     */
    private static final String PANEL_PENDIGN_OTHER = "panel_pending_other";

    /**
     * 流程展示--完成的
     */
    private static final String PANEL_FINISH_SHOW = "panel_finish_show";

    /**
     * 流程其他--完成的
     */
    private static final String PANEL_FINISH_OTHER = "panel_finish_other";

    /**
     * Spacer that is hidden while the activity area is collapsed. When expanded it is shown only
     * if the "all" count is not "0".
     */
    private static final String PANEL_GAP = "panel_gap";

    /**
     * 任务评估Panel
     */
    private static final String TASK_ESTIMATE = "task_estimate";

    /**
     * 任务评估--其他
     */
    private static final String PANEL_ESTIMATE_OTHER = "panel_estimate_other";

    /**
     * 任务评估--展示为数据不超过两条
     */
    private static final String PANEL_ESTIMATE_SHOW = "panel_estimate_show";

    /**
     * 任务评估
     */
    private static final String LBL_ESTIMATE = "lbl_estimate";

    /**
     * 页签
     */
    private static final String TABAP = "tabap";

    /**
     * 页签--全部
     */
    private static final String TAB_ALL = "tab_all";

    /**
     * 页签--未完成
     */
    private static final String TAB_PENDING = "tab_pending";


    /**
     * 页签--已完成
     */
    private static final String TAB_FINISH = "tab_finish";

    /**
     * 全部移动Panel
     */
    private static final String LBL_ALL = "lbl_all";

    /**
     * 不作操作，设置可见
     */
    private static final String OP_UNSUBMIT = "donothing_unsubmit";

    /**
     * 下隐藏 按钮
     */
    private static final String OP_HANDLE_DOWN = "donothing_handledown";

    /**
     * 上隐藏 按钮
     */
    private static final String OP_HANDLE_UP = "donothing_handleup";

    /**
     * 流程组件展开或隐藏的缓存key
     */
    private static final String CACHE_HANDLE_OPEN = "cache_handle_open";

    /**
     * 初始化流程缓存大小--任务评估
     */
    private static final String CACHE_ESTIMATE_SIZE = "cache_estimate_size";

    /**
     * 初始化流程缓存大小--全部
     */
    private static final String CACHE_ALL_SIZE = "cache_all_size";

    /**
     * 初始化流程缓存大小--未完成
     */
    private static final String CACHE_PENDING_SIZE = "cache_pending_size";

    /**
     * 初始化流程缓存大小--完成
     */
    private static final String CACHE_FINISH_SIZE = "cache_finish_size";

    /**
     * 条形码刷新控件
     */
    private static final String VECTOR_BAR_CODE = "vector_barcode";

    /**
     * 流程关闭
     */
    private static final String APPLY_FLEX = "applyflex";

    /**
     * 流程打开
     */
    private static final String APPLY_VEC = "applyvec";

    private static final String SELECT_FIELD =
            "id,applytype,auditstatus,billstatus,quitstatus,terminator,terminationtime," +
                    "terminationreason,terminationdetail,activitystatus,interviewstatus,person,personnumber,name,headsculpture," +
                    "certissuestatus,isviewflow,billno,employee,managescope.id,depemp.id,contractenddate,cmpemp,isconfirmed";

    /**
     * The tab listener makes tabSelected run on tab switches. The two click listeners route clicks
     * on APPLY_VEC and APPLY_FLEX into click().
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        IFormView view = this.getView();
        Tab tab = view.getControl(TABAP);
        tab.addTabSelectListener(this);

        this.addClickListeners(APPLY_VEC);
        this.addClickListeners(APPLY_FLEX);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Every registered click is handed to QuitPageUtils with the model and view, so the
        // decision about which control was hit is made there.
        QuitPageUtils.clickApplyFlex(evt, this.getModel(), this.getView());
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // checkRightAppId is set before the early return below, so every opening of this form
        // carries it.
        BillShowParameter billShowParameter = (BillShowParameter) evt.getSource();
        //标识菜单来源于员工自助
        billShowParameter.setCustomParam("checkRightAppId", "hssc");
        String formId = billShowParameter.getFormId();
        LOGGER.info("QuitApplyEmpMobileBillPlugin.preOpenForm,formId=={}", formId);
        String appId = billShowParameter.getAppId();
        //入职申请新增离职申请自己,弹出页面
        if (QuitApplyServicehelper.isNotEmpQuitSelf(evt)) {
            LOGGER.info("QuitApplyEmpPlugin.preOpenForm end");
            return;
        }
        // Defaults are filled only when both the form id and the app id match; any other
        // combination opens the form unchanged.
        if ("htm_quitapplyemp_mob".equals(formId) && "hssc".equals(appId)) {
            //员工自助跳过来的新增单据时，给页面字段填默认值
            QuitApplyServicehelper.handleEmpApplyLoad(evt);
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        IFormView formView = this.getView();
        IDataModel dataModel = this.getModel();
        formView.setVisible(Boolean.TRUE, "flex_apply");
        // The dirty flag is captured before any defaults are written, because the setters below
        // change model values.
        boolean isChanged = dataModel.getDataChanged();

        //设置新增单据时的一些默认值
        QuitApplyServicehelper.setAddNewDefault(dataModel, formView.getFormShowParameter());

        // The last argument is "1" when the new HPFS template is in use and "0" otherwise.
        QuitApplyServicehelper.setDefaultAffaction("htm_quitapplyemp", this.getModel(), HPFSTemplatePropertyHandler.isNewTemplate() ? "1" : "0");

        QuitApplyEmpServiceHelper.setBillHeader(this.getModel(), this.getView());
        //员工申请离职单收折叠事件
        QuitApplyEmpServiceHelper.handleApplyFlexOpen(formView);

        // This must run before handleHandleFlexOpen, which reads the activity counts that
        // showHandlePanel puts into the page cache.
        this.showHandlePanel(dataModel);

        this.handleHandleFlexOpen();

        QuitPageUtils.setNameAndNumber(this.getView());

        // The status is compared by its string form. After a successful save,
        // updateOperationStatus switches the show parameter to VIEW, so the refresh that follows
        // takes the first branch.
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        LOGGER.info("mobbillstatus1=={}", status.toString());
        if (HRStringUtils.equals(status.toString(), OperationStatus.VIEW.toString())) {
            QuitPageUtils.setAttachmentDefaultImage(this.getView());
        } else {
            this.getView().setVisible(Boolean.FALSE, "defaultflex");
            this.getView().setVisible(Boolean.TRUE, "attachmentpanel");
        }

        // Restores the clean state only if the model was clean on entry, so merely opening the
        // page does not leave it marked as changed by the defaults written above.
        if (!isChanged) {
            dataModel.setDataChanged(false);
        }


    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        // Only the first entry of the change set is used as the new value.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        //发生字段变化后，填充辅助字段
        QuitApplyServicehelper.handlePersonChange(this.getModel(), this.getView(), propertyName, newValue, "mobile");

        QuitApplyServicehelper.handleExpectQuitDateChange(this.getModel(), propertyName, newValue);

        switch (propertyName) {
            case "contractenddate":
                // Mirrors contractenddate into the expected-quit-date label as yyyy-MM-dd. The
                // null check covers layouts without that label.
                Label label = this.getView().getControl("lblexpectquitdate");
                if (label != null) {
                    label.setText(HRDateTimeUtils.format(this.getModel().getDataEntity().getDate("contractenddate"), "yyyy-MM-dd"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate opSource = (FormOperate) args.getSource();
        String key = opSource.getOperateKey();

        // Both save and submit try to fill alaborrelstatus before validation runs, so the
        // validators see the filled value.
        if (Arrays.asList("save", "submit").contains(key)) {
            //设置业务变动，合同状态字段
            DynamicObject affaction = getModel().getDataEntity().getDynamicObject("affaction");
            DynamicObject aLaborrelStatus = getModel().getDataEntity().getDynamicObject("alaborrelstatus");
            // The field is filled only when an affaction is set, it is flagged isnewchgaction, and
            // alaborrelstatus is still empty. A value the user chose is never overwritten.
            if (!HRObjectUtils.isEmpty(affaction) && Boolean.TRUE.equals(affaction.getBoolean("isnewchgaction")) && HRObjectUtils.isEmpty(aLaborrelStatus)) {
                long actionId = affaction.getLong("id");
                DynamicObjectCollection mapDefultValues = IHpfsDataDomainService.getInstance().gettNewChgRuleMapDefultValues(actionId, "laborrelstatus");
                // The default is applied only when exactly one mapped value exists. Zero or
                // several candidates leave the field empty.
                if (mapDefultValues.size() == 1) {
                    getModel().setValue("alaborrelstatus", mapDefultValues.get(0));
                }
            }
        }

        // These validations run for every operation key, not only save and submit. Any cancel they
        // set stops the operation.
        QuitApplyServicehelper.empEditValidate(args, this.getView());
        QuitApplyServicehelper.empUnsubmitValidate(args, this.getView());

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        //员工申请离职单收折叠事件
        QuitApplyEmpServiceHelper.clickApplyFlex(this.getView(), key);

        // Handles the collapse/expand buttons. Operation keys other than the two toggle keys pass
        // through unchanged.
        this.clickHandleFlex(key);

        // Must come before the refresh below, so that the reloaded page binds with VIEW status.
        this.updateOperationStatus(args, key);

        //删除后返回新增界面
        afterDelete(key, args);
        //提交成功后跳转到成功页面
        afterSubmit(key, args);

        // Refreshing reloads the record and re-runs afterBindData, which rebuilds the activity
        // panels and attachment visibility.
        if (("save".equals(key) || "unsubmit".equals(key)) && args.getOperationResult().isSuccess()) {
            this.getView().invokeOperation("refresh");
        }

        // A successful modify switches the live view to EDIT. Save, by contrast, changes only the
        // show parameter.
        if ("modify".equals(key) && args.getOperationResult().isSuccess()) {
            this.getView().setStatus(OperationStatus.EDIT);
        }
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // Counts come from the page cache written by showHandlePanel. A missing entry counts as 0.
        String key = tabSelectEvent.getTabKey();
        IPageCache cache = this.getPageCache();
        IFormView view = this.getView();

        if (TAB_PENDING.equals(key)) {
            String pendingSize = cache.get(CACHE_PENDING_SIZE);
            int size = HRStringUtils.isEmpty(pendingSize) ? 0 : Integer.parseInt(pendingSize);
            // The first activity is always shown, so the toggle control appears only when more
            // exist. For example, a pending count of 1 hides it and 3 shows it.
            view.setVisible(size > 1 ? Boolean.TRUE : Boolean.FALSE, PANEL_HANDLE_CONTROL);
        } else if (TAB_FINISH.equals(key)) {
            String finishSize = cache.get(CACHE_FINISH_SIZE);
            int size = HRStringUtils.isEmpty(finishSize) ? 0 : Integer.parseInt(finishSize);
            view.setVisible(size > 1 ? Boolean.TRUE : Boolean.FALSE, PANEL_HANDLE_CONTROL);
        } else if (TAB_ALL.equals(key)) {
            this.setAllHandleControl(cache, view);
        }

    }

    /**
     * The "all" tab also depends on the estimate labels. The show panel holds at most two of them,
     * so the control stays hidden only when "all" is at most 1 and the estimates number at most 2.
     * With all=1 and estimate=3 it is shown.
     */
    private void setAllHandleControl(IPageCache cache, IFormView view) {
        // 全部的个数
        String allSize = cache.get(CACHE_ALL_SIZE);
        int size = HRStringUtils.isEmpty(allSize) ? 0 : Integer.parseInt(allSize);
        String estimateSize = cache.get(CACHE_ESTIMATE_SIZE);
        int otherSize = HRStringUtils.isEmpty(estimateSize) ? 0 : Integer.parseInt(estimateSize);
        view.setVisible(size <= 1 && otherSize <= 2 ? Boolean.FALSE : Boolean.TRUE, PANEL_HANDLE_CONTROL);
    }

    /**
     * Runs only after a successful submit. The mutex is released before the current form is
     * replaced by the success page, which receives VIEW type, the record id, an image path and a
     * message.
     */
    private void afterSubmit(String key, AfterDoOperationEventArgs args) {
        if ("submit".equals(key) && args.getOperationResult().isSuccess()) {
            Map<String, Object> params = new HashMap<>(16);
            params.put("type", PageStatusEnum.VIEW.getValue());
            params.put("id", this.getModel().getValue("id"));
            params.put("url", "images/mobile/emotion/gyl_success_3336_192.png");
            params.put("content", ResManager.loadKDString("您的离职申请已成功提交。", "QuitApplyEmpMobileBillPlugin_1", "hr-htm-formplugin", new Object[0]));
            //关闭排他锁
            MutexHelper.release(this.getView());
            //operatesuccess
            QuitPageUtils.showMobileForm(this.getView(), "htm_operatesuccess", "htm_quitapplyemp_mob", ShowType.InCurrentForm, params);
        }
    }

    /**
     * After a successful delete, the success page gets NEW type and no id, since the record no
     * longer exists.
     */
    private void afterDelete(String key, AfterDoOperationEventArgs args) {
        if ("delete".equals(key) && args.getOperationResult().isSuccess()) {
            Map<String, Object> params = new HashMap<>(16);
            params.put("type", PageStatusEnum.NEW.getValue());
            params.put("content", ResManager.loadKDString("您的离职申请已成功删除。", "QuitApplyEmpMobileBillPlugin_3", "hr-htm-formplugin", new Object[0]));
            params.put("url", "images/mobile/emotion/cgsc_168_96.png");
            //operatesuccess
            QuitPageUtils.showMobileForm(this.getView(), "htm_operatesuccess", "htm_quitapplyemp_mob", ShowType.InCurrentForm, params);
        }
    }

    private void showHandlePanel(IDataModel dataModel) {
        String billStatus = dataModel.getDataEntity().getString("billstatus");
        // For billstatus "G" or "A" no activity panels are built and no counts are cached. The tab
        // handlers then read 0, while the string checks against "0" in handleHandleFlexOpen see
        // null and take their non-zero branches.
        if (!HRStringUtils.equals("G", billStatus) && !HRStringUtils.equals("A", billStatus)) {
            IPageCache cache = this.getPageCache();

            // A null status asks for all activities. The other calls filter by the pending and
            // finished status values.
            int allSize = this.initActivity(null, PANEL_ALL_SHOW, PANEL_ALL_OTHER);
            cache.put(CACHE_ALL_SIZE, String.valueOf(allSize));

            int pengingSize = this.initActivity(ActivityStatusEnum.PENDING.getStatus(), PANEL_PENDIGN_SHOW, PANEL_PENDIGN_OTHER);
            cache.put(CACHE_PENDING_SIZE, String.valueOf(pengingSize));

            int finishSize = this.initActivity(ActivityStatusEnum.FINISHED.getStatus(), PANEL_FINISH_SHOW, PANEL_FINISH_OTHER);
            cache.put(CACHE_FINISH_SIZE, String.valueOf(finishSize));

            int estimateSize = this.initEstimateActivity();
            cache.put(CACHE_ESTIMATE_SIZE, String.valueOf(estimateSize));
        }

    }

    /**
     * Builds the containers first and then opens one htm_activitypanelmob child form per activity.
     * Activity 0 goes into showKey+"0", and activity i>0 into otherKey+i. For 3 activities the
     * targets are show0, other1 and other2. The same handler map is passed to every child, and the
     * count is returned for caching.
     */
    private int initActivity(String status, String showKey, String otherKey) {
        Tuple<List<ActivityBean>, Map<String, String>> activityInfo = IActivityHandleService.getInstance().getActivitiesByStatus(this.getModel().getDataEntity().getLong("id"), status);
        int size = activityInfo.item1.size();
        if (size == 0) {
            return 0;
        }

        // The containers must exist before showForm targets them. The "other" panel is rewritten
        // even when size is 1 and it ends up empty.
        this.createDefaultShowPanel(showKey);
        this.createOtherShowPanel(otherKey, size);

        for (int index = 0; index < size; index++) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("htm_activitypanelmob");
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            Map<String, Object> params = new HashMap<>(16);
            params.put("handler", activityInfo.item2);
            params.put("activityInfo", activityInfo.item1.get(index));
            showParameter.setCustomParams(params);

            String targetKey = index == 0 ? showKey : otherKey;
            showParameter.getOpenStyle().setTargetKey(targetKey + index);

            this.getView().showForm(showParameter);
        }
        return size;
    }

    /**
     * Replaces the metadata of the panel named key with a column panel holding a single child,
     * key+"0", which is the target of the first activity form.
     */
    private void createDefaultShowPanel(String key) {
        //默认显示的panel
        HRFlexPanelAp.Builder panelBuilder = QuitPageUtils.createColumnFlexPanel(key);
        FlexPanelAp headPanelAp = panelBuilder.build();

        //加入第一个
        HRFlexPanelAp.Builder flexPanelBuilder = QuitPageUtils.createColumnFlexPanel(key + 0);
        headPanelAp.getItems().add(flexPanelBuilder.build());

        this.getView().updateControlMetadata(key, headPanelAp.createControl());
    }

    /**
     * Adds children key+"1" through key+(size-1), each with an 8px top margin. These indexes match
     * the targetKey values in initActivity.
     */
    private void createOtherShowPanel(String key, int size) {

        //其它隐藏的panel
        HRFlexPanelAp.Builder panelBuilder = QuitPageUtils.createColumnFlexPanel(key);
        FlexPanelAp headPanelAp = panelBuilder.build();

        for (int index = 1; index < size; index++) {
            HRFlexPanelAp.Builder flexPanelBuilder = QuitPageUtils.createColumnFlexPanel(key + index);
            flexPanelBuilder.setMarginTop("8px");
            headPanelAp.getItems().add(flexPanelBuilder.build());
        }
        this.getView().updateControlMetadata(key, headPanelAp.createControl());
    }

    private int initEstimateActivity() {
        // The status argument is a single space, unlike the null and enum values used for the
        // other lists.
        Tuple<List<ActivityBean>, Map<String, String>> activityInfo = IActivityHandleService.getInstance().getActivitiesByStatus(this.getModel().getDataEntity().getLong("id"), " ");
        int size = activityInfo.item1.size();
        if (size == 0) {
            return size;
        }

        HRFlexPanelAp.Builder panelBuilder = QuitPageUtils.createColumnFlexPanel(PANEL_ESTIMATE_SHOW);
        panelBuilder.setPaddingLeft("16px");
        FlexPanelAp headPanelAp = panelBuilder.build();

        HRFlexPanelAp.Builder otherPanelBuilder = QuitPageUtils.createColumnFlexPanel(PANEL_ESTIMATE_OTHER);
        otherPanelBuilder.setPaddingLeft("16px");
        FlexPanelAp otherPanelAp = otherPanelBuilder.build();

        // Each activity becomes a grey 14px label named lbl_estimate+index. Indexes 0 and 1 go
        // into the show panel and the rest into the other panel, so 5 activities split into 2
        // shown and 3 hidden.
        for (int index = 0; index < size; index++) {
            HRLabelAp.Builder builder = new HRLabelAp.Builder(LBL_ESTIMATE + index)
                    .setForeColor("#666666")
                    .setFontSize(14)
                    .setName(activityInfo.item1.get(index).getName())
                    .setMarginTop("4px");
            LabelAp label = builder.build();
            if (index < 2) {
                headPanelAp.getItems().add(label);
            } else {
                otherPanelAp.getItems().add(label);
            }

        }
        // Both panels are replaced even if the other panel received no labels.
        this.getView().updateControlMetadata(PANEL_ESTIMATE_SHOW, headPanelAp.createControl());
        this.getView().updateControlMetadata(PANEL_ESTIMATE_OTHER, otherPanelAp.createControl());

        return size;
    }

    /**
     * Only the show parameter's status changes here. The view picks it up on the refresh that
     * follows in afterDoOperation.
     */
    private void updateOperationStatus(AfterDoOperationEventArgs args, String key) {
        if ("save".equals(key) && args.getOperationResult().isSuccess()) {
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
    }

    /**
     * 折叠展开流程
     */
    private void clickHandleFlex(String key) {
        // Only the two toggle operation keys toggle the panels; every other key returns
        // immediately.
        if (!OP_HANDLE_DOWN.equals(key) && !OP_HANDLE_UP.equals(key)) {
            return;
        }
        this.handleHandleFlexOpen();
    }

    /**
     * The cached flag holds the action for the next call rather than the current state. An empty
     * value on first bind is treated as NO, so the first call collapses the panels and stores YES,
     * the next call expands them and stores NO, and so on. On that first call, setAllHandleControl
     * also sets the toggle control's visibility.
     */
    private void handleHandleFlexOpen() {
        // open
        IPageCache cache = this.getPageCache();
        String isOpen = cache.get(CACHE_HANDLE_OPEN);
        IFormView view = this.getView();

        if (HRStringUtils.isEmpty(isOpen)) {
            isOpen = YesNo.NO.getValue();
            this.setAllHandleControl(cache, view);
        }
        // 全部的个数
        String allSize = cache.get(CACHE_ALL_SIZE);

        if (YesNo.NO.getValue().equals(isOpen)) {
            // 全部的panel和流程按钮关闭
            view.setVisible(Boolean.FALSE, PANEL_GAP, PANEL_ALL_OTHER, PANEL_FINISH_OTHER,
                    PANEL_PENDIGN_OTHER, PANEL_HANDLE_UP);

            // 全部为空的话不显示要全部的个数加上其它
            if ("0".equals(allSize)) {
                view.setVisible(Boolean.FALSE, PANEL_ESTIMATE_OTHER);
            } else {
                view.setVisible(Boolean.FALSE, TASK_ESTIMATE);
            }

            // 按钮显示
            view.setVisible(Boolean.TRUE, PANEL_HANDLE_DOWN);
            // 添加缓存
            cache.put(CACHE_HANDLE_OPEN, YesNo.YES.getValue());
        } else {
            view.setVisible(Boolean.TRUE, TASK_ESTIMATE, PANEL_ALL_OTHER, PANEL_FINISH_OTHER,
                    PANEL_PENDIGN_OTHER, PANEL_HANDLE_UP);

            // 全部为空的话不显示要全部的个数加上其它
            if ("0".equals(allSize)) {
                view.setVisible(Boolean.TRUE, PANEL_ESTIMATE_OTHER);
                view.setVisible(Boolean.FALSE, PANEL_GAP);
            } else {
                view.setVisible(Boolean.TRUE, PANEL_GAP);
            }

            // 按钮隐藏
            view.setVisible(Boolean.FALSE, PANEL_HANDLE_DOWN);
            // 添加缓存
            cache.put(CACHE_HANDLE_OPEN, YesNo.NO.getValue());
        }

        //若任务评估为空，不显示按钮
        String estimateSize = cache.get(CACHE_ESTIMATE_SIZE);
        // These overrides run after either branch. With no estimates, the gap and the estimate
        // block stay hidden in both states; otherwise, with no "all" activities, panel_all is
        // hidden.
        if ("0".equals(estimateSize)) {
            view.setVisible(Boolean.FALSE, PANEL_GAP, TASK_ESTIMATE);
        } else if ("0".equals(allSize)) {
            view.setVisible(Boolean.FALSE, "panel_all");
        }

    }

}

/*
 * Drives the edit form of a resignation application bill. It fills the header labels from the
 * bill, pre-fills the organisation from the parent page on first creation, and shows or hides
 * blacklist and reason fields. Field edits and F7 pickers are gated in order: organisation, then
 * affaction (for non-EMP apply types), then person. Two page-cache keys carry state between
 * events: "first" guards the one-time organisation pre-fill, and "cache_change"+field lets a
 * rejected edit skip the next check. Operations chain through callbacks: donothing_submit triggers
 * real_submit, and termination makes a round trip through a confirm callback before it runs.
 */
package kd.hr.htm.formplugin.apply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Sets;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;
import kd.hr.htm.common.utils.DataMutexUtil;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * @description 离职申请单插件
 */
public class QuitApplyCommonPlugin extends HRCoreBaseBillEdit implements BeforeF7SelectListener {
    private static final Log LOGGER = LogFactory.getLog(QuitApplyCommonPlugin.class);

    private static final String OPERATE_TERMINATION = "donothing_termination";
    private static final String OPERATE_SUBMIT = "donothing_submit";
    private static final String OPERATE_SUBMITEFFECT = "donothing_submiteffect";
    private static final String CALLBACK_SUBMIT = "callback_submit";
    private static final String PAGE_WF = "wf_approval";
    private static final String PANEL_RIGHT = "rightpanel";
    private static final String PANEL_TITLE = "titlepanel";
    private static final String PANEL_CONTENT = "contentpanelflex";
    private static final String PANEL_PERSON = "panel_person";
    private static final String PANEL_QUIT_INFO = "panel_quitinfo";
    private static final String PANEL_APPLY = "panel_apply";
    private static final String PANEL_APPLY_MANAGE = "panel_applymanage";
    private static final String PANEL_PERSONNEL_MANAGE = "panel_personnelmanage";
    private static final String PANEL_ATTACHMENT = "attachmentPanel";
    private static final String VIEW_FLOWCHART = "viewflowchart";
    private static final String PAGE_HTM_QUIT_APPLY = "htm_quitapply";
    /**
     * Operation keys whose successful completion makes afterDoOperation invoke "refresh" on this
     * view.
     */
    private static final Set<String> REFRESH_SET;
    /**
     * Fields that isSelectedPerson lets through without a chosen person. It holds every
     * CHANGE_SET_AFFA entry plus person and ermanfile, because the person is chosen through these
     * fields.
     */
    private static final Set<String> CHANGE_SET;
    /**
     * Fields that isSelectAffa exempts from the affaction check, so org, billno and affaction
     * itself can be set before an affaction exists.
     */
    private static final Set<String> CHANGE_SET_AFFA;
    private static final String FIRST = "first";
    private static final List<String> VALID_AFFACTION_OP_KEYS;
    private static final String CACHE_CHANGE = "cache_change";

    static {
        // Each set is filled while mutable and then wrapped as unmodifiable before it is
        // published.
        Set<String> set = Sets.newHashSet();
        set.add("submit");
        set.add("unsubmit");
        set.add("submiteffect");
        set.add("save");
        set.add("real_submit");
        REFRESH_SET = Collections.unmodifiableSet(set);
        Set<String> changeSetAffa = Sets.newHashSet();
        changeSetAffa.add("org");
        changeSetAffa.add("billno");
        changeSetAffa.add("affaction");
        CHANGE_SET_AFFA = Collections.unmodifiableSet(changeSetAffa);
        Set<String> changeSet = Sets.newHashSet();
        // Must run after CHANGE_SET_AFFA is assigned, because its entries are copied into
        // CHANGE_SET here.
        changeSet.addAll(CHANGE_SET_AFFA);
        changeSet.add("person");
        changeSet.add("ermanfile");
        CHANGE_SET = Collections.unmodifiableSet(changeSet);
        VALID_AFFACTION_OP_KEYS = new ArrayList<>(4);
        VALID_AFFACTION_OP_KEYS.add("save");
        VALID_AFFACTION_OP_KEYS.add("submit");
        VALID_AFFACTION_OP_KEYS.add(OPERATE_SUBMIT);
        VALID_AFFACTION_OP_KEYS.add(OPERATE_SUBMITEFFECT);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit quitapplierEdit = this.getView().getControl("quitapplier");
        BasedataEdit ermanfileEdit = this.getView().getControl("ermanfile");
        //事务变动
        BasedataEdit affactionEdit = this.getView().getControl("affaction");
        if (ermanfileEdit != null) {
            ermanfileEdit.addBeforeF7SelectListener(this);
        }
        if (quitapplierEdit != null) {
            quitapplierEdit.addBeforeF7SelectListener(this);
        }
        if (affactionEdit != null) {
            affactionEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        OperationStatus pageStatus = this.getView().getFormShowParameter().getStatus();
        if (OperationStatus.ADDNEW.compareTo(pageStatus) == 0) {
            IDataModel model = this.getModel();
            DynamicObject billDy = model.getDataEntity();
            this.clearDefaultOrg(model, billDy);
            FieldEdit ermanFile = (FieldEdit)this.getControl("ermanfile");
            if (ermanFile != null) {
                ermanFile.setMustInput(true);
            }
            String applyType = billDy.getString("applytype");
            if (!QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
                IPageCache pageCache = this.getView().getPageCache();
                String first = pageCache.get(FIRST);
                // "first" is set to "true" only when absent. It is flipped to "false" at the end,
                // so the parent's organisation is applied at most once per page cache, even if new
                // data is created again.
                if (first == null) {
                    pageCache.put(FIRST, "true");
                }
                String sourceSSCMenu = (String)this.getView().getFormShowParameter().getCustomParam("sourceSSCMenu");
                LOGGER.info("QuitApplyCommonPlugin.appId={}", sourceSSCMenu);
                // Boolean.parseBoolean ignores case, so "TRUE" also returns here. The return skips
                // the organisation pre-fill and also leaves "first" as "true".
                if (HRStringUtils.isNotEmpty(sourceSSCMenu) && Boolean.parseBoolean(sourceSSCMenu)) {
                    return;
                }
                IFormView parentView = this.getView().getParentView();
                if (parentView != null && "true".equals(pageCache.get(FIRST))) {
                    String org = parentView.getPageCache().get("org_cache");
                    if (org != null) {
                        JSONArray orgIds = JSON.parseArray(org);
                        // Only the first id of the cached JSON array is used. For example,
                        // "[1001,1002]" sets org to 1001. An empty array would throw
                        // IndexOutOfBoundsException.
                        model.setValue("org", orgIds.toJavaList(Long.class).get(0));
                    }
                }
                pageCache.put(FIRST, "false");
            }
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        IDataModel model = this.getModel();
        // The dirty flag is captured before the setValue calls below, so that display-only changes
        // can be undone at the end.
        boolean isChanged = model.getDataChanged();
        DynamicObject billDy = model.getDataEntity();
        this.setBillHead(billDy);
        this.setBlackListFieldVisible();
        // 保留一位小数
        model.setValue("companylen", billDy.getBigDecimal("companylen").setScale(1, RoundingMode.HALF_UP));
        IFormView view = this.getView();
        QuitApplyServicehelper.initPersonalCard(view, billDy, "pc");
        String applyType = billDy.getString("applytype");
        // For any apply type other than EMP, the employee's own reason and whereabouts fields are
        // hidden.
        if (!QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"personreason", "personreasondetail", "personwhereabouts"});
        }
        Long userId = RequestContext.get().getCurrUserId();
        String parentPageId = view.getFormShowParameter().getParentPageId();
        if (!HRStringUtils.isEmpty(parentPageId)) {
            // getViewNoPlugin returns the parent page without running its plugins. It is used only
            // to read the entity id.
            IFormView parentView = view.getViewNoPlugin(parentPageId);
            if (parentView != null) {
                // 自主申请且当前用户为创建人（非流程页面）时，不显示黑名单
                if (QuitApplyTypeEnum.EMP.getName().equals(applyType) && userId.equals(billDy.getLong("creator.id"))
                    && !parentView.getEntityId().startsWith("wf_")) {
                    this.getView().setVisible(Boolean.FALSE, new String[]{"istoblacklist"});
                }
                String entityId = parentView.getEntityId();
                String billStatus = this.getModel().getDataEntity().getString("billstatus");
                // Inside an approval page the right panel is always hidden. The title panel stays
                // visible only when billstatus is "G".
                if (!HRStringUtils.isEmpty(entityId) && entityId.contains(PAGE_WF)) {
                    view.setVisible(Boolean.FALSE, new String[]{PANEL_RIGHT});
                    if (!HRStringUtils.equals(billStatus, "G")) {
                        view.setVisible(Boolean.FALSE, new String[]{PANEL_TITLE});
                    }
                }
            }
        }
        QuitApplyServicehelper.handleDelayReasonVisible(view, model);
        // Restores the dirty flag if binding was the only source of changes, so the user is not
        // prompted to save an untouched bill.
        if (!isChanged) {
            model.setDataChanged(false);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        // Only the first entry of the change set is read, which fits single-field edits.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        // The two gates share the "cache_change"+field flag. If the affaction gate rejects a
        // value, it sets the flag and resets the field. The person gate, which still receives the
        // original non-null newValue, then consumes the flag and skips its own check, so only one
        // error is shown.
        this.handleChangeBeforeSelectAffa(propertyName, newValue);
        this.handleChangeBeforeSelectPerson(propertyName, newValue);
        // A value that a gate has just reset is handled no further.
        if (newValue != null && this.getModel().getValue(propertyName) == null) {
            return;
        }
        this.handleBlackList(propertyName, newValue, evt);
        this.handleErmanfileChange(propertyName, newValue);
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        QuitApplyServicehelper.handlePersonChange(model, view, propertyName, newValue, "pc");
        DynamicObject data = this.getModel().getDataEntity();
        QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
        // The last argument is true for every apply type except EMP.
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue,
            !HRStringUtils.equals(data.getString("applytype"), QuitApplyTypeEnum.EMP.getName()));
        QuitApplyServicehelper.handleAaffiliateadminorgChange(model, propertyName, newValue);
        QuitApplyServicehelper.handleApplyDateChange(view, model, propertyName, newValue);
    }

    /**
     * For ermanfile, an organisation must be chosen first, and the choices are limited to that
     * organisation. Then all three registered pickers are cancelled when the affaction or person
     * prerequisite is missing.
     */
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        if ("ermanfile".equals(fieldKey)) {
            DynamicObject org = this.getModel().getDataEntity().getDynamicObject("org");
            if (HRObjectUtils.isEmpty(org)) {
                IDataEntityProperty property = this.getModel().getProperty("org");
                this.getView()
                    .showErrorNotification(ResManager.loadKDString("请先选择%s", "QuitApplyCommonPlugin_6",
                        "hr-htm-formplugin", new Object[] {property.getDisplayName().getLocaleValue()}));
                evt.setCancel(true);
                return;
            }
            evt.addCustomQFilter(new QFilter("org", "=", org.getLong("id")));
        }
        // 未选择事务变动或离职人员时，不允许F7选择
        if (!this.isSelectAffa(fieldKey) || !this.isSelectedPerson(fieldKey)) {
            evt.setCancel(true);
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate opSource = (FormOperate)args.getSource();
        String key = opSource.getOperateKey();
        String entityId = this.getView().getEntityId();
        if (HRStringUtils.equals(OPERATE_TERMINATION, key)) {
            OperateOption option = opSource.getOption();
            String confirm = option.getVariableValue("confirm", "0");
            if (!"1".equals(confirm)) {
                QuitApplyServicehelper.invokeTerminateValidate(args, this, this.getView(), key);
            }
        } else if (HRStringUtils.equals(VIEW_FLOWCHART, key)) {
            DynamicObject data = this.getModel().getDataEntity();
            if (HRStringUtils.equals(entityId, PAGE_HTM_QUIT_APPLY)) {
                if (HRStringUtils.equals(data.getString("applytype"), QuitApplyTypeEnum.EMP.getName())) {
                    args.setCancel(true);
                    WorkflowServiceHelper.viewFlowchartWithEntityNumber(this.getView().getPageId(), "htm_quitapplyemp",
                        data.getPkValue());
                }
            } else if (HRStringUtils.equals(entityId, "htm_quitapplyemp")
                && HRStringUtils.equals(data.getString("applytype"), QuitApplyTypeEnum.APPLY.getName())) {
                args.setCancel(true);
                WorkflowServiceHelper.viewFlowchartWithEntityNumber(this.getView().getPageId(), PAGE_HTM_QUIT_APPLY,
                    data.getPkValue());
            }
        }
    }

    /**
     * Back-fills b_ermanfile from ermanfile on load when it is empty. handleErmanfileChange keeps
     * the two fields in step after that.
     */
    public void afterLoadData(EventObject event) {
        IDataModel model = this.getModel();
        if (model.getValue("b_ermanfile") == null) {
            model.setValue("b_ermanfile", model.getValue("ermanfile"));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        IFormView view = this.getView();
        if (HRStringUtils.equals(OPERATE_TERMINATION, key)) {
            // Termination refreshes whether or not the operation succeeded.
            view.invokeOperation("refresh");
        }
        // A missing operation result counts as failure, so the steps below run only on confirmed
        // success.
        boolean isSuccess = afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess();
        // donothing_submit is only the first stage. On success it starts real_submit and passes
        // the form's app id as currbizappid. That real_submit then returns to this method with its
        // own key.
        if (isSuccess && OPERATE_SUBMIT.equals(key)) {
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
            view.invokeOperation("real_submit", operateOption);
        }
        if (isSuccess && "save".equals(key)) {
            this.getView().setStatus(OperationStatus.VIEW);
        }
        if (isSuccess && REFRESH_SET.contains(key)) {
            view.invokeOperation("refresh");
        }
        // After real_submit succeeds, the "modify" data mutex held on this bill's id for this
        // entity is released. This happens after the refresh above has been invoked.
        if (isSuccess && "real_submit".equals(key)) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            DataMutexUtil.release(dataEntity.getString("id"), view.getEntityId(), "modify");
        }
        if (isSuccess && "submiteffect".equals(key)) {
            this.getView().setStatus(OperationStatus.VIEW);
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        IFormView view = this.getView();
        String currentEntityId = view.getEntityId();
        String sourceSSCMenu = (String)this.getView().getFormShowParameter().getCustomParam("sourceSSCMenu");
        LOGGER.info("QuitApplyCommonPlugin.appId={}", sourceSSCMenu);
        if (HRStringUtils.isNotEmpty(sourceSSCMenu) && Boolean.parseBoolean(sourceSSCMenu)) {
            return;
        }
        if (!HRStringUtils.equals(currentEntityId, "htm_quitapplyemp")) {
            IFormView parentView = view.getParentView();
            if (parentView != null) {
                parentView.invokeOperation("refresh");
                view.sendFormAction(parentView);
            }
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        LOGGER.info("kd.hr.htm.formplugin.apply.QuitApplyCommonPlugin.closedCallBack in");
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the termination dialog is handled, and only when it returns operation "btnok". Any
        // other action id or a dismissed dialog does nothing.
        switch (actionId) {
            case OPERATE_TERMINATION:
                Map<String, Object> returnData = (Map)closedCallBackEvent.getReturnData();
                if (returnData != null && "btnok".equals(returnData.get("operation"))) {
                    LOGGER.info("kd.hr.htm.formplugin.apply.QuitApplyCommonPlugin.closedCallBack returnData:{}",
                        returnData);
                    OperateOption operateOption = OperateOption.create();
                    // confirm=1 makes beforeDoOperation skip invokeTerminateValidate on this
                    // second pass. The dialog's return data travels along as a JSON string.
                    operateOption.setVariableValue("confirm", "1");
                    operateOption.setVariableValue("returnData", ObjectUtils.toJSONString(returnData));
                    this.getView().invokeOperation(OPERATE_TERMINATION, operateOption);
                }
        }
    }

    /**
     * Returns true for fields in CHANGE_SET. Otherwise it requires a non-zero person id, and on
     * failure it shows an error and returns false. Callers use false to cancel the picker or to
     * reset the edited field.
     */
    private boolean isSelectedPerson(String name) {
        if (CHANGE_SET.contains(name)) {
            return true;
        }
        DynamicObject billDy = this.getModel().getDataEntity();
        Long personId = billDy.getLong("person.id");
        if (personId != null && 0L != personId) {
            return true;
        } else {
            this.getView()
                .showErrorNotification(ResManager.loadKDString("请先选择离职人员。", "QuitApplyCommonPlugin_0",
                    "hr-htm-formplugin", new Object[0]));
            return false;
        }
    }

    private void clearDefaultOrg(IDataModel model, DynamicObject billDy) {
        // The bhrbu and ahrbu fields are cleared in every case except a person id of exactly 0.
        // For example, null or 5 clears them, while 0 keeps them.
        Long personId = HRJSONUtils.getLongValOfCustomParam(billDy.get("person.id"));
        if (personId == null || 0L != personId) {
            model.setValue("bhrbu", null);
            model.setValue("ahrbu", null);
        }
    }

    /**
     * In ADDNEW status, labels with the "add" suffix are used and only creator, create time and
     * bill number are written. Existing bills also get organisation, affaction, status and quit
     * type.
     */
    private void setBillHead(DynamicObject billDy) {
        OperationStatus pageStatus = this.getView().getFormShowParameter().getStatus();
        String suffix = "";
        if (OperationStatus.ADDNEW.compareTo(pageStatus) == 0) {
            suffix = "add";
        }
        String creator = billDy.getString("creator.name");
        Date createTime = billDy.getDate("createtime");
        // The create time is formatted with the display rules of the htm_quitapply createtime
        // field.
        String blCreateTime = HRInteDateTimeUtil.formatDate(PAGE_HTM_QUIT_APPLY, "createtime", createTime);
        this.setLblText("lblcreator" + suffix, creator);
        this.setLblText("lblcreatetime" + suffix, blCreateTime);
        String billNo = billDy.getString("billno");
        // An empty bill number leaves the label's current text unchanged.
        if (!HRStringUtils.isEmpty(billNo)) {
            this.setLblText("lblbillno" + suffix, billNo);
        }
        if (OperationStatus.ADDNEW.compareTo(pageStatus) == 0) {
            return;
        }
        this.setLblText("lblorg", billDy.getString("org.name"));
        this.setLblText("lblaffaction", billDy.getString("affaction.name"));
        this.setQuitStatusInfo(billDy);
        // The ADDNEW case has already returned, so the suffix here is always empty.
        QuitPageUtils.setLblText(this.getView(), "lblquittype" + suffix,
            QuitApplyTypeEnum.getDescription(billDy.getString("applytype")));
    }

    private void setQuitStatusInfo(DynamicObject billDy) {
        String quitStatus = billDy.getString("quitstatus");
        // The quitstatus value must be a key of STATUS_CACHE, because the enum result is
        // dereferenced without a check.
        QuitStatusEnum quitStatusEnum = QuitStatusEnum.STATUS_CACHE.get(quitStatus);
        QuitPageUtils.createLabelAp(this.getView(), "lblquitstatus", quitStatusEnum.getStyle(),
            quitStatusEnum.getValue(), "pc");
        this.setFlexCollaspe(quitStatus);
    }

    private void setFlexCollaspe(String quitStatus) {
        // Only a terminated application collapses its sections. Every other status leaves the
        // layout as it is.
        if (!QuitStatusEnum.TERMINATED.getStatus().equals(quitStatus)) {
            return;
        }
        this.collaspePanel(PANEL_PERSON);
        this.collaspePanel(PANEL_APPLY);
        this.collaspePanel(PANEL_APPLY_MANAGE);
        this.collaspePanel(PANEL_PERSONNEL_MANAGE);
        this.collaspePanel(PANEL_QUIT_INFO);
        // Unlike collaspePanel, the attachment panel is used without a null check, so the layout
        // must contain it.
        AttachmentPanel attachmentPanel = (AttachmentPanel)this.getControl(PANEL_ATTACHMENT);
        attachmentPanel.setCollapse(true);
    }

    private void collaspePanel(String key) {
        // A missing control is ignored, so layouts without some of the panels still work.
        Container container = (Container)this.getControl(key);
        if (container != null) {
            container.setCollapse(true);
        }
    }

    private void setLblText(String key, String text) {
        // A missing label is ignored, which lets setBillHead use suffixed keys that only some
        // layouts define.
        Label label = (Label)this.getControl(key);
        if (label != null) {
            label.setText(text);
        }
    }

    /**
     * Reacts to the blacklist checkbox. Without both an affaction and a person, the edit is only
     * flagged as not business-changed and the field is redrawn. Otherwise the reason fields are
     * shown or hidden and the operator is set or cleared.
     */
    private void handleBlackList(String propertyName, Object newValue, PropertyChangedArgs evt) {
        if (!HRStringUtils.equals("istoblacklist", propertyName)) {
            return;
        }
        DynamicObject billDy = this.getModel().getDataEntity();
        Map<String, IDataEntityProperty> allFields = this.getModel().getDataEntityType().getAllFields();
        long affactionId = billDy.getLong("affaction.id");
        long personId = billDy.getLong("person.id");
        if (affactionId == 0L || 0L == personId) {
            // The stored value is not reverted here. Only its business-change flag is cleared, and
            // the field is redrawn.
            billDy.getDataEntityState().setBizChanged(allFields.get("istoblacklist").getOrdinal(), false);
            this.getView().updateView("istoblacklist");
        } else {
            if (null == newValue) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"toblacklistid", "toblacklistreasondes"});
                // A null value hides the reason fields and sets the operator to 0 instead of null.
                this.getView().getModel().setValue("toblacklistoperator", 0L);
                billDy.getDataEntityState().setBizChanged(allFields.get("toblacklistoperator").getOrdinal(), false);
                this.getView().updateView("toblacklistoperator");
            } else {
                // 黑名单事由必填项控制
                FieldEdit fieldEdit = this.getView().getControl("toblacklistid");
                if (Boolean.TRUE.equals(newValue)) {
                    this.getView().setVisible(Boolean.TRUE, new String[]{"toblacklistid", "toblacklistreasondes"});
                    fieldEdit.setMustInput(true);
                    // Checking the box makes the reason mandatory and records the current user as
                    // operator.
                    this.getView().getModel().setValue("toblacklistoperator", RequestContext.get().getCurrUserId());
                } else {
                    this.getView().setVisible(Boolean.FALSE, new String[]{"toblacklistid", "toblacklistreasondes"});
                    fieldEdit.setMustInput(false);
                    // 清空三个控件
                    this.getView().getModel().setValue("toblacklistoperator", null);
                    this.getView().getModel().setValue("toblacklistid", null);
                    this.getView().getModel().setValue("toblacklistreasondes", null);
                }
                // The operator is filled in by code, so its business-change flag is cleared for
                // both branches.
                billDy.getDataEntityState().setBizChanged(allFields.get("toblacklistoperator").getOrdinal(), false);
                this.getView().updateView("toblacklistoperator");
            }
        }
    }

    private void handleChangeBeforeSelectAffa(String propertyName, Object newValue) {
        // Clearing affaction also clears person, because the person choice depends on it. That
        // nested change arrives with a null value and returns here without further checks.
        if (newValue == null) {
            if ("affaction".equals(propertyName)) {
                // 清空事务变动时同时清空离职人员
                this.getModel().setValue("person", null);
            }
            return;
        }
        IPageCache cache = this.getPageCache();
        // A pending flag for this field is consumed, and the check is skipped once. This is how
        // the person gate stays silent after this gate has rejected the same edit.
        if (HRStringUtils.equals("1", cache.get(CACHE_CHANGE + propertyName))) {
            cache.remove(CACHE_CHANGE + propertyName);
        } else if (!this.isSelectAffa(propertyName)) {
            cache.put(CACHE_CHANGE + propertyName, "1");
            this.getModel().setValue(propertyName, null);
        }
    }

    /**
     * Requires an affaction only for non-EMP bills and only for fields outside CHANGE_SET_AFFA.
     * For example, picking a person on an APPLY bill with no affaction shows a notification and
     * returns false.
     */
    private boolean isSelectAffa(String name) {
        DynamicObject billDy = this.getModel().getDataEntity();
        if (!QuitApplyTypeEnum.EMP.getName().equals(billDy.getString("applytype")) && !CHANGE_SET_AFFA.contains(name)) {
            Long affactionId = billDy.getLong("affaction.id");
            if (affactionId != null && affactionId.longValue() != 0L) {
                return true;
            } else {
                this.getView()
                    .showErrorNotification(ResManager.loadKDString("请先选择事务变动操作。", "QuitApplyCommonPlugin_4",
                        "hr-htm-formplugin", new Object[0]));
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Same flag protocol as handleChangeBeforeSelectAffa, but gated on the person. There is no
     * cascade on null.
     */
    private void handleChangeBeforeSelectPerson(String propertyName, Object newValue) {
        if (newValue == null) {
            return;
        }
        IPageCache cache = this.getPageCache();
        if (HRStringUtils.equals("1", cache.get(CACHE_CHANGE + propertyName))) {
            cache.remove(CACHE_CHANGE + propertyName);
        } else if (!this.isSelectedPerson(propertyName)) {
            cache.put(CACHE_CHANGE + propertyName, "1");
            this.getModel().setValue(propertyName, null);
        }
    }

    /**
     * Copies the person held by the chosen ermanfile record into person and mirrors the record
     * into b_ermanfile. Clearing ermanfile clears both. The person setValue fires propertyChanged
     * again for person, whose duplicate check may clear the bill, so b_ermanfile takes the
     * ermanfile left after it.
     */
    private void handleErmanfileChange(String propertyName, Object newValue) {
        if (!HRStringUtils.equals("ermanfile", propertyName)) {
            return;
        }
        IDataModel model = this.getModel();
        if (newValue == null) {
            model.setValue("person", null);
            model.setValue("b_ermanfile", null);
        } else {
            model.setValue("person", ((DynamicObject)newValue).get("person"));
            model.setValue("b_ermanfile", model.getValue("ermanfile"));
        }
    }

    /**
     * 黑名单原因字段是否显示
     */
    private void setBlackListFieldVisible() {
        // Visibility follows the stored flag on every bind. This matches the true and false
        // branches of handleBlackList, so a saved bill reopens with its reason fields shown
        // exactly when the box was checked.
        boolean isToBlackList = this.getView().getModel().getDataEntity().getBoolean("istoblacklist");
        this.getView().setVisible(Boolean.TRUE.equals(isToBlackList), new String[]{"toblacklistid", "toblacklistreasondes"});
    }
}

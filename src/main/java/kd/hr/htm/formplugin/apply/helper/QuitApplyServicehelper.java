/*
 * Static helpers for the quit-application bill's form plugins. They decide how the employee form
 * opens (cancelled, new or view) from the validation service's tuple, fill defaults on a new bill,
 * and validate or mirror values when fields such as person, dates, email or organisation change.
 * They also intercept the edit, unsubmit, save, submit and terminate operations. A person change
 * runs clearEntity, then setPersonInfo to pull values from remote HR services, then setDefaultInfo
 * to copy the before fields into the after fields, then handleExpectQuitDate, and finally
 * initPersonalCard. No state is shared beyond the logger: everything is read from and written to
 * the IDataModel and IFormView the caller passes in.
 */
package kd.hr.htm.formplugin.apply.helper;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DefaultValueCalculator;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldDefValue;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.application.IDevParamConfigExternalService;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.business.util.ValidateResultUtil;
import kd.hr.htm.common.constants.HpfsChgConstants;
import kd.hr.htm.common.enums.PageStatusEnum;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;

/**
 * @Description: 离职申请工具类
 */
public class QuitApplyServicehelper {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyServicehelper.class);

    private static final String DATAID = "_id";

    /**
     * Container keys for the embedded personal card; initPersonalCard uses the add variant while
     * the form is in ADDNEW status and this one otherwise.
     */
    private static final String PANEL_PERSON_CARD = "personcardap";

    private static final String PANEL_PERSON_CARD_ADD = "personcardapadd";

    /**
     * In setPersonInfo, a labour relation type of 1010 sets alaborrelstatus to 1080 and a type of
     * 1020 sets it to 1090; no other type is mapped.
     */
    private static final Long LABORRELTYPE_1010 = 1010L;

    private static final Long LABORRELTYPE_1020 = 1020L;

    private static final Long LABORRELSTATUS_1080 = 1080L;

    private static final Long LABORRELSTATUS_1090 = 1090L;

    /**
     * Operation key that empUnsubmitValidate reacts to by invoking the real unsubmit operation.
     */
    private static final String OP_UNSUBMIT = "donothing_unsubmit";

    /***
     * 离职申请界面打开事件系列处理-----员工
     * @param evt
     */
    public static void handleEmpApplyLoad(PreOpenFormEventArgs evt) {

        // The event source is cast to BillShowParameter, so this must only be wired to bill forms.
        BillShowParameter showParameter = (BillShowParameter) evt.getSource();
        String type = (String) showParameter.getCustomParam("type");

        // item1 holds the page status; item2 holds the data read below under the keys content,
        // title and id, and for a new bill also the org, ermanfile and person values.
        Tuple<String, Map<String, Object>> checkInfo = IQuitApplyValidateService.getInstance().empApplyValidate();

        LOGGER.info("checkInfoItem=={}=={}",checkInfo.item1,checkInfo.item2);

        // The prohibit check comes before the type check, so a form opened by id is still
        // cancelled when validation forbids it.
        if (PageStatusEnum.PROHIBIT.getValue().equals(checkInfo.item1)) {
            // 禁止单据界面
            cancelForm(evt, showParameter, String.valueOf(checkInfo.item2.get("content")));
            return;
        }

        LOGGER.info("checkInfoType=={}",type);

        // A type of id means the caller already chose the bill, so status, caption and pk are left
        // as given.
        if ("id".equals(type)) {
            return;
        }

        // For a new bill the whole item2 map is merged into the custom params, which is where
        // setAddNewDefault later reads org, ermanfile and person. Any status other than NEW or
        // VIEW leaves the parameter unchanged.
        if (PageStatusEnum.NEW.getValue().equals(checkInfo.item1)) {
            // 新单据界面
            showParameter.setStatus(OperationStatus.ADDNEW);
            showParameter.setCaption(String.valueOf(checkInfo.item2.get("title")));
            showParameter.getCustomParams().putAll(checkInfo.item2);

        } else if (PageStatusEnum.VIEW.getValue().equals(checkInfo.item1)) {
            // 查看单据界面
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCaption(String.valueOf(checkInfo.item2.get("title")));
            showParameter.setPkId(checkInfo.item2.get("id"));
        }
    }

    /***
     * 起草时查询打开历史页面，非起草界面跳转
     * @param evt
     * @return
     */
    public static boolean isNotEmpQuitSelf(PreOpenFormEventArgs evt) {
        BillShowParameter showParameter = (BillShowParameter) evt.getSource();
        String parentFormId = evt.getFormShowParameter().getParentFormId();
        LOGGER.info("QuitApplyEmpPlugin.preOpenForm,parentFormId=={}", parentFormId);
        List<String> empQuitFormIdList = Lists.newArrayList();
        // The config value is a comma-separated list of parent form ids; split does no trimming,
        // so entries must not contain spaces.
        DynamicObject configDy = DevParamConfigRepository.queryConfigByBusinessKey("empquitformid");
        if (!HRObjectUtils.isEmpty(configDy) && HRStringUtils.isNotEmpty(configDy.getString("businessvalue"))){
            String empquitformid = configDy.getString("businessvalue");
            empQuitFormIdList = Arrays.asList(empquitformid.split(","));
        }
        // Returns false only when there is no parent form id and no bizId custom param.
        if (HRStringUtils.isEmpty(parentFormId)
                && HRObjectUtils.isEmpty(showParameter.getCustomParam("bizId"))
        ) {
            return false;
        }
        // True when the parent form is in the configured list or its id starts with the wf_
        // prefix.
        return empQuitFormIdList.contains(parentFormId) || (parentFormId != null && parentFormId.startsWith("wf_"));
    }

    /**
     * 根据条件不满足禁用弹窗
     *
     * @param evt
     * @param showParameter
     * @param content
     */
    private static void cancelForm(PreOpenFormEventArgs evt, BillShowParameter showParameter, String content) {
        // Cancelling here stops the form from opening, and the platform shows the cancel message
        // instead.
        evt.setCancel(true);
        // formName 属性 是用来控制禁止弹窗的标题设置的
        showParameter.setCustomParam("formName", ResManager.loadKDString("操作失败",
                "QuitApplyServicehelper_1", "hr-htm-formplugin"));
        evt.setCancelMessage(String.valueOf(content));
    }

    /***
     * 打开审核人工确认提交流程任务的时候前置返回单据iD
     * @param evt
     */
    public static void handleEmpApplyAuditLoad(PreOpenFormEventArgs evt) {

        // The pk is filled in only when the caller did not supply one. It comes from the same
        // validation service's item2 id, and the page status in item1 is ignored.
        BillShowParameter showParameter = (BillShowParameter) evt.getSource();
        if (!ObjectUtils.isEmpty(showParameter.getPkId())) {
            return;
        }

        Tuple<String, Map<String, Object>> checkInfo = IQuitApplyValidateService.getInstance().empApplyValidate();

        showParameter.setPkId(checkInfo.item2.get("id"));

    }

    /***
     * 离职申请单默认值设置
     * @param dataModel
     * @param parameter
     */
    public static void setAddNewDefault(IDataModel dataModel, FormShowParameter parameter) {

        // The custom params are the ones merged in by handleEmpApplyLoad; without them nothing is
        // defaulted.
        Map<String, Object> map = parameter.getCustomParams();

        if (map == null || map.isEmpty()) {
            return;
        }

        OperationStatus operationStatus = parameter.getStatus();

        // Only a new bill is defaulted, so opening an existing bill never overwrites its org, file
        // or person.
        if (OperationStatus.ADDNEW.equals(operationStatus)) {
            // 新增离职单
            // 行政组织
            Long orgId = HRJSONUtils.getLongValOfCustomParam(map.get("org"));
            dataModel.setValue("org", orgId);
            // erManFileId
            Long emfileId = HRJSONUtils.getLongValOfCustomParam(map.get("ermanfile"));
            dataModel.setValue("ermanfile", emfileId);
            // 人员id
            Long personId = HRJSONUtils.getLongValOfCustomParam(map.get("person"));
            dataModel.setValue("person", personId);
            // 流程
            dataModel.setValue("isviewflow", Boolean.TRUE);

            // Runs after the values above are set, so the barcode is taken from the entity's
            // current billno.
            setBarCode(dataModel, dataModel.getDataEntity());
        }

    }

    /**
     * 如果业务单据编码为空，则自动带出单据编码
     *
     * @param model
     * @param billDy
     */
    public static void setBarCode(IDataModel model, DynamicObject billDy) {
        // Copies billno into barcode only when the barcode text is empty; an existing barcode is
        // kept.
        String barCode = (String) model.getValue("barcode");
        if (HRStringUtils.isEmpty(barCode)) {
            model.setValue("barcode", billDy.getString("billno"));
        }
    }

    /***
     * 处理人员切换操作
     * @param dataModel
     * @param view
     * @param propertyName
     * @param newValue
     */
    @SdkDeprecated
    public static void handlePersonChange(IDataModel dataModel, IFormView view, String propertyName,
        Object newValue, String type) {

        // Every change event may be routed here, so any property other than person returns at
        // once.
        if (!HRStringUtils.equals("person", propertyName)) {
            return;
        }

        // 清空分录
        clearEntity(dataModel.getDataEntity(),view);

        if (newValue == null) {
            // The change type id is read before refresh and set again after it, so reloading the
            // model after the person is cleared does not lose the chosen change type.
            long affactionId = dataModel.getDataEntity().getLong("affaction.id");
            view.invokeOperation("refresh");
            dataModel.setValue("affaction", affactionId);
            return;
        }

        // Both dates depend on the previous person, so they are reset before new values are
        // derived.
        dataModel.setValue("lastworkdate", null);
        dataModel.setValue("contractenddate", null);
        // The ermanfile id is read from the entity, so it must already reflect the newly chosen
        // person.
        Long ermanfileId = dataModel.getDataEntity().getLong("ermanfile.id");
        // A non-null result means another quit bill already exists for this file. The person is
        // then cleared again and the error names that bill's person and number.
        DynamicObject existDy = QuitApplyHelper.getInstance().getExistBillNew(ermanfileId, dataModel.getDataEntity().getLong("id"));
        if (existDy != null) {
            dataModel.setValue("person", null);
            view.showErrorNotification(MessageFormat.format(ResManager.loadKDString("所选人员“{0}”已经存在于离职单据“{1}”中。",
                    "QuitApplyServicehelper_0", "hr-htm-formplugin"), existDy.getString("name"), existDy.getString("billno")));
        } else {
            // setPersonInfo must run before setDefaultInfo, because setDefaultInfo copies the
            // b-prefixed values that setPersonInfo has just set.
            DynamicObject billDy = dataModel.getDataEntity();
            DynamicObject person = billDy.getDynamicObject("person");
            dataModel.setValue("name", person.get("name"));
            dataModel.setValue("personnumber", person.get("number"));
            dataModel.setValue("headsculpture", person.get("headsculpture"));
            setBarCode(dataModel, billDy);

            setPersonInfo(dataModel, (DynamicObject) newValue);
            setDefaultInfo(dataModel);

            initPersonalCard(view, billDy, type);

        }
    }

    /***
     * 人员变更，清空分录内所有数据
     * @param mainBillDy
     * @param view
     */
    private static void clearEntity(DynamicObject mainBillDy, IFormView view){
        // Deletes the rows of every entry whose name starts with entry_, as returned by
        // PerChgNewBillUtils.getEntryList.
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        List<String> entryList = PerChgNewBillUtils.getEntryList(properties, "entry_");
        entryList.forEach(entryName ->{
            view.getModel().deleteEntryData(entryName);
        });

        // 清空业务扩展信息中的分组字段数据
        clearExtCTableField(mainBillDy, view);
    }

    /***
     * 清空扩展分组C类字段数据
     * @param mainBillDy
     * @param view
     */
    private static void clearExtCTableField(DynamicObject mainBillDy,IFormView view) {
        // Collects the names of all properties whose table group is C.
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        //组装所有ext组中组的数据
        Set<String> extSet = properties.stream().filter(
                v -> StringUtils.isNotEmpty(v.getTableGroup()) && v.getTableGroup().equals("C")
        ).map(v -> v.getName()).collect(Collectors.toSet());
        for (String field : extSet) {
            if(! properties.containsKey(field)){
                // 该字段不在实体中，则跳过
                continue;
            }

            // 后台默认值计算直接清空字段
            mainBillDy.set(field, null);
            // 针对页面模型数据进行更新
            if (view != null) {
                // 将其设置为空
                view.getModel().setValue(field,null);
                // 更新视图
                view.updateView(field);
            }
        }
    }

    /***
     * 离职登记间接上级切换操作
     * @param dataModel
     * @param propertyName
     * @param newValue
     */
    @SdkDeprecated
    public static void handleAaffiliateadminorgChange(IDataModel dataModel, String propertyName, Object newValue) {

        // A null value is ignored, so clearing the indirect admin org leaves ahrbu unchanged.
        // Otherwise ahrbu becomes the org that the service maps the selected admin org to.
        if (!HRStringUtils.equals("aaffiliateadminorg", propertyName) || newValue == null) {
            return;
        }

        Long orgId = IQuitApplyService.getInstance().getOrgByAdminOrg(((DynamicObject) newValue).getLong("id"));
        dataModel.setValue("ahrbu", orgId);

    }

    /***
     * 离职登记劳动关系结束日期切换操作
     * @param dataModel
     * @param propertyName
     * @param newValue
     * @param isValidateLastDate 是否需要校验最后工作日
     */
    @SdkDeprecated
    public static void handleContractenddateChange(IFormView view, IDataModel dataModel, String propertyName,
        Object newValue, boolean isValidateLastDate) {

        if (!HRStringUtils.equals("contractenddate", propertyName) || newValue == null) {
            return;
        }

        // The properties are fetched only to put their localized display names into the error
        // messages.
        IDataEntityProperty enterDateProperty = dataModel.getProperty("enterdate");
        IDataEntityProperty contractEndDateProperty = dataModel.getProperty("contractenddate");
        IDataEntityProperty lastWorkDateProperty = dataModel.getProperty("lastworkdate");

        Date enterDate = (Date) dataModel.getValue("enterdate");
        // Compares whole days: an end date earlier than the entry date is rejected, and an end
        // date equal to it is accepted.
        if (enterDate != null && HRDateTimeUtils.dayBefore((Date)newValue, enterDate)) {
            view.showErrorNotification(String.format(ResManager.loadKDString("“%1$s”应晚于或等于“%2$s”。","QuitApplyServicehelper_7", "hr-htm-formplugin"), contractEndDateProperty.getDisplayName().getLocaleValue(), enterDateProperty.getDisplayName().getLocaleValue()));
            dataModel.setValue(propertyName, null);
        }
        // 校验最后工作日
        if (isValidateLastDate) {
            Date lastWorkDate = dataModel.getDataEntity().getDate("lastworkdate");
            // The last working day is set to midnight before the comparison, so a time part on it
            // cannot make an equal day count as later. For example, a last working day one day
            // after the new end date shows the error and clears the end date.
            if (lastWorkDate != null && HRDateTimeUtils.dayAfter(QuitDateUtils.setDateZero(lastWorkDate), (Date)newValue)) {
                view.showErrorNotification(String.format(ResManager.loadKDString("%1$s应早于或等于%2$s。","QuitApplyServicehelper_5",
                    "hr-htm-formplugin"), lastWorkDateProperty.getDisplayName().getLocaleValue(), contractEndDateProperty.getDisplayName().getLocaleValue()));
                dataModel.setValue(propertyName, null);
            }
        }

    }

    /***
     * 离职登记最后工作日切换操作
     * @param dataModel
     * @param propertyName
     * @param newValue
     */
    @SdkDeprecated
    public static void handleLastworkdayChange(IFormView view, IDataModel dataModel, String propertyName,
        Object newValue) {

        if (!HRStringUtils.equals("lastworkdate", propertyName) || newValue == null) {
            return;
        }

        Date enterDate = (Date)dataModel.getValue("enterdate");
        // A last working day earlier than the entry date is rejected; the same day is allowed.
        if (enterDate != null && HRDateTimeUtils.dayBefore((Date)newValue, enterDate)) {
            view.showErrorNotification(ResManager.loadKDString("最后工作日应晚于或等于入职日期。",
                "QuitApplyServicehelper_8", "hr-htm-formplugin"));
            dataModel.setValue(propertyName, null);
        }
        Date contractDate = (Date) dataModel.getValue("contractenddate");
        // The new value is cut to day precision, so only the calendar day is compared with the
        // contract end date.
        Date lastWorkDay = QuitDateUtils.formateDate((Date) newValue,"yyyy-MM-dd");
        // Both checks can fire on one change. Each shows its own message and clears the field.
        if (contractDate != null && HRDateTimeUtils.dayAfter(lastWorkDay,contractDate)) {
            view.showErrorNotification(ResManager.loadKDString("最后工作日应早于或等于劳动关系结束日。",
                "QuitApplyServicehelper_9", "hr-htm-formplugin"));
            dataModel.setValue(propertyName, null);
        }

    }

    @SdkDeprecated
    public static void handleApplyDateChange(IFormView view, IDataModel dataModel, String propertyName,
        Object newValue) {
        if (!HRStringUtils.equals("quitapplydate", propertyName) || newValue == null) {
            return;
        }
        // A new apply date changes both the delay-reason visibility and the expected quit date,
        // which is counted from the apply date.
        handleDelayReasonVisible(view, dataModel);
        handleExpectQuitDate(dataModel);
    }

    @SdkDeprecated
    public static void handleDelayReasonVisible(IFormView view, IDataModel dataModel) {
        boolean isShowDelay = false;
        Date applyDate = (Date) dataModel.getValue("quitapplydate");
        if (applyDate != null) {
            applyDate = QuitDateUtils.formateDate(applyDate, "yyyy-MM-dd");
            // Both dates are cut to day precision, so an apply date earlier today still counts as
            // today and keeps the field hidden.
            Date now = QuitDateUtils.formateDate(new Date(), "yyyy-MM-dd");
            // 系统当前时间大于离职申请信息中的操作时间，则展示延迟原因字段
            if (applyDate.before(now)) {
                isShowDelay = true;
            }
        }
        // 不展示字段时，直接将字段值清空
        if (!isShowDelay) {
            // A hidden delay reason is also cleared, so a stale value cannot be saved once the
            // apply date moves back to today or later.
            dataModel.setValue("delayreason", null);
        }
        view.setVisible(isShowDelay, "delayreason");
    }

    @SdkDeprecated
    @Deprecated
    public static void emailCheck(IFormView view, String propertyName, Object newValue, Object oldValue,
        boolean isCheckFormat) {
        if (!"aemail".equals(propertyName)) {
            return;
        }
        IDataModel dataModel = view.getModel();
        // An empty email is accepted without any check.
        if (ObjectUtils.isEmpty(newValue)) {
            return;
        }
        // Length is checked before format, and either failure restores oldValue rather than
        // clearing the field. For example, a 51-character value is reverted even when its format
        // is valid.
        if (newValue.toString().length() > 50) {
            view.showErrorNotification(
                ResManager.loadKDString("输入内容过长，请重新输入。", "QuitApplyServicehelper_2", "hr-htm-formplugin"));
            dataModel.setValue(propertyName, oldValue);
        } else if (isCheckFormat && !StringUtils.isEmail(String.valueOf(newValue))) {
            view.showErrorNotification(
                ResManager.loadKDString("邮箱格式不正确。", "QuitApplyServicehelper_3", "hr-htm-formplugin"));
            dataModel.setValue(propertyName, oldValue);
        }
    }

    /***
     * 期望离职日期改变事件
     * @param dataModel
     * @param propertyName
     * @param newValue
     */
    public static void handleExpectQuitDateChange(IDataModel dataModel, String propertyName, Object newValue) {
        // Mirrors every change, including null, into contractenddate; no date validation runs
        // here.
        if (!HRStringUtils.equals("expectquitdate", propertyName)) {
            return;
        }
        dataModel.setValue("contractenddate", newValue);
    }

    /**
     * 渲染员工个人卡片
     *
     * @param view     单据视图
     * @param billDy   单据
     * @param type     参数
     */
    @SdkDeprecated
    public static void initPersonalCard(IFormView view, DynamicObject billDy, String type) {
        Long personId = billDy.getLong("person.id");
        // A bill without a person, whether the id is null or zero, gets no card.
        if (personId == null || 0L == personId) {
            return;
        }
        // 获取卡片参数
        Map<String, Object> personInfo = IQuitApplyService.getInstance().buildPersonCardParams(billDy);
        if("pc".equals(type)){
            // 获取容器
            String panel = OperationStatus.ADDNEW.equals(view.getFormShowParameter().getStatus()) ? PANEL_PERSON_CARD_ADD : PANEL_PERSON_CARD;
            QuitPageUtils.showPageInContainer(view, "htm_personalcard", panel, personInfo);
        }
    }

    /**
     * label赋值，文本为空时隐藏label
     * 
     * @param formView
     * @param labelName
     * @param labelText
     */
    public static void setLabelValue(IFormView formView, String labelName, Object labelText) {
        Label label = formView.getControl(labelName);
        if (label == null) {
            return;
        }
        // An empty value hides the label but leaves its old text. A non-empty value sets the text
        // but does not make a hidden label visible again.
        if (HRObjectUtils.isEmpty(labelText)) {
            formView.setVisible(Boolean.FALSE, labelName);
        } else {
            label.setText(labelText.toString());
        }
    }

    /**
     * 操作校验，校验通过后打开离职终止界面
     *
     * @param view 单据视图
     * @param key  操作
     */
    public static void invokeTerminateValidate(BeforeDoOperationEventArgs args, IFormPlugin plugin, IFormView view, String key) {
        // The triggering operation is always cancelled. The same operation key is then run
        // server-side in validate-only mode with warnings ignored, and only a pass opens the
        // termination form.
        args.setCancel(true);
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("confirm", "1");
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));
        operateOption.setVariableValue("onlyvalidate", String.valueOf(true));
        // Only the current bill's id is validated, as a one-element array.
        Object id = view.getModel().getValue("id");
        OperationResult operationResult = OperationServiceHelper.executeOperate(
                key, view.getEntityId(), new Object[]{id}, operateOption);
        if(operationResult != null && operationResult.isSuccess()){
            //校验通过后进行离职
            handleTerminatin(plugin,view,key,id);
        }else{
            // A null result does nothing beyond the cancellation above.
            if (operationResult != null) {
                // 校验未通过,弹出未通过信息
                ValidateResultUtil.showValidateErrorMessage(operationResult, (FormOperate) args.getSource());
                // The form is refreshed after the errors are shown, so the user sees the bill's
                // stored state.
                view.invokeOperation("refresh");
            }
        }
    }

    private static void handleTerminatin(IFormPlugin plugin, IFormView view,String key,Object id){
        // Opens the termination form as a modal and passes the bill id as a one-element pkIds
        // list.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("htm_termquitapply");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        Map<String, Object> map = new HashMap<>();
        map.put("pkIds", ImmutableList.of(id));
        showParameter.setCustomParams(map);
        // The callback carries the plugin and the operation key, so that plugin receives the close
        // event tagged with that key.
        showParameter.setCloseCallBack(new CloseCallBack(plugin, key));
        view.showForm(showParameter);
    }

    /***
     * 人员赋值操作
     * @param model
     * @param newValue
     */
    private static void setPersonInfo(IDataModel model, DynamicObject newValue) {

        // Each call below goes to a remote HR service. The person and employee lookups use the id
        // of the newly selected person.
        Map<String, Object> personInfoMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(
                "hrpi",
                "IHRPIPersonService",
                "getPersonInfo",
                new Object[] {newValue.getLong("id")}
        );

        // The employee id comes from the ermanfile on the model, so ermanfile must be set; a null
        // file makes this line throw.
        Long employeeId = ((DynamicObject)model.getValue("ermanfile")).getLong("employee.id");
        // 个人联系信息
        List<Map<String, Object>> percontactList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(
                "hrpi",
                "IHRPIPersonService",
                "listPersonAttachs",
                new Object[] {newValue.getLong("id"), "hrpi_percontact"}
        );

        // 基础工作地点信息
        List<Map<String, Object>> baselocationList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(
                "hrpi",
                "IHRPIEmployeeService",
                "listEmployeeAttachs",
                new Object[] {employeeId, "hrpi_baselocation"}
        );

        // 员工在职关系信息
        List<Map<String, Object>> empjobrelList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(
                "hrpi",
                "IHRPIEmployeeService",
                "listEmployeeAttachs",
                new Object[] {employeeId, "hrpi_empjobrel"}
        );

        // 员工劳动关系及任职信息
        Map<String, Object> empentrelMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(
                "hrpi",
                "IHRPIEmployeeService",
                "getEmpentrel",
                new Object[] {employeeId}
        );

        //获取员工的档案信息
        Map<String, Object> ermanFile = (Map<String, Object>) HRMServiceHelper.invokeHRService(
                "hspm",
                "IHSPMService",
                "getErmanfile",
                new Object[]{((DynamicObject)model.getValue("ermanfile")).getLong("id")}
        );

        // 任免信息
        List<Map<String, Object>> cmpempList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(
                "hrpi",
                "IHRPIPersonSyncService",
                "listFieldsInfo",
                new Object[] {"managingscope", "hrpi_cmpemp", personInfoMap.get("cmpemp_id"),
                        null, null}
        );

        // The lists are assumed non-null. Only emptiness is checked, and only the first row of
        // each is used.
        model.setValue("employee", employeeId);
        if (!cmpempList.isEmpty()) {
            model.setValue("managescope", cmpempList.get(0).get("managingscope_id")); // 管理范围
        }
        model.setValue("cmpemp", personInfoMap.get("cmpemp_id")); // 职位任职经历
        model.setValue("depemp", personInfoMap.get("depemp")); // 行政任职经历
        model.setValue("cmphis", (Long) personInfoMap.get("company_id")); // 公司
        model.setValue("dephis", (Long) personInfoMap.get("adminorg_id")); // 行政组织
        model.setValue("poshis",
                HRJSONUtils.getLongValOfCustomParam(personInfoMap.get("position_id"))); // 职位
        // 岗位类型
        if (model.getDataEntityType().getAllFields().containsKey("positiontype")) {
            model.setValue("positiontype", model.getDataEntity().get("poshis.positiontype.id"));
        }
        model.setValue("jobhis", personInfoMap.get("job_id")); // 职务
        model.setValue("nationality", personInfoMap.get("nationality_id")); // 国籍
        model.setValue("gender", personInfoMap.get("gender_id")); // 性别

        if (!empjobrelList.isEmpty()) {
            model.setValue("joblevel", empjobrelList.get(0).get("joblevel_id")); // 职级
        }

        if (!baselocationList.isEmpty()) {
            model.setValue("baselocation", baselocationList.get(0).get("location_id")); // 基础工作地点
        }

        //离职原劳动合同状态
        model.setValue("laborrelstatus", Optional.ofNullable(empentrelMap)
                .map(empentrel -> empentrel.get("laborrelstatus_id"))
                .orElseGet(() -> 0L));
        // The value is cast to Long, so the service must return this id as a Long.
        Long laborreltypeId = (Long) Optional.ofNullable(empentrelMap)
                .map(empentrel -> empentrel.get("laborreltype_id"))
                .orElseGet(() -> 0L);
        model.setValue("laborreltype", laborreltypeId);
        // 增加是否异动办理判断：不是异动办理的情况下，根据“离职原劳动合同状态”给“离职后劳动合同状态”赋值
        DynamicObject affaction = model.getDataEntity().getDynamicObject("affaction");
        // The after-status is derived only when a change type is set and it is not flagged
        // isnewchgaction; for a new change action it stays unchanged.
        if(!HRObjectUtils.isEmpty(affaction) && !Boolean.TRUE.equals(affaction.getBoolean("isnewchgaction"))){
            if(LABORRELTYPE_1010.equals(laborreltypeId)){
                model.setValue("alaborrelstatus", LABORRELSTATUS_1080);
            }
            if(LABORRELTYPE_1020.equals(laborreltypeId)){
                model.setValue("alaborrelstatus", LABORRELSTATUS_1090);
            }
        }
        // 所属组织 （间接组织）
        model.setValue("baffiliateadminorg", ermanFile.get("affiliateadminorg_id"));
        // 人力业务单位
        model.setValue("bhrbu", ermanFile.get("org_id"));
        // 员工组
        model.setValue("bempgroup", ermanFile.get("empgroup_id"));
        // 关系管组类型
        model.setValue("bdependencytype", ermanFile.get("dependencytype_id"));
        // 关系管组
        model.setValue("bdependency", ermanFile.get("dependency_id"));

        model.setValue("enterdate",
                Optional.ofNullable(empentrelMap).map(empentrel -> empentrel.get("startdate"))
                        .orElseGet(() -> null));
        // A missing relation or service length counts as zero. The value is rounded to one decimal
        // half up, so 3.25 becomes 3.3 and 3.24 becomes 3.2.
        BigDecimal companyLen = empentrelMap != null && empentrelMap.get("servicelength") != null ?
                (BigDecimal) empentrelMap.get("servicelength") : BigDecimal.ZERO;
        model.setValue("companylen", companyLen.setScale(1, RoundingMode.HALF_UP));

        // Phone and email come from the first contact row only.
        if (!percontactList.isEmpty()) {
            model.setValue("bphone", percontactList.get(0).get("phone")); // 手机号
            model.setValue("bemail", percontactList.get(0).get("peremail")); // 电子邮箱
        }

    }

    /***
     * 员工端离职申请单保存及提交时计算离职申请单当前单据已存在人员
     * @param args
     * @param view
     */
    @Deprecated
    public static void empSaveValidate(BeforeDoOperationEventArgs args, IFormView view) {
        // Only save and submit on a bill still in ADDNEW status are checked; all other operations
        // pass.
        AbstractOperate source = (AbstractOperate)args.getSource();
        String key = source.getOperateKey();
        // 只处理保存和提交操作
        if (!("save".equals(key) || "submit".equals(key))) {
            return;
        }

        OperationStatus operationStatus = view.getFormShowParameter().getStatus();

        // 只处理新增模式
        if (!OperationStatus.ADDNEW.equals(operationStatus)) {
            return;
        }

        IDataModel dataModel = view.getModel();

        DynamicObject applyDy = dataModel.getDataEntity();

        // Asks for an employee quit bill on the same ermanfile and passes the current bill id. Any
        // bill returned cancels the operation and tells the user to reopen the form.
        DynamicObject existDy = QuitApplyHelper.getInstance().getEmpBillNew(applyDy.getLong("ermanfile.id"),
                applyDy.getLong("id"));

        if (existDy != null) {
            view.showErrorNotification(ResManager.loadKDString("申请信息已变更，请退出后重新操作。",
                "QuitApplyServicehelper_4", "hr-htm-formplugin"));
            args.setCancel(true);
        }
    }

    /***
     * 离职申请单（员工）撤回时调用撤销提交操作
     * @param args
     * @param view
     */
    public static void empUnsubmitValidate(BeforeDoOperationEventArgs args, IFormView view) {
        // The triggering operation is not cancelled. The unsubmit operation is invoked with the
        // current app id passed as currbizappid.
        AbstractOperate source = (AbstractOperate)args.getSource();
        String key = source.getOperateKey();
        // 只处理撤回操作 不影响其他操作
        if (OP_UNSUBMIT.equals(key)) {
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid", view.getFormShowParameter().getAppId());
            view.invokeOperation("unsubmit", operateOption);
        }
    }

    /***
     * 离职申请单（员工）调用编辑操作校验
     * @param args
     * @param view
     */
    public static void empEditValidate(BeforeDoOperationEventArgs args, IFormView view) {
        AbstractOperate source = (AbstractOperate)args.getSource();
        String key = source.getOperateKey();
        // 只处理编辑操作
        if ("edit".equals(key)) {
            // 如果单据不存在或离职状态为离职终止，则取消操作并刷新当前界面
            DynamicObject existDy = QuitApplyHelper.getInstance().queryOne("id,quitstatus",
                    HRJSONUtils.getLongValOfCustomParam(view.getModel().getValue("id")));
            // A deleted bill or a terminated one cancels the edit and refreshes the form, so stale
            // data is not edited.
            if (existDy == null || QuitStatusEnum.TERMINATED.getStatus().equals(existDy.getString("quitstatus"))) {
                args.setCancel(true);
                view.invokeOperation("refresh");
            }
        }
    }

    /**
     * 设置默认值
     *
     * @param page           页面
     * @param dataModel      数据模型
     * @param isNewTemplate  是否是新版变动类型
     */
    public static void setDefaultAffaction(String page, IDataModel dataModel, String isNewTemplate) {
        try {
            // The default for affaction is computed from the page entity's metadata and evaluated
            // against the current data entity.
            MainEntityType type = EntityMetadataCache.getDataEntityType(page);
            IDataEntityProperty prop = type.getAllFields().get("affaction");
            // The cast assumes the affaction property is a field handle that carries a default
            // value.
            FieldDefValue defValue2 = ((IFieldHandle) prop).getDefValue2();
            DynamicObject billDy = dataModel.getDataEntity();
            DefaultValueCalculator calculator = new DefaultValueCalculator(dataModel, billDy, 0);
            Object defaultAffaction = calculator.getValue2(dataModel, billDy, prop, defValue2);
            // 新版模板时使用新版变动类型
            if(HpfsChgConstants.CHANGE_ACTION_ID_FORMAL.equals(defaultAffaction) && HpfsChgConstants.CHANGE_ACTION_ID_FORMAL.equals(billDy.get("affaction.id")) && "1".equals(isNewTemplate)){
                defaultAffaction = HpfsChgConstants.CHANGE_ACTION_ID_FORMAL_NEW;
                dataModel.setValue("affaction", defaultAffaction);
            }
        } catch (KDException exception) {
            // Only KDException is logged and swallowed; other exceptions reach the caller.
            LOGGER.error("QuitApplyServicehelper#setDefaultAffaction ERROR", exception);
        }
    }

    /***
     * 设置离职申请默认相关信息
     * @param model
     */
    private static void setDefaultInfo(IDataModel model) {
        // Requires setPersonInfo to have run first, because the a-prefixed fields are copied from
        // the b-prefixed ones it fills.
        DynamicObject billDy = model.getDataEntity();

        //申请人
        model.setValue("quitapplier", billDy.get("person.id"));
        // 非员工申请时，申请日期取单据创建时间
        if (!QuitApplyTypeEnum.EMP.getName().equals(billDy.getString("applytype"))) {
            model.setValue("quitapplydate", billDy.get("createtime"));
        }
        //所属组织
        model.setValue("aaffiliateadminorg", model.getValue("baffiliateadminorg"));
        //人力业务单位
        model.setValue("ahrbu", model.getValue("bhrbu"));
        //员工组
        model.setValue("aempgroup", model.getValue("bempgroup"));
        //关系管组
        model.setValue("adependency", model.getValue("bdependency"));
        //关系管组类型
        model.setValue("adependencytype", model.getValue("bdependencytype"));

        //期望离职日期
        model.setValue("expectquitdate", new Date());

        model.setValue("aphone", model.getValue("bphone"));
        model.setValue("aemail", model.getValue("bemail"));

        handleExpectQuitDate(model);
    }

    /**
     * 根据行政组织id取行政组织历史id
     * @param adminOrgId 行政组织id
     * @return Long 行政组织历史id
     */
    private static Long getAdminOrgHis(Long adminOrgId) {
        //行政组织历史id
        Long adminOrgHisId = 0L;
        // The batch query takes a list, so the single id is wrapped into one for the current date.
        List<Long> adminOrgIdList = new ArrayList<>();
        adminOrgIdList.add(adminOrgId);
        Map<String, Map<String, Object>> adminOrgHisMap=  (Map<String, Map<String, Object>>) HRMServiceHelper.invokeHRMPService(
                "haos",
                "IHAOSBatchAdminOrgInfoQueryService",
                "adminOrgInfoQuery",
                new Object[]{adminOrgIdList, new Date()});

        // 行政组织历史id
        if (adminOrgHisMap != null && adminOrgHisMap.get(String.valueOf(adminOrgId)) != null) {
            adminOrgHisId = HRJSONUtils.getLongValOfCustomParam(
                adminOrgHisMap.get(String.valueOf(adminOrgId)).get("vid"));
        }
        LOGGER.info(String.format("QuitApplyServiceHelper========getAdminOrgHis======adminorgId:%s===adminorgHisId:%s",
            String.valueOf(adminOrgId), String.valueOf(adminOrgHisId)));
        return adminOrgHisId;
    }

    /***
     * 计算最新的期望离职日期
     * @param dataModel
     */
    private static void handleExpectQuitDate(IDataModel dataModel) {
        DynamicObject dataEntity = dataModel.getDataEntity();
        // 快速离职不按配置天数计算期望离职日期
        if (!HRStringUtils.equals(QuitApplyTypeEnum.QUICK.getName(), dataEntity.getString("applytype"))) {
            // The day count comes from the htm_expectquitdays config and defaults to 30. A
            // non-numeric value makes parseLong throw.
            String expectQuitDays = IDevParamConfigExternalService.getInstance()
                .getValueByKey("htm_expectquitdays", "30");
            Date quitApplyDate = dataEntity.getDate("quitapplydate");
            // The days are counted from the apply date, or from now if it is unset. For example,
            // with the default 30, an apply date gives an expected quit date 30 days later.
            dataModel.setValue("expectquitdate",
                HRDateTimeUtils.addDay(quitApplyDate != null ? quitApplyDate : new Date(),
                    Long.parseLong(expectQuitDays)));
        }
    }

}

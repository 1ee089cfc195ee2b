/*
 * Drives the resignation-application list. List submit and unsubmit are intercepted: the target
 * operation on htm_quitapply first runs in validate-only mode, and then the plugin either runs it
 * for real, asks the user to confirm, or opens a batch confirmation page with per-row results.
 * commitQuitApply and unsubmitQuitApplyBeforeConfirm both use invokeMultValidate and
 * handleMultValidateResult, which fill an errorLog map keyed by each row's position in the queried
 * bill array. confirmCallBack later runs the real operation through handleInvoke. Filter defaults
 * come from custom page parameters, and setFilter and closedCallBack share the page-cache key
 * org_cache.
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyListService;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import kd.hr.htm.business.util.ValidateResultUtil;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Every overridden event calls super first and then adds list-specific handling. The
 * list-termination flow is passed to a single static service instance that all plugin instances
 * share.
 */
public class QuitApplyListPlugin extends HRDataBaseList {

    /**
     * Operation keys that only trigger a follow-up: after a successful run, afterDoOperation opens
     * a blank new-application page.
     */
    private static final String OP_DONOTHING_APPLY = "donothing_apply";
    private static final String OP_DONOTHING_QUICK = "donothing_quick";
    /** 提交- -标准*/
    private static final String OP_DONOTING_SUBMITLIST = "donoting_submitlist";
    /**
     * Callback id given to showConfirm in commitQuitApply. confirmCallBack matches it and then
     * runs real_submit on the current selection.
     */
    private static final String CALLBACK_SUBMIT = "callback_submit";
    /** 撤销- -标准*/
    private static final String OP_DONOTHING_UNSUBMITLIST = "donothing_unsubmitlist";
    /**
     * 联动终止定义
     */
    private static final QuitTerminatinFormService quitTerminatinBatchService = new QuitTerminatinFormService();
    /**
     * 联动终止-操作标识
     */
    private static final String OP_LIST_TERMINATION = "list_termination";
    /** 代离职列表-提交确认页面*/
    private static final String PAGE_HTM_MULCOMMITCONFIRM = "htm_mulcommitconfirm";
    /** 代离职列表-撤销确认页面*/
    private static final String PAGE_HTM_MULUNCOMMITCONFIRM = "htm_muluncommitconfirm";
    /**
     * Callback id for the unsubmit confirmation box. confirmCallBack runs unsubmit only when the
     * user answers Yes.
     */
    private static final String CALLBACK_UNSUBMIT = "callback_unsubmit";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if (OP_DONOTING_SUBMITLIST.equals(operateKey)) {
            // 取消原操作，改为本地同步校验后提交
            args.setCancel(true);
            // Because the framework's own operation is cancelled, nothing is submitted unless
            // commitQuitApply invokes real_submit itself.
            commitQuitApply(operate);
        }
        if (OP_DONOTHING_UNSUBMITLIST.equals(operateKey)) {
            // 取消原操作，改为本地同步校验后撤销
            args.setCancel(true);
            // Same pattern as submit: the framework operation is cancelled, and validation plus a
            // confirmation box come before any real unsubmit.
            unsubmitQuitApplyBeforeConfirm(operate);
        }

        // 联动终止校验
        if (OP_LIST_TERMINATION.equals(operateKey)) {
            // Only list_termination is delegated here. The service receives the event args and
            // this plugin, so any cancelling or messaging it does happens inside it.
            quitTerminatinBatchService.callValidatorBeforeDoOperation(args, operateKey, this);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        // 关闭弹窗后手工清除组织缓存
        getView().getPageCache().remove("org_cache");

        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();

        // org_cache is removed above before this check, so it is cleared on every popup close,
        // including closes that return no data.
        if (returnData == null) {
            return;
        }

        if (OP_LIST_TERMINATION.equals(actionId)) {
            // 联动终止 关闭弹屏回调
            quitTerminatinBatchService.doOperationClosedCallBack(returnData, actionId, this);
        }

    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 根据页面参数处理默认过滤
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Defaults are applied only when the quitstatus parameter is present. The admin-org and
        // org parameters are passed on as read, and may be null.
        if (customParams.get("quitstatus") != null) {
            String quitstatus = (String) customParams.get("quitstatus"), affiliateAdminorgStr =
                (String) customParams.get("baffiliateadminorg"), orgStr = (String) customParams.get("org");
            List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
            for (FilterColumn filterColumn : commonFilterColumns) {
                String fieldName = filterColumn.getFieldName();
                if ("quitstatus".equals(fieldName)) {
                    filterColumn.setDefaultValue(quitstatus);
                }
                if ("baffiliateadminorg.name".equals(fieldName)) {
                    setMulBaseDataDefaltFilter(filterColumn, "haos_adminorghr", affiliateAdminorgStr);
                }
                if ("org.name".equals(fieldName)) {
                    setMulBaseDataDefaltFilter(filterColumn, "bos_org", orgStr);
                }
                if ("billstatus".equals(fieldName)) {
                    // Clears the bill-status default so that a list opened with a quitstatus
                    // parameter is not also narrowed by bill status.
                    filterColumn.setDefaultValue(null);
                }
            }
        }

        // Runs after the loop above, so when source is "1" its quitstatus and billstatus defaults
        // replace the ones set there.
        addWorkCalendarSourceFilter(args);
    }

    @Override
    @SdkDeprecated
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // 不显示员工发起且暂存的单据
        QFilter empFilter = new QFilter("applytype", "!=", QuitApplyTypeEnum.EMP.getName());
        // The OR keeps a row unless it is both EMP-type and has billstatus "A". For example, an
        // EMP bill with status "B" or a QUICK bill with status "A" still appears.
        empFilter.or(new QFilter("billstatus", "!=", "A"));
        setFilterEvent.getQFilters().add(empFilter);

        IPageCache pageCache = getView().getPageCache();
        // org_cache is reset on every filter pass. It is refilled with the list's string form only
        // when the main-org filter value is a list of exactly one element, so selecting two orgs
        // leaves it null.
        pageCache.put("org_cache", null);
        if (setFilterEvent.getMainOrgQFilter() != null) {
            Object value = setFilterEvent.getMainOrgQFilter().getValue();
            if (value instanceof List && ((List) value).size() == 1) {
                pageCache.put("org_cache", value.toString());
            }
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        // Follow-up pages open only after a successful operation. A failed or missing result does
        // nothing here.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            String title;
            switch (args.getOperateKey()) {
                case OP_DONOTHING_APPLY:
                    title = ResManager.loadKDString("新增代离职申请", "QuitApplyListPlugin_1", "hr-htm-formplugin", new Object[] {});
                    // The apply key opens the htm_quitapply form and the quick key opens
                    // htm_quitapplyfast, each with its own localized caption.
                    QuitPageUtils.showNewAddPage(getView(), "htm_quitapply", title);
                    break;
                case OP_DONOTHING_QUICK:
                    title = ResManager.loadKDString("新增快速离职申请", "QuitApplyListPlugin_2", "hr-htm-formplugin", new Object[] {});
                    QuitPageUtils.showNewAddPage(getView(), "htm_quitapplyfast", title);
                    break;
                // 联动终止
                case OP_LIST_TERMINATION:
                    quitTerminatinBatchService.refreshAfterDoOperation(args, this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Both branches read getSelectedRows again when the box closes, so they act on whatever is
        // selected at that moment. For submit, any answer other than Yes does nothing.
        if (CALLBACK_UNSUBMIT.equals(messageBoxClosedEvent.getCallBackId())
            && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            Object[] primaryKeyValues = this.getSelectedRows().getPrimaryKeyValues();
            handleInvoke(primaryKeyValues, ResManager.loadKDString("撤销", "QuitApplyListPlugin_6", "hr-htm-formplugin", new Object[] {}),
                "unsubmit");
        } else if (CALLBACK_SUBMIT.equals(messageBoxClosedEvent.getCallBackId())) {
            Object[] primaryKeyValues = this.getSelectedRows().getPrimaryKeyValues();
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                handleInvoke(primaryKeyValues, ResManager.loadKDString("提交", "QuitApplyListPlugin_4", "hr-htm-formplugin", new Object[] {}),
                    "real_submit");
            }
        }
    }

    /**
     * 单据列表中点击链接事件
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Only clicks on the name column are cancelled and replaced by showQuitApplyPage. Links on
        // other fields keep the default behavior.
        if ("name".equals(args.getFieldName())) {
            args.setCancel(true);
            showQuitApplyPage();
        }
    }

    /**
     * 提交，撤销动作的调用方法
     */
    private void handleInvoke(Object[] ids, String operateName, String key) {
        // Runs the given operation key on htm_quitapply in-process for all ids in a single call,
        // passing the current app id and ignorewarn set to "true".
        OperationServiceImpl operationService = new OperationServiceImpl();

        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));

        OperationResult operationResult = operationService.localInvokeOperation(key, "htm_quitapply", ids, operateOption);

        if (operationResult.isSuccess()) {
            this.getView().showSuccessNotification(
                MessageFormat.format(ResManager.loadKDString("{0}成功", "QuitApplyListPlugin_14", "hr-htm-formplugin", new Object[] {}), operateName));
        } else {
            ValidateResultCollection validateResult = operationResult.getValidateResult();
            // On failure, the generic "{0} failed" text is shown only when the result has no
            // message. One of the two branches below then also shows a notification.
            if (ObjectUtils.isEmpty(operationResult.getMessage())) {
                this.getView().showErrorNotification(
                    MessageFormat.format(ResManager.loadKDString("{0}失败", "QuitApplyListPlugin_13", "hr-htm-formplugin", new Object[] {}), operateName));
            }
            if (!ObjectUtils.isEmpty(validateResult) && !ObjectUtils.isEmpty(validateResult.getValidateErrors())
                && !ObjectUtils.isEmpty(validateResult.getMessage())) {
                // Only the first entry of the first validation error is shown. Further errors for
                // other rows are not displayed.
                this.getView().showErrorNotification(validateResult.getValidateErrors().get(0).getAllErrorInfo().get(0).toString());
            } else {
                this.getView().showErrorNotification(operationResult.getMessage());
            }
        }

        ((IListView) this.getView()).refresh();
    }

    /**
     * 显示离职申请页面
     */
    private void showQuitApplyPage() {
        // The focus-row id is converted to a long before the query. When no bill is found, the
        // user gets an error and no page opens.
        DynamicObject quitApplyDy = QuitApplyHelper.getInstance().queryOne("name,applytype", HRJSONUtils.getLongValOfCustomParam(this.getFocusRowPkId()));
        if (quitApplyDy == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("当前单据不存在。", "QuitApplyListPlugin_10", "hr-htm-formplugin", new Object[] {}));
            return;
        }
        String applyType = quitApplyDy.getString("applytype");
        // The caption defaults to the proxy-application wording. QUICK and EMP apply types replace
        // it with their own localized prefix, each followed by the bill's name.
        String caption = MessageFormat.format(ResManager.loadKDString("代离职申请-{0}", "QuitApplyListPlugin_3", "hr-htm-formplugin", new Object[] {}),
            quitApplyDy.getString("name"));
        if (QuitApplyTypeEnum.QUICK.getName().equals(applyType)) {
            caption = MessageFormat.format(ResManager.loadKDString("快速离职申请-{0}", "QuitApplyListPlugin_11", "hr-htm-formplugin", new Object[] {}),
                quitApplyDy.getString("name"));
        } else if (QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
            caption = MessageFormat.format(ResManager.loadKDString("员工离职申请-{0}", "QuitApplyListPlugin_12", "hr-htm-formplugin", new Object[] {}),
                quitApplyDy.getString("name"));
        }

        // getBillFormId queries the same bill again to choose the form, so the caption and the
        // form id come from separate reads.
        QuitPageUtils.showPage(this.getView(), getBillFormId(this.getFocusRowPkId()), this.getFocusRowPkId(), caption, new HashMap<>());
    }

    private String getBillFormId(Object pkId) {
        // pkId is cast straight to Long. QUICK bills open htm_quitapplyfast, and every other apply
        // type, EMP included, opens htm_quitapply.
        DynamicObject quitApplyDy = QuitApplyHelper.getInstance().queryOne("applytype", (Long) pkId);
        if (QuitApplyTypeEnum.QUICK.getName().equals(quitApplyDy.getString("applytype"))) {
            return "htm_quitapplyfast";
        }
        return "htm_quitapply";
    }

    /**
     * 提交选中的数据，提供校验提示页面（支持多选）
     */
    private void commitQuitApply(FormOperate operate) {
        Object[] primaryKeyValues = this.getSelectedRows().getPrimaryKeyValues();
        // The sort order fixes the row positions. errorLog indexes and the batch confirmation
        // export both refer to quitBills in this order.
        DynamicObject[] quitBills = QuitApplyHelper.getInstance().queryWithOrder(
            "auditstatus,person,personnumber,name,headsculpture,org,quitstatus,submitdate,submiter,billstatus,contractenddate,applytype,employee,managescope,depemp,affaction,cmpemp,ermanfile",
            new QFilter[] {new QFilter("id", "in", primaryKeyValues)}, "contractenddate,quitstatus,billstatus,id asc");
        // 执行同步校验，获取校验结果
        Map<Integer, Tuple<Boolean, String>> errorLog = Maps.newHashMapWithExpectedSize(quitBills.length);
        // Validate-only run of real_submit. Nothing is saved; the result only carries the per-row
        // messages.
        OperationResult operationResult = invokeMultValidate(primaryKeyValues, "real_submit");
        Tuple<Boolean, Integer> validateResult = handleMultValidateResult(primaryKeyValues, quitBills, errorLog, operationResult);
        // 对于单条数据的处理，提示信息以前端标准提示为主
        if (quitBills.length == 1) {
            if (!validateResult.item1) {
                ValidateResultUtil.showValidateErrorMessage(operationResult, operate);
            } else if (errorLog.get(0) != null) {
                this.getView().showConfirm(errorLog.get(0).item2, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CALLBACK_SUBMIT, this));
            } else {
                handleInvoke(primaryKeyValues, ResManager.loadKDString("提交", "QuitApplyListPlugin_4", "hr-htm-formplugin", new Object[] {}),
                    "real_submit");
            }
            return;
        }
        // 批量处理多条数据时，未出现任何异常，则没有手工提示页，直接提交后就提示提交成功
        if (validateResult.item1) {
            handleInvoke(primaryKeyValues, ResManager.loadKDString("提交", "QuitApplyListPlugin_4", "hr-htm-formplugin", new Object[] {}),
                "real_submit");
            return;
        }
        // 批量处理，若出现校验失败情况
        showMulCommitConfirmPage(quitBills, errorLog, validateResult.item2);
    }

    /**
     * 执行同步校验
     *
     * @param ids 离职申请Id集合
     * @param operateKey 操作标识
     * @return 同步校验结果
     */
    private OperationResult invokeMultValidate(Object[] ids, String operateKey) {
        // Same invocation as handleInvoke, but with onlyvalidate set to "true" and without
        // ignorewarn, so warnings come back as messages.
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
        operateOption.setVariableValue("onlyvalidate", String.valueOf(true));
        return operationService.localInvokeOperation(operateKey, "htm_quitapply", ids, operateOption);
    }

    /**
     * 处理同步校验结果
     *
     * @param ids 离职申请Id集合
     * @param quitBills 选中的离职申请动态实体对象集合
     * @param errorLog 错误日志表
     * @param operationResult 同步校验结果
     * @return 是否校验通过，以及校验失败的记录数
     */
    private Tuple<Boolean, Integer> handleMultValidateResult(Object[] ids, DynamicObject[] quitBills, Map<Integer, Tuple<Boolean, String>> errorLog,
        OperationResult operationResult) {
        // A successful validation has no messages to map: it returns (true, 0) and leaves errorLog
        // empty.
        if (!operationResult.isSuccess()) {
            List<IOperateInfo> validateErrors = operationResult.getAllErrorOrValidateInfo();
            Map<Object, Tuple<Boolean, String>> msgMap = Maps.newHashMapWithExpectedSize(ids.length);
            Boolean isPass = Boolean.TRUE;
            for (IOperateInfo operateInfo : validateErrors) {
                // 获取每条数据处理结果map
                ValidationErrorInfo errorInfo = (ValidationErrorInfo) operateInfo;
                Object id = errorInfo.getPkValue();
                // An entry passes only if its error level is non-empty and does not contain
                // "Error". An empty level therefore counts as a failure.
                boolean isSuccess =
                    HRStringUtils.isNotEmpty(errorInfo.getErrorLevel()) && !errorInfo.getErrorLevel().contains("Error");
                if (!isSuccess) {
                    isPass = false;
                }
                String errorMsg = errorInfo.getMessage();
                // Several messages for the same primary key are joined with newlines, and once a
                // row has failed it stays failed. For example, a warning then an error gives
                // (false, "warning\nerror").
                if (msgMap.containsKey(id)) {
                    Tuple<Boolean, String> validateInfo = msgMap.get(id);
                    errorMsg = String.join("\n", validateInfo.item2, errorMsg);
                    isSuccess = validateInfo.item1 ? isSuccess : false;
                }
                Tuple<Boolean, String> validateInfo = Tuple.create(isSuccess, errorMsg);
                msgMap.put(id, validateInfo);
            }
            // 错误数量初始化
            int errorSize = 0;
            for (int index = 0; index < quitBills.length; index++) {
                // 将map中的数据按照查询顺序放到返回结果中
                Long id = quitBills[index].getLong("id");
                Tuple<Boolean, String> validateInfo = msgMap.get(id);
                if (validateInfo != null) {
                    errorLog.put(index, validateInfo);
                    // Only rows whose merged flag is false are counted. For example, 3 rows with
                    // one error row and one warning-only row give errorLog size 2 and errorSize 1.
                    errorSize = validateInfo.item1 ? errorSize : ++errorSize;
                }
            }
            // isPass is false as soon as any single entry failed, even if the same row also had
            // passing entries.
            return Tuple.create(isPass, errorSize);
        }
        return Tuple.create(Boolean.TRUE, 0);
    }

    /**
     * 撤销之前的统一确认框
     *
     * @param operate 操作标识-撤销
     */
    private void unsubmitQuitApplyBeforeConfirm(FormOperate operate) {
        Object[] primaryKeyValues = this.getSelectedRows().getPrimaryKeyValues();
        // This query has no sort order, so errorLog indexes follow the order the query returns.
        DynamicObject[] quitBills =
            QuitApplyHelper.getInstance().query("billstatus,person,personnumber,name,headsculpture,org,quitstatus,applytype",
                new QFilter[] {new QFilter("id", "in", primaryKeyValues)});
        // 执行同步校验，获取校验结果
        Map<Integer, Tuple<Boolean, String>> errorLog = Maps.newHashMapWithExpectedSize(quitBills.length);
        OperationResult operationResult = invokeMultValidate(primaryKeyValues, "unsubmit");
        Tuple<Boolean, Integer> validateResult = handleMultValidateResult(primaryKeyValues, quitBills, errorLog, operationResult);
        // When no entry was error-level, the same fixed confirmation text is shown whatever the
        // row count, and any warnings are not shown.
        if (validateResult.item1) {
            this.getView()
                .showConfirm(
                    ResManager.loadKDString("选中的数据撤销后，将终止全部离职流程或回到“暂存”状态，是否继续？", "QuitApplyListPlugin_5", "hr-htm-formplugin",
                        new Object[] {}),
                    MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CALLBACK_UNSUBMIT, this));
            return;
        }
        // 对于单条数据的处理，提示信息以前端标准提示为主
        if (primaryKeyValues.length == 1) {
            ValidateResultUtil.showValidateErrorMessage(operationResult, operate);
            return;
        }
        // 批量处理，若出现校验失败情况
        showMulUncommitConfirmPage(quitBills, errorLog, validateResult.item2);
    }

    /**
     * 调用工具类显示批量提交确认数据
     *
     * @param quitBills 选中的离职申请动态实体对象集合
     * @param errorLog 错误日志表
     * @param errorSize 错误记录数
     */
    private void showMulCommitConfirmPage(DynamicObject[] quitBills, Map<Integer, Tuple<Boolean, String>> errorLog, int errorSize) {
        Map<String, Object> params = new HashMap<>(8);
        // Worked example: 5 selected bills with errorSize 2 give sumlabel 5, incongruentlabel 2
        // and coincidentlabel 3.
        params.put("sumlabel", quitBills.length);
        params.put("incongruentlabel", errorSize);
        params.put("coincidentlabel", quitBills.length - errorSize);
        params.put("filename", ResManager.loadKDString("提交确认数据", "QuitApplyListPlugin_7", "hr-htm-formplugin", new Object[] {}));
        params.put("headDataList", IQuitApplyListService.getInstance().initCommitConfirmExcelHead());
        // The export rows are built by the list service from quitBills together with errorLog,
        // whose indexes match the sorted query above.
        params.put("exportDataList", IQuitApplyListService.getInstance().initCommitConfirmExportData(quitBills, errorLog));
        QuitPageUtils.showFormViewOfModal(this.getView(), PAGE_HTM_MULCOMMITCONFIRM, params);
    }

    /**
     * 调用工具类显示批量撤销确认数据
     *
     * @param quitBills 选中的离职申请动态实体对象集合
     * @param errorlog 异常日志表
     * @param errorSize 异常记录数
     */
    private void showMulUncommitConfirmPage(DynamicObject[] quitBills, Map<Integer, Tuple<Boolean, String>> errorlog, int errorSize) {
        // Same parameter keys as the submit page, with the unsubmit file name, header and export
        // data. The modal reads these keys to show totals and the downloadable rows.
        Map<String, Object> params = new HashMap<>(8);
        params.put("sumlabel", quitBills.length);
        params.put("incongruentlabel", errorSize);
        params.put("coincidentlabel", quitBills.length - errorSize);
        params.put("filename", ResManager.loadKDString("撤销确认数据", "QuitApplyListPlugin_8", "hr-htm-formplugin", new Object[] {}));
        params.put("headDataList", IQuitApplyListService.getInstance().inituncommitConfirmExcelHead());
        params.put("exportDataList", IQuitApplyListService.getInstance().initUncommitConfirmExportData(quitBills, errorlog));
        QuitPageUtils.showFormViewOfModal(this.getView(), PAGE_HTM_MULUNCOMMITCONFIRM, params);
    }

    /**
     * 设置多选基础资料过滤项默认值，并在具体值不存在下拉列表中时增加值信息，在指定对象值无内容时清空默认值
     *
     * @param filterColumn 事件触发时FilterColumn列表获取的指定对象
     * @param basedataFormId 基础资料标识
     * @param basedataIdsStr 基础资料Id集合字符串
     */
    private void setMulBaseDataDefaltFilter(FilterColumn filterColumn, String basedataFormId, String basedataIdsStr) {
        // The id string is parsed by the work-table helper. A null or empty result clears the
        // column's default and returns before any combo items are touched.
        List<Long> basedataIdList = IWorkTableServiceHelper.getInstance().getMulBaseDataIdListByStr(basedataIdsStr);
        // 若具体数列表为空，则清空默认值
        if (basedataIdList == null || basedataIdList.size() == 0) {
            filterColumn.setDefaultValue(null);
            return;
        }
        // 获取指定对象默认值并清空
        List<Object> defaultValues = filterColumn.getDefaultValues();
        // Clears the column's own default-value list in place, so the values added below replace
        // any earlier defaults.
        defaultValues.clear();
        // The cast requires a base-data filter column. Callers only pass the
        // baffiliateadminorg.name and org.name columns.
        List<ComboItem> comboItems = ((CommonBaseDataFilterColumn) filterColumn).getComboItems();
        List<Long> notExitComboItems = new ArrayList<>();
        // 设置默认选项，下拉列表中没有的选项需单独记录
        for (Long basedataId : basedataIdList) {
            Boolean exitComboItemFlag = false;
            for (ComboItem comboItem : comboItems) {
                String value = comboItem.getValue();
                // Matching compares the id's string form with the combo value, and the first match
                // ends the inner loop, so each id is added at most once from the existing items.
                if (HRStringUtils.equals(String.valueOf(basedataId), value)) {
                    defaultValues.add(value);
                    exitComboItemFlag = true;
                    break;
                }
            }
            if (!exitComboItemFlag) {
                notExitComboItems.add(basedataId);
            }
        }
        // 当默认选项在下拉列表中无数据时，获取不存在的数据动态实体，生成模型加入列表中，设置默认值
        DynamicObject[] dynamicObjects =
            CommonRepository.queryDynamicObjects(basedataFormId, "name", new QFilter[] {new QFilter("id", "in", notExitComboItems)});
        for (DynamicObject dynamicObject : dynamicObjects) {
            Long basedataId = dynamicObject.getLong("id");
            ComboItem comboItem = new ComboItem();
            comboItem.setValue(String.valueOf(basedataId));
            // The caption takes the name's locale value at query time. The new item is appended to
            // the column's list so the default shows a readable label.
            comboItem.setCaption(new LocaleString(dynamicObject.getLocaleString("name").getLocaleValue()));
            comboItems.add(comboItem);
            defaultValues.add(String.valueOf(basedataId));
        }
    }

    /**
     * 工作日历来源添加过滤
     */
    private void addWorkCalendarSourceFilter(FilterContainerInitArgs args) {
        // Only a source parameter equal to "1" applies these defaults. For any other value, or
        // none, the column defaults are left unchanged.
        String source = (String) this.getView().getFormShowParameter().getCustomParam("source");
        if (!"1".equals(source)) {
            return;
        }
        String contratEndDateStr = (String) this.getView().getFormShowParameter().getCustomParam("contractenddate");
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        for (FilterColumn filterColumn : commonFilterColumns) {
            String fieldName = filterColumn.getFieldName();
            // 合同结束日期默认过滤
            if ("contractenddate".equals(fieldName)) {
                // Both default values are set to the same contractenddate string, so the filter
                // starts and ends on that date.
                List<Object> commonFilterValue = new ArrayList<>(16);
                commonFilterValue.add(contratEndDateStr);
                commonFilterValue.add(contratEndDateStr);
                filterColumn.setDefaultValues(commonFilterValue);
            }
            // 清空离职状态默认值
            if ("quitstatus".equals(fieldName)) {
                filterColumn.setDefaultValue(null);
            }
            // 单据状态
            if ("billstatus".equals(fieldName)) {
                List<Object> defaultValues = filterColumn.getDefaultValues();
                defaultValues.clear();
                // Replaces the bill-status defaults with D, B and C. This overrides the earlier
                // clearing in filterContainerInit, because this method runs after it.
                defaultValues.addAll(Arrays.asList("D", "B", "C"));
            }
        }
    }

}

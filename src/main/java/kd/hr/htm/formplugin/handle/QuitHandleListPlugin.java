/*
 * Runs the quit handling list. It hides bills whose billstatus is "A", shows the retry button and
 * checks operations before they run. opencertify is limited to one row and blocked when the quit
 * application's billstatus is "G". A user's donothing_revoke is always cancelled and then re-run
 * internally as validate-only; if that run succeeds, a modal revoke form opens, and closing it
 * with "rmconfirm" refreshes the list. Termination goes through a shared form service in the
 * before, closed and after hooks.
 */
package kd.hr.htm.formplugin.handle;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.business.domain.repository.CertifyRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.certify.IQuitCertifyService;
import kd.hr.htm.business.domain.service.proxy.impl.QuitApplyRevokeService;
import kd.hr.htm.business.util.RetryUtil;
import kd.hr.htm.formplugin.apply.QuitTerminatinFormService;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.business.apply.IQuitApplyRevokeService;

/**
 * 离职办理-列表插件
 */
public class QuitHandleListPlugin extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(QuitHandleListPlugin.class);
    private static final String OPTKEY_OPENCERTIFY = "opencertify";
    private static final String HTM_CERTIFYDIALOG_CALLBACKID = "htm_certifydialog_callbackid";
    private static final String OP_DONOTHING_CONFIRMQUIT = "donothing_confirmquit";
    /**
     * Static, so one service instance is shared by every instance of this list.
     */
    private static final QuitTerminatinFormService quitTerminatinBatchService = new QuitTerminatinFormService();
    private static final String OP_LIST_TERMINATION = "list_termination";
    /**
     * Operation keys that rejectToSubmitVal checks; any other key passes straight through it.
     */
    private static final Set<String> REJECTTOSUBMIT_VALID_OP = new HashSet(16);
    private static final String DONOTHING_REVOKE = "donothing_revoke";

    static {
        // Filled once, when the class loads.
        LOGGER.info("QuitHandleListPlugin===static====start");
        REJECTTOSUBMIT_VALID_OP.add(OPTKEY_OPENCERTIFY);
        REJECTTOSUBMIT_VALID_OP.add(OP_DONOTHING_CONFIRMQUIT);
        LOGGER.info("QuitHandleListPlugin===static====end");
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        LOGGER.info("QuitHandleListPlugin===setFilter====start");
        // The base filters are applied first; this only adds one condition to them.
        super.setFilter(setFilterEvent);
        //单据状态不等于废弃的数据
        QFilter qFilter = new QFilter("billstatus", "!=", "A");
        setFilterEvent.addCustomQFilter(qFilter);
        LOGGER.info("QuitHandleListPlugin===setFilter====end");
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        RetryUtil.setRetryButtonVisible(getView(), "htm_quit_hpfs_new");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        LOGGER.info("QuitHandleListPlugin===beforeDoOperation====start");
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        ListSelectedRowCollection selectedRows = getSelectedRows();
        if (OPTKEY_OPENCERTIFY.equals(operate.getOperateKey())) {
            // Certify handles one bill at a time, so a multi-row selection cancels the operation.
            if (selectedRows.size() > 1) {
                getView().showErrorNotification(ResManager.loadKDString("每次只能处理一条数据。", "QuitHandleListPlugin_0", "hr-htm-formplugin"));
                args.setCancel(true);
                return;
            }
            ListSelectedRow listSelectedRow = selectedRows.get(0);
            // The result is ignored because the method cancels args itself when the bill has been
            // sent back for resubmission.
            rejectToSubmitVal(args, (Long) listSelectedRow.getPrimaryKeyValue());
        }

        RefObject<String> afterConfirm = new RefObject();
        // afterconfirm is set only by the internal re-invocation below. A user's click therefore
        // enters this branch, while the re-run skips it and carries on as a normal operation.
        if (DONOTHING_REVOKE.equals(operate.getOperateKey()) && !operate.getOption().tryGetVariableValue("afterconfirm", afterConfirm)) {
            Object[] pks = getSelectedRows().getPrimaryKeyValues();
            List<Object> pkList = Arrays.asList(pks);

            // The plugin proxy lets an implementation of IQuitApplyRevokeService take the place of
            // QuitApplyRevokeService. validBeforeRevoke receives every selected id, and it runs
            // before the row count is checked.
            HRPluginProxy<IQuitApplyRevokeService> revokeServiceProxy = HRPlugInProxyFactory.create(new QuitApplyRevokeService(), IQuitApplyRevokeService.class, "kd.sdk.hr.htm.business.apply.IQuitApplyRevokeService", null);
            revokeServiceProxy.callReplace((iQuitApplyRevokeService) -> {
                iQuitApplyRevokeService.validBeforeRevoke(pkList);
                return false;
            });

            // The user's own click never runs the operation; revoking goes on only through the
            // internal call below.
            args.setCancel(true);

            // Even a multi-row selection has already been validated above; it just stops here with
            // a tip.
            if (selectedRows.size() > 1) {
                //为防止误操作，不支持批量操作“撤回”。
                getView().showTipNotification(ResManager.loadKDString("为防止误操作，不支持批量操作“撤回”。", "QuitHandleListPlugin_1", "hr-htm-formplugin"));
                return;
            }

            // The re-run has afterconfirm set, so it skips this branch. ignorewarn and
            // onlyvalidate are set to true, and only a successful result opens the revoke form.
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("afterconfirm", "true");
            operateOption.setVariableValue("ignorewarn", String.valueOf(true));
            operateOption.setVariableValue("onlyvalidate", String.valueOf(true));

            OperationResult operationResult = this.getView().invokeOperation(DONOTHING_REVOKE, operateOption);
            if (operationResult != null && operationResult.isSuccess()) {
                // 执行撤回操作
                handleRevoke();
            }
            return;
        }

        String operateKey = operate.getOperateKey();
        if (OP_LIST_TERMINATION.equals(operateKey)) {
            // For termination, the shared service runs its validators and may cancel args.
            quitTerminatinBatchService.callValidatorBeforeDoOperation(args, operateKey, this);
        } else {
            LOGGER.info("QuitHandleListPlugin===beforeDoOperation====end");
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();

        // A null return means the termination dialog closed without data, so nothing is processed.
        if (returnData != null && OP_LIST_TERMINATION.equals(actionId)) {
            quitTerminatinBatchService.doOperationClosedCallBack(returnData, actionId, this);
        }

        // confirmremove is the callback set in handleRevoke. The revoke form must return
        // "rmconfirm" before the success message and refresh are shown.
        if ("confirmremove".equals(actionId) && "rmconfirm".equals(String.valueOf(closedCallBackEvent.getReturnData()))) {
            getView().showSuccessNotification(ResManager.loadKDString("移除成功。", "QuitHandleListPlugin_6", "hr-htm-formplugin"));
            getView().invokeOperation("refresh");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        LOGGER.info("QuitHandleListPlugin===afterDoOperation====start");
        super.afterDoOperation(afterDoOperationEventArgs);
        // Follow-up steps run only after a successful operation.
        if (afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            String operateKey = afterDoOperationEventArgs.getOperateKey();
            switch (operateKey) {
                case OPTKEY_OPENCERTIFY:
                    // Reached only after opencertify passed the one-row and resubmission checks in
                    // beforeDoOperation.
                    IQuitCertifyService.getInstance().openCertifyValidate(afterDoOperationEventArgs, this.getSelectedRows(), this, true);
                    break;
                case OP_LIST_TERMINATION:
                    quitTerminatinBatchService.refreshAfterDoOperation(afterDoOperationEventArgs, this);
                    break;
                case "donothing_retry":
                    getView().invokeOperation("refresh");
                    break;
                default:
                    break;
            }
            LOGGER.info("QuitHandleListPlugin===afterDoOperation====end");
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        LOGGER.info("QuitHandleListPlugin===confirmCallBack====start");
        super.confirmCallBack(messageBoxClosedEvent);
        // Only answers to the dialog with HTM_CERTIFYDIALOG_CALLBACKID are handled. On Yes, the
        // effective certify of the focused quit application is opened; if none is effective,
        // certify is null.
        if (HTM_CERTIFYDIALOG_CALLBACKID.equals(messageBoxClosedEvent.getCallBackId())) {
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            if (result == MessageBoxResult.Yes) {
                DynamicObject certify = CertifyRepository.getInstance().queryOne("id", new QFilter[]{(new QFilter("quitapply.id", "=", getFocusRowPkId())).and(new QFilter("iseffective", "=", Boolean.TRUE))});
                IQuitCertifyService.getInstance().showCertifyDeatilPage(getView(), certify.get("id"));
            }
        }
        LOGGER.info("QuitHandleListPlugin===confirmCallBack====end");
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        LOGGER.info("QuitHandleListPlugin===billListHyperLinkClick====start");
        if ("name".equals(args.getFieldName())) {
            //阻断默认的超链接效果
            args.setCancel(true);
            // The cast assumes the list's primary keys are Long values.
            Long pkid = (Long) this.getFocusRowPkId();
            // The name is loaded only for the page caption; the page gets an empty custom
            // parameter map.
            DynamicObject quitApply = QuitApplyHelper.getInstance().queryOne("name", pkid);
            QuitPageUtils.showPage(this.getView(), "htm_quithandle", this.getFocusRowPkId(),
                    String.format(ResManager.loadKDString("离职办理单-%s", "QuitHandleListPlugin_3",
                            "hr-htm-formplugin"), quitApply.getString("name")), new HashMap<>());
        }
        LOGGER.info("QuitHandleListPlugin===billListHyperLinkClick====end");
    }

    /**
     * 处理撤回
     */
    private void handleRevoke() {
        // Reached only after the validate-only revoke succeeded. The selected ids go to the modal
        // form as pkIds, and closing it calls closedCallBack with confirmremove.
        Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
        // 弹出撤回单据页面
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("htm_revokequitapply");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(ImmutableMap.of("pkIds", primaryKeyValues));

        showParameter.setCloseCallBack(new CloseCallBack(this, "confirmremove"));
        getView().showForm(showParameter);

    }

    private DynamicObject[] getSelectDys() {
        Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();

        // Reads the name and contract end date of all selected quit applications in one query.
        return QuitApplyHelper.getInstance().query("name,contractenddate", new QFilter[]{(new QFilter("id", "in", primaryKeyValues))});
    }

    /**
     * 校验离职申请是否已被驳回至待重新提交阶段
     */
    private boolean rejectToSubmitVal(BeforeDoOperationEventArgs args, Long billId) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Any other key passes; in this class only opencertify calls this method.
        if (!REJECTTOSUBMIT_VALID_OP.contains(operateKey)) {
            return true;
        }

        // billstatus is read again from storage, so a rejection that happened after the list
        // loaded is still caught.
        DynamicObject quitapply = QuitApplyHelper.getInstance().queryOne("billstatus", billId);
        if ("G".equals(quitapply.getString("billstatus"))) {
            getView().showErrorNotification(ResManager.loadKDString("离职申请已被驳回至“待重新提交”阶段，不允许操作。", "QuitHandleListPlugin_4", "hr-htm-formplugin"));
            args.setCancel(true);
            return false;
        }
        return true;
    }
}

/*
 * Dialog that withdraws quit applications whose ids arrive in the pkIds custom parameter. When its
 * own donothing_confirm operation succeeds, it runs donothing_revoke on htm_quithandle for those
 * ids and passes the entered reason and detail as JSON. On success it checks the employee of the
 * first queried bill against the blacklist and shows a modal tip form on the parent if that
 * employee is listed. It then notifies and refreshes the parent and closes itself. Closing with
 * unsaved edits is stopped by beforeClosed and confirmed through confirmCallBack, and the
 * page-cache flag isalreadyclose lets closes that were already decided pass that guard.
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.blacklist.IBlackListService;
import kd.hr.htm.business.mq.action.MessagePublisher;
import kd.hr.htm.common.constants.ActionMessageConstants;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.common.CancelPageHelper;

public class QuitRevokePlugin extends HRDynamicFormBasePlugin {

	private static final String DONOTHING_CONFIRM = "donothing_confirm";
	private static final String DONOTHING_REVOKE = "donothing_revoke";
	/**
	 * Fields loaded for each bill; of these, only employee is read in this dialog.
	 */
	private static final String SELECT_FIELD = "id,applytype,auditstatus,billstatus,quitstatus,terminator,"
			+ "terminationtime,terminationreason,terminationdetail,activitystatus,interviewstatus,"
			+ "person,personnumber,name,headsculpture,certissuestatus,isviewflow,billno,employee,managescope.id,"
			+ "depemp.id,contractenddate,cmpemp,isconfirmed,affaction.id,istoblacklist";
	private static final String CANCEL = "cancel";


	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		// A missing or failed result ends here, so the revoke runs only after donothing_confirm
		// has itself succeeded.
		if (afterDoOperationEventArgs.getOperationResult() == null || !afterDoOperationEventArgs.getOperationResult().isSuccess()) {
			return;
		}
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		// The query runs for any successful operation key, before the key is checked; element 0 is
		// the bill whose employee is looked up in the blacklist.
		DynamicObject[] quitApplyDys = QuitApplyHelper.getInstance().query(SELECT_FIELD, getPkIds());
		DynamicObject quitApplyDy = quitApplyDys[0];
		if (HRStringUtils.equals(operateKey, DONOTHING_CONFIRM)) {
			List<Long> pkIds = getPkIds();
			OperationServiceImpl operationService = new OperationServiceImpl();
			OperateOption operateOption = OperateOption.create();
			// currbizappid carries this dialog's app id into the revoke operation, and ignorewarn
			// is sent as the string "true" so that warnings do not halt it.
			operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
			operateOption.setVariableValue("ignorewarn", String.valueOf(true));
			Map<String, Object> dataMap = new HashMap<>(8);
			dataMap.put("reason", this.getModel().getValue("reason"));
			dataMap.put("detail", this.getModel().getValue("detail"));
			// The dialog's reason and detail values go to the operation as one JSON string under
			// returnData, with the keys reason and detail.
			operateOption.setVariableValue("returnData", ObjectUtils.toJSONString(dataMap));
			OperationResult operationResult = operationService.localInvokeOperation(DONOTHING_REVOKE, "htm_quithandle",
					pkIds.toArray(new Long[0]), operateOption);
			IFormView view = this.getView();
			IFormView parentView = view.getParentView();
			if (operationResult != null && operationResult.isSuccess()) {
				String successMsg = ResManager.loadKDString("撤回成功", "QuitRevokePlugin_0", "hr-htm-formplugin", new Object[0]);

				// 判断离职员工是否在黑名单中
				IBlackListService blackListService = IBlackListService.getInstance();
				Map<String, Object> params = new HashMap<>();
				params.put("id", quitApplyDy.getDynamicObject("employee").getLong("id"));
				params.put("idtype", "employee");
				List<Map<String, Object>> blackList = blackListService.queryBlackListByFieldId(params);
				// Only the first blacklist record's id is passed on, as a one-element string list
				// under pkIds. The tip form reuses this dialog's close callback, so the original
				// caller still receives a close event after this dialog is gone.
				if (HRCollUtil.isNotEmpty(blackList)) {
					FormShowParameter showParameter = new FormShowParameter();
					showParameter.setFormId("hpfs_blackinfotip");
					showParameter.getOpenStyle().setShowType(ShowType.Modal);
					showParameter.setCloseCallBack(this.getView().getFormShowParameter().getCloseCallBack());
					showParameter.setCustomParams(ImmutableMap.of("pkIds", Lists.newArrayList(String.valueOf(blackList.get(0).get("id")))));
					parentView.showForm(showParameter);
				}
				sendQuitRollbackActionMessage(quitApplyDy);
				parentView.showSuccessNotification(successMsg);
				parentView.invokeOperation("refresh");
				// 将操作推送到父页面
				view.sendFormAction(parentView);
				// 关闭本页面
				this.getPageCache().put("isalreadyclose", "1");
				view.close();
			} else {
				// On failure the dialog stays open, and the parent shows the operation's messages.
				parentView.showOperationResult(operationResult);
				// 将操作推送到父页面
				view.sendFormAction(parentView);
			}
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent event) {
		super.beforeClosed(event);
		// Only an edited model triggers the prompt; the flag skips it for closes that this plugin
		// performs itself or that the user already confirmed.
		if (this.getView().getModel().getDataChanged() && !"1".equals(this.getPageCache().get("isalreadyclose"))) {
			CancelPageHelper.cancelPageTips(getView(), this, CANCEL);
			// The close is cancelled while the question is open; a Yes answer comes back through
			// confirmCallBack under the CANCEL callback id.
			event.setCancel(true);
		}
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);
		String actionId = messageBoxClosedEvent.getCallBackId();
		MessageBoxResult resultValue = messageBoxClosedEvent.getResult();
		// Any other answer or callback id leaves the dialog open.
		if (HRStringUtils.equals(actionId, CANCEL) && MessageBoxResult.Yes == resultValue) {
			this.getPageCache().put("isalreadyclose", "1");
			this.getView().close();
		}
	}

	/**
	 * 发送离职回滚动作消息
	 *
	 * @param quitApplyDy 离职申请单
	 */
	private void sendQuitRollbackActionMessage(DynamicObject quitApplyDy) {
		// 消息参数map
		Map<String, Object> paramsInfo = new HashMap<>(2);
		paramsInfo.put("affaction", quitApplyDy.getLong("affaction.id"));
		paramsInfo.put("person", quitApplyDy.getLong("person.id"));
		paramsInfo.put("employee", quitApplyDy.getLong("employee.id"));
		paramsInfo.put("depemp", quitApplyDy.getLong("depemp_id"));
		paramsInfo.put("cmpemp", quitApplyDy.getLong("cmpemp.id"));
		// 消息唯一标识
		String msgNumber = String.format("%s_%s", quitApplyDy.getString("id"), System.currentTimeMillis());
		// 消息标题
		String title = String.format(Locale.ROOT, ResManager.loadKDString("离职单据撤回（编号：%s）。", "QuitRevokePlugin_1",
				"hr-htm-formplugin", new Object[0]), quitApplyDy.getString("billno"));
		MessagePublisher.sendActionMessage(msgNumber, "MP20230629001090", title, ActionMessageConstants.ACTION_ID_QUIT_ROLLBACK, Lists.newArrayList(paramsInfo));
	}

	/**
	 * Returns the pkIds custom parameter when it is a List and an empty list otherwise; its
	 * elements are used as Long without conversion.
	 */
	private List<Long> getPkIds() {
		List<Long> results = Lists.newArrayList();
		Object pkIds = this.getView().getFormShowParameter().getCustomParam("pkIds");
		if (pkIds instanceof List) {
			results = (List<Long>) pkIds;
		}
		return results;
	}
}

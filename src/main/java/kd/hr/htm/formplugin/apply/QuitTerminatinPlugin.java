/*
 * Confirms a termination of resignation for the bills whose ids the caller passes in. When the OK
 * button is pressed, beforeClick checks the operate permission and then reloads each bill to make
 * sure it can still be terminated. The first failure cancels the click. If the click goes through,
 * click hands the chosen reason and its detail back to the parent view and closes this form.
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.htm.business.domain.repository.PermissionRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.common.enums.QuitStatusEnum;

/**
 * @Description 终止离职-form
 */
public class QuitTerminatinPlugin extends HRDynamicFormBasePlugin {

	/**
	 * Button key used for listener registration, in both click handlers, and as the "operation"
	 * value returned to the parent.
	 */
	private static final String BTN_OK = "btnok";
	static final Log LOGGER = LogFactory.getLog(QuitTerminatinPlugin.class);

	private static final String SELECT_FIELD =
			"id,applytype,auditstatus,billstatus,quitstatus,terminator,terminationtime,terminationreason,terminationdetail,activitystatus,"
					+ "interviewstatus,person,personnumber,name,headsculpture,certissuestatus,"
					+ "isviewflow,billno,employee,managescope.id,depemp.id,contractenddate,"
					+ "cmpemp,isconfirmed";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners(new String[] {BTN_OK});
	}

	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
		String key = ((Control) evt.getSource()).getKey();

		if (HRStringUtils.equals(BTN_OK, key)) {
			// Validation runs before the click rather than in click, so cancelling the event stops
			// the reason from being returned.
			checkTermination(evt);
		}
	}

	@Override
	public void click(EventObject evt) {
		String key = ((Control) evt.getSource()).getKey();
		LOGGER.info("kd.hr.htm.formplugin.apply.QuitTerminatinPlugin.click action={}", key);

		if (HRStringUtils.equals(BTN_OK, key)) {
			// 返回终止原因&终止原因描述
			Map<String, Object> returnReason = new HashMap<>(2);
			// 使用pkvalue,对于基础资料及F7则默认id,对于文本则是文本内容，其它一样
			returnReason.put("terminationreason.id", ((DynamicObject) getModel().getValue("terminationreason")).getPkValue());
			returnReason.put("terminationdetail", getModel().getValue("terminationdetail"));
			// The parent can tell this confirmation apart from other returned data by the
			// "operation" entry, which this code always sets to "btnok".
			returnReason.put("operation", BTN_OK);
			IFormView view = getView();
			view.returnDataToParent(returnReason);

			LOGGER.info("kd.hr.htm.formplugin.apply.QuitTerminatinPlugin.click action=close");
			// Closing comes after returnDataToParent so the data is handed over before the form
			// goes away.
			view.close();
		}
	}

	/**
	 * Reads the "pkIds" custom parameter passed by the opener. Without it an empty list comes
	 * back, and checkTermination then returns with no checks. The cast takes the parameter to be a
	 * list of Long ids.
	 */
	private List<Long> getPkIds() {
		List<Long> results = Lists.newArrayList();

		Object pkIds = getView().getFormShowParameter().getCustomParam("pkIds");
		if (pkIds != null) {
			results = (List<Long>) pkIds;
		}
		return results;
	}

	/**
	 * 终止离职校验
	 *
	 * @param evt
	 */
	private void checkTermination(BeforeClickEvent evt) {
		List<Long> pkIds = getPkIds();
		if(CollectionUtils.isEmpty(pkIds)){
			// 未选中数据
			return;
		}
		// 离职申请无维度权限，仅功能权限
		if (!checkTermPermission()) {
			String msg = ResManager.loadKDString("您没有“终止离职“操作的功能权限。",
					"QuitTerminatinPlugin_2",
					"hr-htm-formplugin", new Object[0]);
			getView().showErrorNotification(msg);
			evt.setCancel(true);
			return;
		}

		// Only id, billstatus and quitstatus are loaded, which is all the loop reads. Checking
		// stops at the first bill that fails, so only that bill's problem is shown.
		DynamicObject[] quitApplyDys = QuitApplyHelper.getInstance().query("id,billstatus,quitstatus", pkIds);
		for(DynamicObject quitApplyDy : quitApplyDys){
			// 此处判断应for循环，对应不同的billstatus
			String billStatus = quitApplyDy.getString("billstatus");

			IFormView view = getView();
			String msg = null;
			boolean isPass = true;
			// A bill passes only when its quitstatus equals the PENDING status and its billstatus
			// is either one the validate service counts as processing or "G".
			if(!QuitStatusEnum.PENDING.getStatus().equals(quitApplyDy.getString("quitstatus"))){
				// 如果从列表进入时，根据id重查单据，离职状态已经不是未终止离职，不允许进入终止页面。
				msg = ResManager.loadKDString("离职状态已变更，请退出后重新操作。",
						"QuitTerminatinPlugin_0",
						"hr-htm-formplugin", new Object[0]);
				isPass = false;
			} else if(!IQuitApplyValidateService.getInstance().isProcessing(billStatus)
					&& !"G".equals(billStatus)){
				// 如果从列表进入时，根据id重查单据，单据状态已经发生变化，不允许进入终止页面。
				msg = ResManager.loadKDString("单据状态已变更，请退出后重新操作。",
						"QuitTerminatinPlugin_1",
						"hr-htm-formplugin", new Object[0]);
				isPass = false;
			}

			if (!isPass) {
				view.showErrorNotification(msg);
				evt.setCancel(true);
				return;
			}
		}
	}

	/**
	 * 终止离职的功能校验（离职申请单无数据规则，仅功能权限）
	 * @return boolean
	 */
	private boolean checkTermPermission() {
		IFormView parentView = getView().getParentView();
		String formId;
		// This is an exact class comparison, so a subclass of ListView takes the bill branch and
		// uses the parent's entity id.
		if (ListView.class.equals(parentView.getClass())) {
			// 列表
			formId = ((ListView) parentView).getBillFormId();
		} else {
			// 单据
			formId = parentView.getEntityId();
		}
		// The permission item is checked against the form id found above, within the app this form
		// was opened for.
		return PermissionRepository.getInstance().checkOperatePermission(formId, "HRQXX0038",
				getView().getFormShowParameter().getAppId());
	}


}

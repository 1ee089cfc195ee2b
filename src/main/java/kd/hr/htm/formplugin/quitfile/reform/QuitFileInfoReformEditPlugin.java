/*
 * Handles this edit form's toolbar operations in beforeDoOperation, branching on the operation
 * key. Every operation first reads an employee id from the "employee" custom parameter.
 * "modifyquitinfo" looks up that employee's quit file record and opens it in edit mode.
 * "addblacklist" looks up the same record, rejects employees already on the blacklist, and
 * otherwise opens a modal reason form with the record id. The refresh keys redraw either the
 * embedded panel or the whole page, and "reexit" invokes the close operation.
 */
package kd.hr.htm.formplugin.quitfile.reform;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.service.blacklist.IBlackListService;
import kd.hr.htm.business.domain.service.quitfileinfo.IQuitFileInfoDrawService;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.hr.htm.formplugin.quitfile.QuitFileInfoShowPlugin;

public class QuitFileInfoReformEditPlugin extends HRDataBaseEdit {
    private static final String OPTKEY_MODIFYQUITINFO = "modifyquitinfo";
    private static final String OPTKEY_ADDBLACKLIST = "addblacklist";
    /**
     * One service instance per plugin object serves both lookups below.
     */
    private IQuitFileInfoDrawService fileInfoDrawService = IQuitFileInfoDrawService.getInstance();
    private static final Log LOGGER = LogFactory.getLog(QuitFileInfoShowPlugin.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object customParam = formShowParameter.getCustomParam("employee");
        // The id is parsed before dispatch, so it is computed even for operations that never use
        // it.
        Long employeeId = HRJSONUtils.getLongValOfCustomParam(customParam);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if (OPTKEY_MODIFYQUITINFO.equals(operateKey)) {
            // 跳转离职信息编辑界面
            DynamicObject quitFileInfoValue = fileInfoDrawService.getQuitFileInfoValue(employeeId);
            // The quit file record's own id, not the employee id, is passed, along with EDIT
            // status and a localized title.
            QuitPageUtils.showPage(this.getView(), "htm_quitfileinfo", quitFileInfoValue.getLong("id"),
                OperationStatus.EDIT, ResManager.loadKDString("修改离职信息", "QuitFileInfoEditPlugin_0", "hr-htm-formplugin", new Object[0]));
        } else if (OPTKEY_ADDBLACKLIST.equals(operateKey)) {
            // 新增黑名单，跳转黑名单理由
            DynamicObject quitFileInfoValue = fileInfoDrawService.getQuitFileInfoValue(employeeId);

            // 根据人员id判断是否已经存在黑名单中
            Boolean exist = IBlackListService.getInstance().isExistBlackList(employeeId);
            // Boolean.TRUE.equals treats a null result as "not on the blacklist".
            if (Boolean.TRUE.equals(exist)) {
                this.getView().showErrorNotification(ResManager.loadKDString("该人员已经存在黑名单中。", "QuitFileInfoEditPlugin_1", "hr-htm-formplugin", new Object[0]));
                return;
            }
            // 跳转黑名单新增理由界面
            Map<String, Object> map = Maps.newHashMap();
            // The modal receives only the quit file record id, under the key "id".
            map.put("id", quitFileInfoValue.getLong("id"));
            QuitPageUtils.showFormViewOfModal(this.getView(), "htm_addblacklistreason", map);
        } else if ("refresh".equals(operateKey)) {
            // 取消操作，只刷新嵌入面板
            args.setCancel(true);
            this.getView().updateView("quitembedformap");
        } else if ("refreshcontent".equals(operateKey)) {
            // 刷新整个页面
            this.getView().updateView();
        } else if ("reexit".equals(operateKey)) {
            // "reexit" is not cancelled; it also triggers this view's "close" operation.
            this.getView().invokeOperation("close");
        }
    }
}

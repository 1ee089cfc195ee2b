/*
 * Terminates each bill in the revoke operation, building the detail text from the dialog's reason
 * and optional detail; unlike the parent, it sets no termination reason record.
 */
package kd.hr.htm.opplugin.apply;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description 撤回离职操作插件：按撤回弹窗的原因及说明（returnData）终止单据
 */
public class QuitRevokeOpPlugin extends QuitTerminationOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        JSONObject returnData = getReturnData();
        String detail = returnData.getString("reason");
        if (HRStringUtils.isNotEmpty(returnData.getString("detail"))) {
            // A non-empty detail is appended after a full-width colon, e.g. reason Moved with
            // detail Family gives Moved：Family; otherwise only the reason is stored.
            detail = detail + "：" + returnData.getString("detail");
        }
        for (DynamicObject bill : e.getDataEntities()) {
            terminate(bill, detail);
        }
    }
}

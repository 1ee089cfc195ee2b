/*
 * Inside the operation transaction, marks each bill terminated with the current user, the current
 * time, the dialog's detail text and a reason record. The reason record is looked up once by the
 * id the dialog returned. The dialog's answer arrives as a JSON string in the returnData operation
 * variable, and the revoke subclass reuses that parsing and terminate.
 */
package kd.hr.htm.opplugin.apply;

import java.util.Date;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.common.enums.QuitStatusEnum;

/**
 * @description 终止离职操作插件：按终止弹窗返回的原因（returnData）终止单据
 */
public class QuitTerminationOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        JSONObject returnData = getReturnData();
        // The reason is loaded once and shared by every bill, with only id and name selected.
        DynamicObject reason = new HRBaseServiceHelper("htm_terminationreason").queryOne("id,name",
            returnData.getLong("terminationreason.id"));
        for (DynamicObject bill : e.getDataEntities()) {
            terminate(bill, returnData.getString("terminationdetail"));
            bill.set("terminationreason", reason);
        }
    }

    protected JSONObject getReturnData() {
        // A missing variable defaults to an empty JSON object, so every lookup on it returns null.
        return JSON.parseObject(this.getOption().getVariableValue("returnData", "{}"));
    }

    /**
     * 单据置为已终止，记录终止人、终止时间及说明
     */
    protected static void terminate(DynamicObject bill, String detail) {
        bill.set("quitstatus", QuitStatusEnum.TERMINATED.getStatus());
        // The current user is queried again for each bill and stored as a record with id and name.
        bill.set("terminator", new HRBaseServiceHelper("bos_user").queryOne("id,name", RequestContext.get().getCurrUserId()));
        bill.set("terminationtime", new Date());
        bill.set("terminationdetail", detail);
    }
}

/*
 * Checks bills before revoke and throws a KDException at the first bill that is terminated or
 * still in status A. The bill number fills the message placeholder. If nothing is thrown, the
 * check passes.
 */
package kd.hr.htm.business.domain.service.proxy.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.common.enums.QuitStatusEnum;
import kd.sdk.hr.htm.business.apply.IQuitApplyRevokeService;

/**
 * 撤回前校验的默认实现：已终止或未提交的单据不可撤回
 */
public class QuitApplyRevokeService implements IQuitApplyRevokeService {

    @Override
    public void validBeforeRevoke(List<Object> billIds) {
        DynamicObject[] bills = QuitApplyHelper.getInstance().query("id,billno,billstatus,quitstatus",
            new QFilter[] {new QFilter("id", "in", billIds)});
        // Ids with no stored bill are absent from the array and are skipped.
        for (DynamicObject bill : bills) {
            String msg = null;
            // The terminated check comes first, so a terminated bill still in status A reports
            // termination.
            if (QuitStatusEnum.TERMINATED.getStatus().equals(bill.getString("quitstatus"))) {
                msg = ResManager.loadKDString("离职单“{0}”已终止，不能撤回。", "QuitApplyRevokeService_0", "hr-htm-business");
            } else if ("A".equals(bill.getString("billstatus"))) {
                msg = ResManager.loadKDString("离职单“{0}”尚未提交，不能撤回。", "QuitApplyRevokeService_1", "hr-htm-business");
            }
            if (msg != null) {
                throw new KDException(new ErrorCode("htm.quitapply.revoke", msg), bill.getString("billno"));
            }
        }
    }
}

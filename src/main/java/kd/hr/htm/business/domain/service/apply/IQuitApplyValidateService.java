/*
 * Declares two checks: whether the current user may start an employee quit application, and
 * whether a bill status means the bill is in process; getInstance makes a new implementation.
 */
package kd.hr.htm.business.domain.service.apply;

import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.hr.htm.business.domain.service.apply.impl.QuitApplyValidateServiceImpl;

public interface IQuitApplyValidateService {

    static IQuitApplyValidateService getInstance() {
        return new QuitApplyValidateServiceImpl();
    }

    /**
     * 当前用户能否发起员工离职申请：item1 为 PageStatusEnum 值，item2 为页面参数
     */
    Tuple<String, Map<String, Object>> empApplyValidate();

    /**
     * 流程处理中：已提交或审核中
     */
    boolean isProcessing(String billStatus);
}

/*
 * Converts id strings into Long lists; getInstance builds a new WorkTableServiceHelperImpl on each
 * call.
 */
package kd.hr.htm.business.domain.service.worktable;

import java.util.List;

import kd.hr.htm.business.domain.service.worktable.impl.WorkTableServiceHelperImpl;

public interface IWorkTableServiceHelper {

    static IWorkTableServiceHelper getInstance() {
        return new WorkTableServiceHelperImpl();
    }

    /**
     * 逗号分隔或 JSON 数组的 id 串转 id 列表，空串为空列表
     */
    List<Long> getMulBaseDataIdListByStr(String str);
}

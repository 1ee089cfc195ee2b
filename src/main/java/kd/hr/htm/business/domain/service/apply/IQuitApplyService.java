/*
 * Declares two quit apply helpers: one resolves an administrative org's HR org, the other collects
 * person card parameters from a bill. getInstance returns a new implementation on each call.
 */
package kd.hr.htm.business.domain.service.apply;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.service.apply.impl.QuitApplyServiceImpl;

public interface IQuitApplyService {

    static IQuitApplyService getInstance() {
        return new QuitApplyServiceImpl();
    }

    /**
     * 行政组织所属的人力组织 id，无则 null
     */
    Long getOrgByAdminOrg(long adminOrgId);

    /**
     * 个人卡片参数：人员、姓名、工号、头像、档案
     */
    Map<String, Object> buildPersonCardParams(DynamicObject bill);
}

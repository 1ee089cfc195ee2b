/*
 * Declares the lookup of a quit bill's activity instances filtered by status, returning activity
 * beans with a map of handler names; getInstance builds a new implementation on each call.
 */
package kd.hr.htm.business.domain.service.activity;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.hr.htm.business.domain.service.activity.impl.ActivityHandleServiceImpl;
import kd.hr.htm.common.bean.dto.ActivityBean;

/**
 * 离职活动实例（htm_activityins）
 */
public interface IActivityHandleService {

    static IActivityHandleService getInstance() {
        return new ActivityHandleServiceImpl();
    }

    /**
     * 单据的活动：status 为 null 取已开始的（状态非空），否则取该状态；item2 为活动实例id到办理人姓名
     */
    Tuple<List<ActivityBean>, Map<String, String>> getActivitiesByStatus(long billId, String status);
}

/*
 * Reads all activity instances of one quit bill in id order and keeps those whose status fits the
 * requested mode. From the kept rows it builds ActivityBean entries and a handler-name map keyed
 * by instance id, both in the same order.
 */
package kd.hr.htm.business.domain.service.activity.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.common.bean.dto.ActivityBean;

public class ActivityHandleServiceImpl implements IActivityHandleService {

    @Override
    public Tuple<List<ActivityBean>, Map<String, String>> getActivitiesByStatus(long billId, String status) {
        DynamicObject[] rows = new HRBaseServiceHelper("htm_activityins").query(
            "id,name,activity,activitystatus,handler", new QFilter[] {new QFilter("quitapply", "=", billId)}, "id");
        List<ActivityBean> beans = new ArrayList<>();
        Map<String, String> handlers = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            String rowStatus = row.getString("activitystatus");
            // A null or blank stored status counts as planned. The non-blank comparison below is
            // exact and untrimmed, so a status "X" does not match a stored " X".
            boolean planned = rowStatus == null || rowStatus.trim().isEmpty();
            // null：已开始的活动；空白：预计活动；其余：状态相同
            boolean match = status == null ? !planned : (status.trim().isEmpty() ? planned : status.equals(rowStatus));
            if (!match) {
                continue;
            }
            // The instance's own name wins; a null or empty one falls back to the name of the
            // referenced activity.
            String name = row.getString("name");
            if (name == null || name.isEmpty()) {
                name = row.getString("activity.name");
            }
            beans.add(new ActivityBean(row.getLong("id"), row.getString("activity.number"), name, rowStatus));
            String handler = row.getString("handler.name");
            // A missing handler maps to an empty string, so every kept instance has an entry. The
            // LinkedHashMap keeps the ids in query order.
            handlers.put(String.valueOf(row.getLong("id")), handler == null ? "" : handler);
        }
        return Tuple.create(beans, handlers);
    }
}

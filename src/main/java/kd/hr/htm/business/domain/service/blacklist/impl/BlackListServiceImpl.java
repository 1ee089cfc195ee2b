/*
 * Queries the blacklist entity through one helper held per instance. It either matches on a field
 * named in the params map and returns each row as a plain map, or matches on employee for an
 * existence check.
 */
package kd.hr.htm.business.domain.service.blacklist.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.blacklist.IBlackListService;

public class BlackListServiceImpl implements IBlackListService {
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_blacklist");

    @Override
    public List<Map<String, Object>> queryBlackListByFieldId(Map<String, Object> params) {
        // The field name comes from the params map; a missing idtype becomes the text "null"
        // through String.valueOf.
        String field = String.valueOf(params.get("idtype"));
        DynamicObject[] rows = helper.query("id,employee,person,reason",
            new QFilter[] {new QFilter(field, "=", params.get("id"))}, "id");
        List<Map<String, Object>> result = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("id", row.getLong("id"));
            map.put("employee", row.getLong("employee.id"));
            map.put("person", row.getLong("person.id"));
            map.put("reason", row.getString("reason"));
            result.add(map);
        }
        return result;
    }

    @Override
    public Boolean isExistBlackList(Long employeeId) {
        // A null employee id answers false without a query; otherwise any matching row answers
        // true.
        return employeeId != null && helper.query("id", new QFilter[] {new QFilter("employee", "=", employeeId)}).length > 0;
    }
}

/*
 * Looks up the HR org of an administrative org in haos_adminorghr, and copies a quit bill's person
 * and file fields into a card parameter map.
 */
package kd.hr.htm.business.domain.service.apply.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;

public class QuitApplyServiceImpl implements IQuitApplyService {

    @Override
    public Long getOrgByAdminOrg(long adminOrgId) {
        DynamicObject adminOrg = new HRBaseServiceHelper("haos_adminorghr").queryOne("id,org", adminOrgId);
        long orgId = adminOrg == null ? 0L : adminOrg.getLong("org.id");
        // A missing row and an org id of 0 both come back as null, so callers see a single no-org
        // case.
        return orgId == 0L ? null : orgId;
    }

    @Override
    public Map<String, Object> buildPersonCardParams(DynamicObject bill) {
        Map<String, Object> params = new HashMap<>(8);
        params.put("person", bill.getLong("person.id"));
        params.put("ermanfile", bill.getLong("ermanfile.id"));
        params.put("name", bill.getString("person.name"));
        params.put("number", bill.getString("person.number"));
        params.put("headsculpture", bill.getString("person.headsculpture"));
        return params;
    }
}

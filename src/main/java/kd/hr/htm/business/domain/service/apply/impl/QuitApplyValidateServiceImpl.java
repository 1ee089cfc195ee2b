/*
 * Decides which page an employee sees when starting a quit application. It goes from the current
 * user to the linked person, then to that person's first personnel file in id order, then asks
 * QuitApplyHelper for an open bill on that file. No file gives PROHIBIT with a message. An open
 * bill gives VIEW with its id and title. Otherwise the result is NEW with the org, file and person
 * to prefill.
 */
package kd.hr.htm.business.domain.service.apply.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.common.enums.PageStatusEnum;

public class QuitApplyValidateServiceImpl implements IQuitApplyValidateService {

    @Override
    public Tuple<String, Map<String, Object>> empApplyValidate() {
        Map<String, Object> info = new HashMap<>(8);
        DynamicObject user = new HRBaseServiceHelper("bos_user").queryOne("id,person", RequestContext.get().getCurrUserId());
        long personId = user == null ? 0L : user.getLong("person.id");
        // A user with no linked person gets an empty array, so the PROHIBIT branch also covers
        // that case.
        DynamicObject[] files = personId == 0L ? new DynamicObject[0] : new HRBaseServiceHelper("hspm_ermanfile")
            .query("id,person,org", new QFilter[] {new QFilter("person", "=", personId)}, "id");
        if (files.length == 0) {
            info.put("content", ResManager.loadKDString("未找到您的人事档案，无法发起离职申请。",
                "QuitApplyValidateService_0", "hr-htm-business"));
            return Tuple.create(PageStatusEnum.PROHIBIT.getValue(), info);
        }
        DynamicObject file = files[0];
        // Passing 0 as the bill to exclude means any non-terminated bill on the file counts,
        // whatever its apply type.
        DynamicObject bill = QuitApplyHelper.getInstance().getExistBillNew(file.getLong("id"), 0L);
        if (bill != null) {
            info.put("id", bill.getLong("id"));
            info.put("title", String.format(ResManager.loadKDString("员工离职申请-%s", "QuitApplyValidateService_1",
                "hr-htm-business"), bill.getString("name")));
            return Tuple.create(PageStatusEnum.VIEW.getValue(), info);
        }
        info.put("title", ResManager.loadKDString("员工离职申请", "QuitApplyValidateService_2", "hr-htm-business"));
        info.put("org", file.getLong("org.id"));
        info.put("ermanfile", file.getLong("id"));
        info.put("person", personId);
        return Tuple.create(PageStatusEnum.NEW.getValue(), info);
    }

    @Override
    public boolean isProcessing(String billStatus) {
        return "B".equals(billStatus) || "D".equals(billStatus);
    }
}

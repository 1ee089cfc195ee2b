/*
 * Singleton data access for htm_quitapply. Plain queries by key, filter list, id list or with an
 * order pass straight to one shared HRBaseServiceHelper. The two open-bill lookups share
 * queryOpenBill, which finds another non-terminated bill on the same personnel file. Only the
 * employee variant narrows the search by apply type.
 */
package kd.hr.htm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;

/**
 * 离职申请单 htm_quitapply
 */
public class QuitApplyHelper {
    private static final QuitApplyHelper INSTANCE = new QuitApplyHelper();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("htm_quitapply");

    public static QuitApplyHelper getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return helper.queryOne(fields, pk);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return helper.query(fields, filters);
    }

    public DynamicObject[] query(String fields, List<Long> ids) {
        return helper.query(fields, new QFilter[] {new QFilter("id", "in", ids)});
    }

    public DynamicObject[] queryWithOrder(String fields, QFilter[] filters, String orderBy) {
        return helper.query(fields, filters, orderBy);
    }

    /**
     * 该档案下除 billId 外未终止的离职单，无则 null
     */
    public DynamicObject getExistBillNew(Long ermanfileId, long billId) {
        return queryOpenBill(ermanfileId, billId, null);
    }

    /**
     * 该档案下除 billId 外未终止的员工离职申请单，无则 null
     */
    public DynamicObject getEmpBillNew(long ermanfileId, long billId) {
        return queryOpenBill(ermanfileId, billId, new QFilter("applytype", "=", QuitApplyTypeEnum.EMP.getName()));
    }

    private DynamicObject queryOpenBill(Long ermanfileId, long billId, QFilter typeFilter) {
        // A null or zero file id means there is no file to search, so null comes back without a
        // query.
        if (ermanfileId == null || ermanfileId == 0L) {
            return null;
        }
        // Excluding billId keeps the bill being checked out of its own result; passing 0 lets
        // every non-terminated bill on the file match.
        QFilter filter = new QFilter("ermanfile", "=", ermanfileId).and(new QFilter("id", "!=", billId))
            .and(new QFilter("quitstatus", "!=", QuitStatusEnum.TERMINATED.getStatus()));
        if (typeFilter != null) {
            filter.and(typeFilter);
        }
        DynamicObject[] bills = helper.query("id,name,billno,billstatus,quitstatus,applytype", new QFilter[] {filter});
        // Only the first row is returned. The query has no order, so when several open bills
        // exist, the query decides which one comes back.
        return bills.length == 0 ? null : bills[0];
    }
}

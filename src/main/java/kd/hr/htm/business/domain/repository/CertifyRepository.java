/*
 * Shared singleton around one HRBaseServiceHelper bound to htm_certify. queryOne passes the field
 * list and filters straight through and returns a single matching record.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 离职证明 htm_certify
 */
public class CertifyRepository {
    private static final CertifyRepository INSTANCE = new CertifyRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("htm_certify");

    public static CertifyRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return helper.queryOne(fields, filters);
    }
}

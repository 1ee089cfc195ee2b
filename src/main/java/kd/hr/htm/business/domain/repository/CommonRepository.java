/*
 * Queries any entity by its number, building a fresh HRBaseServiceHelper on each call and
 * returning every record that matches the filters.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommonRepository {

    public static DynamicObject[] queryDynamicObjects(String entityNumber, String fields, QFilter[] filters) {
        return new HRBaseServiceHelper(entityNumber).query(fields, filters);
    }
}

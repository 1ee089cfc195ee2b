/*
 * Singleton wrapper over a shared HRBaseServiceHelper for htm_quitfileinfo that offers only a read
 * of one record by primary key with the requested fields.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 离职档案 htm_quitfileinfo
 */
public class QuitFileInfoHelper {
    private static final QuitFileInfoHelper INSTANCE = new QuitFileInfoHelper();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("htm_quitfileinfo");

    public static QuitFileInfoHelper getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return helper.queryOne(fields, pk);
    }
}

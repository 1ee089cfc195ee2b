/*
 * Singleton access to htm_filetransletterbase through one shared HRBaseServiceHelper. It offers a
 * filtered multi-row query and a single-row read by primary key. The helper is created once with
 * the class and reused by every caller.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调档函 htm_filetransletterbase
 */
public class FileTransLetterRepository {
    private static final FileTransLetterRepository INSTANCE = new FileTransLetterRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("htm_filetransletterbase");

    public static FileTransLetterRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return helper.query(fields, filters);
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return helper.queryOne(fields, pk);
    }
}

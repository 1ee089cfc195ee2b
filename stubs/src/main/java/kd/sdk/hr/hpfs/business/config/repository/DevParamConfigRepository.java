// Stand-in for the host platform: developer parameter rows (hpfs_devparamconfig: businesskey, businessvalue).
package kd.sdk.hr.hpfs.business.config.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class DevParamConfigRepository {
    /** The config row of the key, or null. */
    public static DynamicObject queryConfigByBusinessKey(String key) {
        List<DynamicObject> rows = Store.get().query("hpfs_devparamconfig", new QFilter("businesskey", "=", key));
        return rows.isEmpty() ? null : rows.get(0);
    }
}

/*
 * Declares the lookup of default values mapped for one field of a change action, returned as the
 * referenced base data records; getInstance builds a new implementation.
 */
package kd.hr.htm.business.domain.service.hpfs;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.htm.business.domain.service.hpfs.impl.HpfsDataDomainServiceImpl;

/**
 * 变动规则映射（hpfs_chgrulemap）
 */
public interface IHpfsDataDomainService {

    static IHpfsDataDomainService getInstance() {
        return new HpfsDataDomainServiceImpl();
    }

    /**
     * 变动类型 actionId 下字段 field 的映射默认值（所引用的基础资料）
     */
    DynamicObjectCollection gettNewChgRuleMapDefultValues(long actionId, String field);
}

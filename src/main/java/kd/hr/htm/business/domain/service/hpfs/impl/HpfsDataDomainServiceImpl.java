/*
 * Reads the mapping rows for one change action and field in id order. It then loads each
 * referenced record from the entity named in that row's valuetable column.
 */
package kd.hr.htm.business.domain.service.hpfs.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.hpfs.IHpfsDataDomainService;

public class HpfsDataDomainServiceImpl implements IHpfsDataDomainService {

    @Override
    public DynamicObjectCollection gettNewChgRuleMapDefultValues(long actionId, String field) {
        DynamicObjectCollection values = new DynamicObjectCollection();
        DynamicObject[] maps = new HRBaseServiceHelper("hpfs_chgrulemap").query("id,valuetable,valueid",
            new QFilter[] {new QFilter("chgaction", "=", actionId).and(new QFilter("field", "=", field))}, "id");
        for (DynamicObject map : maps) {
            // Runs one query per mapping row; rows whose target record is not found are skipped,
            // so the result can be shorter than the mapping list.
            DynamicObject value = new HRBaseServiceHelper(map.getString("valuetable")).queryOne("id,name,number",
                map.getLong("valueid"));
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }
}

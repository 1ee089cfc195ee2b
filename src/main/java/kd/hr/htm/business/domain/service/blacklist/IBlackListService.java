/*
 * Declares lookups on hpfs_blacklist: rows matched on a chosen field, or a yes/no check for one
 * employee. getInstance builds a new implementation on each call.
 */
package kd.hr.htm.business.domain.service.blacklist;

import java.util.List;
import java.util.Map;

import kd.hr.htm.business.domain.service.blacklist.impl.BlackListServiceImpl;

/**
 * 黑名单（hpfs_blacklist）
 */
public interface IBlackListService {

    static IBlackListService getInstance() {
        return new BlackListServiceImpl();
    }

    /**
     * params：id 与 idtype（字段名，如 employee、person）
     */
    List<Map<String, Object>> queryBlackListByFieldId(Map<String, Object> params);

    Boolean isExistBlackList(Long employeeId);
}

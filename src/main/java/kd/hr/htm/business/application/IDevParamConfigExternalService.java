/*
 * Declares a keyed lookup of a development parameter with a fallback value; getInstance returns a
 * new implementation object on each call.
 */
package kd.hr.htm.business.application;

import kd.hr.htm.business.application.impl.DevParamConfigExternalServiceImpl;

/**
 * 开发参数配置（hpfs_devparamconfig）
 */
public interface IDevParamConfigExternalService {

    static IDevParamConfigExternalService getInstance() {
        return new DevParamConfigExternalServiceImpl();
    }

    /**
     * 配置值，未配置时返回默认值
     */
    String getValueByKey(String key, String defaultValue);
}

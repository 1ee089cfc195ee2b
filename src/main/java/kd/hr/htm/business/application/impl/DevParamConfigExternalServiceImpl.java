/*
 * Reads the businessvalue of the config row matched by business key and trims it. A missing row or
 * a null or blank value yields defaultValue, so " x " returns "x".
 */
package kd.hr.htm.business.application.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.application.IDevParamConfigExternalService;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;

public class DevParamConfigExternalServiceImpl implements IDevParamConfigExternalService {

    @Override
    public String getValueByKey(String key, String defaultValue) {
        DynamicObject config = DevParamConfigRepository.queryConfigByBusinessKey(key);
        String value = config == null ? null : config.getString("businessvalue");
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }
}

/*
 * Reads the hpfs_isnewtemplate developer parameter to decide whether the new change template is
 * enabled.
 */
package kd.hr.htm.business.servicehelper;

import kd.hr.htm.business.application.IDevParamConfigExternalService;

public class HPFSTemplatePropertyHandler {

    /**
     * 是否启用新版变动模板：配置 hpfs_isnewtemplate 为 1 或 true
     */
    public static boolean isNewTemplate() {
        String value = IDevParamConfigExternalService.getInstance().getValueByKey("hpfs_isnewtemplate", "0");
        // A missing key falls back to "0", meaning false. "TRUE" counts because that check ignores
        // case, but " 1" with a space does not.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}

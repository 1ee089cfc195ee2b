/*
 * Checks function permissions for the user of the current request through PermissionServiceHelper.
 * The singleton holds no state, so each call reads the user id afresh from RequestContext.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class PermissionRepository {
    private static final PermissionRepository INSTANCE = new PermissionRepository();

    public static PermissionRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 当前用户对表单 formId 的功能权限项 permItem（appId 仅标识应用，权限按表单记录）
     */
    public boolean checkOperatePermission(String formId, String permItem, String appId) {
        return PermissionServiceHelper.hasFunctionPermission(RequestContext.get().getCurrUserId(), formId, permItem);
    }
}

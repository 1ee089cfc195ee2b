// Stand-in for the host platform: function permissions, read from the perm_userperm rows of the store.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.stub.Store;

public class PermissionServiceHelper {
    /** The user's permitted orgs for the form and item: all, the listed ones, or none without such a permission. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String formId, String permItem) {
        List<DynamicObject> rows = rows(userId, formId, permItem);
        boolean all = false;
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : rows) {
            all |= row.getBoolean("allorgs");
            for (String id : String.valueOf(row.getString("orgs")).split("\\D+")) {
                if (!id.isEmpty() && !orgs.contains(Long.valueOf(id))) {
                    orgs.add(Long.valueOf(id));
                }
            }
        }
        return new HasPermOrgResult(all, orgs);
    }

    /** Stand-in: whether the user holds the permission item on the form. */
    public static boolean hasFunctionPermission(long userId, String formId, String permItem) {
        return !rows(userId, formId, permItem).isEmpty();
    }

    /** The user's rows for the form and item; an empty or "*" formid/permitem matches any. */
    private static List<DynamicObject> rows(long userId, String formId, String permItem) {
        return Store.get().query("perm_userperm", new QFilter("user", "=", userId)).stream()
            .filter(r -> matches(r.getString("formid"), formId) && matches(r.getString("permitem"), permItem))
            .collect(Collectors.toList());
    }

    private static boolean matches(String value, String wanted) {
        return value == null || value.isEmpty() || "*".equals(value) || value.equals(wanted);
    }
}

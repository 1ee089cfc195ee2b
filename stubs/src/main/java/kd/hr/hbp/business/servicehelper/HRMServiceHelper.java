// Stand-in for the host platform: other HR apps' remote services, answered from the store (rows as maps, a reference as <field>_id).
package kd.hr.hbp.business.servicehelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.FieldProp;
import kd.bos.stub.Store;

public class HRMServiceHelper {
    public static Object invokeHRMPService(String appId, String service, String method, Object[] args) {
        return invoke(appId, service, method, args);
    }

    public static Object invokeHRService(String appId, String service, String method, Object[] args) {
        return invoke(appId, service, method, args);
    }

    private static Object invoke(String appId, String service, String method, Object[] a) {
        Store store = Store.get();
        switch (appId + "." + service + "." + method) {
            case "hrpi.IHRPIPersonService.getPersonInfo":
                return first(store.query("hrpi_personinfo", new QFilter("person", "=", a[0])));
            case "hrpi.IHRPIPersonService.listPersonAttachs":
                return maps(store.query((String) a[1], new QFilter("person", "=", a[0])));
            case "hrpi.IHRPIEmployeeService.listEmployeeAttachs":
                return maps(store.query((String) a[1], new QFilter("employee", "=", a[0])));
            case "hrpi.IHRPIEmployeeService.getEmpentrel":
                return first(store.query("hrpi_empentrel", new QFilter("employee", "=", a[0])));
            case "hspm.IHSPMService.getErmanfile":
                DynamicObject file = store.load("hspm_ermanfile", a[0]);
                return file == null ? null : map(file);
            case "hrpi.IHRPIPersonSyncService.listFieldsInfo":
                return maps(store.query((String) a[1], new QFilter("id", "=", a[2])));
            case "haos.IHAOSBatchAdminOrgInfoQueryService.adminOrgInfoQuery":
                Map<String, Object> orgs = new LinkedHashMap<>();
                for (Object id : (Collection<?>) a[0]) {
                    DynamicObject org = store.load("haos_adminorghr", id);
                    if (org != null) {
                        orgs.put(String.valueOf(id), map(org));
                    }
                }
                return orgs;
            default:
                // A method with no case above is only logged to standard error and answered with
                // null, whereas the platform helper calls that app's named service.
                System.err.println("[HRMServiceHelper] no stand-in for " + appId + "." + service + "." + method);
                return null;
        }
    }

    private static Map<String, Object> first(List<DynamicObject> rows) {
        return rows.isEmpty() ? null : map(rows.get(0));
    }

    private static List<Map<String, Object>> maps(List<DynamicObject> rows) {
        return rows.stream().map(HRMServiceHelper::map).collect(Collectors.toList());
    }

    private static Map<String, Object> map(DynamicObject row) {
        Map<String, Object> m = new LinkedHashMap<>();
        row.getValues().forEach((k, v) -> {
            FieldProp p = row.getDataEntityType().getProperty(k);
            String kind = p == null ? "" : p.getKind();
            if ("basedata".equals(kind)) {
                m.put(k + "_id", FieldProp.toLong(v));
            } else if (!"entry".equals(kind)) {
                m.put(k, "localetext".equals(kind) ? String.valueOf(v) : v);
            }
        });
        return m;
    }
}

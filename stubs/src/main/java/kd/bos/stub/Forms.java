// Stand-in for the host platform: opens forms and runs operations on stored rows with the platform's standard checks.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.form.FormShowParameter;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

public class Forms {
    /** Operation types the runtime knows; another key runs as donothing. */
    public static final List<String> TYPES = Arrays.asList("save", "submit", "unsubmit", "audit", "delete", "refresh", "close",
        "new", "modify", "edit", "donothing", "submiteffect");
    /** Types that change stored rows (and say so when they succeed). */
    public static final List<String> STORING = Arrays.asList("save", "submit", "unsubmit", "audit", "delete", "submiteffect");
    private static final List<FormView> OPEN = new ArrayList<>();

    /** Opens a form; params: pk, status, app, parent (a FormView), anything else is a custom param. */
    public static FormView open(String formId, Map<String, Object> params) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(formId);
        FormView parent = null;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            switch (e.getKey()) {
                case "pk": p.setPkId(v); break;
                case "status": p.setStatus(OperationStatus.valueOf(String.valueOf(v))); break;
                case "app": p.setAppId(String.valueOf(v)); break;
                case "parent": parent = (FormView) v; break;
                default: p.setCustomParam(e.getKey(), v);
            }
        }
        if (parent != null) {
            p.setParentPageId(parent.getPageId());
            p.setParentFormId(parent.getEntityId());
        }
        return open(p, parent);
    }

    /** Opens a form with its show parameter as a child of parent (may be null); the view comes back closed when cancelled. */
    public static FormView open(FormShowParameter p, FormView parent) {
        FormMeta meta = FormMeta.get(p.getFormId());
        if (meta == null) {
            throw new IllegalArgumentException("no metadata for form " + p.getFormId());
        }
        FormView view = "list".equals(meta.kind) ? new ListView(meta, p, parent) : new FormView(meta, p, parent);
        if (view.open() && !view.isClosed() && !view.isEmbedded()) {
            OPEN.add(view);
        }
        return view;
    }

    /** The view a person works in now: the last opened window that is still open. */
    public static FormView current() {
        return OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1);
    }

    public static void closed(FormView view) {
        OPEN.remove(view);
    }

    /** Forgets every open view and lock, and reloads the seed data. */
    public static void reset() {
        OPEN.clear();
        FormView.clearPages();
        MutexHelper.clear();
        Store.get().reset();
    }

    public static String typeOf(String key) {
        return TYPES.contains(key) ? key : "donothing";
    }

    /** Runs an operation key of a form on stored rows by id (OperationServiceImpl, OperationServiceHelper). */
    public static OperationResult runStored(String key, String formId, Object[] ids, OperateOption option) {
        FormMeta meta = FormMeta.get(formId);
        JSONObject def = meta == null ? null : meta.operation(key);
        String type = def != null && def.getString("type") != null ? def.getString("type") : typeOf(key);
        return runStored(meta == null ? formId : meta.table, type, def, ids, option);
    }

    public static boolean onlyValidate(OperateOption option) {
        return "true".equals(option.getVariableValue("onlyvalidate", "false"));
    }

    /** Checks each row, then (unless only validating) applies the type and the operation's plugins to the passing ones
     *  and reports the others; a validation succeeds when every row passes, a run when at least one row went through. */
    public static OperationResult runStored(String table, String type, JSONObject def, Object[] ids, OperateOption option) {
        boolean onlyValidate = onlyValidate(option);
        List<DynamicObject> passed = new ArrayList<>();
        OperationResult r = new OperationResult();
        r.setBillCount(ids.length);
        boolean ok = true;
        for (Object id : ids) {
            DynamicObject row = Store.get().load(table, id);
            String err = row == null ? "数据不存在或已被删除。" : check(type, def, row);
            if (err != null) {
                ok = false;
                r.getValidateResult().addErrorInfo(new ValidationErrorInfo(id, "Error", err));
                continue;
            }
            if (!onlyValidate) {
                if ("delete".equals(type)) {
                    Store.get().delete(table, id);
                } else {
                    apply(type, row);
                    passed.add(row);
                }
            }
            r.getSuccessPkIds().add(id);
        }
        if (runPlugins(def, option, passed) || STORING.contains(type)) {
            passed.forEach(Store.get()::save);
        }
        r.setSuccess(ok || !onlyValidate && !r.getSuccessPkIds().isEmpty());
        return r;
    }

    /** Runs the operation plugins that the definition names on the bills that passed; false when it names none. */
    public static boolean runPlugins(JSONObject def, OperateOption option, List<DynamicObject> bills) {
        JSONArray classes = def == null ? null : def.getJSONArray("plugins");
        if (classes == null || bills.isEmpty()) {
            return false;
        }
        for (Object cls : classes) {
            try {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName((String) cls)
                    .getDeclaredConstructor().newInstance();
                plugin.setOption(option);
                plugin.beginOperationTransaction(new BeginOperationTransactionArgs(bills.toArray(new DynamicObject[0])));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create operation plugin " + cls + ": " + e, e);
            }
        }
        return true;
    }

    /** Why the row may not take the operation (its accepted values, the standard bill status check), or null. */
    public static String check(String type, JSONObject def, DynamicObject row) {
        String bill = row.getString("billno") == null || row.getString("billno").isEmpty() ? "" : row.getString("billno") + "：";
        JSONObject accept = def == null ? null : def.getJSONObject("accept");
        if (accept != null) {
            for (String field : accept.keySet()) {
                JSONArray values = accept.getJSONArray(field);
                String v = row.getString(field);
                if (!values.contains(v)) {
                    String name = def.getString("name") == null ? type : def.getString("name");
                    return bill + field + "为“" + v + "”，不能执行“" + name + "”。";
                }
            }
        }
        if (row.getDataEntityType().getProperty("billstatus") == null) {
            return null;
        }
        String status = row.getString("billstatus");
        String need;
        switch (type) {
            case "submit":
            case "submiteffect": need = "AG"; break;
            case "unsubmit": need = "B"; break;
            case "audit": need = "BD"; break;
            case "delete": need = "A"; break;
            default: return null;
        }
        if (status == null || status.isEmpty()) {
            status = "A";
        }
        return need.contains(status) ? null : bill + "单据状态为“" + status + "”，不能执行该操作。";
    }

    /** The bill status an operation type leaves. */
    public static void apply(String type, DynamicObject row) {
        if (row.getDataEntityType().getProperty("billstatus") == null) {
            return;
        }
        switch (type) {
            case "submit": row.set("billstatus", "B"); break;
            case "unsubmit": row.set("billstatus", "A"); break;
            case "audit":
            case "submiteffect": row.set("billstatus", "C"); break;
            default:
        }
        if ("save".equals(type) && (row.getString("billstatus") == null || row.getString("billstatus").isEmpty())) {
            row.set("billstatus", "A");
        }
    }
}

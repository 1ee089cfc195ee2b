// Stand-in for the host platform: an open list: filter columns, rows from the store, selection and operations on the selected rows.
package kd.bos.mvc.list;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.list.IListView;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.FieldProp;
import kd.bos.stub.FormMeta;
import kd.bos.stub.Forms;
import kd.bos.stub.Store;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class ListView extends FormView implements IListView {
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private Object focus;
    private List<Long> orgs = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();

    public ListView(FormMeta meta, FormShowParameter parameter, FormView parent) {
        super(meta, parameter, parent);
    }

    private void eachList(Consumer<HRDataBaseList> hook) {
        each(p -> {
            if (p instanceof HRDataBaseList) {
                hook.accept((HRDataBaseList) p);
            }
        });
    }

    @Override
    protected void loadData() {
        if (getFormShowParameter().getStatus() == null) {
            getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
        meta.filters.forEach((key, v) -> {
            JSONObject def = (JSONObject) v;
            FieldProp prop = model.getDataEntityType().getProperty(key.split("\\.")[0]);
            FilterColumn col;
            if (prop != null && "basedata".equals(prop.getKind())) {
                CommonBaseDataFilterColumn base = new CommonBaseDataFilterColumn(key);
                for (DynamicObject r : Store.get().rows(prop.getRefTable())) {
                    ComboItem item = new ComboItem();
                    item.setValue(String.valueOf(r.getPkValue()));
                    item.setCaption(new LocaleString(r.getString("name")));
                    base.getComboItems().add(item);
                }
                col = base;
            } else {
                col = new FilterColumn(key);
            }
            if (def != null && def.containsKey("default")) {
                col.getDefaultValues().addAll(def.getJSONArray("default"));
            }
            filterColumns.add(col);
        });
        FilterContainerInitArgs args = new FilterContainerInitArgs(filterColumns);
        eachList(p -> p.filterContainerInit(args));
        rows = query();
    }

    /** The rows that the filter columns' defaults, setFilter and the main org filter select. */
    private List<DynamicObject> query() {
        List<QFilter> filters = new ArrayList<>();
        for (FilterColumn col : filterColumns) {
            List<Object> values = col.getDefaultValues();
            if (values == null || values.isEmpty() || values.stream().allMatch(x -> x == null || "".equals(x))) {
                continue;
            }
            String field = col.getFieldName();
            if (col instanceof CommonBaseDataFilterColumn) {
                List<Long> ids = new ArrayList<>();
                values.forEach(x -> ids.add(FieldProp.toLong(x)));
                filters.add(new QFilter(field.split("\\.")[0] + ".id", "in", ids));
            } else {
                filters.add(new QFilter(field, "in", values));
            }
        }
        QFilter mainOrg = orgs.isEmpty() ? null : new QFilter("org", "in", new ArrayList<>(orgs));
        SetFilterEvent evt = new SetFilterEvent(mainOrg, new ArrayList<>());
        eachList(p -> p.setFilter(evt));
        filters.addAll(evt.getQFilters());
        filters.addAll(evt.getCustomQFilters());
        filters.add(mainOrg);
        // The stub filters every row of the table from the in-memory store in one pass, with no
        // paging. The platform's list instead queries the database a page at a time.
        return Store.get().query(meta.table, filters.toArray(new QFilter[0]));
    }

    public String getBillFormId() {
        return meta.billForm == null ? meta.table : meta.billForm;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    public Object getFocusRowPkId() {
        return focus;
    }

    @Override
    public void refresh() {
        rows = query();
        record("rows " + rows.size());
    }

    /** The shown rows: id and each metadata column, as packageData leaves them. */
    public List<Map<String, Object>> getRows() {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (DynamicObject row : rows) {
            Map<String, Object> cells = new LinkedHashMap<>();
            cells.put("id", row.getPkValue());
            for (String col : meta.columns) {
                Object v = row.get(col);
                if (v instanceof DynamicObject) {
                    v = ((DynamicObject) v).get("name");
                } else if (v instanceof Date) {
                    v = new SimpleDateFormat("yyyy-MM-dd").format((Date) v);
                }
                PackageDataEvent evt = new PackageDataEvent(new AbstractColumnDesc(col) {
                }, row);
                act(() -> eachList(p -> p.packageData(evt)));
                cells.put(col, evt.getFormatValue() != null ? evt.getFormatValue() : v == null ? null : v.toString());
            }
            shown.add(cells);
        }
        return shown;
    }

    // ---- user actions ----

    public void userSelect(Object... ids) {
        selected = new ListSelectedRowCollection();
        for (Object id : ids) {
            selected.add(new ListSelectedRow(id));
        }
        focus = ids.length == 0 ? null : ids[0];
    }

    public void userOrg(Long... ids) {
        orgs = new ArrayList<>(Arrays.asList(ids));
        act(this::refresh);
    }

    public void userLink(String field) {
        act(() -> {
            HyperLinkClickArgs args = new HyperLinkClickArgs(field);
            eachList(p -> p.billListHyperLinkClick(args));
            if (!args.isCancel()) {
                showBill(focus, OperationStatus.VIEW);
            }
        });
    }

    private void showBill(Object pk, OperationStatus status) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(getBillFormId());
        p.setPkId(pk);
        p.setStatus(status);
        BeforeShowBillFormEvent evt = new BeforeShowBillFormEvent(p);
        eachList(pl -> pl.beforeShowBill(evt));
        showForm(p);
    }

    // ---- operations on the selected rows ----

    @Override
    protected JSONObject operationDef(String key) {
        JSONObject def = meta.operation(key);
        FormMeta bill = FormMeta.get(getBillFormId());
        return def != null || bill == null ? def : bill.operation(key);
    }

    @Override
    protected OperationResult execute(String type, JSONObject def, OperateOption option) {
        OperationResult r;
        switch (type) {
            case "refresh":
                refresh();
                break;
            case "close":
                close();
                break;
            case "new":
                showBill(null, OperationStatus.ADDNEW);
                break;
            case "modify":
            case "edit":
                showBill(focus, OperationStatus.EDIT);
                break;
            default:
                if (selected.isEmpty() && !"donothing".equals(type)) {
                    r = new OperationResult();
                    r.setMessage("请选择要执行操作的数据。");
                    return r;
                }
                r = Forms.runStored(meta.table, type, def, selected.getPrimaryKeyValues(), option);
                if (!Forms.onlyValidate(option) && Forms.STORING.contains(type)) {
                    refresh();
                }
                return r;
        }
        r = new OperationResult();
        r.setSuccess(true);
        return r;
    }
}

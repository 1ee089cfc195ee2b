// Stand-in for the host platform: an open form: runs its plugins' hooks and records every effect a person would see.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.stub.FieldProp;
import kd.bos.stub.FormMeta;
import kd.bos.stub.Forms;
import kd.bos.stub.Store;

public class FormView implements IFormView {
    private static final Map<String, FormView> PAGES = new HashMap<>();
    /** Operation types that check the must-input fields first. */
    private static final List<String> MUST_INPUT_TYPES = List.of("save", "submit", "submiteffect", "audit");
    private static int pageSeq;

    protected final FormMeta meta;
    protected final FormShowParameter parameter;
    protected final FormView parent;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final String pageId = "page" + (++pageSeq);
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Map<String, Object>> state = new HashMap<>();
    private final List<String> effects = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            if (value == null) {
                cache.remove(key);
            } else {
                cache.put(key, value);
            }
        }

        public void remove(String key) {
            cache.remove(key);
        }
    };
    protected FormDataModel model;
    private ConfirmCallBackListener confirm;
    private Object returnData;
    private boolean closed;

    public FormView(FormMeta meta, FormShowParameter parameter, FormView parent) {
        this.meta = meta;
        this.parameter = parameter;
        this.parent = parent;
    }

    public static FormView byPageId(String pageId) {
        return PAGES.get(pageId);
    }

    public static void clearPages() {
        PAGES.clear();
    }

    // ---- lifecycle ----

    /** Opens the form as DESIGN "Lifecycle" says; false when preOpenForm cancelled it. */
    public boolean open() {
        try {
            for (String cls : meta.plugins) {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(cls).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plugin of " + meta.formId + ": " + e, e);
        }
        MainEntityType type = entityType();
        model = new FormDataModel(this, type);
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(parameter, parameter);
        if (!act(() -> each(p -> p.preOpenForm(pre))) || pre.isCancel()) {
            closed = true;
            // the box showing the cancel message takes its title from custom param formName
            Object title = parameter.getCustomParam("formName");
            record("cancelled: " + (pre.getCancelMessage() == null ? "" : pre.getCancelMessage()) + (title == null ? "" : " (" + title + ")"));
            return false;
        }
        PAGES.put(pageId, this);
        act(() -> {
            each(AbstractFormPlugin::initialize);
            each(p -> p.registerListener(new EventObject(this)));
            LoadCustomControlMetasArgs custom = new LoadCustomControlMetasArgs(parameter, new ArrayList<>());
            each(p -> p.loadCustomControlMetas(custom));
            custom.getItems().forEach(this::addCustomControl);
            GetEntityTypeEventArgs typeArgs = new GetEntityTypeEventArgs(type);
            each(p -> p.getEntityType(typeArgs));
            if (typeArgs.getNewEntityType() != null) {
                model = new FormDataModel(this, typeArgs.getNewEntityType());
            }
            loadData();
            bind();
        });
        return true;
    }

    private MainEntityType entityType() {
        return meta.entityType();
    }

    protected void loadData() {
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        boolean hasPk = pk != null && FieldProp.toLong(pk) != 0L;
        if (parameter.getStatus() == null) {
            parameter.setStatus(hasPk ? OperationStatus.VIEW : OperationStatus.ADDNEW);
        }
        DynamicObject row = hasPk ? Store.get().load(meta.table, pk) : null;
        if (row == null) {
            if (hasPk) {
                showErrorNotification("数据不存在或已被删除。");
            }
            newData();
        } else {
            loadRow(row);
            if (parameter.getStatus() == OperationStatus.EDIT) {
                lockModify();
            }
        }
        model.setDataChanged(false);
    }

    private void newData() {
        MainEntityType type = model.getDataEntityType();
        DynamicObject o = new DynamicObject(type);
        meta.defaults.forEach(o::set);
        if (type.getProperty("billstatus") != null && "".equals(o.getString("billstatus"))) {
            o.set("billstatus", "A");
        }
        if (type.getProperty("creator") != null) {
            o.set("creator", RequestContext.get().getCurrUserId());
        }
        if (type.getProperty("createtime") != null) {
            o.set("createtime", new java.util.Date());
        }
        model.setEntity(o);
        each(p -> p.afterCreateNewData(new EventObject(this)));
    }

    protected void bind() {
        each(p -> p.beforeBindData(new EventObject(this)));
        each(p -> p.afterBindData(new EventObject(this)));
    }

    private void lockModify() {
        if (!MutexHelper.lock(meta.formId, model.getDataEntity().getPkValue(), "modify", pageId)) {
            showErrorNotification("数据正在被其他页面修改，已按查看打开。");
            parameter.setStatus(OperationStatus.VIEW);
        }
    }

    /** A custom control item: {"key": k, "items": [{"key": f}, ...]} becomes a container holding a field control per item. */
    private void addCustomControl(Map<String, Object> item) {
        String key = (String) item.get("key");
        Container box = new Container(key, this);
        Object items = item.get("items");
        if (items instanceof List) {
            for (Object child : (List<?>) items) {
                Control c = new FieldEdit((String) ((Map<?, ?>) child).get("key"), this);
                box.getItems().add(c);
                controls.put(c.getKey(), c);
            }
        }
        controls.put(key, box);
    }

    /** Runs a hook on every plugin, in metadata order. */
    public void each(Consumer<AbstractFormPlugin> hook) {
        new ArrayList<>(plugins).forEach(hook);
    }

    /** Runs a user action; an exception thrown by a plugin becomes an error notification. */
    public boolean act(Runnable action) {
        try {
            action.run();
            return true;
        } catch (RuntimeException e) {
            if (!"kd.bos.exception.KDException".equals(e.getClass().getName())) {
                e.printStackTrace();
            }
            showErrorNotification(e.getMessage() == null ? e.toString() : e.getMessage());
            return false;
        }
    }

    void firePropertyChanged(PropertyChangedArgs args) {
        each(p -> p.propertyChanged(args));
    }

    // ---- stand-in access for the shell and tests ----

    public FormMeta getMeta() {
        return meta;
    }

    public void record(String effect) {
        effects.add(effect);
        System.out.println("[" + meta.formId + "] " + effect);
    }

    public void putState(String key, String what, Object value) {
        state.computeIfAbsent(key, k -> new HashMap<>()).put(what, value);
    }

    public Object getState(String key, String what) {
        Map<String, Object> s = state.get(key);
        return s == null ? null : s.get(what);
    }

    public List<String> getEffects() {
        return effects;
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(getState(key, "visible"));
    }

    public boolean isEnabled(String key) {
        return !Boolean.FALSE.equals(getState(key, "enable"));
    }

    public boolean isMustInput(String key) {
        Object s = getState(key, "mustinput");
        return s == null ? meta.mustInput.contains(key) : Boolean.TRUE.equals(s);
    }

    public String getLabelText(String key) {
        return (String) getState(key, "text");
    }

    public OperationStatus getStatus() {
        return parameter.getStatus();
    }

    /** The keys hidden so far. */
    public List<String> getHidden() {
        List<String> hidden = new ArrayList<>();
        state.forEach((k, s) -> {
            if (Boolean.FALSE.equals(s.get("visible"))) {
                hidden.add(k);
            }
        });
        return hidden;
    }

    // ---- user actions ----

    public void userSet(String field, Object value) {
        act(() -> model.setValue(field, value));
    }

    public BeforeF7SelectEvent userF7(String field) {
        Control c = getControl(field);
        FieldProp prop = model.getDataEntityType().getProperty(field);
        if (!(c instanceof BasedataEdit) || prop == null) {
            record("f7 " + field + ": no such picker");
            return null;
        }
        FormShowParameter picker = new FormShowParameter();
        picker.setFormId(prop.getRefTable());
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(picker, prop);
        act(() -> {
            if (((BasedataEdit) c).showF7(evt)) {
                List<Object> ids = new ArrayList<>();
                Store.get().query(prop.getRefTable(), evt.getCustomQFilters().toArray(new kd.bos.orm.query.QFilter[0]))
                    .forEach(r -> ids.add(r.getPkValue()));
                record("f7 " + field + " rows " + ids);
            }
        });
        return evt;
    }

    public void userClick(String key) {
        Control c = getControl(key);
        if (c == null) {
            record("click " + key + ": no such control");
        } else if (!mustInputMissing(key)) {
            act(c::click);
        }
    }

    public OperationResult userOp(String key, Map<String, String> vars) {
        OperateOption option = OperateOption.create();
        if (vars != null) {
            vars.forEach(option::setVariableValue);
        }
        OperationResult[] result = new OperationResult[1];
        act(() -> result[0] = invokeOperation(key, option));
        return result[0];
    }

    public void userTab(String key) {
        act(() -> new ArrayList<>(controls.values()).forEach(c -> {
            if (c instanceof Tab) {
                ((Tab) c).selectTab(key);
            }
        }));
    }

    public void userAnswer(boolean yes) {
        ConfirmCallBackListener listener = confirm;
        confirm = null;
        if (listener == null) {
            record("no question to answer");
            return;
        }
        MessageBoxClosedEvent evt = new MessageBoxClosedEvent(listener.getCallBackId(), yes ? MessageBoxResult.Yes : MessageBoxResult.No);
        act(() -> ((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(evt));
    }

    public void userClose() {
        act(this::close);
    }

    // ---- IFormView ----

    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent evt = new BeforeClosedEvent();
        each(p -> p.beforeClosed(evt));
        if (evt.isCancel()) {
            return;
        }
        closed = true;
        record("close");
        PAGES.remove(pageId);
        MutexHelper.release(this);
        Forms.closed(this);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null && parent != null && callBack.getPlugin() instanceof AbstractFormPlugin) {
            ClosedCallBackEvent back = new ClosedCallBackEvent(callBack.getActionId(), returnData);
            AbstractFormPlugin plugin = (AbstractFormPlugin) callBack.getPlugin();
            FormView owner = plugin.getView() instanceof FormView ? (FormView) plugin.getView() : parent;
            owner.act(() -> plugin.closedCallBack(back));
        }
    }

    @Override
    public void createControlIndex(List<Control> list) {
        list.forEach(c -> controls.put(c.getKey(), c));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control c = controls.get(key);
        if (c == null) {
            c = newControl(key);
            if (c == null) {
                OnGetControlArgs args = new OnGetControlArgs(key);
                each(p -> p.onGetControl(args));
                c = args.getControl();
            }
            if (c != null) {
                controls.put(key, c);
            }
        }
        return (T) c;
    }

    private Control newControl(String key) {
        String kind = (String) meta.controls.get(key);
        FieldProp prop = model == null ? null : model.getDataEntityType().getProperty(key);
        if (kind == null && prop != null) {
            kind = "basedata".equals(prop.getKind()) ? "basedata" : "field";
        }
        if (kind == null) {
            return null;
        }
        switch (kind) {
            case "label": return new Label(key, this);
            case "container": return new Container(key, this);
            case "attachmentpanel": return new AttachmentPanel(key, this);
            case "tab": return new Tab(key, this);
            case "basedata": return new BasedataEdit(key, this);
            case "field": return new FieldEdit(key, this);
            default: return new Control(key, this);
        }
    }

    @Override
    public String getEntityId() {
        return meta.formId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getViewNoPlugin(String id) {
        return PAGES.get(id);
    }

    @Override
    public OperationResult invokeOperation(String key) {
        return invokeOperation(key, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String key, OperateOption option) {
        if (mustInputMissing(key)) {
            return null;
        }
        JSONObject def = operationDef(key);
        String name = def != null && def.getString("name") != null ? def.getString("name") : key;
        FormOperate operate = new FormOperate(key, option, name, this);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        each(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        String type = def != null && def.getString("type") != null ? def.getString("type") : Forms.typeOf(key);
        boolean onlyValidate = Forms.onlyValidate(option);
        OperationResult result = execute(type, def, option);
        if (!result.isSuccess()) {
            showOperationResult(result);
        } else {
            // rows a partly successful run skipped
            if (!result.getAllErrorOrValidateInfo().isEmpty()) {
                showErrors(result);
            }
            if (!onlyValidate && Forms.STORING.contains(type)) {
                showSuccessNotification(name + "成功");
            }
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, key, result);
        each(p -> p.afterDoOperation(after));
        return result;
    }

    protected JSONObject operationDef(String key) {
        return meta.operation(key);
    }

    /** Runs an operation type and its plugins on the form's own data. */
    protected OperationResult execute(String type, JSONObject def, OperateOption option) {
        DynamicObject o = model.getDataEntity();
        OperationResult r = new OperationResult();
        r.setBillCount(1);
        switch (type) {
            case "refresh":
                reload();
                break;
            case "close":
                close();
                break;
            case "new":
                parameter.setStatus(OperationStatus.ADDNEW);
                newData();
                model.setDataChanged(false);
                bind();
                break;
            default:
                List<String> errors = new ArrayList<>();
                String err = Forms.check(type, def, o);
                if (err != null) {
                    errors.add(err);
                }
                if (MUST_INPUT_TYPES.contains(type)) {
                    errors.addAll(mustInputErrors(o));
                }
                boolean modify = "modify".equals(type) || "edit".equals(type);
                if (modify && errors.isEmpty() && !Forms.onlyValidate(option)
                    && !MutexHelper.lock(meta.formId, o.getPkValue(), "modify", pageId)) {
                    errors.add("数据正在被其他页面修改。");
                }
                errors.forEach(e -> r.getValidateResult().addErrorInfo(new ValidationErrorInfo(o.getPkValue(), "Error", e)));
                if (!errors.isEmpty()) {
                    r.setSuccess(false);
                    return r;
                }
                if (!Forms.onlyValidate(option)) {
                    if (Forms.runPlugins(def, option, List.of(o)) && !Forms.STORING.contains(type)) {
                        Store.get().save(o);
                    }
                    apply(type, o);
                }
        }
        r.setSuccess(true);
        r.getSuccessPkIds().add(o.getPkValue());
        return r;
    }

    private void apply(String type, DynamicObject o) {
        if ("modify".equals(type) || "edit".equals(type)) {
            setStatus(OperationStatus.EDIT);
        } else if ("delete".equals(type)) {
            Store.get().delete(meta.table, o.getPkValue());
        } else if (Forms.STORING.contains(type)) {
            Forms.apply(type, o);
            Store.get().save(o);
            if (parameter instanceof BillShowParameter) {
                ((BillShowParameter) parameter).setPkId(o.getPkValue());
            }
            if (parameter.getStatus() == OperationStatus.ADDNEW) {
                parameter.setStatus(OperationStatus.EDIT);
            }
            model.setDataChanged(false);
        }
    }

    /** For a button or operation whose metadata asks for it: shows the empty must-input fields, true when there are any. */
    private boolean mustInputMissing(String key) {
        List<String> errors = meta.checkMustInput.contains(key) ? mustInputErrors(model.getDataEntity()) : List.of();
        if (!errors.isEmpty()) {
            showErrorNotification(String.join(" ", errors));
        }
        return !errors.isEmpty();
    }

    private List<String> mustInputErrors(DynamicObject o) {
        List<String> keys = new ArrayList<>(meta.mustInput);
        state.forEach((k, s) -> {
            if (Boolean.TRUE.equals(s.get("mustinput")) && !keys.contains(k)) {
                keys.add(k);
            }
        });
        List<String> errors = new ArrayList<>();
        for (String k : keys) {
            Object v = o.get(k);
            boolean empty = v == null || "".equals(v.toString().trim()) || v instanceof Map && ((Map<?, ?>) v).isEmpty();
            if (empty && isMustInput(k) && isVisible(k) && isEnabled(k)) {
                FieldProp p = model.getDataEntityType().getProperty(k);
                errors.add("请填写“" + (p == null ? k : p.getDisplayName().getLocaleValue()) + "”。");
            }
        }
        return errors;
    }

    /** Reloads the stored data (or new data for an unsaved bill) and binds again. */
    private void reload() {
        Object pk = model.getDataEntity().getPkValue();
        DynamicObject row = Store.get().load(meta.table, pk);
        if (row == null) {
            newData();
        } else {
            loadRow(row);
        }
        model.setDataChanged(false);
        bind();
    }

    /** Puts a stored row into the model under the form's type and runs afterLoadData. */
    private void loadRow(DynamicObject row) {
        DynamicObject o = new DynamicObject(model.getDataEntityType());
        o.getValues().putAll(row.getValues());
        model.setEntity(o);
        each(p -> p.afterLoadData(new EventObject(this)));
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
        record("return " + JSON.toJSONString(data));
    }

    /**
     * The body is empty in this stub, so nothing reaches the given view, whereas the platform
     * sends that view's pending client actions along with the current response.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String k : keys) {
            putState(k, "enable", enable);
        }
        record((Boolean.TRUE.equals(enable) ? "enable " : "disable ") + String.join(",", keys));
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String k : keys) {
            putState(k, "visible", visible);
        }
        record((Boolean.TRUE.equals(visible) ? "visible " : "hidden ") + String.join(",", keys));
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
        record("status " + status);
    }

    /**
     * The options argument is ignored here and only the listener is kept for a later userAnswer,
     * whereas the platform shows a message box whose buttons follow those options.
     */
    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = listener;
        record("confirm " + listener.getCallBackId() + ": " + msg);
    }

    private void notify(String kind, String msg) {
        notifications.add(kind + ": " + msg);
        record(kind + ": " + msg);
    }

    @Override
    public void showErrorNotification(String msg) {
        notify("error", msg);
    }

    @Override
    public void showSuccessNotification(String msg) {
        notify("success", msg);
    }

    @Override
    public void showTipNotification(String msg) {
        notify("tip", msg);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            showSuccessNotification(result.getMessage() == null ? "操作成功" : result.getMessage());
            return;
        }
        showErrors(result);
    }

    private void showErrors(OperationResult result) {
        List<String> msgs = new ArrayList<>();
        for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
            msgs.add(info.getMessage());
        }
        if (msgs.isEmpty()) {
            msgs.add(result.getMessage() == null ? "操作失败" : result.getMessage());
        }
        showErrorNotification(String.join(" ", msgs));
    }

    /** Records the form as shown and, when it has metadata, opens it as a child of this view. */
    @Override
    public void showForm(FormShowParameter p) {
        p.setParentPageId(pageId);
        p.setParentFormId(meta.formId);
        if (p.getAppId() == null) {
            p.setAppId(parameter.getAppId());
        }
        // the page serialization hands an array on as a list of the same values
        p.getCustomParams().replaceAll((k, v) -> v instanceof Object[] ? Arrays.asList((Object[]) v) : v);
        shownForms.add(p);
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("showType", p.getOpenStyle().getShowType());
        shown.put("target", p.getOpenStyle().getTargetKey());
        shown.put("caption", p.getCaption());
        shown.put("status", p.getStatus());
        shown.put("pk", p instanceof BillShowParameter ? ((BillShowParameter) p).getPkId() : null);
        shown.put("params", p.getCustomParams().isEmpty() ? null : p.getCustomParams());
        record("form " + p.getFormId() + " " + JSON.toJSONString(shown));
        if (FormMeta.get(p.getFormId()) != null) {
            Forms.open(p, this);
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        putState(key, "metadata", metadata);
        record("metadata " + key + ": " + JSON.toJSONString(metadata));
    }

    /**
     * Only an entry is recorded, whereas the platform refreshes the client's controls from the
     * data model.
     */
    @Override
    public void updateView() {
        record("update");
    }

    @Override
    public void updateView(String key) {
        record("update " + key);
    }

    /**
     * Only the URL is recorded, whereas the platform makes the browser download it.
     */
    @Override
    public void download(String url) {
        record("download " + url);
    }

    /** Whether the opened form shows inside another one (not a window of its own). */
    public boolean isEmbedded() {
        return parameter.getOpenStyle().getShowType() == ShowType.InContainer;
    }
}

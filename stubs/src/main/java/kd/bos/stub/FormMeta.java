// Stand-in for the host platform: form metadata read from forms/<formId>.json on the classpath.
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class FormMeta {
    private static final Map<String, FormMeta> CACHE = new HashMap<>();

    public final String formId;
    public final String kind;
    public final String table;
    public final String billForm;
    public final List<String> plugins;
    public final Map<String, Object> controls;
    public final JSONObject operations;
    public final Map<String, Object> defaults;
    public final List<String> mustInput;
    /** Buttons and donothing operations that check the must-input fields before they run. */
    public final List<String> checkMustInput;
    public final JSONObject filters;
    public final List<String> columns;
    public final List<String> fileEdits;

    private FormMeta(String formId, JSONObject j) {
        this.formId = formId;
        kind = j.getString("kind") == null ? "form" : j.getString("kind");
        table = j.getString("table") == null ? formId : j.getString("table");
        billForm = j.getString("billform");
        plugins = list(j, "plugins");
        controls = j.containsKey("controls") ? j.getJSONObject("controls") : new LinkedHashMap<>();
        operations = j.containsKey("operations") ? j.getJSONObject("operations") : new JSONObject();
        defaults = j.containsKey("defaults") ? j.getJSONObject("defaults") : new HashMap<>();
        mustInput = list(j, "mustinput");
        checkMustInput = list(j, "checkmustinput");
        filters = j.containsKey("filters") ? j.getJSONObject("filters") : new JSONObject();
        columns = list(j, "columns");
        fileEdits = list(j, "fileedits");
    }

    private static List<String> list(JSONObject j, String key) {
        return j.containsKey(key) ? j.getJSONArray(key).toJavaList(String.class) : new ArrayList<>();
    }

    /** The metadata of a form, or null when the form has none. */
    public static synchronized FormMeta get(String formId) {
        if (formId == null) {
            return null;
        }
        if (!CACHE.containsKey(formId)) {
            FormMeta meta = null;
            try (InputStream in = FormMeta.class.getClassLoader().getResourceAsStream("forms/" + formId + ".json")) {
                if (in != null) {
                    meta = new FormMeta(formId, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read forms/" + formId + ".json", e);
            }
            CACHE.put(formId, meta);
        }
        return CACHE.get(formId);
    }

    /** The form's entity type: its table's type under the form id, with the metadata's defaults. */
    public MainEntityType entityType() {
        Store.alias(formId, table);
        MainEntityType type = EntityMetadataCache.getDataEntityType(table).copyType(formId);
        defaults.forEach((k, v) -> {
            if (type.getProperty(k) != null) {
                type.getProperty(k).setDefValue(v);
            }
        });
        EntityMetadataCache.put(type);
        return type;
    }

    /** The definition of an operation key: type, name and accepted values. */
    public JSONObject operation(String key) {
        return operations.getJSONObject(key);
    }
}

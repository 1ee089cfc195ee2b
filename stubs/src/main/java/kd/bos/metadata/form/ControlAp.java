// Stand-in for the host platform: metadata of a control as plain data (key, name, style) that becomes a metadata map or a runtime control.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public abstract class ControlAp {
    private final String type;
    private String key;
    private String name;
    private final Map<String, Object> style = new LinkedHashMap<>();

    protected ControlAp(String type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getStyle() {
        return style;
    }

    // Metadata map: key, type (label, field, container), name, the style entries (and items of a container).
    public Map<String, Object> createControl() {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("key", key);
        meta.put("type", type);
        if (name != null) {
            meta.put("name", name);
        }
        meta.putAll(style);
        return meta;
    }

    public abstract Control buildRuntimeControl();

    protected <T extends Control> T keyed(T control) {
        control.setKey(key);
        return control;
    }
}

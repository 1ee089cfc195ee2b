// Stand-in for the host platform: an entity type, its fields by name (id first, then as declared).
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.stub.FieldProp;

public class MainEntityType implements Cloneable {
    private String name;
    private LinkedHashMap<String, FieldProp> props = new LinkedHashMap<>();

    public MainEntityType(String name) {
        this.name = name;
        addProperty("id", "long", "id");
    }

    public String getName() {
        return name;
    }

    /** The fields without id. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>(props);
        fields.remove("id");
        return fields;
    }

    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection c = new DataEntityPropertyCollection();
        c.addAll(props.values());
        return c;
    }

    public FieldProp getProperty(String name) {
        return props.get(name);
    }

    public void addProperty(String name, String type, String displayName) {
        FieldProp old = props.get(name);
        props.put(name, new FieldProp(name, type, displayName, old == null ? props.size() : old.getOrdinal()));
    }

    public MainEntityType copyType(String newName) {
        try {
            MainEntityType t = (MainEntityType) clone();
            t.name = newName;
            return t;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType t = (MainEntityType) super.clone();
        t.props = new LinkedHashMap<>();
        props.forEach((k, p) -> t.props.put(k, p.copy()));
        return t;
    }
}

// Stand-in for the host platform: the data model of a form; a changed value fires propertyChanged on the form's plugins.
package kd.bos.mvc.form;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class FormDataModel implements IDataModel {
    private final FormView view;
    private final MainEntityType type;
    private DynamicObject entity;
    private boolean changed;

    FormDataModel(FormView view, MainEntityType type) {
        this.view = view;
        this.type = type;
        this.entity = new DynamicObject(type);
    }

    void setEntity(DynamicObject entity) {
        this.entity = entity;
        this.changed = false;
    }

    @Override
    public void setValue(String name, Object value) {
        Object old = entity.get(name);
        entity.set(name, value);
        Object now = entity.get(name);
        if (same(old, now)) {
            return;
        }
        changed = true;
        IDataEntityProperty property = type.getProperty(name);
        if (property != null) {
            view.firePropertyChanged(new PropertyChangedArgs(new ChangeData[] {new ChangeData(now, old)}, property));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        if (a instanceof Map && b instanceof Map) {
            return a.toString().equals(b.toString());
        }
        return Objects.equals(a, b);
    }

    @Override
    public Object getValue(String name) {
        return entity.get(name);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        if (entity.get(entryKey) instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) entity.get(entryKey)).clear();
        }
    }

    @Override
    public boolean getDataChanged() {
        return changed;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public DynamicObject getDataEntity() {
        return entity;
    }

    /**
     * The includeEntry argument is ignored in this stub and the same entity is always returned,
     * whereas the platform loads the entry rows into the entity first when it is true.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return entity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public IDataEntityProperty getProperty(String name) {
        return type.getProperty(name);
    }
}

// Stand-in for the host platform: whether a data entity is stored and which of its fields have changed.
package kd.bos.dataentity.entity;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityState {
    private final DynamicObject owner;
    private final Set<String> changed = new HashSet<>();
    private boolean fromDatabase;

    DataEntityState(DynamicObject owner) {
        this.owner = owner;
    }

    void changed(String name) {
        changed.add(name);
    }

    public void setBizChanged(int ordinal, boolean value) {
        for (IDataEntityProperty p : owner.getDataEntityType().getProperties()) {
            if (p.getOrdinal() == ordinal) {
                if (value) {
                    changed.add(p.getName());
                } else {
                    changed.remove(p.getName());
                }
            }
        }
    }

    public void clearChanged() {
        changed.clear();
    }

    public boolean isFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }
}

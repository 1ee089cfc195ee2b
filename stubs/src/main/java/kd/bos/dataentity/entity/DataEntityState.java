// Stand-in for the host platform: which fields of a data entity have changed.
package kd.bos.dataentity.entity;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityState {
    private final DynamicObject owner;
    private final Set<String> changed = new HashSet<>();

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
}

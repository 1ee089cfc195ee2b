// Stand-in for the host platform: what propertyChanged gets: the changed field and its change rows.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class PropertyChangedArgs {
    private final ChangeData[] changeSet;
    private final IDataEntityProperty property;

    public PropertyChangedArgs(ChangeData[] changeSet, IDataEntityProperty property) {
        this.changeSet = changeSet;
        this.property = property;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }
}

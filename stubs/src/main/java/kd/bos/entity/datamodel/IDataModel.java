// Stand-in for the host platform: the data of a form (one data entity) with change events.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    void deleteEntryData(String entryKey);

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    MainEntityType getDataEntityType();

    IDataEntityProperty getProperty(String name);

    Object getValue(String name);

    void setValue(String name, Object value);
}

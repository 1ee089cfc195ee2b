// Stand-in for the host platform: the bills an operation runs on, as its plugins get them before they are stored.
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class BeginOperationTransactionArgs {
    private final DynamicObject[] dataEntities;

    public BeginOperationTransactionArgs(DynamicObject[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }
}

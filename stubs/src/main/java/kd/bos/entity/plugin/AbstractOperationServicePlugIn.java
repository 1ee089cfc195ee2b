// Stand-in for the host platform: base of an operation plugin; the runtime hands it the operation's option and the bills that passed.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    private OperateOption option;

    public OperateOption getOption() {
        return option;
    }

    /** Stand-in: set by the runtime before the hooks run. */
    public void setOption(OperateOption option) {
        this.option = option;
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }
}

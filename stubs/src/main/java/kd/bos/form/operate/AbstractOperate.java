// Stand-in for the host platform: an operation by key with its option.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public abstract class AbstractOperate {
    private final String operateKey;
    private final OperateOption option;

    protected AbstractOperate(String operateKey, OperateOption option) {
        this.operateKey = operateKey;
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }
}

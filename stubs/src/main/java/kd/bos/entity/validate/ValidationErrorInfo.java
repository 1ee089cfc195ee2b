// Stand-in for the host platform: one validation message about one row: its id, level ("Error", "Warning") and text.
package kd.bos.entity.validate;

import kd.bos.entity.operate.result.IOperateInfo;

public class ValidationErrorInfo implements IOperateInfo {
    private final Object pkValue;
    private final String errorLevel;
    private final String message;

    public ValidationErrorInfo(Object pkValue, String errorLevel, String message) {
        this.pkValue = pkValue;
        this.errorLevel = errorLevel;
        this.message = message;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    public String getErrorLevel() {
        return errorLevel;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}

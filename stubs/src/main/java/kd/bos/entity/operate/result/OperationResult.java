// Stand-in for the host platform: the result of an operation: success, bill count, message, the ids it succeeded on and the per-row validation errors.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateErrorItem;
import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private boolean success;
    private int billCount;
    private String message;
    private final List<Object> successPkIds = new ArrayList<>();
    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        List<IOperateInfo> all = new ArrayList<>();
        for (ValidateErrorItem item : validateResult.getValidateErrors()) {
            all.addAll(item.getAllErrorInfo());
        }
        return all;
    }
}

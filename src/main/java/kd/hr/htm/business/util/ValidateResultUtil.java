/*
 * Collects an operation result's error and validation messages and shows them as one error
 * notification on the operating form.
 */
package kd.hr.htm.business.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.operate.FormOperate;

public class ValidateResultUtil {

    /**
     * 以错误提示展示操作结果的校验信息（无校验信息时展示结果消息）
     */
    public static void showValidateErrorMessage(OperationResult result, FormOperate operate) {
        List<String> messages = new ArrayList<>();
        for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
            messages.add(info.getMessage());
        }
        // The overall result message is a fallback used only when there is no per-item info; when
        // neither exists, nothing is shown.
        if (messages.isEmpty() && result.getMessage() != null) {
            messages.add(result.getMessage());
        }
        if (messages.isEmpty()) {
            return;
        }
        // Messages are joined with the platform line separator, so each appears on its own line.
        operate.getView().showErrorNotification(String.join(System.lineSeparator(), messages));
    }
}

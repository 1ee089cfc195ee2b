/*
 * Shows or hides a form's retry button depending on whether any retry record for the given scene
 * still has status "0".
 */
package kd.hr.htm.business.util;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class RetryUtil {
    /** 重试按钮（同名操作 donothing_retry） */
    private static final String BTN_RETRY = "donothing_retry";

    /**
     * 该场景存在失败的重试记录（htm_retryrecord.status = 0）时才显示重试按钮
     */
    public static void setRetryButtonVisible(IFormView view, String scene) {
        QFilter filter = new QFilter("scene", "=", scene).and(new QFilter("status", "=", "0"));
        // Only the id column is fetched because just the presence of a row matters.
        boolean hasFailed = new HRBaseServiceHelper("htm_retryrecord").query("id", new QFilter[] {filter}).length > 0;
        view.setVisible(hasFailed, BTN_RETRY);
    }
}

/*
 * Turns bill status letter codes into Chinese display text.
 */
package kd.hr.htm.common.utils;

public class EnumValueUtils {

    /**
     * 单据状态文本
     */
    public static String getBillStatusValue(String billStatus) {
        // Null and any unlisted code both give an empty string, e.g. "E" gives "".
        if (billStatus == null) {
            return "";
        }
        switch (billStatus) {
            case "A":
                return "暂存";
            case "B":
                return "已提交";
            case "C":
                return "已审核";
            case "D":
                return "审核中";
            case "G":
                return "待重新提交";
            default:
                return "";
        }
    }
}

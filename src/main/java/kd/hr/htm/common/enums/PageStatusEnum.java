/*
 * Page states for the employee apply form, each paired with the lowercase string value that
 * getValue returns.
 */
package kd.hr.htm.common.enums;

/**
 * 员工申请页面状态：禁止、新增、查看
 */
public enum PageStatusEnum {
    PROHIBIT("prohibit"),
    NEW("new"),
    VIEW("view");

    private final String value;

    PageStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Quit apply type codes with their display descriptions.
 */
package kd.hr.htm.common.enums;

/**
 * 离职申请类型：name 为编码
 */
public enum QuitApplyTypeEnum {
    APPLY("1", "代离职申请"),
    QUICK("2", "快速离职申请"),
    EMP("3", "员工离职申请");

    private final String code;
    private final String description;

    QuitApplyTypeEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns the code, e.g. QUICK gives "2".
     */
    public String getName() {
        return code;
    }

    public static String getDescription(String code) {
        for (QuitApplyTypeEnum item : values()) {
            if (item.code.equals(code)) {
                return item.description;
            }
        }
        // An unknown code gives an empty string. A null code does not throw either, because equals
        // is called on each constant's code rather than on the argument.
        return "";
    }
}

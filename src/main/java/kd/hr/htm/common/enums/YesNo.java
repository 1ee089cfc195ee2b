/*
 * Yes/no flags stored as the strings "1" and "0".
 */
package kd.hr.htm.common.enums;

public enum YesNo {
    YES("1"),
    NO("0");

    private final String value;

    YesNo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Immutable holder for one form field: the constructor fixes three strings, the getters return
 * them, nothing is validated, and nulls pass through as given.
 */
package kd.sdk.hr.htm.common.dto;

/**
 * 动态绘制表单的一个字段：编码、名称、类型
 */
public class DrawFormFieldDto {
    private final String number;
    private final String name;
    private final String type;

    public DrawFormFieldDto(String number, String name, String type) {
        this.number = number;
        this.name = name;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

/*
 * Holds foreground and background colour pairs for status labels and maps bill status codes to a
 * style name.
 */
package kd.hr.htm.common.enums;

/**
 * 状态标签样式：前景色与背景色；样式以枚举名传递（QuitPageUtils.createLabelAp 按名取色）
 */
public enum LabelStyleEnum {
    BLUE("#276FF5", "#E9F0FE"),
    GREEN("#1BA854", "#E8F6EE"),
    ORANGE("#FF991C", "#FFF5E8"),
    GREY("#666666", "#F2F2F2");

    private final String foreColor;
    private final String backColor;

    LabelStyleEnum(String foreColor, String backColor) {
        this.foreColor = foreColor;
        this.backColor = backColor;
    }

    public String getForeColor() {
        return foreColor;
    }

    public String getBackColor() {
        return backColor;
    }

    /**
     * 单据状态对应的标签样式名
     */
    public static String getBillStatusStyle(String billStatus) {
        // Callers get the enum name, not the enum, so QuitPageUtils.createLabelAp can resolve it
        // with valueOf; null and unlisted codes fall back to GREY.
        if (billStatus == null) {
            return GREY.name();
        }
        switch (billStatus) {
            // B and D share BLUE, e.g. status D gives "BLUE", while A is unlisted and gets GREY.
            case "B":
            case "D":
                return BLUE.name();
            case "C":
                return GREEN.name();
            case "G":
                return ORANGE.name();
            default:
                return GREY.name();
        }
    }
}

/*
 * Quit status codes with display text and label style, plus a lookup map from code to constant.
 */
package kd.hr.htm.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 离职状态
 */
public enum QuitStatusEnum {
    PENDING("1", "待离职", LabelStyleEnum.BLUE),
    RESIGNED("2", "已离职", LabelStyleEnum.GREEN),
    TERMINATED("3", "已终止", LabelStyleEnum.GREY);

    /**
     * Filled once by the static block below and keyed by status code, e.g. "2" maps to RESIGNED;
     * get returns null for an unknown code.
     */
    public static final Map<String, QuitStatusEnum> STATUS_CACHE = new HashMap<>();

    static {
        for (QuitStatusEnum item : values()) {
            STATUS_CACHE.put(item.status, item);
        }
    }

    private final String status;
    private final String value;
    private final LabelStyleEnum style;

    QuitStatusEnum(String status, String value, LabelStyleEnum style) {
        this.status = status;
        this.value = value;
        this.style = style;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getStyle() {
        // Returns the style as its enum name, the form QuitPageUtils.createLabelAp expects.
        return style.name();
    }
}

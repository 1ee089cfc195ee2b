/*
 * Activity type codes; getType returns the stored code, which here matches the constant name.
 */
package kd.hr.htm.common.enums;

/**
 * 活动类型（htm_activity.type）
 */
public enum ActivityTypeEnum {
    FILETRANSLETTER("FILETRANSLETTER");

    private final String type;

    ActivityTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

/*
 * Maps each activity state to the status code that activity records are compared against.
 */
package kd.hr.htm.common.enums;

/**
 * 活动办理状态（" " 表示尚未开始的预计活动）
 */
public enum ActivityStatusEnum {
    PENDING("0"),
    FINISHED("1");

    private final String status;

    ActivityStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}

/*
 * Action id constants used to tag action messages, here the quit rollback action.
 */
package kd.hr.htm.common.constants;

public interface ActionMessageConstants {
    /** 离职回滚动作 */
    String ACTION_ID_QUIT_ROLLBACK = "htm_quit_rollback";
}

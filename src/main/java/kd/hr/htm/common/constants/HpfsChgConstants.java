/*
 * Change action ids for quit, one for the old change template and one for the new.
 */
package kd.hr.htm.common.constants;

public interface HpfsChgConstants {
    /** 离职变动类型（hpfs_chgaction） */
    Long CHANGE_ACTION_ID_FORMAL = 1001L;
    /** 新版模板的离职变动类型 */
    Long CHANGE_ACTION_ID_FORMAL_NEW = 1002L;
}

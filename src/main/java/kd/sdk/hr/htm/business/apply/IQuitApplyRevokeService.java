/*
 * Single-method extension point with a void result, so a check can act only through side effects
 * or by throwing.
 */
package kd.sdk.hr.htm.business.apply;

import java.util.List;

/**
 * 扩展点：撤回离职单据前的校验
 */
public interface IQuitApplyRevokeService {

    void validBeforeRevoke(List<Object> billIds);
}

/*
 * Contract for announcing that a quit activity is finished; getInstance returns a fresh
 * QuitStaffServiceImpl on every call.
 */
package kd.hr.htm.business.domain.service.quit;

import kd.hr.htm.business.domain.service.quit.impl.QuitStaffServiceImpl;

public interface IQuitStaffService {

    static IQuitStaffService getInstance() {
        return new QuitStaffServiceImpl();
    }

    /**
     * 发布离职活动办理完成消息
     */
    void sendQuitActivityMsg(long billId, String activityNumber);
}

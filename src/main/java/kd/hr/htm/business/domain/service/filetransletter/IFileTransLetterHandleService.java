/*
 * Declares two operations: handling a file transfer letter, which succeeds or fails with a reason,
 * and listing the activity instances assigned to a user. getInstance returns a new implementation.
 */
package kd.hr.htm.business.domain.service.filetransletter;

import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.service.filetransletter.impl.FileTransLetterHandleServiceImpl;

/**
 * 调档函办理
 */
public interface IFileTransLetterHandleService {

    static IFileTransLetterHandleService getInstance() {
        return new FileTransLetterHandleServiceImpl();
    }

    /**
     * 办理调档函：已办理或离职单已终止时失败（item2 为原因），否则完成其活动实例
     */
    Tuple<Boolean, String> dealSubmit(DynamicObject letter);

    /**
     * 用户（null 为当前用户）办理的活动实例 id
     */
    List<Long> getActivityInsOfUser(Long userId);
}

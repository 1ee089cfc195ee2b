/*
 * Releases a data mutex lock, passing the arguments to MutexHelper in entity, data, operation
 * order.
 */
package kd.hr.htm.common.utils;

import kd.bos.form.operate.MutexHelper;

public class DataMutexUtil {

    /**
     * 释放单据的数据互斥锁
     */
    public static void release(String dataId, String entityId, String operationKey) {
        MutexHelper.release(entityId, dataId, operationKey);
    }
}

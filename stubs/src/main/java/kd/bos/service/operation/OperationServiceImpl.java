// Stand-in for the host platform: runs an operation of a form on stored rows by id.
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.stub.Forms;

public class OperationServiceImpl {
    public OperationResult localInvokeOperation(String operateKey, String entityId, Object[] pkIds, OperateOption option) {
        return Forms.runStored(operateKey, entityId, pkIds, option);
    }
}

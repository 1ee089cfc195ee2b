/*
 * Chains two operations on the quick resignation form. When the donothing_submiteffect operation
 * succeeds, the plugin invokes submiteffect on the same view and passes the form's app id as the
 * currbizappid variable. Failed runs and all other operations trigger nothing extra.
 */
package kd.hr.htm.formplugin.apply;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 快速离职申请编辑插件
 */
public class QuitApplyFastPlugin extends HRDataBaseEdit {
    private static final String OP_DONOTHING_SUBMITEFFECT = "donothing_submiteffect";


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs){
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate fo = (FormOperate) afterDoOperationEventArgs.getSource();
        if (OP_DONOTHING_SUBMITEFFECT.equals(fo.getOperateKey()) && afterDoOperationEventArgs.getOperationResult().isSuccess()){
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid",getView().getFormShowParameter().getAppId());
            this.getView().invokeOperation("submiteffect", operateOption);
        }
    }
}

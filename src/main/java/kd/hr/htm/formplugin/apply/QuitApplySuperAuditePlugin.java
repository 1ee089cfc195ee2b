/*
 * Form plugin for the second-level-superior approval page. After binding it makes the
 * quit-information fields mandatory, as the direct-superior page does, and also requires
 * affaction. It sets no defaults and handles no field changes.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;

import kd.bos.form.field.FieldEdit;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;

/**
 * @Description 上上级审批页面
 */
public class QuitApplySuperAuditePlugin extends HRDataBaseList{
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // 设置离职信息字段必填
        QuitApplyEmpServiceHelper.setQuitInfoFiledMustInput(this.getView());
        // affaction字段必填
        FieldEdit affactionEdit = this.getView().getControl("affaction");
        affactionEdit.setMustInput(true);
    }
}

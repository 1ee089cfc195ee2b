/*
 * Form plugin for the direct-superior approval page of a quit application. After data binding it
 * makes the quit-information fields mandatory and fills their defaults. It then passes every field
 * change to QuitApplyServicehelper.handleContractenddateChange, which decides whether to act on
 * that change.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;

/**
 * @Description 直接上级审批页面
 */

public class QuitApplySupAuditePlugin extends HRDataBaseList{
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // 设置离职信息字段必填
        QuitApplyEmpServiceHelper.setQuitInfoFiledMustInput(this.getView());
        // 设置离职信息默认值
        QuitApplyEmpServiceHelper.setQuitInfoDefaultValue(this.getModel());
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        // Only the first entry of the change set is read, so an event that carries several rows
        // passes just the first row's new value.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, true);
    }
}

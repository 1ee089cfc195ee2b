/*
 * Supports the audit-side resignation form. After data binding, it marks the required fields in
 * the resignation info and employee info sections, then copies the before-change employee info
 * into the after-change fields. Every property change is handed in turn to
 * handleAaffiliateadminorgChange, handleContractenddateChange (with its last argument true) and
 * handleLastworkdayChange.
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
 * 离职申请审核插件
 *
 */
public class QuitApplyHRAuditePlugin extends HRDataBaseList {

	@Override
	public void afterBindData(EventObject eventObject) {
		super.afterBindData(eventObject);
		// 设置离职信息、离职人员信息中的必录字段
        QuitApplyEmpServiceHelper.setQuitInfoFiledMustInput(this.getView());
		QuitApplyEmpServiceHelper.setErmanInfoFiledMustInput(this.getView());
		// 将变更前的离职人员信息复制到变更后
		QuitApplyEmpServiceHelper.copyBeforeErmanInfoToAfter(this.getModel());
	}

	@Override
	public void propertyChanged(final PropertyChangedArgs evt) {
		super.propertyChanged(evt);
		final String propertyName = evt.getProperty().getName();
		// Only the first entry of the change set is read, and the same value is passed to all
		// three handlers in order.
		final Object newValue = evt.getChangeSet()[0].getNewValue();
		IDataModel model = this.getModel();
		QuitApplyServicehelper.handleAaffiliateadminorgChange(model, propertyName, newValue);
		final IFormView view = this.getView();
		QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue, true);
		QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
	}

}

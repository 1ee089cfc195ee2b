/*
 * Hides the withdraw button in the parent view's mobile toolbar. It repeats this at new-data
 * creation and before and after data binding, so the button stays hidden however the page is
 * loaded.
 */
package kd.hr.htm.formplugin.apply;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class QuitapplyMobPlugin extends AbstractBillPlugIn {
	static final Log LOGGER = LogFactory.getLog(QuitapplyMobPlugin.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        closeBtn();
    }

    @Override
	public void afterBindData(EventObject evt) {
		super.afterBindData(evt);
        closeBtn();
	}

	@Override
	public void beforeBindData(EventObject evt) {
		super.beforeBindData(evt);
        closeBtn();
    }

	/**
	 * 移动端详情页撤销按钮隐藏
	 */
    private void  closeBtn() {
        IFormView view = this.getView().getParentView();
        if (view != null) {
			LOGGER.info("QuitapplyMobPlugin_Parent:{},{}", view.getEntityId(), view.getPageId());
			view.setVisible(false, new String[]{"mtoolbarap_withdraw"});
			// The change is made on the parent view, so it is pushed from this view with
			// sendFormAction. With no parent view nothing happens.
			this.getView().sendFormAction(view);
        }
    }
}

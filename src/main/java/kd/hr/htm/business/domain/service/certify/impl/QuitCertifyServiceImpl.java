/*
 * Opens htm_certify as a modal bill page. openCertifyValidate takes the bill id from the first
 * selected list row or from the form model, then looks for an effective certificate on that bill.
 * If one exists, it asks the user whether to view it. Otherwise it opens a new certificate with
 * the bill id as a custom parameter. The confirm answer reaches the plugin under the callback id.
 * showCertifyDeatilPage opens one certificate by id in view mode.
 */
package kd.hr.htm.business.domain.service.certify.impl;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.repository.CertifyRepository;
import kd.hr.htm.business.domain.service.certify.IQuitCertifyService;

public class QuitCertifyServiceImpl implements IQuitCertifyService {
    private static final String FORM_CERTIFY = "htm_certify";
    private static final String CALLBACK_ID = "htm_certifydialog_callbackid";

    @Override
    public void openCertifyValidate(AfterDoOperationEventArgs args, ListSelectedRowCollection rows, AbstractFormPlugin plugin,
        boolean isList) {
        IFormView view = plugin.getView();
        // In list mode only the first selected row is used, so rows must not be empty there;
        // outside list mode rows is not read.
        Object billId = isList ? rows.get(0).getPrimaryKeyValue() : view.getModel().getValue("id");
        DynamicObject certify = CertifyRepository.getInstance().queryOne("id",
            new QFilter[] {new QFilter("quitapply", "=", billId).and(new QFilter("iseffective", "=", Boolean.TRUE))});
        if (certify != null) {
            view.showConfirm(ResManager.loadKDString("该离职单已存在生效的离职证明，是否查看？", "QuitCertifyService_0", "hr-htm-business"),
                MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CALLBACK_ID, plugin));
            // Returning here means no new certificate form opens while the confirm is pending; the
            // plugin's callback handles the answer.
            return;
        }
        BillShowParameter parameter = createParameter(OperationStatus.ADDNEW);
        parameter.setCustomParam("quitapply", billId);
        view.showForm(parameter);
    }

    @Override
    public void showCertifyDeatilPage(IFormView view, Object certifyId) {
        BillShowParameter parameter = createParameter(OperationStatus.VIEW);
        parameter.setPkId(certifyId);
        view.showForm(parameter);
    }

    private BillShowParameter createParameter(OperationStatus status) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(FORM_CERTIFY);
        parameter.setStatus(status);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}

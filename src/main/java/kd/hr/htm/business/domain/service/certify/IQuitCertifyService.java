/*
 * Declares how the quit certificate form is opened from a quit bill, either from a list selection
 * or from the open bill, and how an existing certificate is shown; getInstance makes a new
 * implementation.
 */
package kd.hr.htm.business.domain.service.certify;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.htm.business.domain.service.certify.impl.QuitCertifyServiceImpl;

/**
 * 离职证明（htm_certify）
 */
public interface IQuitCertifyService {

    static IQuitCertifyService getInstance() {
        return new QuitCertifyServiceImpl();
    }

    /**
     * 已有生效证明时询问是否查看（回调 htm_certifydialog_callbackid），否则新开证明单
     */
    void openCertifyValidate(AfterDoOperationEventArgs args, ListSelectedRowCollection rows, AbstractFormPlugin plugin, boolean isList);

    void showCertifyDeatilPage(IFormView view, Object certifyId);
}

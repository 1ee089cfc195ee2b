/*
 * Shows a read-only detail form for a quit file, with the linked quit application's bill number as
 * a clickable label. The label's click listener is registered first, then beforeBindData fills in
 * the bill number or hides the label's container "labelflexap". A click reads the same "quitapply"
 * value again and opens the "htm_quithandle" page for that application's id.
 */
package kd.hr.htm.formplugin.quitfile.reform;

import java.util.EventObject;
import java.util.HashMap;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.hpfs.common.util.FileBusUtils;

public class QuitFileInfoDetailReformPlugin extends HRDataBaseEdit {
    private static final Log LOGGER = LogFactory.getLog(QuitFileInfoDetailReformPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, clicks on "labelbillno" never reach click below.
        Label label = this.getView().getControl("labelbillno");
        label.addClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        // Every registered control routes through this handler, so only the bill-number label's
        // key is acted on.
        if (HRStringUtils.equals("labelbillno", control.getKey())) {
            String id = "";
            String name = "";
            DynamicObject quitApply = (DynamicObject)this.getModelVal("quitapply");
            // When there is no linked application, a warning is logged and no page opens.
            if (quitApply == null) {
                LOGGER.warn("QuitFileInfoShowReformPlugin_find_bill_empty");
                return;
            }
            id = quitApply.getString("id");
            name = quitApply.getString("person.name");
            // The page title puts the person's name into the localized pattern, and an empty
            // parameter map is passed.
            QuitPageUtils.showPage(this.getView(), "htm_quithandle", id,
                    String.format(ResManager.loadKDString("离职办理单-%s", "QuitHandleListPlugin_3", "hr-htm-formplugin", new Object[0]), name), new HashMap());
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        DynamicObject quitApply = (DynamicObject)this.getModelVal("quitapply");
        // The bill number is shown only when an application is linked and its bill number is
        // non-empty; otherwise the whole label container is hidden.
        if (quitApply != null) {
            String billNo = quitApply.getString("billno");
            if (HRStringUtils.isNotEmpty(billNo)) {
                Label label = this.getView().getControl("labelbillno");
                label.setText(billNo);
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[]{"labelflexap"});
            }
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{"labelflexap"});
        }

        FileBusUtils.dealFileView(getView());
        // Status is set after dealFileView, so the form always ends in VIEW mode, however it was
        // opened.
        this.getView().setStatus(OperationStatus.VIEW);
    }
}

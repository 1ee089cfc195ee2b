/*
 * Checks the quit file record views of an employee: the record page built from a field template,
 * the detail page with its bill link, and the toolbar ops for editing quit info, blacklisting and
 * refreshing. Pages are opened by employee or pk. Clicking the bill number label opens the quit
 * handle bill, captioned with the bill type and the person's name. Pages without a bill hide the
 * link.
 */
package kd.hr.htm.formplugin.quitfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Forms;
import kd.hr.htm.FormTestBase;

/**
 * The quit file record, its detail and its toolbar.
 */
class QuitFileInfoJobTest extends FormTestBase {

    /**
     * Template fields in the order the record page must lay them out.
     */
    private static final List<String> TEMPLATE = List.of("name", "personnumber", "enterdate", "bcontractenddate", "dephis");

    @Test
    void recordShowsTemplateFieldsAndOpensItsBill() {
        FormView view = open("htm_quitfileinfoshow", "employee", 3010L);
        // The cached field list ends with the bill number followed by the template fields, in
        // order.
        assertTrue(view.getPageCache().get("configfileds").endsWith("quitapply.billno," + String.join(",", TEMPLATE)));
        // Each template field must exist as a property of the page's entity type.
        TEMPLATE.forEach(f -> assertNotNull(view.getModel().getDataEntityType().getProperty(f), f));
        Container panel = view.getControl("fieldsetpanelap");
        // distinct drops repeated keys while keeping first-seen order, so only which fields appear
        // and their order are checked.
        assertEquals(TEMPLATE, panel.getItems().stream().map(c -> c.getKey()).distinct().collect(Collectors.toList()));
        assertEquals("吴强", view.getModel().getValue("name"));
        assertEquals(200003L, view.getModel().getDataEntity().getLong("dephis.id"));
        assertEquals("HTM_QUITAPPLY-5006", view.getModel().getValue("billno"));
        assertEquals(OperationStatus.VIEW, view.getStatus());
        // The employee field is the only hidden control.
        assertEquals(List.of("employee"), view.getHidden());
        assertEquals("离职办理单", view.getLabelText("billnoid"));
        assertEquals("HTM_QUITAPPLY-5006", view.getLabelText("billnoval"));
        view.userClick("billnoval");
        BillShowParameter bill = (BillShowParameter) view.getShownForms().get(0);
        assertEquals("htm_quithandle", bill.getFormId());
        assertEquals(5006L, bill.getPkId());
        assertEquals("离职办理单-吴强", bill.getCaption());
        // a record without a bill
        assertFalse(open("htm_quitfileinfoshow", "employee", 3016L).isVisible("billnoflex"));
    }

    @Test
    void detailLinksItsBillOrHidesTheLink() {
        FormView view = open("htm_quitfileinfodetail", "pk", 6001L, "status", "EDIT");
        assertEquals("HTM_QUITAPPLY-5006", view.getLabelText("labelbillno"));
        // Although asked to open in EDIT, the detail opens in VIEW.
        assertEquals(OperationStatus.VIEW, view.getStatus());
        view.userClick("labelbillno");
        BillShowParameter bill = (BillShowParameter) view.getShownForms().get(0);
        assertEquals("htm_quithandle", bill.getFormId());
        // Compared as text, so the check holds whether the pk is held as a number or as a string.
        assertEquals("5006", String.valueOf(bill.getPkId()));
        assertEquals("离职办理单-吴强", bill.getCaption());
        FormView none = open("htm_quitfileinfodetail", "pk", 6003L);
        assertFalse(none.isVisible("labelflexap"));
        // Clicking the hidden label opens nothing.
        none.userClick("labelbillno");
        assertTrue(none.getShownForms().isEmpty());
    }

    @Test
    void toolbarOpensQuitInfoForEdit() {
        FormView bar = open("htm_quitfileinfotoolbar", "employee", 3011L);
        bar.userOp("modifyquitinfo", null);
        BillShowParameter shown = (BillShowParameter) bar.getShownForms().get(0);
        assertEquals("修改离职信息", shown.getCaption());
        FormView edit = Forms.current();
        assertEquals("htm_quitfileinfo", edit.getEntityId());
        // Modify quit info opens record 6002 of employee 3011 in EDIT.
        assertEquals(6002L, edit.getModel().getDataEntity().getPkValue());
        assertEquals(OperationStatus.EDIT, edit.getStatus());
    }

    @Test
    void toolbarBlacklistAndRefreshRules() {
        FormView listed = open("htm_quitfileinfotoolbar", "employee", 3010L);
        listed.userOp("addblacklist", null);
        // An employee already on the blacklist gets an error and no reason dialog.
        assertEquals(List.of("error: 该人员已经存在黑名单中。"), listed.getNotifications());
        assertTrue(listed.getShownForms().isEmpty());
        FormView bar = open("htm_quitfileinfotoolbar", "employee", 3011L);
        bar.userOp("addblacklist", null);
        assertEquals("htm_addblacklistreason", bar.getShownForms().get(0).getFormId());
        assertEquals(ShowType.Modal, bar.getShownForms().get(0).getOpenStyle().getShowType());
        // Otherwise the reason dialog opens modally with only the record id as its param.
        assertEquals(Map.of("id", 6002L), bar.getShownForms().get(0).getCustomParams());
        // refresh returns no result but updates the embedded quit form; refreshcontent succeeds
        // and records a plain update.
        assertNull(bar.userOp("refresh", null));
        assertSaw(bar, "update quitembedformap");
        assertTrue(bar.userOp("refreshcontent", null).isSuccess());
        assertEquals("update", bar.getEffects().get(bar.getEffects().size() - 1));
        // reexit closes the toolbar form.
        bar.userOp("reexit", null);
        assertTrue(bar.isClosed());
    }
}

/*
 * Tests the resignation list htm_quitapplylist: browsing and opening bills, filters and the org
 * cache, batch submit and unsubmit with their confirm pages, and batch termination through
 * htm_termquitapplybatch. Each test opens a ListView, selects rows by pk and runs list operations,
 * then checks rows, the page cache, child-form parameters, effects, notifications and stored
 * billstatus. For submit and unsubmit, a single refused bill produces an error notification, while
 * a mixed selection opens a confirm page that lists passing and refused bills.
 */
package kd.hr.htm.formplugin.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Forms;
import kd.hr.htm.FormTestBase;

/** The resignation list, its batch submit/unsubmit and batch termination. */
class QuitApplyListJobTest extends FormTestBase {

    /**
     * Opens the list with key/value pairs used as filter parameters.
     */
    private static ListView list(Object... args) {
        return (ListView) open("htm_quitapplylist", args);
    }

    /**
     * Ids of the visible rows, in display order.
     */
    private static List<Object> ids(ListView list) {
        return list.getRows().stream().map(r -> r.get("id")).collect(Collectors.toList());
    }

    private static FormShowParameter last(FormView view) {
        return view.getShownForms().get(view.getShownForms().size() - 1);
    }

    /**
     * Reloaded from Store so the value reflects what the operation wrote.
     */
    private static String billstatus(long id) {
        return stored("htm_quitapply", id).getString("billstatus");
    }

    @SuppressWarnings("unchecked")
    private static List<String> exportRows(FormShowParameter p, String key, String flag) {
        // Reads a list of row maps from a custom parameter and renders each row as billno from
        // index 14 on, a colon, then the flag; HTM_QUITAPPLY-5004 with ifpass 否 becomes 5004:否.
        return ((List<Map<String, Object>>) p.getCustomParam(key)).stream()
            .map(r -> r.get("billno").toString().substring(14) + ":" + r.get(flag)).collect(Collectors.toList());
    }

    @Test
    void userBrowsesListAndOpensApplications() {
        ListView l = list();
        // The default filter leaves out bills 5006 to 5010.
        assertEquals(List.of(5001L, 5002L, 5003L, 5004L, 5005L, 5011L, 5012L), ids(l));
        // The org picked in the list becomes the org of the new agent application.
        l.userOrg(100001L);
        l.userOp("donothing_apply", null);
        assertEquals("新增代离职申请", last(l).getCaption());
        FormView bill = Forms.current();
        assertEquals(List.of("htm_quitapply", 100001L), List.of(bill.getEntityId(), bill.getModel().getDataEntity().getLong("org.id")));
        // The new bill's header shows the current user as creator, and ermanfile is must-input.
        assertEquals("王人事", bill.getLabelText("lblcreatoradd"));
        assertTrue(bill.getLabelText("lblcreatetimeadd") != null && bill.isMustInput("ermanfile"));
        bill.userClose();
        l.userOp("donothing_quick", null);
        assertEquals(List.of("htm_quitapplyfast", "新增快速离职申请"), List.of(last(l).getFormId(), last(l).getCaption()));
        Forms.current().userClose();
        // Each row opens the form for its apply type, with a caption made of the type and a name.
        Object[][] links = {{5001L, "htm_quitapply", "代离职申请-刘洋"}, {5011L, "htm_quitapplyfast", "快速离职申请-朱琳"},
            {5003L, "htm_quitapply", "员工离职申请-张伟"}};
        for (Object[] link : links) {
            l.userSelect(link[0]);
            l.userLink("name");
            assertEquals(List.of(link[1], link[2]), List.of(last(l).getFormId(), last(l).getCaption()));
            Forms.current().userClose();
        }
        // A pk with no stored bill produces an error instead of a form.
        l.userSelect(99999L);
        l.userLink("name");
        assertSaw(l, "error: 当前单据不存在。");
    }

    @Test
    void filterDefaultsAndOrgCacheFollowParamsAndOrgFilter() {
        ListView l = list();
        l.userOrg(100001L);
        // A single-org choice is cached as [100001].
        assertEquals("[100001]", l.getPageCache().get("org_cache"));
        l.userSelect(5003L);
        // Running list_termination and closing its dialog clears org_cache.
        l.userOp("list_termination", null);
        Forms.current().userClose();
        assertNull(l.getPageCache().get("org_cache"));
        // After switching org and then choosing two orgs, org_cache stays empty.
        l.userOrg(100002L);
        l.userOrg(100001L, 100002L);
        assertNull(l.getPageCache().get("org_cache"));
        // a quit status param drops the bill status default (approved 5006..5008 show) and narrows by the given orgs
        assertEquals(List.of(5006L, 5007L), ids(list("quitstatus", "2")));
        // With quitstatus 1 and org 100001, only that org's bills show, 5008 included.
        assertEquals(List.of(5001L, 5002L, 5003L, 5008L, 5011L), ids(list("quitstatus", "1", "org", "100001")));
        // With an empty org parameter, the baffiliateadminorg value does the filtering.
        assertEquals(List.of(5004L, 5005L, 5012L), ids(list("quitstatus", "1", "baffiliateadminorg", "[200004]", "org", "")));
        // work calendar: that day, any quit status, bill status D, B or C
        assertEquals(List.of(5006L), ids(list("source", "1", "contractenddate", "2026-11-30")));
        // A date with no matching bill gives an empty list.
        assertEquals(List.of(), ids(list("source", "1", "contractenddate", "2027-01-09")));
    }

    @Test
    void userSubmitsAndUnsubmitsFromList() {
        ListView l = list();
        l.userSelect(5001L);
        // One passing bill is submitted straight away and stored as B.
        l.userOp("donoting_submitlist", null);
        assertSaw(l, "success: 提交成功");
        assertEquals("B", billstatus(5001));
        l.userSelect(5003L, 5012L);
        // Unsubmit asks for confirmation first; answering yes withdraws both bills to A.
        l.userOp("donothing_unsubmitlist", null);
        assertSaw(l, "confirm callback_unsubmit: 选中的数据撤销后，将终止全部离职流程或回到“暂存”状态，是否继续？");
        l.userAnswer(true);
        assertSaw(l, "success: 撤销成功");
        assertEquals(List.of("A", "A"), List.of(billstatus(5003), billstatus(5012)));
        // The list reloads its rows after the runs.
        assertTrue(l.getEffects().stream().filter(e -> e.startsWith("rows ")).count() >= 2);
    }

    @Test
    void batchSubmitAndUnsubmitReportRefusedBills() {
        ListView l = list();
        l.userSelect(5004L);
        // A single refused bill gives a plain error with its number and status.
        l.userOp("donoting_submitlist", null);
        assertSaw(l, "error: HTM_QUITAPPLY-5004：单据状态为“D”，不能执行该操作。");
        l.userSelect(5001L, 5003L, 5004L);
        // A mixed selection opens a confirm page instead, counting 3 selected, 2 refused and 1
        // passing.
        l.userOp("donoting_submitlist", null);
        FormShowParameter p = last(l);
        assertEquals(List.of("htm_mulcommitconfirm", 3, 2, 1, "提交确认数据"), List.of(p.getFormId(), p.getCustomParam("sumlabel"),
            p.getCustomParam("incongruentlabel"), p.getCustomParam("coincidentlabel"), p.getCustomParam("filename")));
        // Refused bills are listed first, and nothing has been submitted yet, so 5001 stays A.
        assertEquals(List.of("5004:否", "5003:否", "5001:是"), exportRows(p, "exportDataList", "ifpass"));
        assertEquals("A", billstatus(5001));
        l.userSelect(5004L);
        l.userOp("donothing_unsubmitlist", null);
        assertEquals("error: HTM_QUITAPPLY-5004：单据状态为“D”，不能执行该操作。", l.getNotifications().get(l.getNotifications().size() - 1));
        l.userSelect(5004L, 5012L);
        // Unsubmit follows the same pattern: 2 selected, 1 refused, 1 passing.
        l.userOp("donothing_unsubmitlist", null);
        p = last(l);
        assertEquals(List.of("htm_muluncommitconfirm", 2, 1, 1), List.of(p.getFormId(), p.getCustomParam("sumlabel"),
            p.getCustomParam("incongruentlabel"), p.getCustomParam("coincidentlabel")));
        assertEquals(List.of("5004:否", "5012:是"), exportRows(p, "exportDataList", "ifpass"));
        // the run itself fails when the selection changed while the confirm was open
        l.userSelect(5012L);
        l.userOp("donothing_unsubmitlist", null);
        l.userSelect(5004L);
        l.userAnswer(true);
        assertSaw(l, "error: 撤销失败");
        // Neither bill changed: 5012 stays B and 5004 stays D.
        assertEquals(List.of("B", "D"), List.of(billstatus(5012), billstatus(5004)));
    }

    @Test
    void userTerminatesSelectedBillsInBatch() throws Exception {
        ListView l = list();
        l.userSelect(5003L, 5001L, 5006L);
        // The batch page opens as a modal whose export rows are in bill-number order and flag
        // which bills may be terminated.
        l.userOp("list_termination", null);
        FormShowParameter p = last(l);
        assertEquals(List.of("htm_termquitapplybatch", ShowType.Modal, "终止离职流程"),
            List.of(p.getFormId(), p.getOpenStyle().getShowType(), p.getCaption()));
        assertEquals(List.of("5001:否", "5003:是", "5006:否"), exportRows(p, "exportdatalist", "ifallowdelete"));
        FormView page = Forms.current();
        // The labels show 3 selected, 1 that fits and 2 that are skipped.
        assertEquals(List.of("共选择3条数据，其中：", "1", "条符合条件，可操作终止离职，", "2", "条不符合条件，将为你跳过"),
            Stream.of("lbl_allnum", "lbl_fitnum", "lbl_fit", "lbl_nofitnum", "lbl_nofit").map(page::getLabelText).collect(Collectors.toList()));
        page.userClick("btn_export");
        // The last effect is download followed by a path; stripping the prefix leaves the file to
        // read.
        String file = page.getEffects().get(page.getEffects().size() - 1).substring("download ".length());
        assertTrue(file.endsWith("终止离职操作确认数据.csv"));
        // The CSV's third line is the passing bill's row: number, name, flag and an empty last
        // column.
        assertEquals("\"HTM_QUITAPPLY-5003\",\"张伟\",\"是\",\"\"", Files.readAllLines(Paths.get(file)).get(2));
        page.userSet("terminationreason", 9901L);
        page.userSet("terminationdetail", "个人原因");
        // OK closes the page and returns reason and detail, without the operation key that the
        // single-bill dialog adds.
        page.userClick("btnok");
        assertTrue(page.isClosed());
        assertEquals(Map.of("terminationreason.id", 9901L, "terminationdetail", "个人原因"), page.getReturnData());
        // the confirmed run skips the refused bills, reports them and terminates the rest
        assertSaw(l, "error: HTM_QUITAPPLY-5001");
        // The list's final effect is a reload showing six rows.
        assertEquals("rows 6", l.getEffects().get(l.getEffects().size() - 1));
        assertSaw(l, "success: 终止离职成功");
        // Only 5003 gets quitstatus 3 and the reason; the two refused bills keep statuses 1 and 2
        // and reason id 0.
        assertEquals(List.of("3:9901", "1:0", "2:0"), Stream.of(5003L, 5001L, 5006L).map(id -> stored("htm_quitapply", id))
            .map(r -> r.getString("quitstatus") + ":" + r.getLong("terminationreason.id")).collect(Collectors.toList()));
    }

    @Test
    void terminationPageFollowsCountsAndCancelRunsNothing() {
        ListView l = list();
        l.userSelect(5004L, 5012L);
        l.userOp("list_termination", null);
        FormView page = Forms.current();
        // The hidden panel follows the counts: flexpanelap5 for this pair, flexpanelap4 for the
        // pair below, where no bill qualifies.
        assertEquals(List.of("flexpanelap5"), page.getHidden());
        page.userClick("btn_cancel");
        assertTrue(page.isClosed());
        l.userSelect(5001L, 5010L);
        l.userOp("list_termination", null);
        page = Forms.current();
        assertEquals(List.of("flexpanelap4"), page.getHidden());
        // When no bill qualifies, the reason fields are disabled and the cancel button is
        // relabelled 关闭.
        assertFalse(page.isEnabled("terminationreason") || page.isEnabled("terminationdetail"));
        assertSaw(page, "metadata btn_cancel: {\"text\":{\"localeValue\":\"关闭\"}}");
        page.userClose();
        // Closing without OK runs nothing on the list.
        assertFalse(saw(l, "success") || saw(l, "error"));
    }
}

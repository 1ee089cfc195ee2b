package kd.hr.htm.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.hr.htm.FormTestBase;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.hr.htm.common.enums.PageStatusEnum;
import kd.hr.htm.common.utils.QuitDateUtils;

/**
 * The app's own services that the jobs rest on, on the seed data.
 */
class AppServicesTest extends FormTestBase {

    @Test
    void existBillSkipsTerminatedBillsAndTheBillItself() {
        // ermanfile 4002 has only the terminated bill 5010; 4006 has the draft 5001
        assertNull(QuitApplyHelper.getInstance().getExistBillNew(4002L, 0L));
        assertEquals(5001L, QuitApplyHelper.getInstance().getExistBillNew(4006L, 0L).getLong("id"));
        assertNull(QuitApplyHelper.getInstance().getExistBillNew(4006L, 5001L));
        // 5003 is an EMP bill, 5001 is not
        assertEquals(5003L, QuitApplyHelper.getInstance().getEmpBillNew(4003L, 0L).getLong("id"));
        assertNull(QuitApplyHelper.getInstance().getEmpBillNew(4006L, 0L));
    }

    @Test
    void empApplyValidateProhibitsViewsOrCreates() {
        user(1004L);
        Tuple<String, Map<String, Object>> prohibit = IQuitApplyValidateService.getInstance().empApplyValidate();
        assertEquals(PageStatusEnum.PROHIBIT.getValue(), prohibit.item1);
        assertTrue(prohibit.item2.containsKey("content"));
        user(1003L);
        Tuple<String, Map<String, Object>> view = IQuitApplyValidateService.getInstance().empApplyValidate();
        assertEquals(PageStatusEnum.VIEW.getValue(), view.item1);
        assertEquals(5003L, view.item2.get("id"));
        user(1002L);
        Tuple<String, Map<String, Object>> created = IQuitApplyValidateService.getInstance().empApplyValidate();
        assertEquals(PageStatusEnum.NEW.getValue(), created.item1);
        assertEquals(4002L, created.item2.get("ermanfile"));
        assertEquals(2002L, created.item2.get("person"));
        assertEquals(100001L, created.item2.get("org"));
    }

    @Test
    void activitiesByStatus() {
        assertEquals(Arrays.asList(8101L, 8102L), activityIds(null));
        assertEquals(Arrays.asList(8103L, 8104L), activityIds(" "));
        assertEquals(Collections.singletonList(8101L), activityIds("0"));
        Tuple<List<ActivityBean>, Map<String, String>> started =
            IActivityHandleService.getInstance().getActivitiesByStatus(5003L, null);
        assertEquals("王人事", started.item2.get("8101"));
    }

    private static List<Long> activityIds(String status) {
        return IActivityHandleService.getInstance().getActivitiesByStatus(5003L, status).item1.stream()
            .map(ActivityBean::getId).collect(Collectors.toList());
    }

    @Test
    void idListFromString() {
        IWorkTableServiceHelper helper = IWorkTableServiceHelper.getInstance();
        assertEquals(Arrays.asList(1L, 22L), helper.getMulBaseDataIdListByStr("1, 22"));
        assertEquals(Arrays.asList(3L, 4L), helper.getMulBaseDataIdListByStr("[3,4]"));
        assertTrue(helper.getMulBaseDataIdListByStr(null).isEmpty());
        assertTrue(helper.getMulBaseDataIdListByStr("").isEmpty());
    }

    @Test
    void dateDiffCountsWholeDays() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(1L, QuitDateUtils.getDateDiff(format.parse("2026-12-16 23:00"), format.parse("2026-12-17 01:00")));
        assertEquals(-10L, QuitDateUtils.getDateDiff(format.parse("2026-12-26 08:00"), format.parse("2026-12-16 20:00")));
    }
}

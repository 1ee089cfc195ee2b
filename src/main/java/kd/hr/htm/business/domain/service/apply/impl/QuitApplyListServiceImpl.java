/*
 * Builds the five-column table behind the submit and revoke confirm pages. createHead gives bill
 * number, employee number, name, a pass column titled with the action, and a message column.
 * createData fills one row per bill from the matching errorLog entry. Submit and revoke differ
 * only in the action word in the pass header, and their rows are built the same way. Header keys
 * must match the map keys in each row, so the two change together.
 */
package kd.hr.htm.business.domain.service.apply.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.htm.business.domain.service.apply.IQuitApplyListService;

public class QuitApplyListServiceImpl implements IQuitApplyListService {

    @Override
    public List<HRExportHeadObject> initCommitConfirmExcelHead() {
        return createHead(ResManager.loadKDString("提交", "QuitApplyListService_0", "hr-htm-business"));
    }

    @Override
    public List<HRExportHeadObject> inituncommitConfirmExcelHead() {
        return createHead(ResManager.loadKDString("撤销", "QuitApplyListService_1", "hr-htm-business"));
    }

    @Override
    public List<Map<String, Object>> initCommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog) {
        return createData(bills, errorLog);
    }

    @Override
    public List<Map<String, Object>> initUncommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog) {
        return createData(bills, errorLog);
    }

    private List<HRExportHeadObject> createHead(String opName) {
        List<HRExportHeadObject> head = new ArrayList<>(5);
        head.add(new HRExportHeadObject("billno", ResManager.loadKDString("单据编号", "QuitApplyListService_2", "hr-htm-business")));
        head.add(new HRExportHeadObject("personnumber", ResManager.loadKDString("工号", "QuitApplyListService_3", "hr-htm-business")));
        head.add(new HRExportHeadObject("name", ResManager.loadKDString("姓名", "QuitApplyListService_4", "hr-htm-business")));
        head.add(new HRExportHeadObject("ifpass", ResManager.loadKDString("是否允许{0}", "QuitApplyListService_5", "hr-htm-business", opName)));
        head.add(new HRExportHeadObject("failreason", ResManager.loadKDString("提示信息", "QuitApplyListService_6", "hr-htm-business")));
        return head;
    }

    private List<Map<String, Object>> createData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog) {
        List<Map<String, Object>> rows = new ArrayList<>(bills.length);
        for (int index = 0; index < bills.length; index++) {
            // errorLog is keyed by array position, not bill id, so it has to be built over the
            // same bills array in the same order.
            Tuple<Boolean, String> info = errorLog.get(index);
            // A bill with no entry counts as passed with no message. For example, with 3 bills and
            // only index 1 logged as (false, reason), rows 0 and 2 show yes and row 1 shows no
            // with the reason.
            boolean pass = info == null || Boolean.TRUE.equals(info.item1);
            Map<String, Object> row = new HashMap<>(8);
            row.put("billno", bills[index].getString("billno"));
            row.put("personnumber", bills[index].getString("personnumber"));
            row.put("name", bills[index].getString("name"));
            row.put("ifpass", pass ? ResManager.loadKDString("是", "QuitApplyListService_7", "hr-htm-business")
                : ResManager.loadKDString("否", "QuitApplyListService_8", "hr-htm-business"));
            // A passed bill that does have an entry still shows that entry's item2 text.
            row.put("failreason", info == null ? null : info.item2);
            rows.add(row);
        }
        return rows;
    }
}

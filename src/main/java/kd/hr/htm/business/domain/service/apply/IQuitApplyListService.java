/*
 * Declares the table headers and rows of the confirm pages shown before batch submit and revoke on
 * the quit apply list; getInstance creates a new implementation each time.
 */
package kd.hr.htm.business.domain.service.apply;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.htm.business.domain.service.apply.impl.QuitApplyListServiceImpl;

/**
 * 离职申请列表批量提交、撤销确认页的表头与数据
 */
public interface IQuitApplyListService {

    static IQuitApplyListService getInstance() {
        return new QuitApplyListServiceImpl();
    }

    /**
     * Header for the submit confirm page, whose pass column names the submit action.
     */
    List<HRExportHeadObject> initCommitConfirmExcelHead();

    List<HRExportHeadObject> inituncommitConfirmExcelHead();

    /**
     * 每张单据一行，errorLog 按单据下标给出是否通过与提示信息
     */
    List<Map<String, Object>> initCommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog);

    List<Map<String, Object>> initUncommitConfirmExportData(DynamicObject[] bills, Map<Integer, Tuple<Boolean, String>> errorLog);
}

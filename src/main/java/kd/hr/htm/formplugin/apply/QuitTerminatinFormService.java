/*
 * Handles the validation outcome of a batch termination of quit flows started from a list.
 * Whichever of the three outcome hooks the base BatchOpBaseFormService calls, the matching failing
 * count is computed and showConfirmPage opens htm_termquitapplybatch. That page receives localized
 * count labels and an export header. It also gets one export row per selected bill, built from the
 * list selection and the operation's validation messages, showing whether the bill passed and why
 * not.
 */
package kd.hr.htm.formplugin.apply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.application.impl.BatchOpBaseFormService;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.common.utils.ObjectUtils;

/**
 * @description 终止离职流程批操作校验服务
 */
public class QuitTerminatinFormService extends BatchOpBaseFormService {

    private static final Log LOGGER = LogFactory.getLog(QuitTerminatinFormService.class);

    /**
     * Uses the fail count supplied by the caller; all three hooks return true once the page has
     * been shown.
     */
    protected boolean handleValidateResultForSomeFail(OperationResult operationResult, FormOperate operate, int allRowsSize, int failSize, AbstractFormPlugin formPlugin) {
        showConfirmPage(operationResult, operate, formPlugin, allRowsSize, failSize);
        return true;
    }

    protected boolean handleValidateResultForAllSuccess(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin) {
        // Every bill passed, so failSize is 0 and the fit count equals the bill count.
        int allRowsSize = operationResult.getBillCount();
        showConfirmPage(operationResult, operate, formPlugin, allRowsSize, 0);
        return true;
    }

    protected boolean handleValidateResultForAllFail(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin) {
        // Every bill failed, so failSize equals the bill count and lbl_fitnum becomes "0", which
        // makes the confirmation page disable its inputs.
        int allRowsSize = operationResult.getBillCount();
        showConfirmPage(operationResult, operate, formPlugin, allRowsSize, allRowsSize);
        return true;
    }

    /**
     * @param operationResult 校验结果
     * @param operate 当前校验的操作
     * @param formPlugin 调用servie的插件
     * @param allRowsSize 总共数量
     * @param failSize 不通过校验数量
     * @description 显示确认页面
     */
    private void showConfirmPage(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin, int allRowsSize, int failSize) {
        String opName = operate.getOperateName().getLocaleValue();
        String allNumLbl = ResManager.loadKDString("共选择{0}条数据，其中：", "QuitTerminatinFormService_0", "hr-htm-formplugin", new Object[] {allRowsSize});
        // Counts are passed as plain strings, which the confirmation page parses back into
        // integers; for example, 10 selected with 3 failing gives "7" and "3".
        String fitNumLbl = "" + (allRowsSize - failSize);
        String fitLbl = ResManager.loadKDString("条符合条件，可操作{0}，", "QuitTerminatinFormService_1", "hr-htm-formplugin", new Object[]{opName});
        String noFitNumLbl = "" + failSize;
        String noFitLbl = ResManager.loadKDString("条不符合条件，将为你跳过", "QuitTerminatinFormService_2", "hr-htm-formplugin", new Object[0]);
        // The operation's display name is inserted into both the fit label and the export file
        // name.
        String excelName = ResManager.loadKDString("{0}操作确认数据", "QuitTerminatinFormService_3", "hr-htm-formplugin", new Object[] {opName});
        List<HRExportHeadObject> headDataList = createExcelHeadData(operate);
        List<Map<String, Object>> exportDataList = createExcelExportData(operationResult, operate, formPlugin);

        FormShowParameter confirmPage = new FormShowParameter();
        confirmPage.getOpenStyle().setShowType(ShowType.Modal);
        confirmPage.setCustomParam("lbl_allnum", allNumLbl);
        confirmPage.setCustomParam("lbl_fitnum", fitNumLbl);
        confirmPage.setCustomParam("lbl_fit", fitLbl);
        confirmPage.setCustomParam("lbl_nofitnum", noFitNumLbl);
        confirmPage.setCustomParam("lbl_nofit", noFitLbl);
        confirmPage.setCustomParam("excelname", excelName);
        confirmPage.setCustomParam("exportdatalist", exportDataList);
        confirmPage.setCustomParam("headdatalist", headDataList);
        confirmPage.setFormId("htm_termquitapplybatch");
        // The close callback is keyed by the operation key, so the calling plugin receives the
        // page's result under the operation it started.
        confirmPage.setCloseCallBack(new CloseCallBack(formPlugin, operate.getOperateKey()));
        confirmPage.setCaption(ResManager.loadKDString("终止离职流程", "QuitTerminatinFormService_4", "hr-htm-formplugin", new Object[0]));
        formPlugin.getView().showForm(confirmPage);
    }

    /**
     * Four columns whose keys match the row maps built by createExcelExportData; the third header
     * includes the operation name.
     */
    protected List<HRExportHeadObject> createExcelHeadData(FormOperate operate) {
        List<HRExportHeadObject> headDatalist = new ArrayList(16);
        String opName = operate.getOperateName().getLocaleValue();
        headDatalist.add(new HRExportHeadObject("billno",ResManager.loadKDString("单据编号", "QuitTerminatinFormService_10", "hr-htm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("name",ResManager.loadKDString("姓名", "QuitTerminatinFormService_5", "hr-htm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("ifallowdelete", ResManager.loadKDString("是否允许{0}", "QuitTerminatinFormService_6", "hr-htm-formplugin", new Object[] {opName})));
        headDatalist.add(new HRExportHeadObject("failreason", ResManager.loadKDString("失败原因", "QuitTerminatinFormService_7", "hr-htm-formplugin", new Object[0])));
        return headDatalist;
    }

    protected List<Map<String, Object>> createExcelExportData(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin) {
        // The calling plugin's view must be a list view; the primary keys of its selected rows
        // become the bill ids to query.
        IListView listView = (IListView)formPlugin.getView();
        List<Long> pkIds = listView.getSelectedRows().stream().map((selectedRow) -> {
            return ObjectUtils.getLongValOfObject(selectedRow.getPrimaryKeyValue());
        }).collect(Collectors.toList());
        // Only id, name and billno are needed to build the export rows.
        DynamicObject[] quitapplyDys = QuitApplyHelper.getInstance().query("id,name,billno", pkIds);
        List<IOperateInfo> allErrorOrValidateInfo = null;
        if (operationResult == null) {
            LOGGER.info("operationResult == null");
        } else {
            allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
        }

        // If there is no result or no messages, the map stays empty and every row is marked as
        // allowed.
        Map<Long, String> errorInfoMap;
        if (allErrorOrValidateInfo == null) {
            errorInfoMap = new HashMap<>();
            LOGGER.info("allErrorOrValidateInfo == null");
        } else {
            // 同一单据的多条错误信息按行拼接
            errorInfoMap = allErrorOrValidateInfo.stream().collect(Collectors.toMap((opInfo) -> {
                return ObjectUtils.getLongValOfObject(opInfo.getPkValue());
            }, IOperateInfo::getMessage, (v1, v2) -> {
                return v1 + System.lineSeparator() + v2;
            }));
        }

        List<Map<String, Object>> exportDatas = new ArrayList(pkIds.size());

        // One row is built per queried bill. A bill with no message gets 是 and no failreason
        // value, while a bill with messages gets 否 and the joined text.
        for (DynamicObject quitapplyDy : quitapplyDys) {
            Map<String, Object> excelRowData = new HashMap<>(16);
            excelRowData.put("billno", quitapplyDy.getString("billno"));
            excelRowData.put("name", quitapplyDy.getString("name"));
            long billId = quitapplyDy.getLong("id");
            String errorMessage = errorInfoMap.get(billId);
            excelRowData.put("ifallowdelete", HRStringUtils.isEmpty(errorMessage) ? ResManager.loadKDString("是", "QuitTerminatinFormService_8", "hr-htm-formplugin", new Object[0]) :
                    ResManager.loadKDString("否", "QuitTerminatinFormService_9", "hr-htm-formplugin", new Object[0]));
            excelRowData.put("failreason", errorMessage);
            exportDatas.add(excelRowData);
        }
        return exportDatas;
    }
}

/*
 * Base plugin for batch-operation confirmation dialogs. Before binding, it fills labels from
 * custom page parameters of the same name. OK sends the subclass's chosen field values back to the
 * parent and closes, and cancel just closes. Export writes the headers and rows passed in as page
 * parameters to a CSV file, which is then downloaded.
 */
package kd.hr.htm.formplugin.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @description 批操作确认页面基类
 */
public abstract class BatchConfirmPlugin extends HRDynamicFormBasePlugin {

    private static final String BTN_OK = "btnok";
    private static final String BTN_CANCEL = "btn_cancel";
    private static final String BTN_EXPORT = "btn_export";

    /**
     * 返回给父页面的字段
     */
    public abstract String[] getPageFields();

    /**
     * 取同名页面参数为文本的label
     */
    public abstract String[] getPageLabels();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // All three buttons route to click, which dispatches on the control key.
        this.addClickListeners(BTN_OK, BTN_CANCEL, BTN_EXPORT);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        for (String key : getPageLabels()) {
            Object text = parameter.getCustomParam(key);
            // A parameter that is absent leaves its label with its designed text.
            if (text != null) {
                QuitPageUtils.setLblText(this.getView(), key, String.valueOf(text));
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (BTN_OK.equals(key)) {
            Map<String, Object> returnData = new HashMap<>(8);
            for (String field : getPageFields()) {
                Object value = this.getModel().getValue(field);
                // 基础资料返回id
                if (value instanceof DynamicObject) {
                    // Base data fields are returned under the key suffixed with .id and hold the
                    // primary key, e.g. field reason becomes reason.id; other values keep the
                    // plain field name.
                    returnData.put(field + ".id", ((DynamicObject) value).getPkValue());
                } else {
                    returnData.put(field, value);
                }
            }
            this.getView().returnDataToParent(returnData);
            this.getView().close();
        } else if (BTN_CANCEL.equals(key)) {
            this.getView().close();
        } else if (BTN_EXPORT.equals(key)) {
            export();
        }
    }

    /**
     * 导出确认数据（csv）并下载
     */
    private void export() {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        List<HRExportHeadObject> heads = (List<HRExportHeadObject>) parameter.getCustomParam("headdatalist");
        // Each row is read by each head's field key, so row maps must be keyed by those field
        // keys; a missing key gives an empty cell.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) parameter.getCustomParam("exportdatalist");
        List<String> lines = new ArrayList<>();
        // One cell list is reused for every line; this works because String.join copies its
        // contents into the line before clear runs.
        List<String> cells = new ArrayList<>();
        heads.forEach(head -> cells.add(csv(head.getTitle())));
        lines.add(String.join(",", cells));
        for (Map<String, Object> row : rows) {
            cells.clear();
            heads.forEach(head -> cells.add(csv(row.get(head.getFieldKey()))));
            lines.add(String.join(",", cells));
        }
        try {
            // Each export gets a new temp directory, and the file is named from the excelname
            // parameter plus .csv, e.g. quit becomes quit.csv.
            Path file = Files.createTempDirectory("htm").resolve(parameter.getCustomParam("excelname") + ".csv");
            Files.write(file, lines, StandardCharsets.UTF_8);
            this.getView().download(file.toString());
        } catch (IOException e) {
            // Write failures are shown to the user as an error notification instead of being
            // thrown.
            this.getView().showErrorNotification(e.getMessage());
        }
    }

    private static String csv(Object value) {
        String text = value == null ? "" : value.toString();
        // Every cell is quoted and inner quotes are doubled, so a"b becomes "a""b" and commas stay
        // inside a single cell.
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }
}

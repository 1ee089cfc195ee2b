/*
 * Static helpers shared by quit pages for opening bills and forms, filling and restyling labels,
 * and toggling mobile header, attachment and apply-info sections. The form openers build a show
 * parameter and hand it to the current view. The modal, in-container and mobile variants all go
 * through the private showForm. Label restyling relies on LabelStyleEnum names, as produced by
 * LabelStyleEnum.getBillStatusStyle and QuitStatusEnum.getStyle.
 */
package kd.hr.htm.formplugin.common;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.htm.common.enums.LabelStyleEnum;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;

/**
 * @description 离职页面工具类
 */
public class QuitPageUtils {

    /**
     * 打开单据页面
     */
    public static void showPage(IFormView view, String formId, Object pkId, String caption, Map<String, Object> params) {
        // This overload sets no operation status; the overload below passes one explicitly.
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setCaption(caption);
        parameter.setCustomParams(params);
        view.showForm(parameter);
    }

    public static void showPage(IFormView view, String formId, Object pkId, OperationStatus status, String caption) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setStatus(status);
        parameter.setCaption(caption);
        view.showForm(parameter);
    }

    /**
     * 打开新增单据页面
     */
    public static void showNewAddPage(IFormView view, String formId, String caption) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        // No pkId is set because an add-new page starts without a saved record.
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.setCaption(caption);
        view.showForm(parameter);
    }

    /**
     * 模态打开动态表单
     */
    public static void showFormViewOfModal(IFormView view, String formId, Map<String, Object> params) {
        showForm(view, formId, ShowType.Modal, null, params);
    }

    /**
     * 在容器中打开页面
     */
    public static void showPageInContainer(IFormView view, String formId, String containerKey, Map<String, Object> params) {
        showForm(view, formId, ShowType.InContainer, containerKey, params);
    }

    /**
     * 打开移动端页面，parentFormId为返回时的单据标识
     */
    public static void showMobileForm(IFormView view, String formId, String parentFormId, ShowType showType,
        Map<String, Object> params) {
        // Params are copied so that adding parentformid leaves the caller's map unchanged; a null
        // params map throws here.
        Map<String, Object> customParams = new HashMap<>(params);
        customParams.put("parentformid", parentFormId);
        showForm(view, formId, showType, null, customParams);
    }

    private static void showForm(IFormView view, String formId, ShowType showType, String targetKey,
        Map<String, Object> params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        // The target key matters only for in-container display; modal and mobile calls pass null
        // and skip it.
        if (targetKey != null) {
            parameter.getOpenStyle().setTargetKey(targetKey);
        }
        parameter.setCustomParams(params);
        view.showForm(parameter);
    }

    /**
     * label赋值，控件不存在时忽略
     */
    public static void setLblText(IFormView view, String key, String text) {
        Label label = view.getControl(key);
        if (label != null) {
            label.setText(text);
        }
    }

    /**
     * 以文本及样式替换label元数据，type为pc或mobile
     */
    public static void createLabelAp(IFormView view, String key, String style, String text, String type) {
        // valueOf throws IllegalArgumentException for a name not in LabelStyleEnum, so style must
        // be an enum name such as "GREEN", not a colour.
        LabelStyleEnum labelStyle = LabelStyleEnum.valueOf(style);
        // Mobile labels use font size 12 and every other type uses 14, e.g. type "pc" gives 14.
        LabelAp labelAp = new HRLabelAp.Builder(key).setName(text).setForeColor(labelStyle.getForeColor())
            .setBackColor(labelStyle.getBackColor()).setFontSize("mobile".equals(type) ? 12 : 14).build();
        // Replacing the control metadata redraws the label in the current view with the new text
        // and colours.
        view.updateControlMetadata(key, labelAp.createControl());
    }

    /**
     * 纵向排列的flex面板
     */
    public static HRFlexPanelAp.Builder createColumnFlexPanel(String key) {
        // Returns the unbuilt builder so callers can add children and settings before building.
        return new HRFlexPanelAp.Builder(key).setDirection("column");
    }

    /**
     * 移动端表头：姓名及工号
     */
    public static void setNameAndNumber(IFormView view) {
        DynamicObject billDy = view.getModel().getDataEntity();
        // Reads the name and personnumber fields of the bill in the current model.
        setLblText(view, "applyname", billDy.getString("name"));
        setLblText(view, "applynumber", billDy.getString("personnumber"));
    }

    /**
     * 查看状态下无附件时显示默认图片
     */
    public static void setAttachmentDefaultImage(IFormView view) {
        AttachmentPanel attachmentPanel = view.getControl("attachmentpanel");
        // Exactly one of the default image flex and the attachment panel is visible at a time.
        boolean noAttachment = attachmentPanel.getAttachmentData().isEmpty();
        view.setVisible(noAttachment, "defaultflex");
        view.setVisible(!noAttachment, "attachmentpanel");
    }

    /**
     * 点击申请信息折叠
     */
    public static void clickApplyFlex(EventObject evt, IDataModel model, IFormView view) {
        String key = ((Control) evt.getSource()).getKey();
        // Clicks on applyvec or applyflex open the apply section through
        // QuitApplyEmpServiceHelper; clicks on other controls do nothing.
        if ("applyvec".equals(key) || "applyflex".equals(key)) {
            QuitApplyEmpServiceHelper.handleApplyFlexOpen(view);
        }
    }
}

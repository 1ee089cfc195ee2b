/*
 * Shows a read-only quit file record whose field layout comes from a template that
 * IQuitFileInfoDrawService returns for the current show parameters. The first group of that
 * template drives three steps. loadCustomControlMetas adds a fieldset panel to the metadata and
 * caches the combined field list in the page cache. getEntityType registers matching dynamic
 * properties on a cloned entity type. beforeBindData builds the runtime controls, loads the record
 * for the employee parameter and copies its values into the model. A label showing the quit apply
 * bill number opens the matching quit handle bill when clicked.
 */
package kd.hr.htm.formplugin.quitfile;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.TextEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FieldsetPanelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.quitfileinfo.IQuitFileInfoDrawService;
import kd.hr.htm.common.enums.QuitStatusEnum;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.htm.service.IExtendsBaseDataMapService;

/**
 * @Description 离职档案信息展示
 */
public class QuitFileInfoShowPlugin extends HRDataBaseEdit {
    /**
     * One service instance supplies the template, the panels, the dynamic properties and the
     * record values for every step of this plugin.
     */
    private IQuitFileInfoDrawService fileInfoDrawService = IQuitFileInfoDrawService.getInstance();
    /**
     * logger
     **/
    private static final Log LOGGER = LogFactory.getLog(QuitFileInfoShowPlugin.class);

    private static final String FIELD_SETPANELAP = "fieldsetpanelap";

    private static final String BILLNO_FLEX = "billnoflex";

    /**
     * 配置的字段
     */
    private StringBuilder configfileds = new StringBuilder("contractenddate,lastworkdate,quittype,quitreason,whereabouts,quitreasondetail,aphone,aemail,employee,quitapply.billno");

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        // Only the billnoval label leads to navigation; onGetControl wires that label to this
        // plugin.
        Control control = (Control) evt.getSource();
        if (HRStringUtils.equals("billnoval", control.getKey())) {
            QFilter billnoFilter = new QFilter("billno", "=", getModel().getValue("billno"));
            QFilter quitStatusFilter = new QFilter("quitstatus", "=", QuitStatusEnum.RESIGNED.getStatus());
            QFilter[] qFilters = new QFilter[]{billnoFilter, quitStatusFilter};
            // Finds quit applications that have the model's bill number and resigned status; the
            // first row supplies the id to open and the name placed after the dash in the page
            // caption.
            DynamicObject[] quitApplies = QuitApplyHelper.getInstance().query("name,id", qFilters);

            //离职办理单
            QuitPageUtils.showPage(getView(), "htm_quithandle", quitApplies[0].get("id"), String.format(ResManager.loadKDString("离职办理单-%s", "QuitHandleListPlugin_3", "hr-htm-formplugin"), quitApplies[0].getString("name")), new HashMap<>());
        }
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
        FormShowParameter formShowParameter = (FormShowParameter) e.getSource();
        // 获取模板内容
        Map<String, Object> tabList = fileInfoDrawService.getContentByFormParameter(formShowParameter);
        LOGGER.info(MessageFormat.format("loadCustomParams is ->: {0}", tabList));
        // Only the first group of the template is used; its fields list holds maps whose number
        // entries are field keys.
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        List<Map<String, Object>> fields = (List<Map<String, Object>>) groups.get(0).get("fields");

        // Appends each template field number to the fixed list, e.g. numbers f1 and f2 give the
        // fixed names followed by ",f1,f2"; the builder belongs to the plugin instance and grows
        // on each call.
        fields.stream().forEach(filedInof-> configfileds.append(",").append(filedInof.get("number")));
        IPageCache proCache = getView().getPageCache();
        // beforeBindData reads this entry back, so this metadata step must have stored it before
        // data is bound.
        proCache.put("configfileds",configfileds.toString());
        // 生成动态 load元数据content
        generateAp(fields, e);
    }

    private void generateAp(List<Map<String, Object>> fields, LoadCustomControlMetasArgs e) {
        // Builds a fieldset panel map keyed fieldsetpanelap from the template fields and adds it
        // to the custom control metadata.
        Map<String, Object> mapHead = fileInfoDrawService.getFiledSetPaneAp(fields, FIELD_SETPANELAP);
        e.getItems().add(mapHead);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Object employeeId = formShowParameter.getCustomParam("employee");
        LOGGER.info(MessageFormat.format("employeeId is ->: {0}", employeeId));
        Long employee = HRJSONUtils.getLongValOfCustomParam(employeeId);
        // Fetches the same template again so the runtime controls match the panel added to the
        // metadata.
        Map<String, Object> tabList = fileInfoDrawService.getContentByFormParameter(formShowParameter);
        // 动态添加节点
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        List<Map<String, Object>> fields = (List<Map<String, Object>>) groups.get(0).get("fields");
        generateContent(fields);
        //需要获取已存实体的所有字段
        IPageCache proCache = getView().getPageCache();
        // Reads the list stored by loadCustomControlMetas: the fixed names plus the template field
        // numbers.
        String configfileds = proCache.get("configfileds");
        StringBuilder propStr = new StringBuilder(configfileds);
        HRPluginProxy<IExtendsBaseDataMapService> hrPluginProxy = HRPlugInProxyFactory.create(null,
                IExtendsBaseDataMapService.class, "kd.sdk.hr.htm.service.IExtendsBaseDataMapService", null);
        // Each extension service may contribute a comma-separated property string, which is
        // appended after the cached list; the lambda's null result is not assigned anywhere.
        hrPluginProxy.callReplace(service -> {
            if(HRStringUtils.isNotEmpty(service.getExtPropStr())){
                propStr.append(",").append(service.getExtPropStr());
            }
            return null;
        });
        // E.g. a cached list ending in quitapply.billno plus an extension string x,y splits into
        // the names up to quitapply.billno, then x and y.
        String[] quitFileProperties = propStr.toString().split(",");
        // The record for the employee is fetched with the cached list only; the extension names in
        // propStr only drive the loop below.
        DynamicObject quitFileInfo = fileInfoDrawService.getQuitFileInfoValue(employee, new StringBuilder(configfileds));
        LOGGER.info(MessageFormat.format("quitFileInfo billno is ->: {0}", quitFileInfo.getString("quitapply.billno")));
        // 模板
        Arrays.stream(quitFileProperties).forEach(row -> {
            // The employee value is not copied; its control is hidden instead.
            if ("employee".equals(row)) {
                //隐藏员工字段
                getView().setVisible(false,row);
            } else if (("quitapply.billno").indexOf(row) != -1) {
                if (getModel().getDataEntity().containsProperty(row)){
                    getModel().setValue(row.substring(row.indexOf('.')+1), quitFileInfo.get(row));
                }
            } else if ((!"quitreasondetail".equals(row) || !"whereabouts".equals(row))
                    && getModel().getDataEntity().containsProperty(row)) {
                getModel().setValue(row,quitFileInfo.get(row));
            }
        });
        // These three values are written after the loop whatever it did, with billno taken from
        // the quitapply.billno path.
        getModel().setValue("whereabouts",quitFileInfo.get("whereabouts"));
        getModel().setValue("quitreasondetail",quitFileInfo.get("quitreasondetail"));
        getModel().setValue("billno",quitFileInfo.get("quitapply.billno"));
        // 设置控件状态
        getView().setStatus(OperationStatus.VIEW);

        String billno = quitFileInfo.getString("quitapply.billno");
        // With a bill number, the two labels show a caption and the number; otherwise the whole
        // billno flex is hidden and no clickable link appears.
        if (HRStringUtils.isNotEmpty(billno)) {
            Label label = this.getView().getControl("billnoid");
            label.setView(this.getView());
            label.setText(ResManager.loadKDString("离职办理单", "QuitFileInfoShowPlugin_0", "hr-htm-formplugin"));
            Label label2 = this.getView().getControl("billnoval");
            label2.setView(this.getView());
            label2.setText(billno);
        } else {
            getView().setVisible(false,BILLNO_FLEX);
        }
    }

    private void generateContent(List<Map<String, Object>> fields) {
        addItems(fields, FIELD_SETPANELAP);
    }

    void addItems(List<Map<String, Object>> fields, String containerName) {
        // Builds a fieldset panel from the template fields, turns it into a runtime container and
        // moves its child controls into the named container; createControlIndex then registers
        // them with the view so they can be found by key.
        FieldsetPanelAp headAp = fileInfoDrawService.getGroupFiledSetPaneAp(fields);
        Container myFldPanel = this.getView().getControl(containerName);
        myFldPanel.getItems().addAll(((Container) headAp.buildRuntimeControl()).getItems());
        this.getView().createControlIndex(myFldPanel.getItems());
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        // onGetControl supplies controls for three keys: a text box for billno and labels for
        // billnoid and billnoval.
        if ("billno".equals(e.getKey())) {
            TextEdit textEdit = new TextEdit();
            textEdit.setKey("billno");
            textEdit.setView(this.getView());
            e.setControl(textEdit);
        }
        if ("billnoid".equals(e.getKey())) {
            Label label = new Label();
            label.setKey("billnoid");
            label.setView(this.getView());
            e.setControl(label);
        }
        if ("billnoval".equals(e.getKey())) {
            Label label = new Label();
            label.setKey("billnoval");
            label.setView(this.getView());
            // Registers this plugin as the label's click listener, which is how click receives the
            // billnoval event.
            label.addClickListener(this);
            e.setControl(label);
        }
    }

    public void getEntityType(GetEntityTypeEventArgs e) {
        // Works on a clone so the original entity type is left unchanged; a failed clone is
        // rethrown as a KDException that carries the exception's message.
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException ex) {
            throw new KDException(ex, new ErrorCode("QuitFileInfoShowPlugin", ex.getMessage()));
        }

        //生成内容
        Map<String, Object> tabList = fileInfoDrawService.getContentByFormParameter(this.getView().getFormShowParameter());
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        List<Map<String, Object>> fields = (List<Map<String, Object>>) groups.get(0).get("fields");
        // Converts the first group's field maps into DTOs; the service registers them as dynamic
        // properties on the clone, which then replaces the entity type for this form.
        List<DrawFormFieldDto> drawFormFields = fileInfoDrawService.getAllFieldList(fields);

        // 动态注册属性
        fileInfoDrawService.registDynamicProps(newMainType, drawFormFields);
        e.setNewEntityType(newMainType);
    }
}

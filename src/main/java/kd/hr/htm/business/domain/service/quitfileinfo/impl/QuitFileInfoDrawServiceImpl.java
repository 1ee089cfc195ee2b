/*
 * Reads the quit file template from the classpath and turns its field maps (number, name, type)
 * into DrawFormFieldDto objects. Those objects feed both the fieldset panel metadata and the
 * dynamic properties added to an entity type. Saved values are read through one
 * HRBaseServiceHelper on htm_quitfileinfo, filtered by employee. The instance is shared through
 * INSTANCE, and the helper is created once with it.
 */
package kd.hr.htm.business.domain.service.quitfileinfo.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.metadata.form.container.FieldsetPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.quitfileinfo.IQuitFileInfoDrawService;
import kd.sdk.hr.htm.common.dto.DrawFormFieldDto;

public class QuitFileInfoDrawServiceImpl implements IQuitFileInfoDrawService {

    /**
     * Singleton returned by IQuitFileInfoDrawService.getInstance; calls keep nothing between them
     * except the shared query helper.
     */
    public static final IQuitFileInfoDrawService INSTANCE = new QuitFileInfoDrawServiceImpl();

    private static final String TEMPLATE = "template/htm_quitfileinfo_template.json";

    private final HRBaseServiceHelper quitFileHelper = new HRBaseServiceHelper("htm_quitfileinfo");

    @Override
    public Map<String, Object> getContentByFormParameter(FormShowParameter parameter) {
        // Try-with-resources closes the stream after the whole resource is read, decoded as UTF-8
        // and parsed by fastjson into a map; read errors are rethrown unchecked.
        try (InputStream in = QuitFileInfoDrawServiceImpl.class.getClassLoader().getResourceAsStream(TEMPLATE)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Map<String, Object> getFiledSetPaneAp(List<Map<String, Object>> fields, String key) {
        FieldsetPanelAp panelAp = getGroupFiledSetPaneAp(fields);
        // getGroupFiledSetPaneAp leaves the key unset, so it is assigned here before createControl
        // turns the panel into its control metadata map.
        panelAp.setKey(key);
        return panelAp.createControl();
    }

    @Override
    public FieldsetPanelAp getGroupFiledSetPaneAp(List<Map<String, Object>> fields) {
        FieldsetPanelAp panelAp = new FieldsetPanelAp();
        // Each field becomes a FieldAp keyed by its number and labelled by its name, added to the
        // panel in list order.
        for (DrawFormFieldDto field : getAllFieldList(fields)) {
            FieldAp fieldAp = new FieldAp();
            fieldAp.setKey(field.getNumber());
            fieldAp.setName(field.getName());
            panelAp.getItems().add(fieldAp);
        }
        return panelAp;
    }

    @Override
    public List<DrawFormFieldDto> getAllFieldList(List<Map<String, Object>> fields) {
        // String.valueOf turns a missing key into the text "null" rather than a null value, e.g. a
        // map without type gives type "null".
        return fields.stream().map(field -> new DrawFormFieldDto(String.valueOf(field.get("number")),
            String.valueOf(field.get("name")), String.valueOf(field.get("type")))).collect(Collectors.toList());
    }

    @Override
    public void registDynamicProps(MainEntityType entityType, List<DrawFormFieldDto> fields) {
        for (DrawFormFieldDto field : fields) {
            // Properties already on the entity type are skipped, so a second call with the same
            // fields adds nothing.
            if (entityType.getProperty(field.getNumber()) == null) {
                entityType.addProperty(field.getNumber(), field.getType(), field.getName());
            }
        }
    }

    @Override
    public DynamicObject getQuitFileInfoValue(Long employeeId) {
        // With only id selected, the result shows whether a quit file exists for the employee and
        // gives its id.
        return getQuitFileInfoValue(employeeId, new StringBuilder("id"));
    }

    @Override
    public DynamicObject getQuitFileInfoValue(Long employeeId, StringBuilder fields) {
        // The builder text is used as the comma-separated select list, e.g. "id,name", and the
        // single filter matches the employee field to the given id.
        return quitFileHelper.queryOne(fields.toString(), new QFilter[] {new QFilter("employee", "=", employeeId)});
    }
}

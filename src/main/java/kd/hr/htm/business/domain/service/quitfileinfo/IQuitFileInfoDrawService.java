/*
 * Defines how the quit file form is drawn at runtime. A JSON template is loaded, and its field
 * maps become DrawFormFieldDto objects. Those objects feed fieldset panel metadata and the
 * matching properties registered on the entity type, after which saved values are read by
 * employee. getInstance hands back the shared singleton held by the implementation.
 */
package kd.hr.htm.business.domain.service.quitfileinfo;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.metadata.form.container.FieldsetPanelAp;
import kd.hr.htm.business.domain.service.quitfileinfo.impl.QuitFileInfoDrawServiceImpl;
import kd.sdk.hr.htm.common.dto.DrawFormFieldDto;

/**
 * @description 离职档案动态绘制服务
 */
public interface IQuitFileInfoDrawService {

    static IQuitFileInfoDrawService getInstance() {
        return QuitFileInfoDrawServiceImpl.INSTANCE;
    }

    /**
     * 离职档案模板：groups -> fields(number, name, type)
     */
    Map<String, Object> getContentByFormParameter(FormShowParameter parameter);

    /**
     * Returns control metadata for a panel built from the fields and given this key.
     */
    Map<String, Object> getFiledSetPaneAp(List<Map<String, Object>> fields, String key);

    FieldsetPanelAp getGroupFiledSetPaneAp(List<Map<String, Object>> fields);

    List<DrawFormFieldDto> getAllFieldList(List<Map<String, Object>> fields);

    void registDynamicProps(MainEntityType entityType, List<DrawFormFieldDto> fields);

    DynamicObject getQuitFileInfoValue(Long employeeId);

    DynamicObject getQuitFileInfoValue(Long employeeId, StringBuilder fields);
}

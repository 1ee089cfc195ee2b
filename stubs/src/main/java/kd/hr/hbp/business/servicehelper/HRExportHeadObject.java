// Stand-in for the host platform: one column of an export sheet (field key and title).
package kd.hr.hbp.business.servicehelper;

public class HRExportHeadObject {
    private final String fieldKey;
    private final String title;

    public HRExportHeadObject(String fieldKey, String title) {
        this.fieldKey = fieldKey;
        this.title = title;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getTitle() {
        return title;
    }
}

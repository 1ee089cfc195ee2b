// Stand-in for the host platform: what billListHyperLinkClick gets: the clicked field; a cancel stops the bill from opening.
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private final String fieldName;
    private boolean cancel;

    public HyperLinkClickArgs(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}

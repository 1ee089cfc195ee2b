// Stand-in for the host platform: a text in the (single, zh_CN) locale.
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}

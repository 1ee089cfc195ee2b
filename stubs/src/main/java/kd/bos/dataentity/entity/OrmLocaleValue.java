// Stand-in for the host platform: a multilingual text value, texts by locale (zh_CN only here).
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class OrmLocaleValue extends HashMap<String, String> {
    public OrmLocaleValue() {
    }

    @Override
    public String toString() {
        String text = get("zh_CN");
        return text == null ? "" : text;
    }
}

// Stand-in for the host platform: builder of label metadata with text and style.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.LabelAp;

public class HRLabelAp {
    public static class Builder {
        private final LabelAp ap = new LabelAp();

        public Builder(String key) {
            ap.setKey(key);
        }

        private Builder set(String name, Object value) {
            ap.getStyle().put(name, value);
            return this;
        }

        public Builder setName(String name) {
            ap.setName(name);
            return this;
        }

        public Builder setForeColor(String foreColor) {
            return set("foreColor", foreColor);
        }

        public Builder setBackColor(String backColor) {
            return set("backColor", backColor);
        }

        public Builder setFontSize(int fontSize) {
            return set("fontSize", fontSize);
        }

        public Builder setMarginTop(String marginTop) {
            return set("marginTop", marginTop);
        }

        public LabelAp build() {
            return ap;
        }
    }
}

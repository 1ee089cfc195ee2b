// Stand-in for the host platform: builder of flex panel metadata with layout settings.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

public class HRFlexPanelAp {
    public static class Builder {
        private final FlexPanelAp ap = new FlexPanelAp();

        public Builder(String key) {
            ap.setKey(key);
        }

        private Builder set(String name, Object value) {
            ap.getStyle().put(name, value);
            return this;
        }

        public Builder setDirection(String direction) {
            return set("direction", direction);
        }

        public Builder setMarginTop(String marginTop) {
            return set("marginTop", marginTop);
        }

        public Builder setPaddingLeft(String paddingLeft) {
            return set("paddingLeft", paddingLeft);
        }

        public FlexPanelAp build() {
            return ap;
        }
    }
}

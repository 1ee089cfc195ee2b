// Stand-in for the host platform: listener of clicks on a control (beforeClick, then click with the control as source).
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    default void beforeClick(BeforeClickEvent evt) {
    }

    default void click(EventObject evt) {
    }
}

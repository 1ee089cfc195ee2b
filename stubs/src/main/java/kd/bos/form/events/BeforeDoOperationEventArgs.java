// Stand-in for the host platform: what beforeDoOperation gets: the operation (source); a plugin may cancel it.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeDoOperationEventArgs extends EventObject {
    private boolean cancel;

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}

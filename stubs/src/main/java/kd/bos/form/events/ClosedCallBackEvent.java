// Stand-in for the host platform: what the opener's closedCallBack gets: the action id and the data the closed form returned.
package kd.bos.form.events;

public class ClosedCallBackEvent {
    private final String actionId;
    private final Object returnData;

    public ClosedCallBackEvent(String actionId, Object returnData) {
        this.actionId = actionId;
        this.returnData = returnData;
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}

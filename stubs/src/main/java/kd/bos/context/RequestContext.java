// Stand-in for the host platform: the current request's context (the signed-in user, 1001 by default).
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId = 1001L;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}

// Stand-in for the host platform: an error code with its message text ({0}-style placeholders).
package kd.bos.exception;

public class ErrorCode {
    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

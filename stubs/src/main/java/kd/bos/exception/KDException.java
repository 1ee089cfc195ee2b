// Stand-in for the host platform: the platform's unchecked business exception; its message is the error code's text with the arguments filled in.
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode, Object... args) {
        this(null, errorCode, args);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode.getMessage(), args), cause);
    }

    private static String format(String message, Object[] args) {
        String text = message == null ? "" : message;
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}

// Stand-in for the host platform: a logger writing to stderr, {} filled with the arguments.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    private void write(String level, String msg, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args == null ? new Object[] {null} : args) {
            int at = sb.indexOf("{}");
            if (at < 0) {
                break;
            }
            sb.replace(at, at + 2, String.valueOf(arg));
        }
        System.err.println("[" + level + "] " + name + " - " + sb);
    }

    public void info(String msg, Object... args) {
        write("INFO", msg, args);
    }

    public void warn(String msg, Object... args) {
        write("WARN", msg, args);
    }

    public void error(String msg, Throwable e) {
        write("ERROR", msg + " " + e);
    }
}

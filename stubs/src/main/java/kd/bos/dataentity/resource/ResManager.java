// Stand-in for the host platform: localized texts, here the given default text, formatted with {0} or %s.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text.contains("%s") ? String.format(text, args) : text;
    }
}

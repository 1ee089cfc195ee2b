// Stand-in for the host platform: the start: reads one command a line (stdin or a file) and drives the forms.
package kd.bos.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

public class Shell {
    public static void main(String[] args) throws IOException {
        Reader in = args.length > 0 ? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
            : new InputStreamReader(System.in, StandardCharsets.UTF_8);
        try (BufferedReader reader = new BufferedReader(in)) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    run(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
            }
        }
    }

    /** A value as typed: JSON where it parses (numbers, true/false, arrays), else the text; nothing is null. */
    static Object value(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (text.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return text;
        }
        try {
            return longs(JSON.parse(text));
        } catch (RuntimeException e) {
            return text;
        }
    }

    private static Object longs(Object v) {
        if (v instanceof Integer) {
            return Long.valueOf((Integer) v);
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) v).forEach(x -> list.add(longs(x)));
            return list;
        }
        return v;
    }

    private static Map<String, Object> pairs(List<String> words) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String w : words) {
            int eq = w.indexOf('=');
            if (eq > 0) {
                String k = w.substring(0, eq);
                String v = w.substring(eq + 1);
                map.put(k, "status".equals(k) || "app".equals(k) ? v : value(v));
            }
        }
        return map;
    }

    static void run(String line) {
        List<String> w = new ArrayList<>(Arrays.asList(line.split("\\s+")));
        String cmd = w.remove(0);
        String arg = w.isEmpty() ? null : w.get(0);
        FormView view = Forms.current();
        if ("user".equals(cmd)) {
            RequestContext.get().setCurrUserId(Long.parseLong(arg));
            return;
        }
        if ("open".equals(cmd)) {
            Map<String, Object> params = pairs(w.subList(1, w.size()));
            if (view != null) {
                params.put("parent", view);
            }
            Forms.open(arg, params);
            return;
        }
        if (view == null) {
            throw new IllegalStateException("no form is open");
        }
        switch (cmd) {
            case "set":
                String rest = line.substring(3).trim().substring(arg.length()).trim();
                view.userSet(arg, value(rest));
                break;
            case "f7": view.userF7(arg); break;
            case "click": view.userClick(arg); break;
            case "op":
                Map<String, String> vars = new LinkedHashMap<>();
                pairs(w.subList(1, w.size())).forEach((k, v) -> vars.put(k, String.valueOf(v)));
                view.userOp(arg, vars);
                break;
            case "tab": view.userTab(arg); break;
            case "yes": view.userAnswer(true); break;
            case "no": view.userAnswer(false); break;
            case "close": view.userClose(); break;
            case "select": list(view).userSelect(ids(arg)); break;
            case "org": list(view).userOrg(Arrays.stream(ids(arg)).map(FieldProp::toLong).toArray(Long[]::new)); break;
            case "link": list(view).userLink(arg); break;
            case "rows":
                for (Map<String, Object> row : list(view).getRows()) {
                    System.out.println("[" + view.getEntityId() + "] row " + JSON.toJSONString(row));
                }
                break;
            case "show": show(view, w); break;
            default: throw new IllegalArgumentException("unknown command " + cmd);
        }
    }

    private static ListView list(FormView view) {
        if (!(view instanceof ListView)) {
            throw new IllegalStateException(view.getEntityId() + " is not a list");
        }
        return (ListView) view;
    }

    private static Object[] ids(String text) {
        return text == null ? new Object[0] : Arrays.stream(text.split(",")).map(s -> (Object) Long.valueOf(s.trim())).toArray();
    }

    private static void show(FormView view, List<String> fields) {
        String id = "[" + view.getEntityId() + "] ";
        DynamicObject data = view.getModel().getDataEntity();
        List<String> keys = fields.isEmpty() ? new ArrayList<>(data.getDataEntityType().getAllFields().keySet()) : fields;
        System.out.println(id + "id = " + data.getPkValue());
        for (String k : keys) {
            Object v = data.get(k);
            if (v instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) v;
                v = ref.getPkValue() + (ref.get("name") == null ? "" : " " + ref.get("name"));
            } else if (v instanceof java.util.Date) {
                v = new java.text.SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) v);
            }
            System.out.println(id + k + " = " + v);
        }
        System.out.println(id + "caption " + view.getFormShowParameter().getCaption());
        System.out.println(id + "status " + view.getStatus());
        System.out.println(id + "hidden " + view.getHidden());
    }
}

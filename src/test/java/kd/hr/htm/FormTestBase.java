package kd.hr.htm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Forms;
import kd.bos.stub.Store;

/**
 * Drives forms through the stand-in runtime as the shell does: fresh seed data and the HR user before each test.
 */
public abstract class FormTestBase {
    @BeforeEach
    void resetPlatform() {
        Forms.reset();
        user(1001L);
    }

    protected static void user(long userId) {
        RequestContext.get().setCurrUserId(userId);
    }

    /** Opens a form; args are key/value pairs (pk, status, app, parent or custom params). */
    protected static FormView open(String formId, Object... args) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            params.put((String) args[i], args[i + 1]);
        }
        return Forms.open(formId, params);
    }

    protected static Map<String, String> vars(String... kv) {
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            vars.put(kv[i], kv[i + 1]);
        }
        return vars;
    }

    /** The stored row, as a fresh copy. */
    protected static DynamicObject stored(String table, long id) {
        return Store.get().load(table, id);
    }

    protected static boolean saw(FormView view, String text) {
        return view.getEffects().stream().anyMatch(e -> e.contains(text));
    }

    protected static void assertSaw(FormView view, String text) {
        assertTrue(saw(view, text), () -> "no effect containing \"" + text + "\" in " + view.getEffects());
    }
}

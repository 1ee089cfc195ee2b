// Stand-in for the host platform: the in-memory database, rows per table loaded from classpath seed.json.
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class Store {
    private static final Map<String, String> ALIAS = new ConcurrentHashMap<>();
    private static Store instance;
    private final Map<String, TreeMap<Long, DynamicObject>> tables = new HashMap<>();
    private long nextId;

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
            instance.reset();
        }
        return instance;
    }

    /** A form id whose rows live in another table. */
    public static void alias(String name, String table) {
        if (!name.equals(table)) {
            ALIAS.put(name, table);
        }
    }

    public static String tableOf(String name) {
        return ALIAS.getOrDefault(name, name);
    }

    /** Drops every change: the seed rows again, ids from 900001, no published messages. */
    public synchronized void reset() {
        tables.clear();
        nextId = 900001L;
        MessageQueue.published().clear();
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json")) {
            if (in == null) {
                return;
            }
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
            for (String table : seed.keySet()) {
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.size(); i++) {
                    DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(table));
                    rows.getJSONObject(i).forEach(row::set);
                    put(table, row);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private TreeMap<Long, DynamicObject> table(String name) {
        return tables.computeIfAbsent(tableOf(name), k -> new TreeMap<>());
    }

    private long put(String table, DynamicObject o) {
        long id = o.getLong("id");
        if (id == 0L) {
            id = newId();
            o.set("id", id);
        }
        o.getDataEntityState().clearChanged();
        table(table).put(id, o.copy());
        return id;
    }

    public synchronized long newId() {
        return nextId++;
    }

    public synchronized List<DynamicObject> rows(String table) {
        List<DynamicObject> list = new ArrayList<>();
        table(table).values().forEach(r -> list.add(r.copy()));
        return list;
    }

    public synchronized DynamicObject load(String table, Object pk) {
        DynamicObject row = pk == null ? null : table(table).get(FieldProp.toLong(pk));
        return row == null ? null : row.copy();
    }

    /** The rows matching every filter (null filters skipped), in id order. */
    public synchronized List<DynamicObject> query(String table, QFilter... filters) {
        List<DynamicObject> list = new ArrayList<>();
        for (DynamicObject row : table(table).values()) {
            boolean ok = true;
            for (QFilter f : filters == null ? new QFilter[0] : filters) {
                ok = ok && (f == null || f.test(row));
            }
            if (ok) {
                list.add(row.copy());
            }
        }
        return list;
    }

    /** Stores a copy under the object's table, with a new id (and bill number) when it has none; returns the id. */
    public synchronized long save(DynamicObject o) {
        String table = tableOf(o.getDataEntityType().getName());
        if (o.getLong("id") == 0L) {
            o.set("id", newId());
        }
        if (o.getDataEntityType().getProperty("billno") != null && (o.getString("billno") == null || o.getString("billno").isEmpty())) {
            o.set("billno", table.toUpperCase() + "-" + o.getLong("id"));
        }
        DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(table));
        row.getValues().putAll(o.copy().getValues());
        put(table, row);
        o.getDataEntityState().clearChanged();
        return o.getLong("id");
    }

    public synchronized boolean delete(String table, Object pk) {
        return pk != null && table(table).remove(FieldProp.toLong(pk)) != null;
    }
}

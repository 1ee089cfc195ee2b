// Stand-in for the host platform: entity types read from classpath entities/<name>.json, cached.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.stub.FormMeta;
import kd.bos.stub.Store;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

    /** Names without a file: a form's type over its table, the type of the table the name is an alias of, else a type with only id. */
    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = CACHE.get(name);
        if (type == null) {
            type = load(name);
            CACHE.put(name, type);
        }
        return type;
    }

    /** Stand-in: registers a type built elsewhere (a form's type) under its name. */
    public static void put(MainEntityType type) {
        CACHE.put(type.getName(), type);
    }

    private static MainEntityType load(String name) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("entities/" + name + ".json")) {
            if (in == null) {
                FormMeta meta = FormMeta.get(name);
                if (meta != null && !meta.table.equals(name)) {
                    return meta.entityType();
                }
                String table = Store.tableOf(name);
                return table.equals(name) ? new MainEntityType(name) : getDataEntityType(table).copyType(name);
            }
            JSONObject json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
            JSONObject names = json.getJSONObject("names");
            MainEntityType type = new MainEntityType(name);
            JSONObject fields = json.getJSONObject("fields");
            if (fields != null) {
                fields.forEach((k, v) -> type.addProperty(k, String.valueOf(v), names == null ? k : names.getString(k)));
            }
            return type;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

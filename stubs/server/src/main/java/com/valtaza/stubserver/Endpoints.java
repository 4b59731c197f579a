/*
 * Stands in for the company's back end's endpoint logic: reads the data file of each endpoint
 * (data/<path>.json, packaged or in a given folder), picks the case that the request matches,
 * fills its placeholders, keeps posted records and uploads in memory and adds them to the lists
 * that declare them. Format: stubs/server/README.md.
 */
package com.valtaza.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Endpoints {

    static final String JSON = "application/json; charset=utf-8";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One request as the server got it. */
    static final class Call {
        final String method, path, query, contentType, authorization;
        final byte[] body;

        Call(String method, String path, String query, String contentType, String authorization, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.authorization = authorization;
            this.body = body;
        }
    }

    /** One answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, JSON, GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Path dataDir;
    private volatile String baseUrl = "";
    private final Map<String, List<Record>> posted = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The mobile each issued token signed in with: a case's when names it as "@mobile". */
    private final Map<String, String> tokenMobiles = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100000);

    private record Upload(String contentType, byte[] bytes) {
    }

    /** A posted request's fields, with the id and time given to it when it came. */
    private record Record(JsonObject fields, int id, String time) {
        Map<String, String> vars() {
            Map<String, String> vars = new HashMap<>();
            vars.put("id", Integer.toString(id));
            vars.put("now", time);
            return vars;
        }
    }

    Endpoints(Path dataDir) {
        this.dataDir = dataDir;
    }

    void setBaseUrl(String url) {
        baseUrl = url;
    }

    List<JsonObject> posted(String path) {
        List<JsonObject> out = new ArrayList<>();
        records(path).forEach(r -> out.add(r.fields()));
        return out;
    }

    private List<Record> records(String path) {
        synchronized (posted) {
            return new ArrayList<>(posted.getOrDefault(path, List.of()));
        }
    }

    void reset() {
        synchronized (posted) {
            posted.clear();
        }
        uploads.clear();
        tokens.clear();
        tokenMobiles.clear();
    }

    Reply answer(Call call) {
        if (call.path.startsWith("upload/")) {
            Upload up = uploads.get(call.path);
            return up == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, up.contentType, up.bytes);
        }
        byte[] file = resource("static/" + call.path);
        if (file != null) return new Reply(200, contentTypeOf(call.path), file);

        JsonObject config = object(resource("data/_server.json"));
        Map<String, String> vars = new HashMap<>();
        JsonObject request = readRequest(call, vars);

        if (tokenRejected(call, config)) return Reply.json(orDefault(config, "invalid"));

        JsonObject endpoint = object(resource("data/" + call.path + ".json"));
        if (!"GET".equals(call.method)) {
            Record record = new Record(request, ids.incrementAndGet(), now());
            vars.putAll(record.vars());
            synchronized (posted) {
                posted.computeIfAbsent(call.path, k -> new ArrayList<>()).add(record);
            }
        }
        if (endpoint == null) return Reply.json(orDefault(config, "fallback"));
        if (endpoint.has("revoke") && endpoint.get("revoke").getAsBoolean() && call.authorization != null) {
            tokens.remove(call.authorization);
        }

        JsonObject chosen = endpoint;
        if (endpoint.has("cases")) {
            JsonObject caller = request.deepCopy();
            String mobile = call.authorization == null ? null : tokenMobiles.get(call.authorization);
            if (mobile != null) caller.addProperty("@mobile", mobile);
            for (JsonElement c : endpoint.getAsJsonArray("cases")) {
                JsonObject one = c.getAsJsonObject();
                if (matches(one.getAsJsonObject("when"), caller)) {
                    chosen = one;
                    break;
                }
            }
        }
        JsonObject wrap = new JsonObject();
        wrap.add("code", field(chosen, endpoint, "code", new JsonPrimitive("1")));
        wrap.add("msg", field(chosen, endpoint, "msg", new JsonPrimitive("ok")));
        wrap.add("data", field(chosen, endpoint, "data", JsonNull.INSTANCE));
        JsonObject out = fill(wrap, request, vars).getAsJsonObject();
        if ("1".equals(asText(out.get("code"))) && endpoint.has("from")) addRecords(endpoint, out);
        if (!(chosen.has("when") && chosen.getAsJsonObject("when").has("keyword"))) keep(endpoint, out, request);
        if (endpoint.has("page")) page(endpoint.getAsJsonObject("page"), endpoint, out, request);
        return Reply.json(out);
    }

    /** A token is rejected when one is sent that this server never issued nor lists. */
    private boolean tokenRejected(Call call, JsonObject config) {
        if (call.authorization == null || call.authorization.isEmpty() || config == null) return false;
        if (tokens.contains(call.authorization)) return false;
        if (config.has("tokens")) {
            for (JsonElement t : config.getAsJsonArray("tokens")) {
                if (t.getAsString().equals(call.authorization)) return false;
            }
        }
        if (config.has("open")) {
            for (JsonElement p : config.getAsJsonArray("open")) {
                if (call.path.startsWith(p.getAsString())) return false;
            }
        }
        return config.has("invalid");
    }

    private static JsonElement orDefault(JsonObject config, String key) {
        if (config != null && config.has(key)) return config.get(key);
        JsonObject wrap = new JsonObject();
        wrap.addProperty("code", "1");
        wrap.addProperty("msg", "ok");
        wrap.add("data", JsonNull.INSTANCE);
        return wrap;
    }

    private static JsonElement field(JsonObject chosen, JsonObject endpoint, String key, JsonElement otherwise) {
        if (chosen.has(key)) return chosen.get(key);
        if (endpoint.has(key)) return endpoint.get(key);
        return otherwise;
    }

    // ---- request ----

    private JsonObject readRequest(Call call, Map<String, String> vars) {
        JsonObject request = new JsonObject();
        if (call.query != null) {
            for (String pair : call.query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) request.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        if (call.body.length == 0) return request;
        String type = call.contentType == null ? "" : call.contentType.toLowerCase();
        String text = new String(call.body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/") || text.startsWith("--")) {
            for (Multipart.Part part : Multipart.parse(call.contentType, call.body)) {
                if (part.filename() == null) {
                    request.addProperty(part.name(), new String(part.bytes(), StandardCharsets.UTF_8));
                } else {
                    String key = "upload/" + ids.incrementAndGet() + "/" + safeName(part.filename());
                    uploads.put(key, new Upload(part.contentType(), part.bytes()));
                    String url = baseUrl + key;
                    request.addProperty(part.name(), url);
                    vars.putIfAbsent("upload", url);
                    vars.put("upload." + part.name(), url);
                }
            }
            return request;
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) request.add(e.getKey(), e.getValue());
            } else {
                request.add("body", json);
            }
        } catch (RuntimeException notJson) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) request.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return request;
    }

    private static String safeName(String name) {
        String n = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() ? "file" : n;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Each key of when names a request field: "" = missing or empty, "*" = present, [..] = any of. */
    private static boolean matches(JsonObject when, JsonObject request) {
        if (when == null) return true;
        for (Map.Entry<String, JsonElement> e : when.entrySet()) {
            JsonElement actual = lookup(request, e.getKey());
            String value = actual == null || actual.isJsonNull() ? "" : asText(actual);
            if (!accepts(e.getValue(), value)) return false;
        }
        return true;
    }

    private static boolean accepts(JsonElement expected, String value) {
        if (expected.isJsonArray()) {
            for (JsonElement one : expected.getAsJsonArray()) if (accepts(one, value)) return true;
            return false;
        }
        String want = expected.isJsonNull() ? "" : asText(expected);
        if ("*".equals(want)) return !value.isEmpty();
        return want.equals(value);
    }

    private static String asText(JsonElement e) {
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble())) return Long.toString(p.getAsLong());
            return p.getAsString();
        }
        return e.toString();
    }

    private static JsonElement lookup(JsonElement root, String dotted) {
        JsonElement at = root;
        if (dotted.isEmpty()) return at;
        for (String key : dotted.split("\\.")) {
            if (at == null || !at.isJsonObject()) return null;
            at = at.getAsJsonObject().get(key);
        }
        return at;
    }

    // ---- lists fed by posted records ----

    /** Adds each record posted to the endpoints named in "from" to the list at "list" in data. */
    private void addRecords(JsonObject endpoint, JsonObject wrap) {
        String listPath = endpoint.has("list") ? endpoint.get("list").getAsString() : "";
        JsonArray list = listAt(wrap, listPath);
        if (list == null) return;
        List<JsonElement> fresh = new ArrayList<>();
        for (JsonElement f : endpoint.getAsJsonArray("from")) {
            JsonObject from = f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
            String path = f.isJsonObject() ? from.get("path").getAsString() : f.getAsString();
            String key = from.has("key") ? from.get("key").getAsString() : null;
            for (Record record : records(path.startsWith("/") ? path.substring(1) : path)) {
                if (from.has("when") && !matches(from.getAsJsonObject("when"), record.fields())) continue;
                JsonElement item = from.has("item") ? fill(from.get("item"), record.fields(), record.vars())
                        : record.fields().deepCopy();
                JsonElement id = key == null || !item.isJsonObject() ? null : item.getAsJsonObject().get(key);
                JsonObject same = id == null ? null : findByKey(list, fresh, key, asText(id));
                if (same != null) {
                    for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) same.add(e.getKey(), e.getValue());
                } else if (!from.has("merge") || !from.get("merge").getAsBoolean()) {
                    fresh.add(0, item);
                }
            }
        }
        JsonArray merged = new JsonArray();
        fresh.forEach(merged::add);
        list.forEach(merged::add);
        while (list.size() > 0) list.remove(0);
        list.addAll(merged);
        if (endpoint.has("total")) setAt(wrap.get("data"), endpoint.get("total").getAsString(), new JsonPrimitive(list.size()));
    }

    private static JsonObject findByKey(JsonArray list, List<JsonElement> fresh, String key, String id) {
        List<JsonElement> all = new ArrayList<>(fresh);
        list.forEach(all::add);
        for (JsonElement e : all) {
            if (e.isJsonObject() && e.getAsJsonObject().has(key) && asText(e.getAsJsonObject().get(key)).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray listAt(JsonObject wrap, String listPath) {
        JsonElement at = lookup(wrap.get("data"), listPath);
        if (at == null && wrap.get("data").isJsonObject()) {
            at = new JsonArray();
            setAt(wrap.get("data"), listPath, at);
        }
        return at != null && at.isJsonArray() ? at.getAsJsonArray() : null;
    }

    private static void setAt(JsonElement root, String dotted, JsonElement value) {
        String[] keys = dotted.split("\\.");
        JsonElement at = root;
        for (int i = 0; i < keys.length - 1; i++) {
            at = at.getAsJsonObject().get(keys[i]);
            if (at == null || !at.isJsonObject()) return;
        }
        if (at.isJsonObject()) at.getAsJsonObject().add(keys[keys.length - 1], value);
    }

    /**
     * A non-empty "keyword" keeps only the items of the list ("list", else data or data.list) that
     * hold it in one of their values; a case chosen by its keyword is served as written.
     */
    private static void keep(JsonObject endpoint, JsonObject wrap, JsonObject request) {
        JsonElement keyword = request.get("keyword");
        String word = keyword == null || keyword.isJsonNull() ? "" : asText(keyword);
        JsonElement at = endpoint.has("list") ? lookup(wrap.get("data"), endpoint.get("list").getAsString()) : wrap.get("data");
        if (at != null && at.isJsonObject() && !endpoint.has("list")) at = at.getAsJsonObject().get("list");
        if (word.isEmpty() || at == null || !at.isJsonArray()) return;
        JsonArray list = at.getAsJsonArray();
        for (int i = list.size() - 1; i >= 0; i--) if (!holds(list.get(i), word)) list.remove(i);
    }

    private static boolean holds(JsonElement e, String word) {
        if (e.isJsonPrimitive()) return asText(e).contains(word);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (holds(x, word)) return true;
        if (e.isJsonObject()) for (JsonElement x : e.getAsJsonObject().asMap().values()) if (holds(x, word)) return true;
        return false;
    }

    /**
     * "page": {"field": "next", "size": "limit", "first": 0, "cursor": "next"}: returns page
     * (field - first) of the list, size items long, and sets data.cursor to the field's next value.
     */
    private static void page(JsonObject spec, JsonObject endpoint, JsonObject wrap, JsonObject request) {
        String listPath = endpoint.has("list") ? endpoint.get("list").getAsString() : "";
        JsonArray list = listAt(wrap, listPath);
        JsonElement pageField = lookup(request, spec.get("field").getAsString());
        if (list == null || pageField == null) return;
        int first = spec.has("first") ? spec.get("first").getAsInt() : 1;
        JsonElement sizeField = spec.has("size") ? lookup(request, spec.get("size").getAsString()) : null;
        int size = sizeField == null ? list.size() : Integer.parseInt(asText(sizeField));
        int asked = Integer.parseInt(asText(pageField));
        int from = (asked - first) * size;
        if (spec.has("cursor")) setAt(wrap.get("data"), spec.get("cursor").getAsString(), new JsonPrimitive(asked + 1));
        JsonArray slice = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, list.size()); i++) slice.add(list.get(i));
        while (list.size() > 0) list.remove(0);
        list.addAll(slice);
    }

    // ---- placeholders ----

    /** Replaces ${...} in every string; a string that is one placeholder takes the value's type. */
    private JsonElement fill(JsonElement e, JsonObject request, Map<String, String> vars) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) out.add(en.getKey(), fill(en.getValue(), request, vars));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(fill(x, request, vars)));
            return out;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        String s = e.getAsString();
        Matcher whole = PLACEHOLDER.matcher(s);
        if (whole.matches()) {
            JsonElement v = value(whole.group(1), request, vars);
            return v == null ? JsonNull.INSTANCE : v;
        }
        Matcher m = PLACEHOLDER.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            JsonElement v = value(m.group(1), request, vars);
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null || v.isJsonNull() ? "" : asText(v)));
        }
        m.appendTail(sb);
        return new JsonPrimitive(sb.toString());
    }

    private JsonElement value(String name, JsonObject request, Map<String, String> vars) {
        switch (name) {
            case "base":
                return new JsonPrimitive(baseUrl);
            case "token":
                return new JsonPrimitive(vars.computeIfAbsent("token", k -> {
                    String t = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(t);
                    JsonElement mobile = request.get("mobile");
                    if (mobile != null && !mobile.isJsonNull()) tokenMobiles.put(t, asText(mobile));
                    return t;
                }));
            case "id":
                return new JsonPrimitive(vars.containsKey("id") ? Integer.parseInt(vars.get("id")) : ids.incrementAndGet());
            case "now":
                return new JsonPrimitive(vars.containsKey("now") ? vars.get("now") : now());
            case "today":
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            case "time":
                return new JsonPrimitive(System.currentTimeMillis() / 1000);
            case "req":
                return request.deepCopy();
            default:
                if (name.startsWith("file:")) {
                    byte[] shared = resource("data/" + name.substring(5));
                    return shared == null ? null
                            : fill(JsonParser.parseString(new String(shared, StandardCharsets.UTF_8)), request, vars);
                }
                if (name.startsWith("req.")) {
                    JsonElement v = lookup(request, name.substring(4));
                    return v == null ? null : v.deepCopy();
                }
                String v = vars.get(name);
                return v == null ? null : new JsonPrimitive(v);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- files ----

    /** A file from the data folder if given and present there, else from the class path. */
    private byte[] resource(String name) {
        if (name.contains("..") || name.endsWith("/")) return null;
        try {
            if (dataDir != null) {
                Path p = dataDir.resolve(name);
                if (Files.isRegularFile(p)) return Files.readAllBytes(p);
            }
            try (InputStream in = Endpoints.class.getResourceAsStream("/" + name)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonObject object(byte[] bytes) {
        if (bytes == null) return null;
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static final Map<String, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(".html", "text/html; charset=utf-8");
        TYPES.put(".json", JSON);
        TYPES.put(".png", "image/png");
        TYPES.put(".jpg", "image/jpeg");
        TYPES.put(".pdf", "application/pdf");
        TYPES.put(".txt", "text/plain; charset=utf-8");
    }

    private static String contentTypeOf(String path) {
        for (Map.Entry<String, String> t : TYPES.entrySet()) if (path.endsWith(t.getKey())) return t.getValue();
        return "application/octet-stream";
    }
}

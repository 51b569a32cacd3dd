/*
 * Stand-in for the data of the SDK maker's online services (see OlsServer): the seed file
 * stubs/server/ols-seed.json (property ols.server.seed) and what requests post, in memory.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed's sections, parsed on first ask and kept (so endpoints may change them), plus named
 * record lists and counters for what is posted. load() starts afresh from the seed file; the
 * server calls it on each start(), so endpoints read the store per request, never at register time.
 */
public final class OlsStore {

    public static final String SEED_PROPERTY = "ols.server.seed";
    public static final String DEFAULT_SEED = "stubs/server/ols-seed.json";

    private final Path seed;
    private JsonObject root = new JsonObject();
    private final Map<String, Object> sections = new HashMap<>();
    private final Map<String, List<Object>> records = new HashMap<>();
    private final Map<String, Map<String, Integer>> counters = new HashMap<>();

    /** The seed from the property ols.server.seed or stubs/server/ols-seed.json. */
    public OlsStore() {
        this(Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
    }

    public OlsStore(Path seed) {
        this.seed = seed;
    }

    public Path getSeed() {
        return seed;
    }

    /** Reads the seed file afresh and forgets everything posted. */
    public synchronized void load() throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(in);
            root = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        sections.clear();
        records.clear();
        counters.clear();
    }

    /**
     * The seed section by name as the given type (the same object on each ask with that type), or
     * null when absent.
     */
    public synchronized <T> T section(String name, Class<T> type) {
        String key = name + " " + type.getName();
        Object s = sections.get(key);
        if (s == null && root.has(name)) {
            s = OlsReply.GSON.fromJson(root.get(name), type);
            sections.put(key, s);
        }
        return type.cast(s);
    }

    /** Adds a posted record to the named list. */
    public synchronized void add(String list, Object record) {
        List<Object> l = records.get(list);
        if (l == null) {
            l = new ArrayList<>();
            records.put(list, l);
        }
        l.add(record);
    }

    /** A copy of the named list. */
    public synchronized <T> List<T> records(String list, Class<T> type) {
        List<T> out = new ArrayList<>();
        List<Object> l = records.get(list);
        if (l != null) {
            for (Object o : l) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    /** Adds one to the counter's key and returns the new count. */
    public synchronized int count(String counter, String key) {
        Map<String, Integer> c = counters.get(counter);
        if (c == null) {
            c = new HashMap<>();
            counters.put(counter, c);
        }
        int n = c.containsKey(key) ? c.get(key) + 1 : 1;
        c.put(key, n);
        return n;
    }

    /** The counter's current value for the key (0 when never counted). */
    public synchronized int counted(String counter, String key) {
        Map<String, Integer> c = counters.get(counter);
        return c == null || !c.containsKey(key) ? 0 : c.get(key);
    }

    /** The counter's keys with their counts (a copy). */
    public synchronized Map<String, Integer> counts(String counter) {
        Map<String, Integer> c = counters.get(counter);
        return c == null ? new HashMap<String, Integer>() : new HashMap<>(c);
    }
}

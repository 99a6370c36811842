// Stand-in for the Firebase Realtime Database client: one JSON tree in the process, kept in the file named by the system property firebase.database.file if set.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";

    /** Firebase key order: 32-bit integer keys first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final String file;
    private final List<Listener> listeners = new ArrayList<>();
    /** Null, a leaf, or a TreeMap; never changed in place, so snapshots can share it. */
    private Object root;

    private FirebaseDatabase(String file) {
        this.file = file;
        if (file != null && new File(file).length() > 0) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                root = fromJson(new JsonParser().parse(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The tree of the current firebase.database.file; a new value of the property loads a new tree. */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty(FILE_PROPERTY);
        // Unlike the real getInstance, which keeps one instance for the app, a changed property
        // replaces the tree here, while references taken earlier keep reading and writing the old
        // one.
        if (instance == null || !Objects.equals(file, instance.file)) {
            instance = new FirebaseDatabase(file);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    synchronized void listen(String[] path, ValueEventListener listener, boolean keep) {
        Listener l = new Listener(path, listener);
        if (keep) {
            listeners.add(l);
        }
        deliver(l, keep, get(root, path));
    }

    synchronized void unlisten(String[] path, ValueEventListener listener) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (l.listener == listener && Arrays.equals(l.path, path)) {
                listeners.remove(l);
            }
        }
    }

    synchronized void write(String[] path, Object value) {
        Object old = root;
        root = put(root, path, 0, normalize(value));
        // Each write saves the whole tree to the file before any listener is told; there is no
        // server as with the real client, and a file that cannot be written throws
        // UncheckedIOException from setValue.
        if (file != null) {
            new File(file).getAbsoluteFile().getParentFile().mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                new Gson().toJson(root == null ? new TreeMap<String, Object>() : root, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (Listener l : new ArrayList<>(listeners)) {
            Object now = get(root, l.path);
            if (!Objects.equals(get(old, l.path), now)) {
                deliver(l, true, now);
            }
        }
    }

    private void deliver(final Listener l, final boolean kept, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (kept && !listeners.contains(l)) {
                        return;
                    }
                }
                l.listener.onDataChange(snapshot);
            }
        });
    }

    /** The keys of a path; as the real client, refuses '.', '#', '$', '[' and ']'. */
    static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path);
            }
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    static Object get(Object node, String[] path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (String.valueOf(e.getKey()).matches(".*[/.#$\\[\\]].*")) {
                    throw new DatabaseException("Invalid key: " + e.getKey());
                }
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // Lists and other objects end here, whereas the real client stores a List under the keys
        // 0, 1, 2 and maps an object's public getters and fields into children.
        throw new IllegalArgumentException("Cannot store " + value.getClass().getName());
    }

    /** Numbers written without a fraction or exponent load as Long, the others as Double. */
    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) {
                    map.put(e.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (!json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = (JsonPrimitive) json;
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String s = p.getAsString();
            return s.matches("-?\\d{1,18}") ? (Object) Long.parseLong(s) : (Object) Double.parseDouble(s);
        }
        return p.getAsString();
    }

    private static Integer asInt(String key) {
        try {
            return key.matches("0|-?[1-9]\\d{0,9}") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class Listener {
        final String[] path;
        final ValueEventListener listener;

        Listener(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}

// Stand-in for Realm's storage: the objects of one Realm file, held in memory and saved to it as JSON.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmCache {

    private static final Map<String, RealmCache> caches = new HashMap<>();

    static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            return storedName(field);
        }
    }).create();

    final RealmConfiguration configuration;
    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<String, List<RealmModel>> objects = new HashMap<>();
    private final List<Realm> realms = new ArrayList<>();
    private JsonObject classes = new JsonObject();
    private long version;
    private long fileStamp = Long.MIN_VALUE;
    /** Raised on each commit and each delete; results read again after it changes. */
    volatile long changes;

    private RealmCache(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    static synchronized RealmCache open(Realm realm, RealmConfiguration configuration) {
        RealmCache cache = caches.get(configuration.getPath());
        if (cache == null) {
            cache = new RealmCache(configuration);
            caches.put(configuration.getPath(), cache);
        }
        synchronized (cache) {
            // a file replaced since it was read (a restored backup) is read again
            if (cache.fileStamp != cache.stamp()) {
                cache.load();
            }
            cache.realms.add(realm);
        }
        return cache;
    }

    static synchronized void close(Realm realm, RealmCache cache) {
        synchronized (cache) {
            cache.realms.remove(realm);
            if (cache.realms.isEmpty()) {
                caches.remove(cache.configuration.getPath());
            }
        }
    }

    private long stamp() {
        File file = new File(configuration.getPath());
        return file.isFile() ? file.lastModified() * 31 + file.length() : -1;
    }

    private void load() {
        for (List<RealmModel> list : objects.values()) {
            for (RealmModel object : list) {
                detach(object);
            }
        }
        objects.clear();
        File file = new File(configuration.getPath());
        long target = configuration.getSchemaVersion();
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
                version = root.get("version").getAsLong();
                classes = root.getAsJsonObject("classes");
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            if (version < target && configuration.getMigration() != null) {
                configuration.getMigration().migrate(new DynamicRealm(classes), version, target);
                version = target;
                write();
            }
        } else {
            classes = new JsonObject();
            version = target;
            write();
        }
        fileStamp = stamp();
    }

    synchronized void write() {
        for (Map.Entry<String, List<RealmModel>> entry : objects.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmModel object : entry.getValue()) {
                // The whole file is rewritten as JSON on every commit, unlike Realm, whose file is
                // binary. Classes whose objects were never loaded keep their rows from the file as
                // they were read.
                rows.add(gson.toJsonTree(object, object.getClass()));
            }
            classes.add(entry.getKey(), rows);
        }
        JsonObject root = new JsonObject();
        root.addProperty("version", version);
        root.add("classes", classes);
        File file = new File(configuration.getPath());
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            gson.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        fileStamp = stamp();
    }

    void commit() {
        write();
        changes++;
        List<Realm> open;
        synchronized (this) {
            open = new ArrayList<>(realms);
        }
        for (final Realm realm : open) {
            Looper looper = realm.looper;
            // Listeners of a Realm on the committing thread's looper, or on a thread with no
            // looper, run synchronously inside commitTransaction. Others are posted to their
            // looper. Realm itself delivers change notifications asynchronously and refuses
            // listeners on threads without a looper.
            if (looper == null || looper == Looper.myLooper()) {
                realm.notifyListeners();
            } else {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        realm.notifyListeners();
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> List<E> objects(Class<E> type) {
        String name = className(type);
        List<RealmModel> list = objects.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            JsonArray rows = classes.getAsJsonArray(name);
            if (rows != null) {
                for (JsonElement row : rows) {
                    E object = gson.fromJson(row, type);
                    attach(object);
                    list.add(object);
                }
            }
            objects.put(name, list);
        }
        return (List<E>) list;
    }

    boolean manages(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).realmCache == this;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> E add(E object) {
        if (manages(object)) {
            return object;
        }
        E copy = (E) detachedCopy(object);
        attach(copy);
        objects((Class<E>) object.getClass()).add(copy);
        return copy;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> E addOrUpdate(E object) {
        if (manages(object)) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(className(object.getClass()) + " has no primary key");
        }
        Object id = read(key, object);
        for (E stored : objects((Class<E>) object.getClass())) {
            if (RealmQuery.same(read(key, stored), id)) {
                E copy = (E) detachedCopy(object);
                for (Field field : fields(object.getClass())) {
                    try {
                        field.set(stored, field.get(copy));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return stored;
            }
        }
        return add(object);
    }

    synchronized void remove(RealmModel object) {
        List<RealmModel> list = objects.get(className(object.getClass()));
        if (list != null) {
            list.remove(object);
        }
        detach(object);
        // Removal is only in memory until the next commit writes the file.
        changes++;
    }

    private void attach(RealmModel object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmCache = this;
        }
    }

    private static void detach(RealmModel object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmCache = null;
        }
    }

    static RealmModel detachedCopy(RealmModel object) {
        return gson.fromJson(gson.toJsonTree(object, object.getClass()), object.getClass());
    }

    static String className(Class<?> type) {
        RealmClass realmClass = type.getAnnotation(RealmClass.class);
        return realmClass != null && !realmClass.name().isEmpty() ? realmClass.name() : type.getSimpleName();
    }

    static String storedName(Field field) {
        RealmField realmField = field.getAnnotation(RealmField.class);
        return realmField != null ? realmField.name() : field.getName();
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (storedName(field).equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + className(type));
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

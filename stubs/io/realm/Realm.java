// Stand-in for Realm: one open instance on a Realm file, its transactions and its change listeners.
package io.realm;

import android.content.Context;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmCache cache;
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    final Looper looper = Looper.myLooper();
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        cache = RealmCache.open(this, configuration);
    }

    public static synchronized void init(Context context) {
        // Unlike Realm, init sets no default configuration here, so getDefaultInstance keeps
        // throwing until setDefaultConfiguration has been called.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call opens a new instance, and each must be closed on its own. Realm instead
        // returns the thread's cached instance and counts references to it.
        return new Realm(configuration);
    }

    public String getPath() {
        return cache.configuration.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            listeners.clear();
            RealmCache.close(this, cache);
        }
    }

    public void beginTransaction() {
        if (cache.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        cache.writeLock.lock();
    }

    /** Saves every stored object, changed in place or not, and tells the listeners. */
    public void commitTransaction() {
        try {
            if (cache.writeLock.getHoldCount() == 1) {
                cache.commit();
            }
        } finally {
            cache.writeLock.unlock();
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    void notifyListeners() {
        for (RealmChangeListener<Realm> listener : listeners) {
            listener.onChange(this);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(cache, type, null);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return cache.add(object);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return cache.addOrUpdate(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(cache.addOrUpdate(object));
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) RealmCache.detachedCopy(object));
        }
        return copies;
    }
}

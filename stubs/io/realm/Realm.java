/*
 * Small stand-in for the Realm library (io.realm). The real library is not usable in this build:
 * its native core is Android-only and it needs Realm's Gradle bytecode transformer. This is a
 * deliberate replacement, not a defect.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One process-wide in-memory store shared by all instances. Writes happen inside a transaction;
 * committing calls the change listeners of every open instance on the committing thread, and
 * cancelling restores the store to how it was when the transaction began.
 */
public class Realm {

    /** Guards STORE, OPEN, initialized, writer and every instance's snapshot. */
    private static final Object LOCK = new Object();
    /**
     * Objects live only in this in-process list, so nothing survives a restart, unlike Realm,
     * which keeps them in a file on disk.
     */
    private static final List<Object> STORE = new ArrayList<>();
    private static final List<Realm> OPEN = new ArrayList<>();
    private static boolean initialized;
    private static Realm writer;
    private static Thread writerThread;

    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean closed;
    private List<Object> snapshot;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (LOCK) {
            initialized = true;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (!initialized) {
                throw new IllegalStateException("Call Realm.init(Context) before calling this method.");
            }
            // Every call makes a fresh instance, where Realm hands back one reference-counted
            // instance per thread and configuration.
            Realm realm = new Realm();
            OPEN.add(realm);
            return realm;
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        listeners.remove(listener);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        synchronized (LOCK) {
            if (snapshot != null) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            while (writer != null) {
                if (writerThread == Thread.currentThread()) {
                    throw new IllegalStateException("Another Realm instance on this thread is in a write transaction.");
                }
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting for a write transaction.");
                }
            }
            writer = this;
            writerThread = Thread.currentThread();
            snapshot = new ArrayList<>(STORE);
        }
    }

    public void commitTransaction() {
        checkOpen();
        List<Realm> targets;
        synchronized (LOCK) {
            checkInTransaction();
            endTransaction();
            targets = new ArrayList<>(OPEN);
        }
        // Listeners of every open instance, whatever thread opened it, run right here on the
        // committing thread; Realm instead delivers changes later through the Looper of each
        // instance's own thread.
        for (Realm realm : targets) {
            realm.notifyListeners();
        }
    }

    public void cancelTransaction() {
        checkOpen();
        synchronized (LOCK) {
            checkInTransaction();
            STORE.clear();
            STORE.addAll(snapshot);
            endTransaction();
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            synchronized (LOCK) {
                if (snapshot != null) {
                    cancelTransaction();
                }
            }
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (LOCK) {
            checkInTransaction();
            // The caller's own object is stored and returned as is, while Realm's copyToRealm
            // returns a managed copy bound to the Realm.
            STORE.add(object);
        }
        return object;
    }

    /** Closes this instance; an open transaction is cancelled. Closing twice does nothing. */
    public void close() {
        synchronized (LOCK) {
            if (closed) {
                return;
            }
            if (snapshot != null) {
                cancelTransaction();
            }
            closed = true;
            OPEN.remove(this);
        }
        listeners.clear();
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    /** Caller holds LOCK. */
    private void checkInTransaction() {
        if (snapshot == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Caller holds LOCK. */
    private void endTransaction() {
        snapshot = null;
        writer = null;
        writerThread = null;
        LOCK.notifyAll();
    }

    private void notifyListeners() {
        for (RealmChangeListener<Realm> listener : listeners) {
            if (closed) {
                return;
            }
            listener.onChange(this);
        }
    }

    <E extends RealmObject> List<E> find(RealmQuery<E> query) {
        checkOpen();
        List<E> result = new ArrayList<>();
        synchronized (LOCK) {
            for (Object object : STORE) {
                if (query.matches(object)) {
                    result.add(query.getType().cast(object));
                }
            }
        }
        return result;
    }

    boolean deleteAll(RealmQuery<?> query) {
        checkOpen();
        boolean removed = false;
        synchronized (LOCK) {
            checkInTransaction();
            for (Iterator<Object> it = STORE.iterator(); it.hasNext(); ) {
                if (query.matches(it.next())) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }
}

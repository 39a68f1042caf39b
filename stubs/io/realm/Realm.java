// Stand-in for the Realm database (whose engine is Android-native and cannot load here): an instance of one Realm, with queries and write transactions.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Instances are cached per thread and path, as Realm does: getDefaultInstance on a thread that
 * already has the Realm open returns the same instance with one more reference, and close()
 * releases one; the last close closes it. Writes need a transaction (one writer at a time per
 * store). The data itself lives in memory in the {@link RealmStore} of the configuration's path;
 * there is no undo log, so a cancelled or failed transaction keeps the changes made before the
 * failure.
 */
public final class Realm implements Closeable {
    private static final String TAG = "Realm";

    private static Context sApplicationContext;
    private static RealmConfiguration sDefaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> sThreadInstances = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static final ExecutorService sAsyncExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RealmAsyncTransaction");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final RealmConfiguration mConfiguration;
    private final RealmStore mStore;
    private final Map<String, Realm> mThreadInstances;
    private int mReferenceCount;
    private boolean mClosed;
    private boolean mInTransaction;

    private Realm(RealmConfiguration configuration, Map<String, Realm> threadInstances) {
        mConfiguration = configuration;
        mStore = RealmStore.forPath(configuration.getPath());
        mThreadInstances = threadInstances;
    }

    /**
     * Remembers the app whose files directory holds the Realm files and sets the default
     * configuration to "default.realm" there.
     */
    public static synchronized void init(Context context) {
        sApplicationContext = context.getApplicationContext();
        sDefaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized Context getApplicationContext() {
        return sApplicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> instances = sThreadInstances.get();
        synchronized (instances) {
            Realm realm = instances.get(configuration.getPath());
            if (realm == null) {
                realm = new Realm(configuration, instances);
                instances.put(configuration.getPath(), realm);
            }
            realm.mReferenceCount++;
            return realm;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + mConfiguration.getPath());
        }
        mStore.writeLock.lock();
        mInTransaction = true;
    }

    public void commitTransaction() {
        endTransaction();
    }

    /**
     * Ends the transaction. Changes already made stay stored (no undo log).
     */
    public void cancelTransaction() {
        endTransaction();
    }

    private void endTransaction() {
        checkOpen();
        checkInTransaction();
        mInTransaction = false;
        mStore.writeLock.unlock();
    }

    /**
     * Copies the object (and the objects it links to) into the Realm, replacing the stored object
     * with the same primary key, and returns the stored instance.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        checkInTransaction();
        return mStore.copyOrUpdate(object);
    }

    /**
     * Runs the transaction on this thread; if it throws, the transaction is ended and the
     * exception passed on.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (mInTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the transaction on a worker thread with its own instance of this Realm. OnSuccess or
     * OnError then runs on the calling thread's looper (which it must have if a callback is
     * given), unless the task was cancelled. A failure without OnError is thrown on that looper,
     * or logged when there is none.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkOpen();
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Callback cannot be delivered on current thread.");
        }
        final Handler handler = looper == null ? null : new Handler(looper);
        final RealmConfiguration configuration = mConfiguration;
        final RealmAsyncTask task = new RealmAsyncTask();
        task.setFuture(sAsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                Realm bgRealm = getInstance(configuration);
                try {
                    bgRealm.executeTransaction(transaction);
                } catch (Throwable e) {
                    failure = e;
                } finally {
                    bgRealm.close();
                }
                deliver(task, handler, failure, onSuccess, onError);
            }
        }));
        return task;
    }

    private static void deliver(final RealmAsyncTask task, Handler handler, final Throwable failure,
                                final Transaction.OnSuccess onSuccess, final Transaction.OnError onError) {
        if (task.isCancelled()) {
            return;
        }
        if (failure == null && onSuccess == null) {
            return;
        }
        if (handler == null) {
            Log.e(TAG, "Async transaction failed", failure);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.isCancelled()) {
                    return;
                }
                if (failure == null) {
                    onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    throw new RuntimeException("Async transaction failed", failure);
                }
            }
        });
    }

    /**
     * Releases one reference; the last one closes the instance (ending an open transaction).
     */
    @Override
    public void close() {
        synchronized (mThreadInstances) {
            if (mClosed) {
                return;
            }
            if (--mReferenceCount > 0) {
                return;
            }
            mClosed = true;
            if (mThreadInstances.get(mConfiguration.getPath()) == this) {
                mThreadInstances.remove(mConfiguration.getPath());
            }
        }
        if (mInTransaction) {
            mInTransaction = false;
            if (mStore.writeLock.isHeldByCurrentThread()) {
                mStore.writeLock.unlock();
            }
        }
    }

    RealmStore getStore() {
        return mStore;
    }

    void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}

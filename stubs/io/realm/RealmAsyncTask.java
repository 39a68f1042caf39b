// Stand-in for the Realm database (whose engine is Android-native and cannot load here): handle of an asynchronous transaction.
package io.realm;

import java.util.concurrent.Future;

/**
 * Returned by {@link Realm#executeTransactionAsync}. Cancelling stops a transaction that has not
 * started yet and suppresses its OnSuccess/OnError callbacks; one already running finishes.
 */
public final class RealmAsyncTask {
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    RealmAsyncTask() {
    }

    void setFuture(Future<?> future) {
        mFuture = future;
    }

    public void cancel() {
        if (mCancelled) {
            return;
        }
        mCancelled = true;
        if (mFuture != null) {
            mFuture.cancel(false);
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}

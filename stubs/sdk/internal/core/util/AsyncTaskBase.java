/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the scale vendor's background task (its SDK internals are not served): an
 * AsyncTask that holds its owner weakly and hands it to each step; the steps are skipped once
 * the owner is gone.
 */
public abstract class AsyncTaskBase<Params, Progress, Result, T> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<T> ownerRef;

    public AsyncTaskBase(T owner) {
        ownerRef = new WeakReference<>(owner);
    }

    protected abstract Result doInBackground(T owner, Params... params);

    protected void onPreExecute(T owner) {
    }

    protected void onPostExecute(T owner, Result result) {
    }

    @Override
    protected final void onPreExecute() {
        T owner = ownerRef.get();
        if (owner != null) {
            onPreExecute(owner);
        }
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        T owner = ownerRef.get();
        return owner == null ? null : doInBackground(owner, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        T owner = ownerRef.get();
        if (owner != null) {
            onPostExecute(owner, result);
        }
    }
}

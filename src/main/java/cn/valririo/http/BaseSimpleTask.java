/*
 * Wraps SimpleTask so subclasses override the my* hooks instead of the task callbacks. The three
 * callbacks are final and call the parent step before delegating, so the parent's steps always
 * run.
 */
package cn.valririo.http;

import com.litesuits.android.async.SimpleTask;

public abstract class BaseSimpleTask<T> extends SimpleTask<T> {
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.myOnPreExecute();
    }

    protected void myOnPreExecute() {
    }

    @Override
    protected final T doInBackground(Object... params) {
        return this.myDoInBackground(params);
    }

    protected abstract T myDoInBackground(Object... params);

    @Override
    protected final void onPostExecute(T t) {
        super.onPostExecute(t);
        this.myOnPostExecute(t);
    }

    protected void myOnPostExecute(T result) {
    }
}

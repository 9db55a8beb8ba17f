/*
 * Adds a progress dialog to a BaseSimpleTask. The dialog is shown on the given activity before the
 * background work and hidden after it, and it uses custom text when tips is set.
 */
package cn.valririo.http;

import cn.valririo.toolkit.BaseActivity;

import com.jalreza.utils.EmptyUtils;

public abstract class BaseLoadingTask<T> extends BaseSimpleTask<T> {

    private BaseActivity activity;
    private String tips;

    public BaseLoadingTask(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseLoadingTask(BaseActivity activity, String tips) {
        this.activity = activity;
        this.tips = tips;
    }

    @Override
    protected void myOnPreExecute() {
        super.myOnPreExecute();
        // With a null activity, the task runs with no dialog at all.
        if (activity != null) {
            // When tips is empty or absent, the activity's default progress dialog is shown.
            if (EmptyUtils.isEmpty(tips)) {
                activity.showProgressDialog();
            } else {
                activity.showProgressDialog(tips);
            }
        }
    }

    @Override
    protected void myOnPostExecute(T result) {
        super.myOnPostExecute(result);
        if (activity != null) {
            activity.hideProgressDialog();
        }
    }
}

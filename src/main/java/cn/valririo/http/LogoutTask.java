/*
 * Logs the user out behind a progress dialog. The stored account is cleared with save(null) in the
 * background, then the dialog is hidden and AppManager.finishAllActivity is called.
 */
package cn.valririo.http;

import cn.valririo.common.manager.AccountManager;
import cn.valririo.common.manager.AppManager;
import cn.valririo.toolkit.BaseActivity;

public class LogoutTask extends BaseLoadingTask<Void> {

    private BaseActivity activity;

    public LogoutTask(BaseActivity activity, String tips) {
        super(activity, tips);
        this.activity = activity;
    }

    @Override
    protected Void myDoInBackground(Object... params) {
        //清除用户信息
        AccountManager.getInstance().save(null);
        return null;
    }

    @Override
    protected void myOnPostExecute(Void result) {
        super.myOnPostExecute(result);
        AppManager.finishAllActivity();
    }
}

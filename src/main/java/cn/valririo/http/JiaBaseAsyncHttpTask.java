/*
 * Sends one request to the SDK as soon as it is constructed and reports the outcome through
 * overridable callbacks. The constructor checks the network; if it is up, a progress dialog is
 * shown and a background task serialises requestBean with Gson and passes it to MJSdk.Execute,
 * storing the reply in response. After the background work, a non-empty reply is dispatched by
 * errorCode: 0 decodes result into the response class for the action and calls onNormal, 401 asks
 * the user to sign in again, and any other code goes to onError. onFinish then hides the dialog.
 */
package cn.valririo.http;

import android.content.Context;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.RequestBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.common.manager.AppManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GSONUtil;

import com.google.gson.Gson;
import com.jalreza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.pridaren.MyDataCenter;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaBaseAsyncHttpTask<T> {
    /**
     * Written by send during the background work and read in myOnPostExecute. It stays null when
     * Execute throws or when the network is found down before sending.
     */
    private String response;
    /**
     * Set only when Execute throws, which makes the post step call onFailure.
     */
    private boolean failed;
    protected Context context = AppManager.getApplication();
    protected BaseActivity activity;
    protected RequestBean requestBean;


    /**
     * Subclass overrides of onStart and onNoNet run from here, before any subclass constructor
     * body has executed.
     */
    public JiaBaseAsyncHttpTask(BaseActivity activity, RequestBean request) {
        this.activity = activity;
        requestBean = request;
        //开始网络
        toCheckNet();
    }


    /**
     * 1.判断网络是否可用。
     */
    private void toCheckNet() {

        if (!Utils.isNetWorkAvailable(context)) {
            onNoNet();
        } else {
            onStart();
            toSendHttp();
        }
    }

    /**
     * 2.开始请求网络。
     */
    public void onStart() {
        if (activity != null) {
            activity.showProgressDialog();
        }
    }

    /**
     * 3.发送Http
     */
    private void toSendHttp() {
        new BaseSimpleTask<Void>() {
            @Override
            protected void myOnPreExecute() {

            }

            @Override
            protected Void myDoInBackground(Object... params) {
                send(requestBean);
                return null;
            }

            @Override
            protected void myOnPostExecute(Void result) {
                // If Execute threw, onFailure reports it; any other empty response only runs
                // onFinish.
                if (!EmptyUtils.isEmpty(response)) {
                    //处理正常逻辑
                    onNormal(requestBean.getRequestName(), response);
                } else if (failed) {
                    onFailure();
                }
                //停止网络
                onFinish();
            }
        }.execute();
    }

    /**
     * 4.发送服务器请求。
     */
    public void send(RequestBean requestBean) {
        String action = requestBean.getRequestName();
        //请求开始
        onStart(action);

        // The network is checked again in the background. If it has dropped since the constructor,
        // onNoNet runs, response stays null, and the post step only calls onFinish.
        if (Utils.isNetWorkAvailable(context)) {
            Gson gson = new Gson();
            String body = gson.toJson(requestBean);
            LogUtil.trace("xiaoming", "request ---------" + body);
            try {
                response = MJSdk.getInstance().Execute(body);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
        } else {
            onNoNet();
        }
    }

    /**
     * 5.处理正常的逻辑。
     */
    private void onNormal(String actionCode, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.optInt("errorCode");
            String errorMessage = jsonObject.optString("errorMessage");
            String result = jsonObject.optString("result");
            LogUtil.trace("xiaoming", "result ---------" + response);
            // This branch also covers a reply with no errorCode, because optInt defaults to 0.
            if (errorCode == 0) {
                //解析响应对象
                JiaBaseResponse responseBean = null;
                // The response class is looked up in GPActionCode by action. If decoding throws,
                // onNormal still runs, with a null bean and the raw result string.
                Class<? extends JiaBaseResponse> responseBeanClass = GPActionCode.findClass(actionCode);
                try {
                    responseBean = GSONUtil.getResponseBean(result, responseBeanClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onNormal(responseBean, errorMessage, result);
            } else if (errorCode == 401) {
                // 401 means the login has expired. Confirming the dialog signs off analytics, logs
                // out in the SDK and in AccountManager, opens the login screen and finishes this
                // activity; onError is not called for this code.
                JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {
                    @Override
                    public void execute() {
                        MobclickAgent.onProfileSignOff();
                        MobclickAgent.onKillProcess(activity);

                        MJSdkReqBean.SdkLogoutReq req = new MJSdkReqBean.SdkLogoutReq();
                        MJSdk.getInstance().Execute(req.getString());
                        AccountManager.getInstance().logout(activity);
                        IntentUtil.getInstance().toJiaLoginActivity(activity);
                        activity.finish();
                    }
                }, "登录状态失效，请重新登录", true);
                dialog.createAndShowDialog(activity);
            }  else {
                //返回了错误
                onError(String.valueOf(errorCode), errorMessage);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A reply that is not valid JSON is reported as code -1 with an empty message, so
            // onError falls back to the text looked up for -1, or to the generic error text.
            onError("-1", "");
        }
    }

    /**
     * Hook called from send during the background work, with the request's action name; it does
     * nothing by default.
     */
    public void onStart(String action) {
    }

    public void onFinish() {
        if (activity != null) {
            activity.hideProgressDialog();
        }
    }

    public void onNoNet() {
        ToastUtil.showMessage(R.string.network_connection_unavailable);
    }

    public void onFailure() {
        ToastUtil.showMessage(R.string.network_connection_unavailable);
    }

    public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
    }

    /**
     * Shows the server message when present. Otherwise it uses the message MyDataCenter maps to
     * the code, and failing that the generic network-error text ending in the code; for example,
     * an unmapped 500 shows that text with 500. A retCode of 401 also signs off analytics first.
     */
    public void onError(String retCode, String errorInfo) {
        if (retCode.equals("401")) {
            MobclickAgent.onProfileSignOff();
            if (null != activity)
                MobclickAgent.onKillProcess(activity);
        }

        if (null != errorInfo && !errorInfo.isEmpty())
            ToastUtil.showMessage(errorInfo);
        else {
            String errmsg = MyDataCenter.getInstance().GetNetworkErrMsg(retCode);
            if (null != errmsg) {
                ToastUtil.showMessage(errmsg);
            } else {
                String errinfo = String.format("网络连接出现错误，错误码：%s", retCode);
                ToastUtil.showMessage(errinfo);
            }
        }
    }

}

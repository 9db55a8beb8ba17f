/*
 * Runs a screen for a Bluetooth distance meter. Tapping the signal icon asks the application
 * object to start the measuring utility and plays a searching animation. The application reports
 * back through setStatus and setMeasureVal, which hand messages to mHandler. mHandler parses the
 * status JSON to switch the icon between searching and connected, and writes each reading into
 * tv_number. The record button saves the shown reading through DBOperation and puts it at the top
 * of the list. Saved readings are loaded once after the view is built. isOnClick blocks a new
 * start tap while a search or connection is active.
 */
package com.pridaren.activity;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.adapter.MeasuereListAdapter;
import cn.valririo.bean.MeasureBean;
import cn.valririo.db.DBOperation;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.BaseSimpleTask;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;
import cn.valririo.util.GSONUtil;

import com.google.gson.reflect.TypeToken;
import com.jalreza.bluetooth.MeasUtility;
import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.MyApplication;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

public class JiaMeasureActivity extends BaseTitleActivity implements View.OnClickListener, MyApplication.BluetoothStateListener {
    /**
     * Returned from initViewHolder, so the base title activity works on these same view fields.
     */
    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private SharedPreferences preferences;
    private MeasuereListAdapter adapter;

    /**
     * Backs every adapter this screen builds; recordNumber inserts at index 0, and the initial
     * load is a reversed copy of the database order.
     */
    private List<MeasureBean> list = new ArrayList<MeasureBean>();
    /**
     * Passed to each new adapter; recordNumber sets it to true and nothing here resets it.
     */
    private boolean anim=false;
    private AnimationDrawable animationDrawable;

    /**
     * True from animationOpen until animationClose runs.
     */
    private boolean open=false;
    private MeasUtility measUtility;
    /**
     * True means a tap may start a device search; wifiAnimation and wifiOn clear it, and
     * wifiAnimationClose sets it again.
     */
    private boolean isOnClick=true;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_measure_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("测距");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViewDisplayBody() {
        super.initViewDisplayBody();
        adapter=new MeasuereListAdapter(this,list,anim);
        viewHolder.listview.setAdapter(adapter);
        // The cast needs the layout to give iv_animation an AnimationDrawable background,
        // otherwise it throws ClassCastException.
        animationDrawable = (AnimationDrawable)viewHolder.iv_animation.getBackground();

    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.tv_record.setOnClickListener(this);
        viewHolder.iv_animation.setOnClickListener(this);
        viewHolder.relativelayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // These ids share one branch, but initListener only registers relativelayout and
            // iv_animation, so iv_anim_bg clicks do not arrive through it.
            case R.id.relativelayout:
            case R.id.iv_anim_bg:
            case R.id.iv_animation:
                if (!isOnClick){
                    ToastUtil.showMessage("请稍后重试");
                    return;
                }
                //点击开关，启动蓝牙
                if(Build.VERSION.SDK_INT > 17){
                    MyApplication.getInstance().startMeasUtility(0);
                    wifiAnimation();
                }else{
                    ToastUtil.showMessage("请升级手机系统");
                }
                break;
            case R.id.tv_record:
                recordNumber();
                break;
        }
    }

    private void wifiAnimation(){
        isOnClick=false;
        // The background must be swapped first so that getBackground returns the new
        // AnimationDrawable; starting the old one would not animate the new image.
        viewHolder.iv_animation.setBackgroundResource(R.drawable.jia_wifi_animation);
        animationDrawable = (AnimationDrawable)viewHolder.iv_animation.getBackground();
        animationDrawable.start();
    }

    /**
     * Shows the static connected image and keeps taps blocked while the device stays connected.
     */
    private void wifiOn(){
        isOnClick=false;
        viewHolder.iv_animation.setBackgroundResource(R.drawable.jia_wifi_4);
    }

    /**
     * Resets to the idle image and re-enables taps; mHandler calls it before either wifiOn or
     * wifiAnimation, which then block taps again.
     */
    private void wifiAnimationClose(){
        isOnClick=true;
        viewHolder.iv_animation.setBackgroundResource(R.drawable.jia_wifi_0);
    }

    /**
     * Flips the background panel in and shows the state text once the flip ends. It slides the
     * icon left by half the width difference, and closes itself after five seconds.
     */
    public void animationOpen(final String state) {
        open=true;
        viewHolder.tv_state.setVisibility(View.VISIBLE);
        viewHolder.tv_state.setText("");

        Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.flip_horizontal_in);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The delay counts from the start of the flip, not its end: 5 * 1000 = 5000 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        animationClose();
                    }
                }, 5 * 1000);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                viewHolder.tv_state.setText(state);

            }
        });

        viewHolder.iv_anim_bg.startAnimation(scaleAnim);
        viewHolder.iv_anim_bg.setVisibility(View.VISIBLE);


        int width1=getViewWidth(viewHolder.iv_animation);

        int width2 =getViewWidth(viewHolder.iv_anim_bg);

        // The subtraction and division are done in int before widening to float, so odd
        // differences round toward zero: widths 100 and 301 give -100f.
        ValueAnimator animator =  ValueAnimator.ofFloat(0f, -(width2-width1)/2);
        animator.setTarget(viewHolder.iv_animation);
        animator.setDuration(400).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                viewHolder.iv_animation.setTranslationX(x);
            }
        });

    }

        /**
         * Reverses animationOpen: it hides the text, plays the closing flip, and slides the icon
         * from the offset back to 0 over 400 ms, using widths re-read now.
         */
        public void animationClose(){

            open=false;
            viewHolder.tv_state.setVisibility(View.INVISIBLE);

            Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.flip_horizontal_close);

            viewHolder.iv_anim_bg.startAnimation(scaleAnim);
            viewHolder.iv_anim_bg.setVisibility(View.VISIBLE);

            int width1=getViewWidth(viewHolder.iv_animation);
            int width2 =getViewWidth(viewHolder.iv_anim_bg);


            final ValueAnimator animator =  ValueAnimator.ofFloat(-(width2-width1)/2, 0f);
            animator.setTarget(viewHolder.iv_animation);
            animator.setDuration(400).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x = (float) animation.getAnimatedValue();
                    viewHolder.iv_animation.setTranslationX(x);
                }
            });

        }

        /**
         * Returns v.getWidth() at call time, which is 0 if the view has not been laid out yet; the
         * layout listener only removes itself.
         */
        private int getViewWidth(final View v) {
        ViewTreeObserver vto2 = v.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return v.getWidth();
    }

    /**
     * A reading in tv_number is required. An empty name only triggers a prompt toast, and the
     * record is still saved without a name and reported as successful.
     */
    private void recordNumber(){
        anim=true;
        MeasureBean bean=new MeasureBean();
        if(!EmptyUtils.isEmpty(StringUtils.getString(viewHolder.tv_number))){
            bean.setDistance(StringUtils.getString(viewHolder.tv_number));
            if(!EmptyUtils.isEmpty(StringUtils.getString(viewHolder.tv_name))){
                bean.setName(StringUtils.getString(viewHolder.tv_name));
            }else{
                ToastUtil.showMessage("请填写测量名称");
            }
            DBOperation.saveMeasureBean(bean);
            // Index 0 puts the newest record at the top, and the new adapter picks up anim, which
            // is now true.
            list.add(0,bean);
            adapter=new MeasuereListAdapter(this,list,anim);
            viewHolder.listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            ToastUtil.showMessage("记录成功");
        }else{
            ToastUtil.showMessage("请连接设备测量距离");
        }
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        preferences = getSharedPreferences(GPValues.MEASURE_SETTING, MODE_PRIVATE);
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        // Makes this screen the application's Bluetooth listener so that setStatus and
        // setMeasureVal reach it; finish clears it again.
        MyApplication.getInstance().setBluetoothListener(this);

        new BaseSimpleTask<List<MeasureBean>>() {
            @Override
            protected List<MeasureBean> myDoInBackground(Object... params) {

                return DBOperation.getMeasureList();
            }

            @Override
            protected void myOnPostExecute(List<MeasureBean> result) {
                // Queries the database again on the UI thread, reverses the order into list, and
                // refreshList then binds a new adapter over list.
                list = getOrderList(DBOperation.getMeasureList());
                refreshList(DBOperation.getMeasureList());
            }

        }.execute();
    }

    /**
     * Builds a reversed copy: index i takes element size-1-i, so [a,b,c] becomes [c,b,a], and an
     * empty list gives an empty list.
     */
    private List<MeasureBean> getOrderList(List<MeasureBean> mList){
        List<MeasureBean> orderList=new ArrayList<MeasureBean>();
        for (int i=0;i<mList.size();i++){
            orderList.add(i,mList.get(mList.size()-i-1));
        }
        return orderList;
    }

    private void refreshList(List<MeasureBean> mlist) {
        adapter = new MeasuereListAdapter(this, list, anim);
        viewHolder.listview.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the listener stops the application from delivering Bluetooth callbacks to this
        // closing screen.
        MyApplication.getInstance().setBluetoothListener(null);
    }

    @Override
    public void onDestroy() {
        if (measUtility != null) {
            measUtility.CloseMeasDevice();
        }
        super.onDestroy();
    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
    }

    /**
     * Routes the status through mHandler so that the views are only touched in handleMessage, on
     * the main thread.
     */
    @Override
    public void setStatus(String status) {

        Bundle b = new Bundle();
        b.putString("status", status);
        Message msg = mHandler.obtainMessage();
        msg.what = EVENT_BLUETOOTH_SET_STATUS;
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    @Override
    public void setMeasureVal(int val) {

        Bundle b = new Bundle();
        b.putInt("val", val);
        Message msg = mHandler.obtainMessage();
        msg.what = EVENT_BLUETOOTH_SET_MEASUREMENT;
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    /**
     * Message codes that tell handleMessage which bundle key to read.
     */
    final private int EVENT_BLUETOOTH_SET_STATUS = 10;
    final private int EVENT_BLUETOOTH_SET_MEASUREMENT = 11;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle b = msg.getData();
            switch (msg.what) {
                case EVENT_BLUETOOTH_SET_STATUS: {
                    //显示状态
                    String state = b.getString("status");
                    JiaBaseResponse resultJson = (JiaBaseResponse) GSONUtil.fromJson(state, new TypeToken<JiaBaseResponse>() {
                    }.getType());
                    String errMsg = resultJson.getErrorMessage();
                    int errCode = resultJson.getErrorCode();
                    Log.d("bluetooth", "code:" + errCode + ", " + "status:" + errMsg);
                    // An error code of 0 is treated as connected; any other code restarts the
                    // search animation.
                    if (errCode == 0) {
                        // The reset comes first so that the icon ends on the connected image with
                        // taps blocked.
                        wifiAnimationClose();
                        wifiOn();
                        ToastUtil.showMessage(errMsg);
                    } else {
                        wifiAnimationClose();
                        // wifiAnimation has just set isOnClick to false, so the check below passes
                        // and the error message is shown.
                        wifiAnimation();
                        if(!isOnClick){
                            ToastUtil.showMessage(errMsg);
                        }
                    }
                }
                break;
                case EVENT_BLUETOOTH_SET_MEASUREMENT: {
                    //获取数值
                    int val = b.getInt("val");
                    // The raw integer is shown as received, with no unit conversion here.
                    String sVal = String.valueOf(val);
                    viewHolder.tv_number.setText(sVal);
                }
                break;
            }

        }

    };

    /**
     * Holds this screen's views on top of the title bar fields used in initViewDisplayHead.
     */
    class ActivityViewHolder extends TitleViewHolder {
        TextView tv_record;
        EditText tv_name;
        TextView tv_number;
        ImageView iv_animation,iv_anim_bg;
        ListView listview;
        TextView tv_state;
        RelativeLayout relativelayout;
    }
}

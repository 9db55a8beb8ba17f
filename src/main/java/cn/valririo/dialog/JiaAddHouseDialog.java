/*
 * Shows a bottom sheet that collects a community name, a building number and a room/hall/bath
 * count, and hands them to a callback as one comma-joined string. The constructor registers a
 * location listener with MyApplication. When a location result arrives, or one is already
 * available, a message to mLocationHandler rebuilds the list of nearby POI names. That list feeds
 * the dropdown and, if the community field is still empty, fills it with the first entry. A given
 * house bean seeds the room counts, community and building fields. Confirm validates the fields,
 * emits the string, dismisses the sheet and stops the location service.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.bean.JiaLocationBean;
import cn.valririo.bean.KeyValueBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.NumberPickDialogUtil;
import cn.valririo.util.UmengAppUtil;
import cn.valririo.widget.ActionSheetUtils;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.MyApplication;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

public class JiaAddHouseDialog extends ActionSheetUtils implements View.OnClickListener{
	private boolean bSetedHouseStruct = false;
	/**
	 * Default counts 2, 2, 1 give the initial text "2室2厅1卫". The constructor replaces them from
	 * the house bean, and the number picker updates them.
	 */
	private int mRoomNum1 = 2;
	private int mRoomNum2 = 2;
	private int mRoomNum3 =1;
	
	private WheelViewHolder holder;
	private List<KeyValueBean<String, CallBack>> mSpinnerList;
	private Activity activity;
	private CallBack callBack;
	private JiaLocationBean mLocationBean;
	private MJHouseBean mHouseBean;
	private MyLocationListener mMyLocationListener = new MyLocationListener();
	private SpinnerDialogManager mSpinnerDlg;
	/**
	 * Stores the bean and posts to mLocationHandler so the list is rebuilt on the handler's
	 * thread. It then unregisters itself, so only the first result reaches this dialog.
	 */
	private class MyLocationListener implements MyApplication.LocationListener{
		@Override
		public void onLocationResult(JiaLocationBean bean){
			mLocationBean = bean;
			mLocationHandler.sendEmptyMessage(0);
			MyApplication.getInstance().setLocationResultListener(null);
		}
	}
	
	/**
	 * Field initializers run before this body, so mLocationHandler already exists when a message
	 * is sent here. When this body runs, holder is still null, so initLocationList only builds
	 * mSpinnerList.
	 */
	public JiaAddHouseDialog(CallBack<String> callBack,MJHouseBean bean) {
		this.callBack = callBack;
		mHouseBean = bean;
		if(mHouseBean != null){
			mRoomNum1 = mHouseBean.beddingRooms;
			mRoomNum2 = mHouseBean.livingRooms;
			mRoomNum3 = mHouseBean.washingRooms;
		}
		mSpinnerDlg = new SpinnerDialogManager();
		MyApplication.getInstance().setLocationResultListener(mMyLocationListener);
		if(MyApplication.getInstance().getLocationStatus()){
			// Location is already available, so the handler rebuilds the list and stops the
			// service instead of starting a new request.
			mLocationHandler.sendEmptyMessage(0);
		}else{
			MyApplication.getInstance().startLocation(0);
		}
		mLocationBean = MyApplication.getInstance().getLocationBean();
		initLocationList();
	}
	
	@Override
	protected ViewInitHandler initDialogView(final Activity activity,
			final Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new WheelViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				String defaulttxt = String.format("%d室%d厅%d卫", mRoomNum1,mRoomNum2,mRoomNum3);
				holder.edt_housestruct.setText(defaulttxt);
				// A POI fills the community only while the field is empty. The house bean's
				// village, applied next, overrides it.
				List<String> mList = mLocationBean.getPoi();
				if(mList != null && mList.size() > 0 && holder!= null){
					String sAddr = holder.edt_community.getText().toString();
					if(sAddr.isEmpty()){
						holder.edt_community.setText(mList.get(0));
					}
				}
				if(mHouseBean != null){
					if(mHouseBean.village != null)
						holder.edt_community.setText(mHouseBean.village);
					if(mHouseBean.buildingNo != null){
						// Marks the building as a copy, e.g. building "3" is shown as "3_复制".
						String sBuildNo = mHouseBean.buildingNo +"_复制";
						holder.edt_building.setText(sBuildNo);
					}
				}	
				setUpListener();
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_addhouse_dialog;
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener(){
		holder.tv_cancel.setOnClickListener(this);
		holder.tv_confirm.setOnClickListener(this);
		holder.edt_housestruct.setOnClickListener(this);
		holder.edt_community.setOnClickListener(this);
		holder.edt_locationlist.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edt_locationlist:
			// Hides the soft keyboard before opening the dropdown anchored on the icon. Nothing
			// opens until a POI list has been built.
			InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputmanger.hideSoftInputFromWindow(holder.edt_locationlist.getWindowToken(),0);  
			if(mSpinnerList != null){
				mSpinnerDlg.show(activity,holder.edt_locationlist, mSpinnerList, -1, -1, R.drawable.pop_list_bg);
			}	
			break;
		case R.id.edt_community:
			// Tapping the community field unregisters the listener, so later location results no
			// longer reach this dialog.
			MyApplication.getInstance().setLocationResultListener(null);	
			break;
		case R.id.edt_housestruct:
			showNumberDialog();
			break;
		case R.id.tv_cancel:
			dismiss(dialog);
			MyApplication.getInstance().StopLocationService();
			break;

		// Emits "community,building,rooms,halls,baths", e.g. "X,5,2,2,1", only after every field
		// passes validation. It then dismisses and stops location.
		case R.id.tv_confirm:
			if (!hasError()&& callBack != null) {
				UmengAppUtil.AddNewHouse(activity);
				callBack.execute(StringUtils.getString(holder.edt_community)+ ","
										+ StringUtils.getString(holder.edt_building)+","
					                    + String.valueOf(mRoomNum1)+","
					                    +String.valueOf(mRoomNum2)+","
					                    +String.valueOf(mRoomNum3));
				dismiss(dialog);
				MyApplication.getInstance().StopLocationService();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the POI list of the current mLocationBean at click time, at index mPos. The community
	 * field is replaced only when no house bean was given.
	 */
	class LocationSpinnerCallBack extends CallBack{
		public int mPos;
		public LocationSpinnerCallBack(int pos){
			mPos = pos;
		}
		@Override
		public void execute(){
			List<String> mList = mLocationBean.getPoi();
			if(mHouseBean == null)
				holder.edt_community.setText(mList.get(mPos));
		}
	}
	
	/**
	 * Builds one dropdown entry per POI, each carrying its index. It runs from the constructor,
	 * when holder is null, and from the handler, when the view may exist. Only in the second case
	 * can the empty community field be prefilled.
	 */
	private void initLocationList(){
		List<String> mList = mLocationBean.getPoi();
		if(mList != null){
			mSpinnerList = new ArrayList<KeyValueBean<String, CallBack>>(mList.size());
			for (int i = 0; i < mList.size(); i++) {
				String poi = mList.get(i);
				mSpinnerList.add(new KeyValueBean(poi, new LocationSpinnerCallBack(i)));
			}
			if(mList.size() > 0 && holder!= null){
				String sAddr = holder.edt_community.getText().toString();
				if(sAddr.isEmpty()){
					holder.edt_community.setText(mList.get(0));
				}
			}
		}
	}
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the dialog.
	 */
	private Handler mLocationHandler = new Handler(){  
		@Override  
		public void handleMessage(Message msg) {   
			initLocationList();
			MyApplication.getInstance().StopLocationService();
		}  
	};  
	/**
	 * Checks community, building, then structure, and shows a toast only for the first empty one.
	 */
	private boolean hasError() {
		boolean hasError = false;
		if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_community))) {
			hasError = true;
			ToastUtil.showMessage("请填写小区名称");
		} else if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_building))) {
			hasError = true;
			ToastUtil.showMessage("请填写楼栋号");
		} else if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_housestruct))) {
			hasError = true;
			ToastUtil.showMessage("请填写房屋结构信息");
		}
		return hasError;
	}
	/**
	 * ViewUtils.viewInject fills these fields from the inflated layout. The field names match the
	 * view ids used in onClick.
	 */
	private class WheelViewHolder implements UnMixable{
		View view_outside;
		TextView tv_cancel;
		TextView tv_confirm;
		EditText edt_community;
		EditText edt_building;
		ImageView edt_locationlist;
		TextView  edt_housestruct;
	}
	
	private void showNumberDialog(){
		 // The picker starts at the current counts. On confirm, picker values 1–3 become rooms,
		 // halls and baths and the text is rewritten. Cancel leaves everything unchanged.
		 final NumberPickDialogUtil dialogUtil = new NumberPickDialogUtil(activity,mRoomNum1,mRoomNum2,mRoomNum3);
        dialogUtil.createNumberPicKDialog();
        dialogUtil.setDlgListener(new NumberPickDialogUtil.DialogReturn(){
			@Override
			public void onDialogCompleted(boolean yes) {
				if(yes){
					bSetedHouseStruct = true;
					mRoomNum1 = dialogUtil.GetNumViewVal(1);
					mRoomNum2 = dialogUtil.GetNumViewVal(2);
					mRoomNum3 = dialogUtil.GetNumViewVal(3);
					String txt = String.format("%d室%d厅%d卫", mRoomNum1,mRoomNum2,mRoomNum3);
					holder.edt_housestruct.setText(txt);
				}
			} 
		});
	}
}

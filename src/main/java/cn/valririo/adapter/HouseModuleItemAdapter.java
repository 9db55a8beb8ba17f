/*
 * Binds a list of house module entries to list rows: a survey or design entry shows four action
 * tiles, and a new-layout entry shows only a create-design button. Every clickable child of a row
 * carries that row's ViewHolder as its tag, so one shared click listener reads the holder's index,
 * picks the entry and branches on its tag. Depending on the tile, it opens screens through
 * IntentUtil, queries MJSdk synchronously for area lists, or downloads a DXF file and sends it to
 * WeChat. The overflow button builds a per-row popup menu whose SpinnerCallBack items share, copy
 * or delete entries, and isDemo trims that menu and disables DXF sharing. Creating or renaming a
 * design runs through chained dialogs whose callbacks are fields of this adapter.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaHouseModuleBean;
import cn.valririo.bean.KeyValueBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.dialog.JiaAckMeasurFinishDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.dialog.MJNewDesignDialog;
import cn.valririo.dialog.SpinnerDialogManager;
import cn.valririo.http.BaseSimpleTask;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.UmengAppUtil;

import com.jalreza.utils.SystemIntentUtils;
import com.jalreza.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pridaren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseModuleItemAdapter  extends BaseAdapter {
	/**
	 * House that every entry belongs to; its _id goes into every SDK request, and its village and
	 * building number make up share titles and the delete prompt.
	 */
	private MJHouseBean mHouseBean;
	private BaseActivity activity;
	private List<JiaHouseModuleBean> mList;
	private LayoutInflater mInflater;
	/**
	 * When true, the demo menu arrays are used and the DXF tile does nothing.
	 */
	private boolean isDemo;

	/**
	 * Popup labels for non-demo survey and design entries (share; share, copy, delete). A label's
	 * array position becomes SpinnerCallBack.mPos, so reordering these needs matching changes in
	 * SpinnerCallBack.execute.
	 */
	private String [] sSurveyViewArr = {"分享" };
	private String [] sDesignViewArr = {"分享","复制","删除" };
	

	/**
	 * Demo variants: a survey entry gets an empty menu, and a design entry gets copy and delete
	 * without share, so in demo mode copy is position 0 and delete is position 1.
	 */
	private String [] sDemoSurveyViewArr = { };	
	private String [] sDemoDesignViewArr = {"复制","删除" };
	/**
	 * Created lazily once and reused for every popup.
	 */
	private SpinnerDialogManager spinnerDlg;
	/**
	 * Rebuilt by initSpinnerDlg for the row whose overflow button was last tapped, then read by
	 * showSwitchView.
	 */
	private List<KeyValueBean<String, CallBack>> spinnerList;
	/**
	 * Lets the deletion callback inside SpinnerCallBack notify this adapter, because inside that
	 * anonymous CallBack a plain this refers to the callback.
	 */
	private HouseModuleItemAdapter pThis = this;

	FlingListeber listener;
	private GestureDetector detector;

	private IWXAPI wxApi;

	/**
	 * Entry whose name is being edited; the name click sets it before the rename dialog opens, and
	 * mEditDesignNameCallback reads it afterwards.
	 */
	private JiaHouseModuleBean mCurrModuleBean;

	/**
	 * The activity is kept as a BaseActivity, whose progress dialog methods are used during DXF
	 * downloads.
	 */
	public HouseModuleItemAdapter(BaseTitleActivity activity, List<JiaHouseModuleBean> list,MJHouseBean mHouseBean,boolean isDemo ) {
		this.activity = activity;
		Context context = activity;
		this.mList = list;
		this.mHouseBean = mHouseBean;
		this.isDemo = isDemo;
		mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listener = new FlingListeber();
		detector = new GestureDetector(activity, listener);
		// Registers the app with WeChat so that wxApi.sendReq in toShareDxf can hand files to it.
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Builds the menu for row index. Tag HOUSE_SURVEY selects a survey array and any other tag a
	 * design array, each in demo or non-demo form, and each label is paired with a SpinnerCallBack
	 * holding index, its position and type. For a non-demo design row the list is share at 0, copy
	 * at 1 and delete at 2.
	 */
	private void initSpinnerDlg(int index,int type){
		if(spinnerDlg == null) {
			spinnerDlg = new SpinnerDialogManager();
		}
		spinnerList = null;
		{
			String[] spanners = null;
			JiaHouseModuleBean bean = mList.get(index);
			if ( bean.tag.equals("HOUSE_SURVEY") ) {
				if ( isDemo == false ) {
					spanners = sSurveyViewArr;
				}else{
					spanners = sDemoSurveyViewArr;
				}
			}else{
				if ( isDemo == false ) {
					spanners = sDesignViewArr;
				}else{
					spanners = sDemoDesignViewArr;
				}
			}
			spinnerList = new ArrayList<KeyValueBean<String, CallBack>>(spanners.length);
			for( int i=0; i<spanners.length; i++){
				spinnerList.add(new KeyValueBean<String, CallBack>(spanners[i], new SpinnerCallBack(index,i,type)));
			}
		}
	}

	/**
	 * Shows the list built by the latest initSpinnerDlg call under the anchor, so initSpinnerDlg
	 * must run first; the click handler calls the two in that order.
	 */
	private void showSwitchView(final View anchor ){
		spinnerDlg.show(activity, anchor, spinnerList, 0, -1, R.drawable.pop_list_bg);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift when an entry is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and its children looked up once; recycled rows get the holder
		// back from the tag.
		if ( convertView == null) {
			convertView = mInflater.inflate(R.layout.jia_house_module_item, parent, false);
			viewHolder = new ViewHolder();
			ViewUtils.getInstance().viewInject(activity, viewHolder);

			viewHolder.house_module_item 		= (LinearLayout) convertView.findViewById(R.id.house_module_item);
			viewHolder.house_module_new 		= (LinearLayout) convertView.findViewById(R.id.house_module_new);
			viewHolder.house_module_newdesign 	= (TextView) convertView.findViewById(R.id.house_module_newdesign);
			viewHolder.house_module_name		= (TextView) convertView.findViewById(R.id.house_module_name);
			viewHolder.house_module_flag 		= (ImageView) convertView.findViewById(R.id.house_module_flag);
			viewHolder.house_module_more 		= (ImageView) convertView.findViewById(R.id.house_module_more);

			viewHolder.house_file_func1 		= (LinearLayout) convertView.findViewById(R.id.house_file_func1);
			viewHolder.house_file_func2 		= (LinearLayout) convertView.findViewById(R.id.house_file_func2);
			viewHolder.house_file_func3 		= (LinearLayout) convertView.findViewById(R.id.house_file_func3);
			viewHolder.house_file_func4 		= (LinearLayout) convertView.findViewById(R.id.house_file_func4);

			viewHolder.house_file_func1_img 	= (ImageView) convertView.findViewById(R.id.house_file_func1_img);
			viewHolder.house_file_func2_img 	= (ImageView) convertView.findViewById(R.id.house_file_func2_img);
			viewHolder.house_file_func3_img 	= (ImageView) convertView.findViewById(R.id.house_file_func3_img);
			viewHolder.house_file_func4_img 	= (ImageView) convertView.findViewById(R.id.house_file_func4_img);

			viewHolder.house_file_func1_name 	= (TextView) convertView.findViewById(R.id.house_file_func1_name);
			viewHolder.house_file_func2_name 	= (TextView) convertView.findViewById(R.id.house_file_func2_name);
			viewHolder.house_file_func3_name 	= (TextView) convertView.findViewById(R.id.house_file_func3_name);
			viewHolder.house_file_func4_name 	= (TextView) convertView.findViewById(R.id.house_file_func4_name);

			// Every clickable child shares the holder as its tag, so the click listener can
			// recover the row index from whichever view was tapped.
			convertView.setTag(viewHolder);
			viewHolder.house_module_more.setTag(viewHolder);
			viewHolder.house_module_newdesign.setTag(viewHolder);
			viewHolder.house_module_name.setTag(viewHolder);
			viewHolder.house_file_func1.setTag(viewHolder);
			viewHolder.house_file_func2.setTag(viewHolder);
			viewHolder.house_file_func3.setTag(viewHolder);
			viewHolder.house_file_func4.setTag(viewHolder);
			viewHolder.house_module_newdesign.setOnClickListener(mClickListener);
			viewHolder.house_module_more.setOnClickListener(mClickListener);

			viewHolder.house_file_func1.setOnClickListener(mClickListener);
			viewHolder.house_file_func2.setOnClickListener(mClickListener);
			viewHolder.house_file_func3.setOnClickListener(mClickListener);
			viewHolder.house_file_func4.setOnClickListener(mClickListener);

			// The detector's listener returns false from every callback, so the touch is not
			// consumed and the click listener on this button still fires.
			viewHolder.house_module_newdesign.setOnTouchListener(new View.OnTouchListener() {							
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return detector.onTouchEvent(event);
				}
			});
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row may now show a different position.
		viewHolder.index = position;
		if ( mList != null && position < mList.size() ) {
			JiaHouseModuleBean bean = mList.get(position);
			switch ( bean.type ) {
			// Survey and design entries reuse the same four tiles with different icons and labels;
			// mClickListener decides what each tile does from the tag.
			case JiaHouseModuleBean.HOME_MODULE_SURVEY_OR_LAYOUT: {
				if ( bean.tag.equals("HOUSE_SURVEY") ) {
					viewHolder.house_module_item.setVisibility(View.VISIBLE);
					viewHolder.house_module_new.setVisibility(View.GONE);

					viewHolder.house_module_flag.setImageResource(R.drawable.home_liangfang_design);

					viewHolder.house_file_func1_img.setImageResource(R.drawable.house_module_paper);
					viewHolder.house_file_func1_name.setText(R.string.house_survey_fun_1);

					viewHolder.house_file_func2_img.setImageResource(R.drawable.house_module_photo);
					viewHolder.house_file_func2_name.setText(R.string.house_survey_fun_2);

					viewHolder.house_file_func3_img.setImageResource(R.drawable.house_module_measlist);
					viewHolder.house_file_func3_name.setText(R.string.house_survey_fun_3);

					viewHolder.house_file_func4_img.setImageResource(R.drawable.house_module_dxf);
					viewHolder.house_file_func4_name.setText(R.string.house_survey_fun_4);
				}else if ( bean.tag.equals("HOUSE_DESIGN") ) {

					// The name becomes clickable for renaming only when a design entry is bound.
					viewHolder.house_module_name.setOnClickListener(mClickListener);
					
					viewHolder.house_module_item.setVisibility(View.VISIBLE);
					viewHolder.house_module_new.setVisibility(View.GONE);

					viewHolder.house_module_flag.setImageResource(R.drawable.home_liangfang_last_flag);

					viewHolder.house_file_func1_img.setImageResource(R.drawable.house_module_layout_2d);
					viewHolder.house_file_func1_name.setText(R.string.house_design_fun_1);

					viewHolder.house_file_func2_img.setImageResource(R.drawable.house_module_layout_3d);
					viewHolder.house_file_func2_name.setText(R.string.house_design_fun_2);

					viewHolder.house_file_func3_img.setImageResource(R.drawable.house_module_designlist);
					viewHolder.house_file_func3_name.setText(R.string.house_design_fun_3);

					viewHolder.house_file_func4_img.setImageResource(R.drawable.house_module_dxf);
					viewHolder.house_file_func4_name.setText(R.string.house_design_fun_4);
				}

				// A survey entry always shows the fixed survey label, even if it has a name. A
				// design entry shows its own name and falls back to the default design label when
				// the name is null or empty.
				if ( bean.name == null || bean.name.isEmpty() 
						|| bean.tag.equals("HOUSE_SURVEY") == true){
					if ( bean.tag.equals("HOUSE_SURVEY") ) {
						viewHolder.house_module_name.setText("原始测量");
					}else if ( bean.tag.equals("HOUSE_DESIGN") ) {
						viewHolder.house_module_name.setText("设计方案");
					}
				}else{
					viewHolder.house_module_name.setText( bean.name );
				}
				break;
			}
			// The new-layout entry hides the module block and shows only the create-design area.
			case JiaHouseModuleBean.HOME_MODULE_NEW_LAYOUT: {

				viewHolder.house_module_item.setVisibility(View.GONE);
				viewHolder.house_module_new.setVisibility(View.VISIBLE);
				break;
			}
			}
		}
		return convertView;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			ViewHolder holder = (ViewHolder) v.getTag();
			// The entry is looked up by the holder's index at click time, so it matches the latest
			// bind of that row.
			final JiaHouseModuleBean bean = mList.get(holder.index);
			switch (id) {
			case R.id.house_module_more:{
				// Rebuild the menu for this row before showing it, since spinnerList holds the
				// items of only one row.
				initSpinnerDlg(holder.index, bean.type);
				showSwitchView(v);
				break;
			}
			case R.id.house_module_newdesign: {
				toNewDesign();
				break;
			}
			case R.id.house_module_name: {
				// Remember the entry so the rename callback, which receives only the new text,
				// knows which file to rename.
				mCurrModuleBean = bean;
				editModuleName(bean);
				break;
			}
			case R.id.house_file_func1: {
				if ( bean.tag.equals("HOUSE_SURVEY") ) {
					// Both tags open the same house screen with mode arguments 0 and 0, passing
					// the entry's file id.
					IntentUtil.getInstance().toJiaMyHouseActivity(activity, mHouseBean, 0, 0, bean._id,true,null) ;
				}else if ( bean.tag.equals("HOUSE_DESIGN")) {
					IntentUtil.getInstance().toJiaMyHouseActivity(activity, mHouseBean, 0, 0, bean._id,true,null) ;
				}
				break;
			}
			case R.id.house_file_func2: {
				if ( bean.tag.equals("HOUSE_SURVEY")==true ) {
					// The photo list is keyed by "house_" plus the house id, so house id 12 gives
					// "house_12"; a design instead opens the house screen with second argument 1
					// and the flag false.
					String eleId = "house_"+mHouseBean._id;
					SystemIntentUtils.getInstance().toOpenPhotoList(activity, mHouseBean._id,"_id", eleId);
				}else if ( bean.tag.equals("HOUSE_DESIGN")==true ) {
					IntentUtil.getInstance().toJiaMyHouseActivity(activity, mHouseBean, 0, 1, bean._id,false,null) ;
				}
				break;
			}
			case R.id.house_file_func3: {
				if ( bean.tag.equals("HOUSE_SURVEY")==true ) {
					// The SDK is called on the UI thread and answers with a JSON string. The area
					// list screen opens only when "result" and its array are both present, and
					// parse errors are only printed. Surveys read "areaList" and pass mode 0.
					MJSdkReqBean.SdkGetHouseAreaList req = new MJSdkReqBean.SdkGetHouseAreaList();
					req.identifer._id = mHouseBean._id;
					String sret = MJSdk.getInstance().Execute(req.getString());
					try {
						JSONObject jret = new JSONObject(sret);
						JSONObject jresult = jret.optJSONObject("result");
						if ( jresult != null  ) {
							JSONArray jarealist = jresult.optJSONArray("areaList");
							if ( jarealist != null ) {
								IntentUtil.getInstance().toJiaAreaListActivity(activity, jarealist.toString(),0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if ( bean.tag.equals("HOUSE_DESIGN")==true ) {
					// Designs also send the entry's file id, read "layoutList" and pass mode 1.
					MJSdkReqBean.SdkGetDesignAreaList req = new MJSdkReqBean.SdkGetDesignAreaList();
					req.identifer._id = mHouseBean._id;
					req.fileId = bean._id;
					String sret = MJSdk.getInstance().Execute(req.getString());
					try {
						JSONObject jret = new JSONObject(sret);
						JSONObject jresult = jret.optJSONObject("result");
						if ( jresult != null  ) {
							JSONArray jarealist = jresult.optJSONArray("layoutList");
							if ( jarealist != null ) {
								IntentUtil.getInstance().toJiaAreaListActivity(activity, jarealist.toString(),1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;
			}
			case R.id.house_file_func4: {
				if ( bean.tag.equals("HOUSE_SURVEY")==true ) {
					// In demo mode the DXF tile does nothing for either tag.
					if ( isDemo == false ) 
					{
						toShareDxf(bean);
					}
				}else if ( bean.tag.equals("HOUSE_DESIGN")==true ) {
					if ( isDemo == false ) 
					{
						toShareDxf(bean);
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Downloads the entry's DXF into a folder on external storage and, if the file then exists,
	 * sends it to a WeChat chat. For houseId "h1" and _id "f2", the file is fetched from
	 * GPActionCode.IP + "/house/dxf/h1/f2/survey.dxf" and saved as .../jmm/dxf/f2.dxf.
	 */
	private void toShareDxf(final JiaHouseModuleBean bean)  {
		String sTmpPath = Environment.getExternalStorageDirectory().getPath()+"/jmm/dxf/" ;
		File mFile = new File(sTmpPath);
		// The folder is created first so that FileOutputStream can open the target file inside it.
		mFile.mkdirs();
		sTmpPath = sTmpPath+ bean._id + ".dxf";
		final String sDxfFile = sTmpPath;
		final String sUrl = String.format("%s/house/dxf/%s/%s/survey.dxf", GPActionCode.IP, bean.houseId,bean._id);
		new BaseSimpleTask<Void>(){

			@Override
			protected void myOnPreExecute() {
				activity.showProgressDialog("下载CAD文件中...");
			}

			@Override
			protected Void myDoInBackground(Object... params) {
				try {
					InputStream fis =  new URL(sUrl).openStream();
					FileOutputStream fos = new FileOutputStream(sDxfFile);
					// Copies in 10240-byte chunks until read returns -1 at the end of the stream.
					byte[] b = new byte[10240];
					while(true) {
						int readed = fis.read(b, 0, 10240);
						if ( readed == -1 ) {
							break;
						}
						fos.write(b, 0, readed);
					}  
					fos.flush();
					fos.close();
				} catch (Exception e) {
					Log.e("Error", String.valueOf(e.getMessage()));
					e.printStackTrace();
					// Any failure removes the target file, so the existence check afterwards
					// reports it as missing instead of sharing a partial or older copy.
					new File(sDxfFile).delete();
				}				
				return null;
			}

			@Override
			protected void myOnPostExecute(Void result) {
				// The progress dialog shown before the download is hidden first, whatever the
				// outcome.
				activity.hideProgressDialog();
				File mDxfFile = new File(sDxfFile);
				if ( mDxfFile.exists()  == false ) {
					JiaBaseDialog dialog = new JiaBaseDialog(null,"CAD文件不存在！", true);
					dialog.createAndShowDialog(activity);
				}else{

					// The title is the village, a space and the building number, followed by a
					// fixed survey suffix for surveys or by the entry name plus ".dxf" for
					// designs.
					String shareContent = mHouseBean.getVillage()+" "+mHouseBean.getBuildingNo();
					if ( bean.tag.equals("HOUSE_SURVEY") ) {
						shareContent += "量房图纸.dxf";
					}else{
						shareContent += bean.name + ".dxf";
					}

					super.myOnPostExecute(result);

					UmengAppUtil.pyq(activity);

					WXFileObject fileObject = new WXFileObject();
					// Caps the file at 10 MB: 1024*1024*10 = 10485760 bytes.
					fileObject.setContentLengthLimit(1024*1024*10);
					fileObject.setFilePath(sDxfFile);

					Bitmap newBitmap =  BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_wx);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = fileObject;
					msg.title = shareContent;
					msg.setThumbImage(newBitmap);

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds gives each request a distinct transaction
					// id.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					// Sends to a single chat rather than to another WeChat scene.
					req.scene = SendMessageToWX.Req.WXSceneSession;

					wxApi.sendReq(req);
				}
			}

		}.execute();

	}



	/**
	 * Cached child views of one row, plus the list position that row currently shows.
	 */
	class ViewHolder implements UnMixable {
		public int index;

		public LinearLayout house_module_item;
		public LinearLayout house_module_new;

		public ImageView house_module_flag;
		public ImageView house_module_more;
		public TextView house_module_name;

		public LinearLayout house_file_func1;
		public LinearLayout house_file_func2;
		public LinearLayout house_file_func3;
		public LinearLayout house_file_func4;
		public TextView house_module_newdesign;

		public ImageView house_file_func1_img;
		public ImageView house_file_func2_img;
		public ImageView house_file_func3_img;
		public ImageView house_file_func4_img;

		public TextView house_file_func1_name;
		public TextView house_file_func2_name;
		public TextView house_file_func3_name;
		public TextView house_file_func4_name;
	}

	/**
	 *  分享/复制/删除  回调
	 *
	 */
	class SpinnerCallBack   extends CallBack{
		public int index;
		public int mPos;
		public int mType;
		private JiaHouseModuleBean bean;
		/**
		 * The entry is captured at construction, so the action applies to the row the menu was
		 * opened for even if that row is rebound later.
		 */
		public SpinnerCallBack(int i,int pos,int type){
			index = i;
			mPos = pos; 
			mType = type;
			bean = mList.get(index);
		}

		@Override
		public void execute() {
			// mPos is the label's position in the array chosen by initSpinnerDlg, so these cases
			// follow those arrays: share, copy and delete normally, copy and delete in demo mode.
			if ( isDemo == false ) {
				if ( bean.tag.equals("HOUSE_SURVEY") ) {
					switch ( mPos ) {
					case 0:
						IntentUtil.getInstance().toJiaShareActivity(activity, mHouseBean, bean);
						break;						
					}
				}else if ( bean.tag.equals("HOUSE_DESIGN") ) {
					switch ( mPos ) {
					case 0:
						IntentUtil.getInstance().toJiaShareActivity(activity, mHouseBean, bean);
						break;		
					case 1:
						// Copy opens the house screen in mode 3 with the source file id and its
						// name.
						IntentUtil.getInstance().toJiaMyHouseActivity(activity, mHouseBean, 3, 0, bean._id,true,bean.name) ;
						break;
					case 2:
						toDelFile();
						break;											
					}				
				}
			}else{
				if ( bean.tag.equals("HOUSE_SURVEY") ) {
					switch ( mPos ) {
					case 0:

						break;						
					}
				}else if ( bean.tag.equals("HOUSE_DESIGN") ) {
					switch ( mPos ) {
					case 0:
						IntentUtil.getInstance().toJiaMyHouseActivity(activity, mHouseBean, 3, 0, bean._id,true,bean.name) ;
						break;					
					case 1:
						toDelFile();
						break;	
					}				
				}
			}
		}

		/**
		 * Asks for confirmation, then deletes the file through the SDK on the UI thread. When
		 * errorCode reads 0, the row at the captured index is removed and the list refreshed;
		 * otherwise the server's errorMessage is toasted. optInt yields 0 when errorCode is
		 * absent, so such a reply takes the removal path.
		 */
		private void toDelFile(){

			final MJHouseBean houseBean = mHouseBean;
			JiaBaseDialog  dialog = new JiaBaseDialog(new CallBack () {
				@Override
				public void execute() {
					super.execute();
					houseBean.getHouseId();
					MJSdkReqBean.SdkDeleteHouseFile req = new MJSdkReqBean.SdkDeleteHouseFile();
					req.identifer._id = mHouseBean._id;
					req.fileId = bean._id;
					String sret = MJSdk.getInstance().Execute(req.getString());
					Log.d("mjlf", "delete house file ret:"+sret);
					try {
						JSONObject jobj = new JSONObject(sret);
						int errCode = jobj.optInt("errorCode");
						if ( errCode == 0 ) {
							mList.remove(index);
							pThis.notifyDataSetChanged();
							ToastUtil.showMessage("删除成功");
						}else{
							String errMsg = jobj.optString("errorMessage");
							ToastUtil.showMessage(errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, String.format("确定删除%s %s", houseBean.getVillage(), houseBean.getBuildingNo()), true);
			dialog.createAndShowDialog(activity);
		}
	}



	/**
	 * Second step of creating a design: after the acknowledgment dialog confirms, it proposes a
	 * numbered name from the list size (four entries give "设计方案-3") and passes the entered name on
	 * to mNewDesignCallback.
	 */
	private CallBack<String> mMeasuredAckCallback = new CallBack<String>() {

		@Override
		public void execute() {
			super.execute();
			String sDesignTitle = String.format("设计方案-%d", mList.size()-1);
			MJNewDesignDialog dlg = new MJNewDesignDialog(mNewDesignCallback, "新建设计方案", sDesignTitle);
			dlg.createAndShowDialog(activity);
		}
	};
	private CallBack<String> mEditDesignNameCallback = new CallBack<String>(){

		@Override
		public void execute(String str) {
			super.execute();

			// The rename reply is not read; the local list is updated either way.
			MJSdkReqBean.SdkRenameDesignNameReq req = new MJSdkReqBean.SdkRenameDesignNameReq();
			req.identifer._id = mHouseBean._id;
			req.fileId = mCurrModuleBean._id;
			req.name = str;			
			MJSdk.getInstance().Execute(req.getString());

			// Finds the entry by _id and updates its name in place; only the first match changes
			// before the loop stops.
			for( int i=0; i< mList.size() ; i++){
				JiaHouseModuleBean bean = mList.get(i);
				if (bean._id == mCurrModuleBean._id) {
					bean.name = str;
					notifyDataSetChanged();
					break;
				}
			}
		}

	};
	/**
	 * Last step of creating a design: puts the entered name into a new house bean's village field
	 * along with the current house's id, then opens the house screen in mode 2 without a file id.
	 */
	private CallBack<String> mNewDesignCallback = new CallBack<String>(){

		@Override
		public void execute(String str) {
			super.execute();
			MJHouseBean houseBean = new MJHouseBean();
			houseBean.setVillage(str);
			houseBean._id = mHouseBean._id;
			IntentUtil.getInstance().toJiaMyHouseActivity(activity, houseBean, 2, 0,null, false,null) ;
		}

	};

	/**
	 * Gesture callbacks for the create-design button; each returns false or does nothing, and the
	 * holder and item fields are reached only through their accessors.
	 */
	class FlingListeber implements GestureDetector.OnGestureListener{

		
		ViewHolder holder;
		
		
		
		public JiaHouseModuleBean getItem() {
			return item;
		}

		public void setItem(JiaHouseModuleBean item) {
			this.item = item;
		}

		JiaHouseModuleBean item;

		public ViewHolder getHolder() {
			return holder;
		}

		public void setHolder(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Opens the rename dialog prefilled with the entry's name, or with a numbered default when the
	 * name is null or empty; four entries give "设计方案-2".
	 */
	private void editModuleName(JiaHouseModuleBean bean) {
		String sDesignTitle = bean.name;
		if ( sDesignTitle == null ||  sDesignTitle.isEmpty() ) {
			sDesignTitle = String.format("设计方案-%d", mList.size()-2);
		}
		MJNewDesignDialog dlg = new MJNewDesignDialog(mEditDesignNameCallback, "修改设计方案名称", sDesignTitle);
		dlg.createAndShowDialog(activity);
	}

	/**
	 * First step of creating a design: an acknowledgment dialog whose callback,
	 * mMeasuredAckCallback, opens the naming dialog.
	 */
	private void toNewDesign() {
		JiaAckMeasurFinishDialog ackdlg = new JiaAckMeasurFinishDialog(mMeasuredAckCallback);
		ackdlg.createAndShowDialog(activity);				
	}
}

/*
 * Shows the share screen for one house measurement record. On start it reads the house from the
 * intent and builds the share link, the thumbnail URL and the share text. It then draws a QR code
 * of the link and asks the server for a list of third-party vendors, which appear in a horizontal
 * list. A background thread downloads the thumbnail into newBitmap, which starts as the launcher
 * icon, and the share buttons later hand whatever bitmap is there to the share SDK. Vendor taps
 * send a share request to the server; the other buttons share to WeChat friends or Moments, or
 * open the SMS app.
 */
package com.pridaren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valririo.bean.JiaHouseModuleBean;
import cn.valririo.bean.JiaNoteBaseInfo;
import cn.valririo.bean.JiaNoteHouseInfo;
import cn.valririo.bean.JiaNoteInfo;
import cn.valririo.bean.JiaNoteOwnerInfo;
import cn.valririo.bean.JiaThirdShareBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetShareListRequest;
import cn.valririo.request.JiaGetShareRequest;
import cn.valririo.request.JiaShareFileRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;
import cn.valririo.util.GSONUtil;
import cn.valririo.util.UmengAppUtil;
import cn.valririo.util.ZXingUtils;
import cn.valririo.widget.HorizontalListView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.pridaren.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享量房档案界面
 *
 */

public class JiaShareActivity extends BaseTitleActivity implements View.OnClickListener{

	/**
	 * Comes from the "house" intent extra; initDataBeforeView dereferences it at once, so the
	 * screen needs that extra.
	 */
	private MJHouseBean houseBean;
	private String sNoteInfo;
	private JiaHouseModuleBean fileBean;
	private JiaNoteInfo mNoteInfo;
	private SharedPreferences preferences;
	private String shareUrl;
	private String shareImg;
	/**
	 * Vendor list, replaced as a whole when the list request returns; the adapter, onClick and the
	 * item listener all index into it by position.
	 */
	private List<JiaThirdShareBean> labellist = new ArrayList<JiaThirdShareBean>();
	
	final private String fileTag = "HOUSE_MEMO";
	/**
	 * onClick treats any view id from this value up to 1999 as a vendor button, and id minus this
	 * value is the index into labellist.
	 */
	private int ICON_BASE_ID=0x3E8;
	Bitmap bitmap;
	private JiaGetShareRequest request;
	
	/**
	 * Posted to mHandler once the vendor list has been handed to the adapter.
	 */
	private static final int UIMSG_GOT_VENDOR_INFO = 1;
	

	private JiaNoteBaseInfo baseinfo;
	private JiaNoteHouseInfo houseinfo;
	private JiaNoteOwnerInfo owerinfo;
	HorizontalListViewAdapter hListViewAdapter;
	private String shareContent;
	private String qrCodeUrl;
	private ActivityViewHolder viewHolder = new ActivityViewHolder();
	@Override
	protected int getLayoutResId() {
		return R.layout.jia_share_dialog;
	}
	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		houseBean = (MJHouseBean) activity.getIntent().getSerializableExtra("house");
		sNoteInfo = activity.getIntent().getStringExtra("string_extra");
		fileBean = (JiaHouseModuleBean) activity.getIntent().getSerializableExtra("houseFile");
		// qrCodeUrl copies this link, so the QR code and every shared link point to the same page
		// for this house id.
		shareUrl = String.format("http://webapp.jalreza.cn/sharePage/share?houseId=%s", houseBean._id);
		qrCodeUrl=shareUrl;
		shareImg=GPActionCode.THUMBURL+"/"+houseBean.getId()+"/200/200/31435b/ffffff";
		// Village, a space, the building number, a newline and a label; reused as the share text,
		// the web card description and the SMS body.
		shareContent = houseBean.getVillage() +" "+ houseBean.getBuildingNo() + "\n【量房档案】";
	}

	protected void initViewDisplayHead() {
		viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_head_title.setText("分享");
		viewHolder.mjsdk_nav_right_txt.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackClick(View v) {
		super.onBackClick(v);
	}

	@Override
	protected void initViewDisplayBody() {
		super.initViewDisplayBody();
		viewHolder.tv_name.setText(String.format("%s %s",houseBean.getVillage(),houseBean.getBuildingNo()));
		viewHolder.tv_date.setText(String.format("日期：%s",houseBean.getCreatedAt()));
		hListViewAdapter=new HorizontalListViewAdapter(activity, labellist);
		viewHolder.horizon_listview.setAdapter(hListViewAdapter);
		viewHolder.horizon_listview.setOnItemClickListener(mVendorClickListener);
		new JiaBaseAsyncHttpTask(activity, new JiaGetShareListRequest()) {
			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				try {
					// Parses the response as a JSON array of vendors; on JsonSyntaxException
					// labellist keeps its earlier value and onFinish hides the vendor section if
					// that value is empty.
					labellist=(List<JiaThirdShareBean>) GSONUtil.fromJson(responseJson, new TypeToken<List<JiaThirdShareBean>>() {}.getType());
					if(!EmptyUtils.isEmpty(labellist)){
						viewHolder.horizon_listview.setVisibility(View.VISIBLE);
						viewHolder.ly_third_text.setVisibility(View.VISIBLE);
						// The adapter gets the new list reference, and the handler message then
						// triggers notifyDataSetChanged.
						hListViewAdapter.setList(labellist);
						mHandler.sendMessage(mHandler.obtainMessage(UIMSG_GOT_VENDOR_INFO));
					}else{
						viewHolder.ly_third_text.setVisibility(View.GONE);
						viewHolder.horizon_listview.setVisibility(View.GONE);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after onNormal, so it hides the vendor section whenever parsing left
				// labellist empty, not only when the server sent an empty list.
				if(EmptyUtils.isEmpty(labellist)){
					viewHolder.ly_third_text.setVisibility(View.GONE);
					viewHolder.horizon_listview.setVisibility(View.GONE);
				}
			}
		};
		
        // Gives sharing a thumbnail even if the user shares before the download finishes or the
        // download fails.
        newBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);  
        // The download runs off the main thread because Android throws
        // NetworkOnMainThreadException for network I/O there.
        new Thread(connectNet).start();
        // refreshQr needs qrCodeUrl, so it must run after initDataBeforeView has set that field.
        refreshQr();
	}


	@Override
	public void finish() {
		// Every close, including back navigation, reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	/**
	 * 初始话上面各种信息
	 */
	private void initNoteInfo(){
		// Expects sNoteInfo to be JSON with the keys baseInfo, houseInfo and userInfo, read in
		// that order. getString throws JSONException when a key is missing, which skips every key
		// after it. For example, with no houseInfo, userInfo is never parsed either.
		if(sNoteInfo!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(sNoteInfo);
				String baseInfoJson=jsonObject.getString("baseInfo");
				if(!EmptyUtils.isEmpty(baseInfoJson)){
					baseinfo=(JiaNoteBaseInfo) GSONUtil.fromJson(baseInfoJson, new TypeToken<JiaNoteBaseInfo>() {}.getType());
				}
				String houseInfoJson=jsonObject.getString("houseInfo");
				if(!EmptyUtils.isEmpty(houseInfoJson)){
					houseinfo=(JiaNoteHouseInfo) GSONUtil.fromJson(houseInfoJson, new TypeToken<JiaNoteHouseInfo>() {}.getType());
				}
				String userInfoJsn=jsonObject.getString("userInfo");
				if(!EmptyUtils.isEmpty(userInfoJsn)){
					owerinfo=(JiaNoteOwnerInfo) GSONUtil.fromJson(userInfoJsn, new TypeToken<JiaNoteOwnerInfo>() {}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Fills the name and date fields only when those values exist, so any existing text stays
		// as it is otherwise.
		if(baseinfo!=null){
			if(baseinfo.getName()!=null){
				viewHolder.edt_name.setText(baseinfo.getName());
			}
			String sDate = baseinfo.getMeasureTime();
			if (sDate != null && !sDate.isEmpty()){
				viewHolder.edt_date.setText(sDate);
			}
		}
	}
	 /* 
     * 根据网络URL地址得到图片流,然后生成位图
     */  
    public  byte[] getImage(String path) throws Exception {  
        // Uses a 5 second connect timeout; returns the body bytes only for HTTP 200 and null for
        // any other status.
        URL url = new URL(path);  
        // 获得连接  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        // 设置超时设置  
        conn.setConnectTimeout(5000);  
        conn.setRequestMethod("GET");  
        InputStream inStream = conn.getInputStream();// 通过输入流获得图片数据  
        if (conn.getResponseCode() == 200) {
            return readStream(inStream);// 得到图片的二进制数据  
        }
        return null;    
    }
  
    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes both streams. A
     * 2500-byte body takes three reads: 1024, 1024 and 452 bytes.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {  
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
            byte[] buffer = new byte[1024];  
            int len = -1;  
            while ((len = inStream.read(buffer)) != -1) {  
                outStream.write(buffer, 0, len);  
            }  
            outStream.close();  
            inStream.close();  
            return outStream.toByteArray();
    }  
    /**
     * Written by the connectNet thread and read on the main thread when a share button builds its
     * UMImage.
     */
    Bitmap mBitmap,newBitmap;
    /*  
     * 在线程中下载分享缩略图，并绘制到白底的 200x200 位图上
     */  
     Runnable connectNet = new Runnable(){  
         public void run() {    
                       try {    
                         byte[] data = getImage(shareImg);
                              if(data!=null){  
                                   mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);    
                                   // Makes a 200x200 bitmap in the decoded image's config, fills
                                   // it white and draws the download at the top-left corner.
                                   // Larger images are cropped and smaller ones leave white
                                   // margins. If decoding returns null, getConfig throws, the
                                   // catch below logs it and newBitmap stays the launcher icon.
                                   newBitmap = Bitmap.createBitmap(200, 200,
                                   mBitmap.getConfig());
                                   Canvas canvas = new Canvas(newBitmap);
                                   canvas.drawColor(Color.WHITE);
                                   canvas.drawBitmap(mBitmap, 0, 0, null);
                              }
						} catch (Exception e) {
							e.printStackTrace();
						}
         }  
      };
    /**
	 * 刷新
	 */
	protected void refreshQr() {
		if (!EmptyUtils.isEmpty(qrCodeUrl)) {
			// Measuring with UNSPECIFIED gives the ImageView's natural size before layout, and the
			// QR image is generated at exactly that width and height.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			viewHolder.iv_jia_qr.measure(w, h);
			int height = viewHolder.iv_jia_qr.getMeasuredHeight();
			int width = viewHolder.iv_jia_qr.getMeasuredWidth();
			bitmap = ZXingUtils.createQRImage(qrCodeUrl,width,height);
			
			viewHolder.iv_jia_qr.setImageBitmap(bitmap);
		}
	}
	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.iv_weixin.setOnClickListener(this);
		viewHolder.iv_wechat.setOnClickListener(this);
		viewHolder.iv_message.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A fresh request is built on every click, carrying the house id and the logged-in user's
		// phone.
		request=new JiaGetShareRequest();
		request.setHouseId(houseBean.getId());
		request.setPhone(AccountManager.getInstance().getUser().getPhone());
		if(v.getId()>=ICON_BASE_ID && v.getId()<2000){
			// For example, a view id two above ICON_BASE_ID selects labellist entry 2.
			int vendorIndex = v.getId() - ICON_BASE_ID;
			request.setVendorId(labellist.get(vendorIndex).getVendorId());
			request.setVendorFields(labellist.get(vendorIndex).getVendorFields());
			new JiaBaseAsyncHttpTask(activity, request) {
				@Override
				public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
					super.onNormal(rest, msg, responseJson);
					// An empty server message is shown as the default success text; any other
					// message is shown as it came.
					if(msg.isEmpty()){
						ToastUtil.showMessage("分享成功");
					}else{
						ToastUtil.showMessage(msg);
					}
				}
			};
		}else{
			// The web card carries the share link, a fixed title, the current newBitmap as
			// thumbnail and shareContent as description.
			UMImage umImage = new UMImage(activity, newBitmap);
			UMWeb web = new UMWeb(shareUrl);
			web.setTitle("智能空间测量"+"\n");
			web.setThumb(umImage);
			web.setDescription(shareContent);
			switch (v.getId()) {
			case R.id.iv_weixin:
				UmengAppUtil.wx(activity);
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						Toast.makeText(activity, platform+" 分享成功啦", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						Toast.makeText(activity, platform+" 分享失败啦", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(activity, platform+" 分享取消了", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						
					}
				}).withText(shareContent).withMedia(web).share();
				break;
			case R.id.iv_wechat:
				UmengAppUtil.pyq(activity);
				new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						Log.e("TestFile", "xxxxxx key = onResult");
						Toast.makeText(activity, platform+" 分享成功啦", Toast.LENGTH_SHORT).show();
						
					}
					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						Log.e("TestFile", "xxxxxx key = onError");
						Toast.makeText(activity, platform+" 分享失败啦", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Log.e("TestFile", "xxxxxx key = onCancel");
						Toast.makeText(activity, platform+" 分享取消了", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						
					}
				}).withText(shareContent).withMedia(web).share();
				break;
			case R.id.iv_message:
				UmengAppUtil.sms(activity);
				// "smsto:" with no number leaves the recipient to the user; sms_body prefills the
				// text and the link.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", shareContent + "\n" + shareUrl);
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shares the house with another phone number. On success it saves that number in
	 * SharedPreferences, using GPValues.JIA_PHONE as both the file name and the key, with private
	 * mode 0. commit writes synchronously.
	 */
	protected void toOtherRequest(final String phone){
		JiaShareFileRequest request = new JiaShareFileRequest();
		request.setHouseId(houseBean.getId());
		request.setReceiver(phone);
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				ToastUtil.showMessage("协同成功");
				preferences = getSharedPreferences(
						GPValues.JIA_PHONE, 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(GPValues.JIA_PHONE, phone);
				editor.commit();
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Forwards results so the share SDK can deliver its callbacks after control returns from
		 // the target app.
		 UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Rows are built from the activity's labellist field. After setList, the adapter's list and
	 * labellist are the same reference.
	 */
	class HorizontalListViewAdapter extends BaseAdapter{
        private List<JiaThirdShareBean> list=new ArrayList<JiaThirdShareBean>();
        private LayoutInflater mLayoutInflater;
        public HorizontalListViewAdapter(Context context,List<JiaThirdShareBean> labellist){
        	this.list=labellist;
        	mLayoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void setList(List<JiaThirdShareBean> labellist){
        	this.list=labellist;
        }
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder viewHolder = null;
			if(convertView==null){
				viewHolder = new MyViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.jia_share_item, parent, false);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (MyViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(labellist.get(position).getName());
			// Loads the vendor logo from its URL, with jia_weixin as the fallback drawable.
			ViewUtils.getInstance().setContent(viewHolder.imageView, labellist.get(position).getLogoUrl(),R.drawable.jia_weixin);
			return convertView;
			
		}
		private class MyViewHolder {
			ImageView imageView;
			TextView tv_name;
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		//1、当bitmap不使用时，置为null
		//2、当不使用bitmap对象时,调用recycle()释放内存
		if(bitmap !=null){
			// Frees the QR bitmap's pixel memory; the bitmap cannot be drawn after this, so it is
			// cleared.
			bitmap.recycle();//调用此方法回收此bitmap的像素所占用的内存
			bitmap =null;
		}
	}
	/**
	 * Built while the activity is constructed on the main thread, so notifyDataSetChanged runs on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UIMSG_GOT_VENDOR_INFO:
            		hListViewAdapter.notifyDataSetChanged();
                break;
            }
		}
	};
	private AdapterView.OnItemClickListener mVendorClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// Sends the same vendor share request as the id-range branch of onClick, but always
			// shows a fixed success text.
			request=new JiaGetShareRequest();
			request.setHouseId(houseBean.getId());
			request.setPhone(AccountManager.getInstance().getUser().getPhone());
			request.setVendorId(labellist.get(position).getVendorId());
			request.setVendorFields(labellist.get(position).getVendorFields());
			new JiaBaseAsyncHttpTask(activity, request) {
				@Override
				public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
					super.onNormal(rest, msg, responseJson);
					ToastUtil.showMessage("分享成功");
				}
			};
		}
	};
	
	class ActivityViewHolder extends TitleViewHolder{
		TextView tv_name;//量房档案名称
		TextView tv_date;//时间
		ImageView iv_jia_qr;//二维码
		TextView iv_weixin;//微信好友
		TextView iv_wechat;//微信朋友圈
		TextView iv_message;//短信
		TextView iv_xietong;//协同
		EditText edt_name;
		TextView edt_date;
		HorizontalListView horizon_listview;
		LinearLayout ly_third_text;
	}
}

/*
 * Drives a manual sync of one house's files and reports each stage to the app callback. Unless
 * only the file sync was requested, it follows the file sync with a base-info load and a photo
 * sync. doit sends the file sync request. onSdkEvent reacts to the awaited event and to
 * event_begin_sync_house, both filtered through testLose. Progress messages carry errorCode -100
 * and a positive code ends the run with the SDK's error. The final photo reply is forced to 1003
 * if any stage failed. _complete is set only on an error or at the final step.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualSyncHousefileListener extends VerifyHouseIdListener
{
	/**
	 * When true the run ends at the file sync event; when false the base-info and photo stages
	 * follow.
	 */
	private boolean _singleFileSync;

	public ManualSyncHousefileListener(String houseId, String idType,
			boolean singleFileSync, MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(houseId, idType, singleFileSync, callback);
	}

	public void init(String houseId, String idType, boolean singleFileSync,
			MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._houseId = houseId;
		this._idType = idType;
		this._singleFileSync = singleFileSync;
		this._complete = false;
		this._isSyncing = false;
	}

	@Override
	protected boolean doit()
	{
		// _singleFileSync is not part of the request; it only changes how the awaited event is
		// handled below.
		MJReqBean.SdkManuaSyncFileReq req = new MJReqBean.SdkManuaSyncFileReq();
		if (this._idType.equals("_id"))
			req.identifer._id = this._houseId;
		else
			req.identifer.contractNo = this._houseId;

		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return this.doitResult(ret);
	}

	@Override
	public void onSdkEvent(String arg0)
	{
		if (this._complete)
			return;
		JSONObject error;
		try
		{
			JSONObject jobj = new JSONObject(arg0);
			if (jobj.has("event"))
			{
				String event = jobj.optString("event");
				if (event.equals(this._waitEvent)
						|| event.equals("event_begin_sync_house"))
				{
					JSONObject identifer = jobj.getJSONObject("identifer");
					if (this.testLose(identifer))
						return;

					error = jobj.optJSONObject("exceptionError");
					int errorCode = error.optInt("errorCode");
					// Only positive codes stop the run; 0, negative codes and a missing code,
					// which reads as 0, fall through to the progress handling.
					if (errorCode > 0) // 报错，结束
					{
						this._complete = true;
						this._isSyncing = false;
						if (this._callback != null)
							this._callback.onEvent(error.toString());
					} else
					{
						// The begin event only sends a -100 start message and leaves the listener
						// waiting for the awaited event.
						if (event.equals("event_begin_sync_house"))
						{
							if (this._callback != null)
							{
								MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
								result.errorCode = -100;
								result.errorMessage = "手动同步量房数据开始";

								this._callback.onEvent(result.getString());
							}
						} else
						{
							if (this._singleFileSync) // 单独同步文件,结束
							{
								this._complete = true;
								this._isSyncing = false;
								if (this._callback != null)
									this._callback.onEvent(error.toString());

							} else
							// 同步过程
							{
								// Records a base-info failure so the final photo reply can be
								// marked failed even when the photo step itself succeeded.
								boolean success = true;
								if (this._callback != null)
								{
									MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
									result.errorCode = -100;
									result.errorMessage = "手动同步文件基本信息以及上传量房数据完成,接着开始同步房屋照片信息.";

									this._callback.onEvent(result.getString());
								}

								// 同步房屋数据
								MJReqBean.SdkManuaHouseLaodBaseInfoReq req_load = new MJReqBean.SdkManuaHouseLaodBaseInfoReq();
								if (this._idType.equals("_id"))
									req_load.identifer._id = this._houseId;
								else
									req_load.identifer.contractNo = this._houseId;

								String renderLodInfo = req_load.getString();
								String ret_loadInfo = MJSdk.getInstance()
										.Execute(renderLodInfo);

								// 修改回调信息
								if (this._callback != null)
								{
									// This parsing sits inside the callback check, so without a
									// callback the base-info result never changes success.
									JSONObject jobj_loadInfo;
									try
									{
										jobj_loadInfo = new JSONObject(
												ret_loadInfo);
										int errorCode_loadInfo = jobj_loadInfo
												.optInt("errorCode");

										// A reply with errorCode 5 marks the run failed and is
										// forwarded unchanged, while 0 is rewritten to -100 so the
										// app reads it as progress rather than completion.
										if (errorCode_loadInfo > 0)
											success = false; // 不成功
										if (errorCode_loadInfo == 0)
										{
											jobj_loadInfo.remove("errorCode");
											jobj_loadInfo.put("errorCode", -100);
										}
										String renderInfo = jobj_loadInfo
												.toString();
										this._callback.onEvent(renderInfo);
									} catch (JSONException e)
									{
										// 不成功
										success = false;
									}
								}

								// 同步房屋照片数据
								MJReqBean.SdkManuaSyncPhotoReq req_photo = new MJReqBean.SdkManuaSyncPhotoReq();
								if (this._idType.equals("_id"))
									req_photo.identifer._id = this._houseId;
								else
									req_photo.identifer.contractNo = this._houseId;
								// Uses the same key form as EditPhotoListListener: "house_" plus
								// the house id.
								req_photo.elementIdentifer = "house_"
										+ this._houseId;

								String renderInfo = req_photo.getString();
								String ret_phtot = MJSdk.getInstance().Execute(
										renderInfo);

								// 修改回调信息
								try
								{
									JSONObject jobj_phtot = new JSONObject(
											ret_phtot);
									int errorCode_phtot = jobj_phtot
											.optInt("errorCode");
									if (errorCode_phtot > 0)
										success = false; // 不成功
									// A failure from either stage replaces the photo code with
									// 1003; base info 5 and photo 0 give a final 1003.
									if (!success)
									{
										jobj_phtot.remove("errorCode");
										jobj_phtot.put("errorCode", 1003);
									}
									renderInfo = jobj_phtot.toString();
								} catch (JSONException e)
								{
									// A photo reply that is not JSON is forwarded as is, and
									// success no longer affects it.
									renderInfo = ret_phtot;
								}

								this._complete = true;
								this._isSyncing = false;
								if (this._callback != null)
									this._callback.onEvent(renderInfo);
							}
						}
					}
				}
			}
		} catch (JSONException e)
		{
			// A missing identifer or an unparseable event is logged, and the listener stays
			// active.
			e.printStackTrace();
		}
	}
}

/*
 * Holds a photo record whose notes arrive as one JSON string, and converts it into MJSdkPhotoBean.
 * The converter copies the scalar fields and then decodes that string into a JMMNoteBean list with
 * the shared GSONUtil Gson instance.
 */
package com.jalreza.bean;

import com.google.gson.reflect.TypeToken;
import com.jalreza.imagenote.JMMNoteBean;
import com.jalreza.utils.GSONUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/*
 * room image information bean
 */
public class MJSdkOldPhotoBean implements Serializable {

	public String catchePath;
	public String _id;
	public String elementIdentifer;
	public String houseId;
	public String url;
	public String notes;
	public String createdAt;
	public String updatedAt;
	public double create_time;
	public boolean needUpload;
	public String opType;
	public String sNotesStr;
	
	public MJSdkPhotoBean toPhotoBean(){
		MJSdkPhotoBean ret = new MJSdkPhotoBean();
		
		ret._id = this._id;
		ret.catchePath = this.catchePath;
		ret.createdAt = this.createdAt;
		ret.updatedAt = this.updatedAt;
		ret.create_time = this.create_time;
		ret.elementIdentifer = this.elementIdentifer;
		ret.houseId = this.houseId;
		ret.needUpload = this.needUpload;
		ret.opType = this.opType;
		ret.url = this.url;
		// The raw JSON text is kept in sNotesStr before decoding, so it survives even when the
		// decode below fails.
		ret.sNotesStr = this.notes;
		
		try {
			
			Type type = new TypeToken<List<JMMNoteBean>>() {
			}.getType();
			List<JMMNoteBean> note = GSONUtil.gson.fromJson(notes, type);
			ret.notes = note;
				
			
		} catch (Exception e) {		
		}
		return ret;
	}
}

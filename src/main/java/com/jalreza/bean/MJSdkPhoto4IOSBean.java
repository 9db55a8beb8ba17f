/*
 * Holds a photo record whose notes carry their numeric fields as strings, and converts it into
 * MJSdkPhotoBean. Scalar fields are copied, and each note is rebuilt as a JMMNoteBean with four of
 * its strings parsed as doubles. The converted list is then serialized back to JSON in sNotesStr,
 * so the result carries both forms.
 */
package com.jalreza.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreza.imagenote.JMMNoteBean;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * photo bean
 * 
 * 
 */
public class MJSdkPhoto4IOSBean implements Serializable {

	public String catchePath;
	public String _id;
	public String elementIdentifer;
	public String houseId;
	public String url;
	public String name;
	/**
	 * Starts empty, and toPhotoBean iterates it directly.
	 */
	public List<JMMNote4IOSBean> notes = new ArrayList<JMMNote4IOSBean>();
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
		
		for(int i=0;i<this.notes.size();i++){
			JMMNote4IOSBean note4ios = this.notes.get(i);
			JMMNoteBean note = new JMMNoteBean();
			note.color = note4ios.color;
			note.value = note4ios.value;
			note.type = note4ios.type;
			// Values are parsed in the order su, sv, eu, ev, and the first null or non-numeric one
			// ends the block. For example, su "1.5" with a null sv sets su to 1.5, while sv, eu
			// and ev keep the values a new JMMNoteBean has.
			try {
				note.su = Double.parseDouble(note4ios.su);
				note.sv = Double.parseDouble(note4ios.sv);
				note.eu = Double.parseDouble(note4ios.eu);
				note.ev = Double.parseDouble(note4ios.ev);
			} catch (NumberFormatException | NullPointerException e) {
			}
			// The note is added even when parsing failed, so ret.notes gets one entry per source
			// note, in the same order.
			ret.notes.add(note);
		}
			
		Type type = new TypeToken<List<JMMNoteBean>>() {
		}.getType();
		
		Gson mGson = new Gson();
		// The JSON comes from the converted notes, so it holds doubles rather than the original
		// strings.
		String sret = mGson.toJson(ret.notes, type);
		ret.sNotesStr = sret;
		
		return ret;
	}
}

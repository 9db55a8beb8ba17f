/*
 * Common photo record built by both converters, where notes holds the decoded list and sNotesStr
 * its JSON form.
 */
package com.jalreza.bean;

import com.jalreza.imagenote.JMMNoteBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * photo bean
 * 
 * 
 */
public class MJSdkPhotoBean implements Serializable {

	public String catchePath;
	public String _id;
	public String elementIdentifer;
	public String houseId;
	public String url;
	public String name;
	/**
	 * Starts empty so converters can add to it directly.
	 */
	public List<JMMNoteBean> notes = new ArrayList<JMMNoteBean>();
	public String createdAt;
	public String updatedAt;
	public double create_time;
	public boolean needUpload;
	public String opType;
	public String sNotesStr;

}

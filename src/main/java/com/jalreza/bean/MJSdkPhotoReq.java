/*
 * Groups the request objects for an image service. Each MJSdkPhotoBaseReq subclass sets ns to
 * "image" and cmd to a single command in its constructor, and the caller fills in its payload
 * fields. getString then serializes the whole object with Gson.
 */
package com.jalreza.bean;

import com.google.gson.Gson;
import com.jalreza.imagenote.JMMNoteBean;

import java.util.List;

/**
 * photo request bean
 * 
 * 
 */
public class MJSdkPhotoReq {

	public static class MJSdkPhotoCond {
		public String houseId;
		public String elementIdentifer;
		public String contractNo;
	}

	public static class MJSdkPhotoBaseReq {
		protected String ns;
		protected String cmd;

		public String getString() {
			Gson gson = new Gson();
			// Gson uses the runtime class, so subclass fields such as cond, notes or _id are
			// written alongside ns and cmd.
			String reqInfo = gson.toJson(this);
			return reqInfo;
		}

	}

	public static class MJSdkPhotoNotesReq extends MJSdkPhotoBaseReq {

		public class MJSdkPhotoInfo {
			public String name;
		}

		public MJSdkPhotoNotesReq() {
			this.ns = "image";
			this.cmd = "change_photo_notes";

			// The nested object is created up front so callers can set info.name without a null
			// check.
			info = new MJSdkPhotoInfo();
		}

		public String _id;
		public MJSdkPhotoInfo info;
		public List<JMMNoteBean> notes;

	}

	public static class MJSdkPhotoQueryReq extends MJSdkPhotoBaseReq {

		public MJSdkPhotoCond cond;

		public MJSdkPhotoQueryReq() {
			this.ns = "image";
			this.cmd = "query_photo_list";

			// The condition object is created up front so houseId, elementIdentifer and contractNo
			// can be assigned directly.
			cond = new MJSdkPhotoCond();
		}

	}

	public static class MJSdkPhotoCreateReq extends MJSdkPhotoBaseReq {

		public class PhotoNoteInfo {
			public String name;
			public List<JMMNoteBean> notes;
		}

		public String tempImageUrl;
		public MJSdkPhotoCond cond;
		public PhotoNoteInfo photoInfo;

		public MJSdkPhotoCreateReq() {
			this.ns = "image";
			this.cmd = "create_photo";

			cond = new MJSdkPhotoCond();
			
			// Both nested objects exist from construction, but photoInfo.notes and tempImageUrl
			// stay null until the caller sets them.
			photoInfo = new PhotoNoteInfo();
		}

	}

	public static class MJSdkPhotoDelReq extends MJSdkPhotoBaseReq {
		public String _id;

		/**
		 * Only _id goes beyond ns and cmd, and it stays null until set.
		 */
		public MJSdkPhotoDelReq() {
			this.ns = "image";
			this.cmd = "delete_photo";
		}
	}

}

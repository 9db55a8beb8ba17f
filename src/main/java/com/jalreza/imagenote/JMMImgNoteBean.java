package com.jalreza.imagenote;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of one photo.
 */
public class JMMImgNoteBean {

	/**
	 * Starts empty, never null, on a new instance.
	 */
	public List<JMMNoteBean> notes = new ArrayList<JMMNoteBean>();
}

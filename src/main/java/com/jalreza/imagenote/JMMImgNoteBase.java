package com.jalreza.imagenote;

/**
 * What a touch hit on a note.
 */
public interface JMMImgNoteBase {
	/**
	 * Compared with equals; hitValue always holds one of these.
	 */
	String HIT_NONE = "none";
	String HIT_START = "start";
	String HIT_END = "end";
	String HIT_BODY = "body";
}

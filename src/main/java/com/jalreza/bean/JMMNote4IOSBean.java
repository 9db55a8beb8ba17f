/*
 * One note whose fields are all strings; MJSdkPhoto4IOSBean.toPhotoBean parses four of them into
 * doubles.
 */
package com.jalreza.bean;

import java.io.Serializable;

public class JMMNote4IOSBean implements Serializable{

	public String eu;
	public String ev;
	public String sv;
	public String su;
	public String type;
	public String color;
	public String value;
	
}

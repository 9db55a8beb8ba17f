/*
 * Wraps a list of MJSdkPhotoBean behind a getter and a setter.
 */
package com.jalreza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * photo list bean
 * 
 * 
 */
public class MJSdkPhotoListBean implements Serializable {

	public List<MJSdkPhotoBean> getList() {
		return list;
	}

	public void setList(List<MJSdkPhotoBean> list) {
		this.list = list;
	}

	public MJSdkPhotoListBean(List<MJSdkPhotoBean> list) {
		super();
		this.list = list;
	}

	public MJSdkPhotoListBean() {
		super();

	}

	/**
	 * Stays null until it is set through the one-argument constructor or setList.
	 */
	private List<MJSdkPhotoBean> list;

}

/*
 * Lists the two photo kinds; each keeps the GPValues directory name that getFileName returns,
 * leading slash included.
 */
package com.jalreza.bean;

import com.jalreza.utils.GPValues;

/**
 * 照片类型，getFileName 为其目录名（带前导 /）
 */
public enum PhotoType {
	PROFILE(GPValues.DIR_NAME_PROFILE),
	HOUSE(GPValues.DIR_NAME_HOUSE);

	private final String fileName;

	PhotoType(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}

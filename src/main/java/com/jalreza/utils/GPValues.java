/*
 * Collects shared constants: six distinct integer codes for the camera, album, crop and photo list
 * or note screens, a file URI prefix, folder name fragments, a fallback label and a size value.
 */
package com.jalreza.utils;

public class GPValues {

    public static final int TO_CAMERA = 1;
    public static final int FROM_PHOTO = 2;
    public static final int TO_CROP = 3;
    public static final int TO_PHOTO_LIST = 4;
    public static final int TO_PHOTO_NOTE = 5;
    public static final int TO_PHOTO_NOTE_NEW = 6;

    public static final String LOCAL_FILE_HEAD = "file://";
    public static final String DIR_NAME_VEDIO = "/vedio";
    public static final String DIR_NAME_ACTIVITY = "/activity";
    public static final String DIR_NAME_COURSE = "/course";
    public static final String DIR_NAME_ARTICLE = "/articles";
    public static final String DIR_NAME_BACKGROUND = "/background";
    public static final String DIR_NAME_PROFILE = "/avater";
    public static final String DIR_NAME_ORG = "/org";
    public static final String DIR_NAME_HOUSE = "/house";
    public static final String DIR_NAME_SALE_FILE = "file_center";
    /**
     * PhotoManager.getFilePath joins this directly after the external storage root and before a
     * per-type folder name, so its leading slash is needed.
     */
    public static final String DIR_NAME_QXJ = "/jmm";

    public static final String DEFAULT_UNKNOWN = "未知";

    public static final int SIZE = 500;

}

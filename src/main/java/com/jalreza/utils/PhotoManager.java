/*
 * Builds names and paths for photo files. The folder name comes from the PhotoType, and the file
 * name adds a millisecond timestamp except for profile photos. The full path sits under a fixed
 * folder on external storage.
 */
package com.jalreza.utils;

import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;

import com.jalreza.bean.PhotoType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoManager {

    /**
     * 照片获取的路径
     */
    public static Uri outputUri;
    private static boolean noCrop = false;

    /**
     * 选择图片来源的对话框
     */
    private Dialog cameraSelectDialog;

    private static List<String> dialogSelectionItems = new ArrayList<String>(2) {{
        add("拍摄新照片");
        add("从相册选取");
    }};

    /**
     * 根据图片类型拿到文件夹名称
     *
     * @param photoType
     * @return
     */
    public static String generateDirName(PhotoType photoType) {
        String fileName = photoType.getFileName();
        return fileName;
    }

    /**
     * 获得文件名称
     *
     * @param photoType
     * @return
     */
    public static String generateFileName(PhotoType photoType) {
        // PROFILE always maps to the same file name; other types get "<name>_<millis>.png", which
        // differs from call to call.
        if (PhotoType.PROFILE == photoType) {
            return String.format("%s.png", generateDirName(photoType));
        } else {
            return String.format("%s_%s.png", generateDirName(photoType), System.currentTimeMillis());
        }
    }

    public static String getFilePath(String fileName, String title) {
        // fileName is joined without a separator, so it should begin with a slash. Null is
        // returned when the folder is missing and cannot be created.
        File fileDir = new File(Environment.getExternalStorageDirectory() + GPValues.DIR_NAME_QXJ + fileName);
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            return null;
        }

        File file = new File(fileDir, title);
        return file.getPath();
    }
}

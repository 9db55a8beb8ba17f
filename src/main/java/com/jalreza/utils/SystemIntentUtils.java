/*
 * Launches the system camera, the gallery picker and the crop screen, plus the app's photo grid,
 * each through startActivityForResult on the given Activity. Each launch uses a fixed request
 * code: 1 for camera, 2 for gallery, 3 for both uncropped camera and crop, and 4 for the grid.
 * Camera and crop images are written to a static outputUri on the photo manager classes rather
 * than returned in the Intent, so that URI must be set before a capture.
 */
package com.jalreza.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalreza.imagenote.JMMPhotoGridActivity;
import com.jalreza.imagenote.JMMPhotoManager;

import java.io.File;

public class SystemIntentUtils {

    private static SystemIntentUtils instance;

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static SystemIntentUtils getInstance(){
        if(instance == null){
            instance = new SystemIntentUtils();
        }
        return instance;
    }

    public void toCamera(Activity activity){

        try{
            Intent intentBc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is saved to JMMPhotoManager.outputUri instead of coming back as intent
            // data, so that URI must be set before this call.
            intentBc.putExtra(MediaStore.EXTRA_OUTPUT, JMMPhotoManager.outputUri);
            activity.startActivityForResult(intentBc, 1);

        }catch(SecurityException se){

        }
    }

    public void toCameraNoCrop(Activity activity){

        try{
            Intent intentBc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Same capture as toCamera, but it stores into PhotoManager.outputUri and uses request
            // code 3, which toCropPhoto also uses.
            intentBc.putExtra(MediaStore.EXTRA_OUTPUT, PhotoManager.outputUri);
            activity.startActivityForResult(intentBc, 3);

        }catch(SecurityException se){

        }
    }

    public void toPhotoAlbum(Activity activity){

        try{
            // ACTION_PICK over external image media lets the user choose one image, whose URI
            // comes back in the result data.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 2);

        }catch(SecurityException se){

        }
    }


    public void toCropPhoto(Activity activity, Uri uri, String fileUrl){

        try{
            File out = new File(fileUrl);
            // The crop destination is stored in the shared PhotoManager.outputUri first, so the
            // result handler can find the cropped file at fileUrl.
            PhotoManager.outputUri = Uri.fromFile(out);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // An aspect ratio of 1:1 forces a square selection, and outputX/outputY scale it to
            // 500x500 pixels.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);
            // With return-data false the bitmap stays out of the result Intent and is written to
            // EXTRA_OUTPUT instead.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoManager.outputUri);
            activity.startActivityForResult(intent, 3);

        }catch(SecurityException se){

        }

    }


    /**
     * 打开照片
     */
    public void toOpenPhotoList(Activity activity, String houseId, String idType, String elementIdentifer){

        Intent intent = new Intent(activity, JMMPhotoGridActivity.class);
        intent.putExtra("house_id", houseId);
        intent.putExtra("element_identifer", elementIdentifer);
        intent.putExtra("idType", idType);
        activity.startActivityForResult(intent, 4);
    }





}

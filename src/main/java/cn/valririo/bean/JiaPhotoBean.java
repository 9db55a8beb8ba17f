package cn.valririo.bean;

import com.jalreza.bean.MJSdkPhotoBean;

/**
 * 照片：与 MJSdkPhotoBean 同一份照片数据
 */
public class JiaPhotoBean extends MJSdkPhotoBean {
}

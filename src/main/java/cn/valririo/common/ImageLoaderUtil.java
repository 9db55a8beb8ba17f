/*
 * Wraps the Universal Image Loader singleton so remote images can be shown in ImageViews.
 * initImageLoader must configure the library once before any display call. Each display path
 * builds DisplayImageOptions, keeps them in a shared field, and passes them to displayImage
 * together with a fade-in listener. Because showImage reuses whatever options were built last, a
 * display with a default image also changes later plain showImage calls, until cleanOptions resets
 * the field.
 */
package cn.valririo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {
	private ImageLoader imageLoader;
	/**
	 * Created lazily on the first getInstance call; later calls return the same object and its
	 * options field.
	 */
	private static ImageLoaderUtil instance;
	/**
	 * Holds the last options built by any initOptions overload; showImage reads it, so its
	 * settings carry over between calls.
	 */
	private DisplayImageOptions options;

	public ImageLoaderUtil() {
		imageLoader = ImageLoader.getInstance();
	}

	public static ImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
			// Memory-cached bitmaps are capped at 1920x1080 and the cache at 10 * 1024 * 1024 =
			// 10,485,760 bytes, with three loader threads. threadPriority and tasksProcessingOrder
			// are each set twice, and the later calls take effect. Tasks therefore run at priority
			// NORM_PRIORITY - 2 = 3, and the newest queued request loads first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(1920,1080)
			        .memoryCacheSize(10 * 1024 * 1024) // 10 MiB
			        .threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
			        .tasksProcessingOrder(QueueProcessingType.FIFO)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs()
					.build();
			// Must run before any displayImage call on the shared loader.
			ImageLoader.getInstance().init(config);
	 
	}


	/**
	 * Makes the next showImage rebuild the plain defaults instead of reusing options that carry a
	 * default image.
	 */
	public void cleanOptions(){
		this.options = null;
	}


	/**
	 * 获取默认options
	 */
	public DisplayImageOptions initOptions() {
		// RGB_565 uses two bytes per pixel instead of four, and images are cached in memory only,
		// not on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return options;
	}

	/**
	 * 获取options(含默认Img资源)
	 */
	public DisplayImageOptions initOptions(int defaultImgResId) {
		// Same as the plain defaults, but shows the given resource when the URI is empty or
		// loading fails.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(defaultImgResId)
				.showImageOnFail(defaultImgResId)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return options;
	}

	/**
	 * 获取options(含默认Img资源及缓存设置)
	 */
	public DisplayImageOptions initOptions(int defaultImgResId,boolean cacheInMemory,boolean cacheOnDisc) {
		// Adds integer-factor downsampling during decoding and lets the caller choose memory and
		// disk caching.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(defaultImgResId)
				.showImageOnFail(defaultImgResId)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisc(cacheOnDisc)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return options;
	}

	public void showImage(String iconUrl,ImageView iv_icon){
		// Defaults are built only when nothing is stored, so options from an earlier
		// showImageWithDefault stay in force.
		if(options==null){
			initOptions();
		}
		// Exceptions from displayImage are printed and swallowed here, unlike in the
		// showImageWithDefault overloads.
		try {
			imageLoader.displayImage(iconUrl, iv_icon, options,animateFirstListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showImageWithDefault(String iconUrl,ImageView iv_icon,int defaultImgResId){
		// Overwrites the shared options field before display, so a later showImage also uses this
		// default image.
		initOptions(defaultImgResId);
		imageLoader.displayImage(iconUrl, iv_icon, options,animateFirstListener);
	}

	public void showImageWithDefault(String iconUrl,ImageView iv_icon,int defaultImgResId,boolean cacheInMemory,boolean cacheOnDisc){
		initOptions(defaultImgResId,cacheInMemory,cacheOnDisc);
		imageLoader.displayImage(iconUrl, iv_icon, options,animateFirstListener);
	}
	
	public void clearMemory(){
		imageLoader.clearMemoryCache();
	}

	public void clearDiskCache(){
		imageLoader.clearDiscCache();
	}




	public void loadImage(String imgUrl, ImageLoadingListener listener) {
		imageLoader.loadImage(imgUrl, listener);
	}


	/**
	 * Runs after the displayer has set the bitmap and adds a 500 ms fade only the first time a URI
	 * completes.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance. URIs are only ever added, so each
		 * one fades in at most once while the class stays loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips both the fade and the record, so a later successful load of that
			// URI can still fade in.
			if (loadedImage != null) {
				// The cast relies on every displayImage call in this class passing an ImageView as
				// the target.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists even though it
	 * is declared last.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}

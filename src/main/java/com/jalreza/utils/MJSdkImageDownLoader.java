/*
 * Downloads images on a ten-thread pool, saves each one to a given local path and puts it into the
 * JMMImageCache memory cache. It then delivers the image to a listener on the thread that started
 * the load. A Hashtable of URLs in flight, guarded by a read-write lock, blocks a second download
 * of a running URL and holds the attempt count used for retries. getBitmapCache serves stored
 * images from memory or from the cache folder made in the constructor.
 */
package com.jalreza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import com.jalreza.imagenote.JMMImageCache;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MJSdkImageDownLoader {

	private ReadWriteLock rwl = new ReentrantReadWriteLock();
	private Lock writeLock = rwl.writeLock();
	private Lock readLock = rwl.readLock();

	private File cacheFileDir;
	private static final int IMAGE_DOWNLOAD_FAIL_TIMES = 2;

	private LruCache<String, Bitmap> lruCache;
	private Hashtable<String, Integer> taskCollection;
	private ExecutorService threadPool;
	private static final String DIR_CACHE = "cache";
	private static final long DIR_CACHE_LIMIT = 10 * 1024 * 1024;// 缓存的最大大小(10mb)
	private static final String ImageDownLoader_Log = "mjsdk";

	public MJSdkImageDownLoader(Context context, String cacheFilePath) {

		int maxMemory = (int) Runtime.getRuntime().maxMemory();

		lruCache = new LruCache<String, Bitmap>(maxMemory / 8) {

			@Override
			protected int sizeOf(String key, Bitmap value) {

				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
		taskCollection = new Hashtable<>();
		// Ten worker threads, so at most ten downloads run at once; further tasks wait in the
		// pool's queue.
		threadPool = Executors.newFixedThreadPool(10);

		File dir = new File(cacheFilePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		cacheFileDir = dir;
	}

	/**
	 * 判断该 url 的下载任务是否已存在
	 * 
	 * @param url
	 * @return
	 */
	public boolean taskExist(String url) {
		// The read lock lets lookups run together while add and remove wait for the write lock. A
		// null url always counts as absent.
		boolean bExist = false;
		readLock.lock();
		if (url != null && !taskCollection.isEmpty()) {
			bExist = taskCollection.containsKey(url);
		}
		readLock.unlock();
		return bExist;
	}

	/**
	 * 异步下载图片
	 * 
	 * @param position
	 * @param url
	 * @param localpath
	 * @param key
	 * @param width
	 *            =0时为原图
	 * @param asyncImageLoaderListener
	 */
	public void loadImage(final int position, final String url, final String localpath, final String key, final int width,
			final AsyncImageLoaderListener asyncImageLoaderListener) {
		// Uses a GET download; duplicate URLs are dropped here and again inside loadImagePost.
		if (!taskExist(url)) {
			loadImagePost(position, url, localpath, key, width, asyncImageLoaderListener, false);
		}
	}

	/**
	 * 异步下载图片(post)
	 * 
	 * @param position
	 * @param url
	 * @param localpath
	 * @param key
	 * @param width
	 *            =0时为原图
	 * @param asyncImageLoaderListener
	 * @param isPost
	 */
	public void loadImagePost(final int position, final String url, final String localpath, final String key, final int width,
			final AsyncImageLoaderListener asyncImageLoaderListener, final boolean isPost) {
		// url must not be null, because Hashtable.put rejects null keys. The ImageHandler is built
		// here on the caller's thread, so that thread needs a Looper, and the listener runs there.
		if (!taskExist(url)) {
			Log.i(ImageDownLoader_Log, "download:" + url);
			final ImageHandler imageHandler = new ImageHandler(asyncImageLoaderListener);

			Runnable imageRun = new Runnable() {

				@Override
				public void run() {
					// Each path below sends exactly one message, with what = position and obj =
					// the bitmap, or null when download, decode or saving failed.
					Bitmap bitmap = downloadImage(url, isPost);
					if (bitmap != null) {
						try {
							CommonUtil.saveFile(null, bitmap, localpath);
							Bitmap catchBitmap;
							// A positive width re-reads the saved file through
							// decodeSampledBitmapFromResource for a smaller bitmap; width 0 keeps
							// the fully decoded one.
							if (width > 0) {
								catchBitmap = JMMImageCache.getInstance().decodeSampledBitmapFromResource(localpath, width);
							} else {
								catchBitmap = bitmap;
							}

							Log.i(ImageDownLoader_Log, "add cache key:" + key + ", url:" + url);
							JMMImageCache.getInstance().addBitmapToMemoryCache(key, catchBitmap);
							Message message = imageHandler.obtainMessage();
							message.obj = catchBitmap;
							message.what = position;
							imageHandler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							Message message = imageHandler.obtainMessage();
							message.obj = null;
							message.what = position;
							imageHandler.sendMessage(message);
						}
					} else {
						Message message = imageHandler.obtainMessage();
						message.obj = null;
						message.what = position;
						imageHandler.sendMessage(message);
					}
					// The URL is removed whether or not the load worked, so a later loadImage can
					// try it again.
					writeLock.lock();
					taskCollection.remove(url);
					writeLock.unlock();
				}
			};
			// The entry with attempt count 0 goes in before the task starts, because downloadImage
			// unboxes it and needs it present.
			writeLock.lock();
			taskCollection.put(url, 0);
			writeLock.unlock();
			threadPool.execute(imageRun);
		}
	}

	/**
	 * 先从内存缓存取图片，没有则从缓存目录中读取
	 * @param localpath
	 * @return
	 */
	public Bitmap getBitmapCache(String localpath) {
		// The memory cache is looked up by localpath itself, but the file name inside cacheFileDir
		// drops every non-word character, so "/sdcard/a.png" becomes "sdcardapng". A file found
		// there with size 0 gives null.
		String key = localpath.replaceAll("[^\\w]", "");
		Bitmap bmp = JMMImageCache.getInstance().getBitmapFromMemoryCache(localpath);
		if (bmp == null) {
			if (CommonUtil.isFileExists(cacheFileDir, key)) {
				File file = new File(cacheFileDir, key);
				long size = CommonUtil.getFileSize(file);
				if (size > 0) {
					Bitmap bitmap = BitmapFactory.decodeFile(cacheFileDir.getPath() + File.separator + key);
					JMMImageCache.getInstance().addBitmapToMemoryCache(localpath, bitmap);
					bmp = bitmap;
				} else {
					bmp = null;
				}
			} else {
				bmp = null;
			}
		}
		return bmp;
	}

	private byte[] downloadUrl(String url, boolean isPost) {
		if (isPost) {
			return postDownloadUrl(url);
		} else {
			return getDownloadUrl(url);
		}
	}

	private byte[] postDownloadUrl(String url) {
		// Each call uses a fresh client, and the finally block shuts its connection manager down
		// after every attempt.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

		HttpPost httpPost = new HttpPost(url);

		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status other than 200, and any exception, gives null, which downloadImage treats
			// as a failed attempt.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = httpResponse.getEntity();
			return EntityUtils.toByteArray(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return null;
	}

	private byte[] getDownloadUrl(String url) {
		byte[] bitmap;
		try {

			bitmap = CommonUtil.getImage(url);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	private Bitmap downloadImage(String url, boolean isPost) {
		byte[] byteIn;
		int i = (Integer) taskCollection.get(url);
		Bitmap bitmap = null;
		// Starts from the stored count, 0 for a new task, and loops while it is at most
		// IMAGE_DOWNLOAD_FAIL_TIMES, giving up to three tries (0, 1, 2); each try stores i + 1
		// first. Only a null download retries: once bytes arrive, the decode result is returned
		// even if it is null.
		for (; i <= IMAGE_DOWNLOAD_FAIL_TIMES; i++) {
			taskCollection.put(url, i + 1);
			byteIn = downloadUrl(url, isPost);
			if (byteIn == null) {
				continue;
			}
			try {
				bitmap = BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length);
			} catch (OutOfMemoryError err) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length, op);
				op.inSampleSize = JMMImageCache.getInstance().calculateInSampleSize(op, 512);
				op.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length, op);
			}
			byteIn = null;
			return bitmap;
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	static class ImageHandler extends Handler {
		private AsyncImageLoaderListener listener;

		public ImageHandler(AsyncImageLoaderListener listener) {
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			// listener must be non-null; msg.obj is the bitmap, or null on failure.
			super.handleMessage(msg);
			listener.onImageLoader(msg.what, (Bitmap) msg.obj);
		}

	}

	/**
	 * shutdownNow interrupts running downloads and drops queued ones. threadPool is then null, so
	 * loadImagePost must not be called afterwards.
	 */
	public synchronized void cancelTasks() {
		if (threadPool != null) {
			threadPool.shutdownNow();
			threadPool = null;
		}
	}

	public Hashtable<String, Integer> getTaskCollection() {
		return taskCollection;
	}

	public interface AsyncImageLoaderListener {
		void onImageLoader(int position, Bitmap bitmap);
	}

}

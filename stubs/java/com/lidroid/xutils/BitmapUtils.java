/*
 * Stand-in for the xUtils library (com.lidroid.xutils 2.x, not served), written from the
 * app's callers: only the members they use.
 */
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.cache.FileNameGenerator;

/**
 * Loads images for ImageViews: a plain GET on a worker pool, the bytes kept in a disk cache
 * folder under the generated file name until they expire, decoded no larger than the display
 * config's max size, and set on the view on the main thread. No memory cache is kept and the
 * disk cache size is not enforced.
 */
public class BitmapUtils {

	private static final int THREAD_POOL_SIZE = 5;

	private final String diskCachePath;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});
	private final CloseableHttpClient client = HttpUtils.createClient(THREAD_POOL_SIZE);
	// The url each view should show last; a late reply for an older url is dropped (recycled
	// list rows). Touched on the main thread only.
	private final Map<ImageView, String> currentUrls = new WeakHashMap<ImageView, String>();

	private int readTimeout;
	private boolean diskCacheEnabled;
	private long cacheExpiry;
	private FileNameGenerator fileNameGenerator;

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.diskCachePath = diskCachePath;
	}

	public void configDefaultReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		this.diskCacheEnabled = enabled;
	}

	public void configDefaultCacheExpiry(long expiry) {
		this.cacheExpiry = expiry;
	}

	public void configDiskCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
		this.fileNameGenerator = fileNameGenerator;
	}

	public void display(final ImageView view, final String url, final BitmapDisplayConfig config) {
		currentUrls.put(view, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = decode(load(url), config);
					if (bitmap == null) {
						return;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(currentUrls.get(view))) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					Log.w("BitmapUtils", "load failed: " + url, e);
				}
			}
		});
	}

	// The image bytes: from the disk cache while fresh, else downloaded (and cached).
	private byte[] load(String url) throws IOException {
		File file = null;
		if (diskCacheEnabled) {
			file = new File(diskCachePath, fileNameGenerator.generate(url));
			if (file.exists() && file.lastModified() + cacheExpiry > System.currentTimeMillis()) {
				return Files.readAllBytes(file.toPath());
			}
		}
		HttpGet get = new HttpGet(url);
		get.setConfig(RequestConfig.custom().setSocketTimeout(readTimeout).build());
		HttpResponse response = client.execute(get);
		byte[] bytes = EntityUtils.toByteArray(response.getEntity());
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(response.getStatusLine().toString());
		}
		if (file != null) {
			// Written beside the target and renamed, so a reader never sees half a file.
			file.getParentFile().mkdirs();
			File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		}
		return bytes;
	}

	// Decoded with the config's pixel format, sampled down by powers of two to fit its max size.
	private static Bitmap decode(byte[] bytes, BitmapDisplayConfig config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sampleSize = 1;
		BitmapSize maxSize = config.getBitmapMaxSize();
		if (maxSize != null) {
			while (options.outWidth / sampleSize > maxSize.getWidth()
					|| options.outHeight / sampleSize > maxSize.getHeight()) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = config.getBitmapConfig();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}

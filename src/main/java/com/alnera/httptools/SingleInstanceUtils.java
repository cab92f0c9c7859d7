/*
 * Lazily creates one shared xUtils HttpUtils, one BitmapUtils and one BitmapDisplayConfig; each
 * synchronized getter builds and configures its object on the first call and returns that same
 * instance afterward, and the bitmap getters read ApplicationHome's context.
 */
package com.alnera.httptools;

import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

/**
 * 创建整个项目中数据操作中单例工具类
 */
public class SingleInstanceUtils {

    
	//httpUtils请求网络数据工具类
	private static HttpUtils httpUtils = null;
	//bitmapUtils请求网络图片工具类
	private static BitmapUtils bitmapUtils = null;
	private static BitmapDisplayConfig bitmapDisplayConfig = null;
	
	private SingleInstanceUtils() {

	}
	
	/**
	 * 单例模式Http请求
	 */
	public static synchronized HttpUtils getHttpUtilsInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configRequestThreadPoolSize(10);//设置并行线程池
			httpUtils.configResponseTextCharset("utf-8");//设置返回字符类型
		}
		return httpUtils;
	}
	
	/**
	 * 单例模式bitmapUtils
	 */
	public static synchronized BitmapUtils getBitmapUtilsInstance() {
		if (bitmapUtils == null) {
			// The last argument caps the disk cache at 1024 * 1024 * 80 = 83,886,080 bytes (80
			// MB), stored under SDCardUtils.IMAGE_DIR.
			bitmapUtils = new BitmapUtils(ApplicationHome.getContext(),SDCardUtils.IMAGE_DIR,0, 1024 * 1024 * 80);
			bitmapUtils.configDefaultReadTimeout(4 * 1000);//设置读取超时为4秒
			
			// 有磁盘缓存
			bitmapUtils.configDiskCacheEnabled(true);
			// 默认360天过期
			bitmapUtils.configDefaultCacheExpiry(60L * 60L * 24L * 12L * 30L * 1000L);
			// 设置磁盘缓存的文件名生成器 MD5, 用url进行MD5加密来当做文件名
			bitmapUtils.configDiskCacheFileNameGenerator(new MD5FileNameGenerator());
		}
		// The expiry set above is 60*60*24*12*30*1000 = 31,104,000,000 ms; the L suffixes keep the
		// product in long, since it exceeds the int maximum of 2,147,483,647.
		return bitmapUtils;
	}
	
	/**
	 * 单例模式BitmapDisplayConfig
	 */
	public static synchronized BitmapDisplayConfig getBitmapDisplayConfigInstance() {
		if (bitmapDisplayConfig == null) {
			// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, and decoded images are
			// capped at the screen size.
			bitmapDisplayConfig = new BitmapDisplayConfig();
			// 设置Bitmap Config为RGB_565
			bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			//设置最大尺寸为屏幕大小
			bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize((ApplicationHome.getContext())));
		}
		return bitmapDisplayConfig;
	}
}

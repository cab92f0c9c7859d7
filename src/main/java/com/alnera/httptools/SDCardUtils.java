package com.alnera.httptools;

import java.io.File;

/**
 * SD卡路径
 */
public class SDCardUtils {

	/**
	 * 网络图片的磁盘缓存目录
	 */
	public static final String IMAGE_DIR = AddressCommand.IMAGE_DIR + File.separator + "cache";
}

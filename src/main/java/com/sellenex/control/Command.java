/*
 * Builds the shared image directory path from AddressCommand and creates the folder when this
 * class first loads.
 */
package com.sellenex.control;

import java.io.File;

import com.alnera.httptools.AddressCommand;

/**
 * 公共常量
 */
public class Command {

	/**
	 * 头像图片目录(以分隔符结尾)，类加载时创建
	 */
	public static final String IMAGE_DIR = AddressCommand.IMAGE_DIR + File.separator;

	static {
		new File(IMAGE_DIR).mkdirs();
	}
}

/*
 * Holds shared string keys for member fields, plus the image root path on external storage, which
 * is resolved once when the class loads.
 */
package com.alnera.httptools;

import android.os.Environment;

import java.io.File;

/**
 * 成员关系的key
 */
public class AddressCommand {
	
	/**
	 * 储存图片的根目录
	 */
	public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SyhcImages";

	/**
	 * Each value is the constant's name in lowercase, except MEMBER_INTEGRAL, whose value drops
	 * the member_ prefix.
	 */
	public static String MEMBER_NAME = "member_name";
	public static String MEMBER_ID = "member_id";
	public static String SESSION_KEY = "session_key";
	public static String PHOTOHEAD = "photohead";
	public static String PHONE = "phone";
	public static String NAME = "name";
	public static String ROOM = "room";
	public static String MEMBER_INTEGRAL = "integral";
}

/*
 * Static fields shared by the whole process: the job list adapter, vibrator, status text, progress
 * count and busy, stop and ready flags, plus the temp and output directories on external storage.
 */
package com.dralatro.fastvideomp3converter;

import android.os.Environment;
import android.os.Vibrator;

public final class AppConfig {

	public static ConvertListAdapter adapter = null;
	public static Vibrator vibrator;
	public static String statusText = "";
	public static boolean busy = false;
	
	public static int progressCount = 0;

	public static boolean stopRequested = false;
	public static String currentPath = "";
	/**
	 * Ends with a slash, so the adapter appends sessionId plus ".jpg" directly.
	 */
	public final static String tempDir = Environment.getExternalStorageDirectory().getPath() + "/AppVendor/FastVideoMP3Converter/tmp/";
	public final static String outputDir = Environment.getExternalStorageDirectory().getPath() + "/AppVendor/FastVideoMP3Converter/";


	public static boolean ready = false;	
}

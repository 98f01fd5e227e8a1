/*
 * Maps the options screen's spinner strings to ffmpeg encoder names and flags. Each method is a
 * stateless lookup, and the flag methods return an empty string when no flag should be passed.
 */
package com.dralatro.fastvideomp3converter;

/**
 * Turns the option spinners' values into ffmpeg arguments.
 */
public final class CodecOptions {

	/** The ffmpeg encoder for a codec choice, e.g. "mp3" gives "libmp3lame". */
	public static String codecName(String codec) {
		if (codec.equalsIgnoreCase("mp3")) return "libmp3lame";
		if (codec.equalsIgnoreCase("wma")) return "wmav2";
		if (codec.equalsIgnoreCase("ogg")) return "libvorbis";
		// Other choices pass through lower-cased, so "AAC" gives "aac".
		return codec.toLowerCase();
	}

	/** The channel count for -ac, e.g. "stereo" gives "2". */
	public static String channelLayout(String channels) {
		if (channels.equalsIgnoreCase("mono")) return "1";
		if (channels.equalsIgnoreCase("stereo")) return "2";
		return channels;
	}

	public static String videoProfile(String profile) {
		return profile == null || profile.length() == 0 ? "" : "-profile:v " + profile;
	}

	public static String rateOption(String rate) {
		return rate == null || rate.equalsIgnoreCase("Same As Original") ? "" : "-r " + rate;
	}

	public static String sizeOption(String size) {
		// For example, "640 x 480" gives "-s 640x480", while null or "Same As Original" gives "".
		return size == null || size.equalsIgnoreCase("Same As Original") ? "" : "-s " + size.replace(" x ", "x");
	}
}

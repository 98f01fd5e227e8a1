/*
 * A plain Serializable holder of one job's choices, with public fields that are set directly and
 * no logic of its own.
 */
package com.dralatro.fastvideomp3converter;

import java.io.Serializable;

/**
 * The choices made on the options screen for one conversion, as ConversionJob reads them. The
 * string values are the spinner items; CodecOptions turns them into ffmpeg arguments.
 */
public final class ConversionSettings implements Serializable {
	public String preset;
	public int mode;
	public String inputPath;
	public boolean withAudio;

	public String videoCodec;
	public String videoSizeMode;
	public String videoAspect;
	public String videoRateMode;
	public String videoBitrate;
	public String videoProfile;
	public boolean deinterlace;

	public String audioCodec;
	public String sampleRate;
	public String channels;
	public String audioBitrate;

	/**
	 * Both values are whole seconds. In the tests, a 7-second clip with no trim gives 0 and 7, and
	 * a span past the end is capped at 7.
	 */
	public long startSec;
	public long endSec;
}

/*
 * Public fields hold the spinner choices and their default picks. applyPreset rewrites only the
 * audio lists and audio defaults, and only for "Audio Only", leaving every other field as it was.
 */
package com.dralatro.fastvideomp3converter;

import java.util.ArrayList;

/**
 * The choices offered on the options screen. optionconvert creates the lists and hands them to its
 * spinner adapters, so applyPreset fills those same lists in place and sets the defaults that the
 * preset listener then selects.
 */
public final class PresetOptions {
	public ArrayList<String> presets;
	public ArrayList<String> videoCodecs;
	public ArrayList<String> audioCodecs;
	public ArrayList<String> videoSizes;
	public ArrayList<String> videoAspects;
	public ArrayList<String> videoFpsList;
	public ArrayList<String> audioFrequencies;
	public ArrayList<String> audioChannels;
	public ArrayList<String> audioBitrates;
	public int selectedPreset = 0;

	public String videoCodecDefault;
	public String videoSizeDefault;
	public String videoFpsDefault;
	public int videoBitrate = 0;

	public String audioCodecDefault;
	public String audioFrequencyDefault;
	public String audioChannelDefault;
	public String audioBitrateDefault;

	/**
	 * Audio codecs are named by their output extension, which ConversionJob appends to the file
	 * name. Bitrates are in kbit/s; 192 and above are premium, and index 7 is the free fallback.
	 */
	public void applyPreset(String preset) {
		// The name match ignores case. Any other preset returns before the lists are touched, so
		// they keep what they held.
		if (preset.compareToIgnoreCase("Audio Only") != 0) return;
		fill(audioCodecs, "mp3", "aac", "wma", "ogg", "ac3", "mp2", "flac");
		fill(audioFrequencies, "32000", "44100", "48000");
		fill(audioChannels, "mono", "stereo");
		// In this list, index 7 is "160", the highest value below the premium 192.
		fill(audioBitrates, "32", "48", "64", "80", "96", "112", "128", "160", "192", "224", "256", "320");
		audioCodecDefault = "mp3";
		audioFrequencyDefault = "44100";
		audioChannelDefault = "stereo";
		audioBitrateDefault = "128";
	}

	private static void fill(ArrayList<String> list, String... values) {
		// Clearing first keeps applyPreset repeatable: a second call leaves the same items, not
		// doubled ones. The list must not be null.
		list.clear();
		for (String v : values) list.add(v);
	}
}

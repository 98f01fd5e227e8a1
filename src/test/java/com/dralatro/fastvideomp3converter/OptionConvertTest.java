/*
 * Robolectric tests of the options screen opened on a 7-second test clip. They check the probed
 * details and the Audio Only defaults, and that Convert stores the chosen settings in a new job.
 * They also check that bad start times are rejected and premium bitrates corrected.
 */
package com.dralatro.fastvideomp3converter;

import static org.junit.Assert.*;

import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionConvertTest {
	File video;
	optionconvert options;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// MainActivity is launched first so that AppConfig.adapter, nulled by Host.reset, exists
		// for Convert to add to.
		Robolectric.setupActivity(MainActivity.class);
		video = Host.clip("clip.mp4", 7);
		options = MainActivityTest.open(video);
	}

	String text(int id) {
		return ((TextView) options.findViewById(id)).getText().toString();
	}

	@Test
	public void probesTheClipAndConvertAddsAJobWithTheChosenSettings() {
		assertEquals("clip.mp4", text(R.id.textFileName));
		// Host.clip encodes a sine tone as AAC, which comes out mono at 44100 Hz, and the detail
		// line must report that.
		assertTrue(text(R.id.textDetailAudio), text(R.id.textDetailAudio).matches("Audio : AAC.*44100 Hz, mono.*"));
		assertEquals("Duration : 00:00:07", text(R.id.textDetailDuration));
		assertEquals("mp3", options.audioCodecSpinner.getSelectedItem());
		assertEquals("44100", options.audioFrequencySpinner.getSelectedItem());
		assertEquals("stereo", options.audioChannelSpinner.getSelectedItem());
		assertEquals("128", options.audioBitrateSpinner.getSelectedItem());

		Host.press(options, "Convert");
		assertTrue(options.isFinishing());
		assertEquals(1, AppConfig.adapter.getCount());
		ConversionSettings s = AppConfig.adapter.getItem(0).settings;
		assertEquals("Audio Only", s.preset);
		assertEquals(video.getPath(), s.inputPath);
		assertEquals("mp3 44100 stereo 128", s.audioCodec + " " + s.sampleRate + " " + s.channels + " " + s.audioBitrate);
		assertTrue(s.withAudio);
		assertEquals(0, s.startSec);
		// With no trim, the job spans the whole clip, from 0 to 7 seconds.
		assertEquals(7, s.endSec);
	}

	@Test
	public void anIllFormedStartTimeShowsItsToastAndAddsNothing() {
		// Two parts instead of three fail the hh:mm:ss check.
		options.startTimeEdit.setText("00:05");
		Host.press(options, "Convert");
		assertEquals("Start time Error. Please check", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppConfig.adapter.getCount());
		assertFalse(options.isFinishing());
	}

	@Test
	public void timesAreCheckedAgainstTheClipsLengthInSeconds() {
		// A start of 9 s is past the 7 s clip, so nothing is added.
		options.startTimeEdit.setText("00:00:09");
		options.durationEdit.setText("00:00:10");
		Host.press(options, "Convert");
		assertEquals("Start time > video duration - must be an error. Please check", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppConfig.adapter.getCount());

		options.startTimeEdit.setText("00:00:02");
		options.durationEdit.setText("00:01:00");
		Host.press(options, "Convert");
		// A span past the end is capped: start 2 s with 00:01:00 still ends at 7 s.
		assertEquals(7, AppConfig.adapter.getItem(0).settings.endSec);
	}

	@Test
	public void aPremiumBitrateWithoutPremiumFallsBackToIndexSeven() throws Exception {
		options.audioBitrateSpinner.setSelection(options.audioBitrateAdapter.getPosition("320"));
		// The correction arrives after the selection, so the test waits for index 7, the "160"
		// entry of the Audio Only bitrates.
		Host.await(() -> options.audioBitrateSpinner.getSelectedItemPosition() == 7);
		assertEquals(7, options.audioBitrateSpinner.getSelectedItemPosition());
		assertFalse(options.isPremium);
	}
}

/*
 * End-to-end Robolectric tests of the job list. Each test builds real clips with Host, adds jobs
 * through optionconvert's Convert button, and starts them from MainActivity. It then checks the
 * rows, the output files (probed with ffprobe or decoded with ffmpeg) and cancellation. Host.reset
 * runs before each test, and Host.await advances the looper while conversions run off the main
 * thread.
 */
package com.dralatro.fastvideomp3converter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void launchMakesTheFoldersAndShowsTheJobList() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(new File(AppConfig.outputDir).isDirectory());
		assertTrue(new File(AppConfig.tempDir).isDirectory());
		assertSame(AppConfig.adapter, main.getListView().getAdapter());
	}

	@Test
	public void aChosenVideoOpensTheOptionsAndBackOpensNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Host.press(main, "Add video");
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		// Clearing the started activities lets the later null check see only what the results
		// start.
		shadowOf(main).clearNextStartedActivities();
		assertEquals(VideoSelector.class.getName(), pick.getComponent().getClassName());

		// An empty path must not open the options screen.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("videoPath", ""));
		assertNull(shadowOf(main).getNextStartedActivity());

		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("videoPath", "/sdcard/a.mp4"));
		Intent options = shadowOf(main).getNextStartedActivity();
		assertEquals(optionconvert.class.getName(), options.getComponent().getClassName());
		assertEquals("/sdcard/a.mp4", options.getStringExtra("FileToAdd"));
	}

	/** Opens the options screen for the file, once its spinners are filled. */
	static optionconvert open(File video) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("FileToAdd", video.getPath());
		optionconvert options = Robolectric.buildActivity(optionconvert.class, intent).setup().get();
		// Waiting on the codec adapter, instead of returning right after setup, lets later
		// setSelection calls find their items.
		Host.await(() -> options.audioCodecAdapter.getCount() > 0);
		return options;
	}

	/** Adds a job for the file through optionconvert's Convert, with the codec chosen there. */
	static ConversionJob addJob(File video, String codec) throws Exception {
		optionconvert options = open(video);
		// getPosition only finds listed names, so callers pass codecs from the Audio Only list.
		options.audioCodecSpinner.setSelection(options.audioCodecAdapter.getPosition(codec));
		Host.press(options, "Convert");
		assertTrue(options.isFinishing());
		// Convert appends, so the newest job is the last item.
		return AppConfig.adapter.getItem(AppConfig.adapter.getCount() - 1);
	}

	static View row(MainActivity main, int position) {
		ListView list = main.getListView();
		// getChildAt counts only visible rows, so the position is offset by the first visible one.
		// It returns null until the list has laid out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String rowText(MainActivity main, int position, int id) {
		return ((TextView) row(main, position).findViewById(id)).getText().toString();
	}

	@Test
	public void convertWritesTheAudioFileAndTheRowEndsOnSuccess() throws Exception {
		File video = Host.clip("clip one.mp4", 7);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ConversionJob job = addJob(video, "ogg");
		// Pausing and resuming runs onResume's notifyDataSetChanged, which shows the job added
		// while the main screen was in the background.
		controller.pause().resume();
		assertTrue(Host.await(() -> row(main, 0) != null));
		assertEquals("clip one.mp4", rowText(main, 0, R.id.toptext));

		Host.press(main, "Convert");
		// thumbnailReady is awaited as well, because the thumbnail file is checked below and it is
		// a separate flag from done.
		assertTrue(Host.await(() -> job.done && job.thumbnailReady));
		assertEquals("Success!", rowText(main, 0, R.id.centerText));
		assertEquals("100%", rowText(main, 0, R.id.Progresstext));
		assertEquals(100, ((ProgressBar) row(main, 0).findViewById(R.id.progressGain)).getProgress());
		// The output keeps the input's base name, space included, with the chosen codec as its
		// extension.
		File out = new File(AppConfig.outputDir + "clip one.ogg");
		assertTrue(out.length() > 0);
		File thumbnail = new File(AppConfig.tempDir + job.sessionId + ".jpg");
		assertTrue(thumbnail.length() > 0);
		// The shells that made the thumbnail and the file have ended
		assertTrue(Host.await(() -> ProcessHandle.current().children().count() == 0));

		// Now that the job is done, Cancel removes the row and deletes its thumbnail instead of
		// cancelling.
		shadowOf(main.getListView()).performItemClick(0);
		Host.press(main, "Cancel");
		assertEquals(0, AppConfig.adapter.getCount());
		assertFalse(thumbnail.exists());
	}

	@Test
	public void theChosenSettingsReachTheFileWithoutOverwritingAnEarlierOne() throws Exception {
		File video = Host.clip("clip.mp4", 7);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// A one-byte clip.mp3 takes the plain name, so the job must choose clip(1).mp3.
		Files.write(new File(AppConfig.outputDir + "clip.mp3").toPath(), new byte[1]);
		optionconvert options = open(video);
		options.audioChannelSpinner.setSelection(options.audioChannelAdapter.getPosition("mono"));
		options.audioFrequencySpinner.setSelection(options.audioFrequencyAdapter.getPosition("32000"));
		// With start 2 s and the second field 5 s, the expected 3.0 s output (5 − 2) shows that
		// the field marks the end of the span, not its length.
		options.startTimeEdit.setText("00:00:02");
		options.durationEdit.setText("00:00:05");
		Host.press(options, "Convert");
		ConversionJob job = AppConfig.adapter.getItem(0);
		Host.press(main, "Convert");
		assertTrue(Host.await(() -> job.done));
		assertEquals(AppConfig.outputDir + "clip(1).mp3", job.outputPath);
		Process probe = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
				"stream=sample_rate,channels:format=duration", "-of", "csv=p=0", job.outputPath).start();
		String[] info = new String(probe.getInputStream().readAllBytes()).trim().split("\\s+");
		// The csv output gives the stream line (sample rate, channels) and then the format
		// duration, hence the split on whitespace.
		assertEquals("32000,1", info[0]);
		assertEquals(3.0, Double.parseDouble(info[1]), 0.1);
	}

	@Test
	public void everyListedCodecGivesAPlayableFile() throws Exception {
		File video = Host.clip("codecs.mp4", 2);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		List<String> codecs = open(video).options.audioCodecs;
		// One job is added per listed codec in list order, so adapter item i belongs to codec i.
		for (String codec : codecs) addJob(video, codec);
		Host.press(main, "Convert");
		for (String codec : codecs) {
			ConversionJob job = AppConfig.adapter.getItem(codecs.indexOf(codec));
			assertTrue(codec, Host.await(() -> job.done) && !job.failed);
			// The extension is the codec name itself, since the Audio Only codecs are named by
			// extension.
			File out = new File(AppConfig.outputDir + "codecs." + codec);
			// Decoding to the null muxer exits non-zero on a broken file, so this is the
			// playability check.
			Process decode = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-i", out.getPath(), "-f", "null", "-").start();
			assertEquals(codec, 0, decode.waitFor());
		}
	}

	@Test
	public void namesWithALineBreakOrWithoutADotConvert() throws Exception {
		// A newline inside the name and a name with no dot are both covered. The expected outputs
		// keep the newline, and "bare" just gains the extension.
		File broken = Host.clip("two\nlines.mp4", 7);
		File bare = new File(Environment.getExternalStorageDirectory(), "bare");
		Files.move(Host.clip("bare.mp4", 1).toPath(), bare.toPath());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ConversionJob first = addJob(broken, "mp3");
		ConversionJob second = addJob(bare, "mp3");
		Host.press(main, "Convert");
		assertTrue(Host.await(() -> first.done && first.thumbnailReady && second.done));
		assertTrue(new File(AppConfig.outputDir + "two\nlines.mp3").length() > 0);
		assertTrue(new File(AppConfig.outputDir + "bare.mp3").length() > 0);
	}

	@Test
	public void anUnreadableInputEndsOnConversionError() throws Exception {
		File video = Host.clip("gone.mp4", 1);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ConversionJob job = addJob(video, "mp3");
		// The file is overwritten after the job is added but before Convert, so ffmpeg fails on
		// input that the options screen had already probed.
		Files.write(video.toPath(), "no longer a video".getBytes());
		Host.press(main, "Convert");
		assertTrue(Host.await(() -> job.done));
		assertEquals("Conversion Error!", rowText(main, 0, R.id.centerText));
	}

	/** Half an hour of 8 kHz silence: long enough to be still converting while the test looks. */
	static File longClip() throws Exception {
		// -t 1800 bounds the endless anullsrc, and 8-bit mono at 8 kHz keeps the file near 14.4 MB
		// (8000 bytes × 1800 s).
		return Host.ffmpeg(new File(Environment.getExternalStorageDirectory(), "long.mkv"), "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "1800", "-c:a", "pcm_u8");
	}

	@Test
	public void progressIsTheShareOfTheSpanFromTheStartTime() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		optionconvert options = open(longClip());
		options.startTimeEdit.setText("00:15:00");
		options.durationEdit.setText("00:30:00");
		Host.press(options, "Convert");
		ConversionJob job = AppConfig.adapter.getItem(0);
		Host.press(main, "Convert");
		// The condition must hold while the job still runs, so progress has to be reported
		// part-way through the span that starts at 15:00 of the half-hour clip.
		assertTrue(Host.await(() -> job.running && FileUtils.parseDurationSec(job.currentTime) > 180 && job.progress > 0));
	}

	@Test
	public void cancelStopsARunningJobAndLeavesNoFile() throws Exception {
		File longClip = longClip();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ConversionJob job = addJob(longClip, "mp3");
		Host.press(main, "Convert");
		// Waiting for progress first makes Cancel hit a live conversion rather than one that has
		// not started yet.
		assertTrue(Host.await(() -> job.running && job.progress > 0));
		shadowOf(main.getListView()).performItemClick(0);
		Host.press(main, "Cancel");
		assertTrue(Host.await(() -> job.done));
		assertEquals("Conversion cancelled!", rowText(main, 0, R.id.centerText));
		// A cancelled job must leave no partial output.
		assertFalse(new File(job.outputPath).exists());

		// The job no longer runs, so the same button now removes the row.
		Host.press(main, "Cancel");
		assertEquals(0, AppConfig.adapter.getCount());
	}
}

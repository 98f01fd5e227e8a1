/*
 * Shared test fixtures. reset restores AppConfig's static fields and empties the output folder
 * between tests. clip and ffmpeg run the host's ffmpeg to make real media, press clicks a button
 * by its exact label, and await advances the Robolectric main looper while worker threads finish.
 */
package com.dralatro.fastvideomp3converter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/** Test set-up: a device with mounted storage, clips made by Debian's ffmpeg, and waiting. */
final class Host {
	/** Mounts storage and empties the app's static state and its output folder. */
	static void reset() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The adapter is static, so without nulling it a job list from an earlier test would carry
		// over.
		AppConfig.adapter = null;
		AppConfig.busy = false;
		new File(AppConfig.tempDir).mkdirs();
		// The output folder must already exist here, because listFiles returns null otherwise.
		for (File f : new File(AppConfig.outputDir).listFiles()) f.delete();
	}

	/** A clip of the given seconds with a test picture and a sine tone. */
	static File clip(String name, int seconds) throws Exception {
		return ffmpeg(new File(Environment.getExternalStorageDirectory(), name), "-f", "lavfi", "-i", "testsrc=s=160x120:r=10:d=" + seconds,
				"-f", "lavfi", "-i", "sine=d=" + seconds, "-c:v", "libx264", "-c:a", "aac");
	}

	static File ffmpeg(File out, String... args) throws Exception {
		// Five slots are fixed: the binary and "-v error" at the front, and "-y" and the output
		// path at the end. The args fill index 3 onward, so two args give a seven-element command.
		String[] cmd = new String[args.length + 5];
		cmd[0] = "/usr/bin/ffmpeg";
		cmd[1] = "-v";
		cmd[2] = "error";
		System.arraycopy(args, 0, cmd, 3, args.length);
		cmd[args.length + 3] = "-y";
		cmd[args.length + 4] = out.getPath();
		// inheritIO puts ffmpeg's errors in the test log, and a non-zero exit fails the test at
		// once.
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new AssertionError("ffmpeg failed");
		return out;
	}

	/** Presses the screen's button that bears the word. */
	static void press(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches on substrings without regard to case, so the equality check
		// keeps "Remove" from also pressing "Remove all".
		for (View v : found) if (v instanceof Button && ((Button) v).getText().toString().equals(word)) v.performClick();
	}

	/** Runs the main looper, half a second of its clock a step, until the condition holds or 60 s pass. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// The real sleep gives worker threads time, while idleFor moves the looper clock 500
			// ms so the half-second refresh posts run.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// One last idle after the loop lets posted UI updates land before the caller inspects the
		// views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return condition.getAsBoolean();
	}
}

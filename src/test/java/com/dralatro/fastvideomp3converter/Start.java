/*
 * Starts MainActivity through Robolectric's whole launch with native graphics and settles the main
 * looper's queued work. It then draws the decor view into a bitmap saved as target/start.png, and
 * walks the view tree to print every visible text.
 */
package com.dralatro.fastvideomp3converter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start in its host, not a test: runs the launcher under Robolectric on a device whose
 * storage is mounted, writes a PNG of its window and prints the texts on the screen. The README's
 * start command runs it by name; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The state is set first because setupActivity runs creation through resume at once, so a
		// later change would come too late for those steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Runs the tasks posted to the main looper so that the drawn screen includes them.
		shadowOf(Looper.getMainLooper()).idle();
		View window = main.getWindow().getDecorView();
		// createBitmap throws if the decor view has zero width or height.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is resolved against the working directory, and FileOutputStream fails if the
		// target folder is missing.
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
		printTexts(window);
	}

	/**
	 * Prints depth first in child order, and includes TextView subclasses such as buttons. A view
	 * that is not VISIBLE ends its whole subtree.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}

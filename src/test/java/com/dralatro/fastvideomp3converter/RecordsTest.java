/*
 * Robolectric tests of the Records screen over a prepared output folder. setUp writes four files
 * with fixed modification times. The tests then check which files are listed and how they are
 * shown, the Play, Share, Info and Remove actions on the selected row, the yes/no confirmation,
 * and the toast shown when nothing is selected.
 */
package com.dralatro.fastvideomp3converter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * Fixed epoch milliseconds, so the sort order and the formatted date do not depend on when the
	 * test runs.
	 */
	static final long NOW = 1700000000000L;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// 1536 bytes makes the row show "1.5 Ko", and being a minute older puts it after new.aac.
		file("old.mp3", 1536, NOW - 60000);
		file("new.aac", 10, NOW);
		// config.dat and tmp_01.mp3 are written too, yet the list test expects only new.aac and
		// old.mp3, so neither is listed.
		file("config.dat", 10, NOW);
		file("tmp_01.mp3", 10, NOW);
	}

	static File file(String name, int size, long modified) throws Exception {
		File f = new File(AppConfig.outputDir + name);
		Files.write(f.toPath(), new byte[size]);
		// The modification time is set after writing, since the write itself would reset it.
		f.setLastModified(modified);
		return f;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static Records select(int position) {
		Records records = Robolectric.setupActivity(Records.class);
		// Rows are ordered newest first, so position 0 is new.aac and 1 is old.mp3.
		shadowOf(records.getListView()).performItemClick(position);
		return records;
	}

	@Test
	public void listsTheFilesNewestFirstWithSizeAndDate() {
		ListView list = Robolectric.setupActivity(Records.class).getListView();
		assertEquals(2, list.getCount());
		assertEquals("new.aac", text(list.getChildAt(0), R.id.toptext));
		View old = list.getChildAt(1);
		assertEquals("old.mp3", text(old, R.id.toptext));
		assertEquals("Size: 1.5 Ko", text(old, R.id.centerText));
		assertEquals("Date: " + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(NOW - 60000)), text(old, R.id.bottomtext));
	}

	@Test
	public void playSendsTheFileWithTheTypeOfItsExtension() {
		Records records = select(1);
		Host.press(records, "Play");
		Intent play = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(AppConfig.outputDir + "old.mp3")), play.getData());
		// The MIME type is "audio/" followed by the extension.
		assertEquals("audio/mp3", play.getType());

		// The long-press menu's first action plays too
		assertTrue(records.getListView().getOnItemLongClickListener().onItemLongClick(records.getListView(), null, 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The long-pressed row 0 is new.aac, hence audio/aac.
		assertEquals("audio/aac", shadowOf(records).getNextStartedActivity().getType());
	}

	@Test
	public void shareSendsTheFileThroughAChooser() {
		Records records = select(0);
		Host.press(records, "Share");
		Intent chooser = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(AppConfig.outputDir + "new.aac")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void infoShowsTheProbedAudioAndDuration() throws Exception {
		// The 3-second tone is written after setUp, so with newest first it becomes row 0.
		Host.ffmpeg(new File(AppConfig.outputDir + "tone.ogg"), "-f", "lavfi", "-i", "sine=d=3", "-c:a", "libvorbis");
		Records records = select(0);
		Host.press(records, "Info");
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// (?s) lets .* cross the line breaks between the name, audio and duration lines.
		assertTrue(message, message.matches("(?s)tone.ogg\n\nAudio : VORBIS.*44100 Hz.*\nDuration : 00:00:03"));
	}

	/**
	 * Clicks a view of the latest dialog by id; callers pass R.id.btnYes or R.id.btnNo.
	 */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(button).performClick();
	}

	@Test
	public void removeAndRemoveAllDeleteAfterYes() {
		Records records = select(1);
		Host.press(records, "Remove");
		// Answering No leaves the file in place.
		answer(R.id.btnNo);
		assertTrue(new File(AppConfig.outputDir + "old.mp3").exists());
		Host.press(records, "Remove");
		answer(R.id.btnYes);
		assertFalse(new File(AppConfig.outputDir + "old.mp3").exists());
		assertEquals(1, records.getListView().getCount());

		Host.press(records, "Remove all");
		// Remove all also deletes tmp_01.mp3, which was never listed, but keeps config.dat.
		answer(R.id.btnYes);
		assertFalse(new File(AppConfig.outputDir + "new.aac").exists());
		assertFalse(new File(AppConfig.outputDir + "tmp_01.mp3").exists());
		assertTrue(new File(AppConfig.outputDir + "config.dat").exists());
		assertEquals(0, records.getListView().getCount());

		// With the folder gone there is nothing to delete
		new File(AppConfig.outputDir + "config.dat").delete();
		new File(AppConfig.tempDir).delete();
		new File(AppConfig.outputDir).delete();
		// With the folder missing, Remove all must still leave an empty list.
		Host.press(records, "Remove all");
		answer(R.id.btnYes);
		assertEquals(0, records.getListView().getCount());
	}

	@Test
	public void aToolbarButtonWithNothingSelectedShowsItsToast() {
		Records records = Robolectric.setupActivity(Records.class);
		// With no row selected, Info shows the toast and opens no dialog.
		Host.press(records, "Info");
		assertEquals("Please select first a record in the list", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * Tests VideoSelector against a fake media provider registered under MediaStore's authority, which
 * answers either two fixed video rows or a refusal. setUp resets Host and registers the two-row
 * provider, then each test builds the activity afresh. The tests check the row texts, the
 * videoPath extra of the result intent, the empty list after a refused query, and the toast for
 * removed storage.
 */
package com.dralatro.fastvideomp3converter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectorTest {
	/** The device's videos, newest first, as the media provider answers VideoSelector's query. */
	public static class Videos extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The cursor takes the caller's projection. addRow throws unless the projection has
			// exactly six columns, and the values only match the assertions if VideoSelector asks
			// for the columns in this order.
			MatrixCursor cursor = new MatrixCursor(columns);
			// Selection and sort order are ignored, so "newest first" comes only from the order in
			// which these rows are added.
			cursor.addRow(new Object[] {1L, "Newer", 65000L, "/sdcard/newer.mp4", 0L, 2L * 1024 * 1024});
			cursor.addRow(new Object[] {2L, "Older", 3725000L, "/sdcard/older.mp4", 0L, 1536L});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A media provider that refuses the query, as without the storage permission. */
	public static class Refused extends Videos {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Stands in for the refusal a device gives without the storage permission.
			throw new SecurityException("Permission denied");
		}
	}

	@Before
	public void setUp() {
		Host.reset();
		// Registered before every test. A test may register another provider under the same
		// authority to replace it, as aRefusedQueryLeavesTheListEmpty does.
		Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheVideosAndReturnsTheTappedOnesPath() {
		VideoSelector selector = Robolectric.setupActivity(VideoSelector.class);
		ListView list = selector.getListView();
		assertEquals(2, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("Newer", text(first, R.id.row_title));
		// The 65000 ms of the first row is 65 s, which shows as 00:01:05. Its 2 × 1024 × 1024
		// bytes show as "2 Mo".
		assertEquals("00:01:05", text(first, R.id.row_duration));
		assertEquals("2 Mo", text(first, R.id.row_information));
		View second = list.getChildAt(1);
		assertEquals("Older", text(second, R.id.row_title));
		// 3725000 ms is 3725 s, that is 1 h 2 min 5 s, and 1536 bytes is 1.5 × 1024, which shows
		// as "1.5 Ko".
		assertEquals("01:02:05", text(second, R.id.row_duration));
		assertEquals("1.5 Ko", text(second, R.id.row_information));

		// The tap on the second row, with that row's id, while the cursor rests on the selected first row
		list.performItemClick(second, 1, 2L);
		// The path must come from the tapped row's position, not from the row the cursor rests on,
		// which would give /sdcard/newer.mp4.
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		assertEquals("/sdcard/older.mp4", shadowOf(selector).getResultIntent().getStringExtra("videoPath"));
		assertTrue(selector.isFinishing());
	}

	@Test
	public void backReturnsAnEmptyPath() {
		VideoSelector selector = Robolectric.setupActivity(VideoSelector.class);
		selector.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		// Back still reports RESULT_OK, so a caller can tell that no video was chosen only from
		// the empty videoPath.
		assertEquals("", shadowOf(selector).getResultIntent().getStringExtra("videoPath"));
	}

	@Test
	public void aRefusedQueryLeavesTheListEmpty() {
		Robolectric.setupContentProvider(Refused.class, MediaStore.AUTHORITY);
		VideoSelector selector = Robolectric.setupActivity(VideoSelector.class);
		// The SecurityException is expected to be caught inside VideoSelector, leaving an empty
		// list instead of a crash.
		assertEquals(0, selector.getListView().getCount());
	}

	@Test
	public void unmountedStorageShowsItsToast() {
		// The toast is read right after setup, so it must be shown while the activity is being
		// created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.setupActivity(VideoSelector.class);
		assertEquals("No SD Card mounted", ShadowToast.getTextOfLatestToast());
	}
}

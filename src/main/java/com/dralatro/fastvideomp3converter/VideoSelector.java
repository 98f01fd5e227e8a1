/*
 * Activity that lists the videos on external storage from the MediaStore, most recently modified
 * first, and returns the tapped file's path to its caller. onCreate resets the shared
 * ThumbnailLoader, checks the storage state and, only when it is mounted, builds a
 * SimpleCursorAdapter whose ViewBinder loads thumbnails by _ID and formats duration and size
 * through FileUtils. A tap returns RESULT_OK with the path in the videoPath extra; back also
 * returns RESULT_OK, but with an empty path, so only the path tells the two apart. Text changes
 * rerun the query and swap the cursor.
 */
package com.dralatro.fastvideomp3converter;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class VideoSelector extends ListActivity implements TextWatcher {
	private static final String[] internalProjection = {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC, MediaStore.Audio.Media.SIZE,
			"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"" };
	private static final String[] externalProjection = {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC, MediaStore.Audio.Media.SIZE,
			"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"" };
	private SimpleCursorAdapter adapter;
	private TextView filterText;
	private boolean filterEnabled;

	/**
	 * changeCursor installs the new cursor and closes the old one.
	 */
	public void afterTextChanged(Editable s) {
		String filterString = this.filterText.getText().toString();
		adapter.changeCursor(queryVideos());
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		filterEnabled = false;
		
		try {
	        ThumbnailLoader.getInstance();
	        // Set before clearing so threads started from this list use this activity; the clears
	        // drop requests and bitmaps left by an earlier instance.
	        ThumbnailLoader.activity = this;
	        ThumbnailLoader.getInstance().clearQueue();
	        ThumbnailLoader.getInstance().clearCache();
		} catch(Exception e) {
			
		}

		// Read-only, shared and any other state only show a toast and leave the activity without a
		// content view or list.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			Toast.makeText(this, "SD Card is readOnly", Toast.LENGTH_LONG)
					.show();

		} else if (state.equals(Environment.MEDIA_SHARED)) {
			Toast.makeText(this, "SD Card is shared", Toast.LENGTH_LONG)
					.show();

		} else if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "No SD Card mounted", Toast.LENGTH_LONG)
					.show();
		} else {

			setContentView(R.layout.media_select);

			try {

				// from and to pair by index: title, duration, data and _ID feed row_title,
				// row_duration, row_information and row_icon; the binder below shows SIZE in
				// row_information instead of DATA.
				adapter = new SimpleCursorAdapter(this,
						R.layout.media_select_row,
						queryVideos(), new String[] {
								android.provider.MediaStore.Video.VideoColumns.TITLE,
								android.provider.MediaStore.Video.VideoColumns.DURATION,
								android.provider.MediaStore.Video.VideoColumns.DATA,
								android.provider.MediaStore.Video.VideoColumns._ID,
								MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
								MediaStore.Video.VideoColumns.SIZE },
						new int[] { R.id.row_title, R.id.row_duration,
								R.id.row_information, R.id.row_icon });

				setListAdapter(adapter);

				getListView().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView parent,
									View view, int position, long id) {

								Cursor cursor;
								
								try {
									// Moves the cursor to the tapped row, reads its DATA and returns
									// it in the "videoPath" extra.
									cursor = (Cursor) adapter.getItem(position);

									String path = cursor
											.getString(cursor
													.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DATA));

									Intent resultIntent = new Intent();
									resultIntent.putExtra("videoPath", path);
									setResult(RESULT_OK, resultIntent);
									finish();
								} catch (Exception e) {
									Log.e("VideoSelector",
											"Couldn't start editor");
								}
							}
						});
			} catch (SecurityException e) {
				// Either exception ends onCreate early, before the view binder and the context
				// menu are registered.
				Log.e("megabeat", e.toString());
				return;
			} catch (IllegalArgumentException e) {
				Log.e("megabeat", e.toString());
				return;
			}

			// Returning true tells SimpleCursorAdapter the view is handled; row_title returns
			// false, so the adapter sets its column text itself.
			adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
				public boolean setViewValue(View view, Cursor cursor,
						int columnIndex) {
					boolean result = false;

					if (view.getId() == R.id.row_icon) {

						String id = Long.toString(cursor.getLong(cursor
								.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
						// The row's ImageView is the key, so rebinding a recycled row replaces its
						// pending thumbnail request.
						ThumbnailLoader.getInstance().load(
								(ImageView) view, id);
 
						result = true;
					} else if (view.getId() == R.id.row_duration) {
						int duration = cursor
								.getInt(cursor
										.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DURATION));

						TextView textView = (TextView) view;
						String str = FileUtils.formatTime(duration);
						textView.setText(str);

						result = true;
					}  else if (view.getId() == R.id.row_information) {
						long size = cursor.getLong(cursor
								.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
						// A failing size format is printed and the row still counts as handled,
						// leaving whatever text the view held.
						try {
							((TextView) view).setText(FileUtils.formatSize(size));
						} catch(Exception e) {
							e.printStackTrace();
						}
						result = true;
					}

					return result;
				}
			});
			registerForContextMenu(getListView());
		}

	}

	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("videoPath", "");
		setResult(RESULT_OK, resultIntent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private Cursor queryVideos() {
		// Match on content://<authority>/video/media/
		ArrayList<String> args = new ArrayList<String>();

		if (filterEnabled) {
			args.add("%");
		} else
			args.add("%");


		String orderBy = android.provider.MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC";

		String[] columns = new String[] {
				MediaStore.Video.VideoColumns._ID,

				android.provider.MediaStore.Video.VideoColumns.TITLE,

				android.provider.MediaStore.Video.VideoColumns.DURATION,

				android.provider.MediaStore.Video.VideoColumns.DATA,

				MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,

				android.provider.MediaStore.Video.VideoColumns.SIZE };

		// The external volume is queried with no selection, so every video row in it is listed;
		// managedQuery ties the cursor to this activity's lifecycle.
		return managedQuery(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, orderBy);
	}
}

/*
 * The main screen, which owns the shared job list in AppConfig.adapter. onCreate makes the output
 * and temp folders and installs a fresh adapter. Add opens VideoSelector, and the returned path
 * goes on to optionconvert, which adds the job. Convert starts every idle job and begins a
 * half-second redraw loop, and Cancel acts on the row tapped last.
 */
package com.dralatro.fastvideomp3converter;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher: lists the conversion jobs added on optionconvert, starts and cancels them, and
 * opens the other screens.
 */
public class MainActivity extends ListActivity
{
	static final int REQUEST_VIDEO = 1;
	/**
	 * The last tapped row index, or -1 when there is none. clickCancel checks it against the
	 * current count because rows can be removed.
	 */
	int selectedPosition = -1;
	final Handler refreshHandler = new Handler();
	/**
	 * Redraws the rows every half second while a job is unfinished, so progress and end states show.
	 */
	final Runnable refreshRunnable = new Runnable() {
		public void run()
		{
			// The redraw comes before the scan, so the last pass after every job has finished
			// still paints their end states.
			AppConfig.adapter.notifyDataSetChanged();
			for (int i = 0; i < AppConfig.adapter.getCount(); i++)
			{
				if (!AppConfig.adapter.getItem(i).done)
				{
					// The loop reposts only while some job is unfinished, so it stops by itself
					// once all are done or the list is empty.
					refreshHandler.postDelayed(this, 500);
					return;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new File(AppConfig.outputDir).mkdirs();
		new File(AppConfig.tempDir).mkdirs();
		setContentView(R.layout.main);
		// Every onCreate replaces the static adapter with an empty list, so jobs held by an
		// earlier instance are no longer shown.
		AppConfig.adapter = new ConvertListAdapter(this, new ArrayList<ConversionJob>());
		setListAdapter(AppConfig.adapter);
		AppRater.maybeShowRateDialog(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AppConfig.adapter.notifyDataSetChanged();
	}

	public void onListItemClick(ListView l, View v, int position, long id)
	{
		selectedPosition = position;
		AppConfig.adapter.setSelectedPosition(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Null data, or a null or empty path, opens nothing.
		if (requestCode == REQUEST_VIDEO && data != null)
		{
			String path = data.getStringExtra("videoPath");
			if (path != null && path.length() > 0)
			{
				Intent options = new Intent(this, optionconvert.class);
				options.putExtra("FileToAdd", path);
				startActivity(options);
			}
		}
	}

	public void clickAdd(View v)
	{
		((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		startActivityForResult(new Intent(this, VideoSelector.class), REQUEST_VIDEO);
	}

	public void clickConvert(View v)
	{
		((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		for (int i = 0; i < AppConfig.adapter.getCount(); i++)
		{
			ConversionJob job = AppConfig.adapter.getItem(i);
			// Running and finished jobs are skipped, so a second press only starts jobs added
			// since the first.
			if (!job.running && !job.done)
			{
				job.start();
			}
		}
		// Removing the pending post first keeps a single refresh chain even after repeated
		// presses.
		refreshHandler.removeCallbacks(refreshRunnable);
		refreshHandler.postDelayed(refreshRunnable, 500);
	}

	/**
	 * Cancels the selected job if it runs; otherwise takes it off the list with its thumbnail.
	 */
	public void clickCancel(View v)
	{
		((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		if (selectedPosition < 0 || selectedPosition >= AppConfig.adapter.getCount())
		{
			return;
		}
		ConversionJob job = AppConfig.adapter.getItem(selectedPosition);
		if (job.running)
		{
			job.cancel();
		}
		else
		{
			// A finished or never-started job is dropped, and the selection is cleared because the
			// index no longer points at it.
			AppConfig.adapter.remove(job);
			job.deleteThumbnail();
			selectedPosition = -1;
			AppConfig.adapter.setSelectedPosition(-1);
		}
	}

	public void clickRecords(View v)
	{
		((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		startActivity(new Intent(this, Records.class));
	}

	public void clickAbout(View v)
	{
		((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		startActivity(new Intent(this, aboutcls.class));
	}
}

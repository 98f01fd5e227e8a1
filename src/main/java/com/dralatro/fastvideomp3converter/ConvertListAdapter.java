/*
 * Binds a list of ConversionJob objects to R.layout.row views, reusing the recycled view when one
 * is passed in. Each row gets a highlight if it matches the position set through
 * setSelectedPosition, a thumbnail from the temp directory once the job's thumbnail is ready, the
 * file name, a progress bar with a percent overlay, and a status line chosen from the job's done,
 * failed, cancelled and running flags. Any exception while binding is printed, and the view,
 * possibly half filled, is still returned.
 */
package com.dralatro.fastvideomp3converter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public final class ConvertListAdapter extends ArrayAdapter<ConversionJob> {
    /**
     * Same list instance handed to the superclass, so get(position) here reads the items the
     * ArrayAdapter counts.
     */
    private ArrayList<ConversionJob> items;    
    /**
     * -1 highlights no row, since positions start at 0.
     */
    private int selectedPosition = -1;  
    int viewCount = 0;
	
    public ConvertListAdapter(Context context,
		ArrayList<ConversionJob> lst) {
		super(context, R.layout.row, lst);
		try {
			this.items = lst;
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * notifyDataSetChanged makes visible rows rebind, which moves the highlight to the new
     * position.
     */
    public void setSelectedPosition(int pos){  
    	selectedPosition = pos;  
        // inform the view of this change  
        notifyDataSetChanged();  
    } 
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		viewCount++;
		View v = convertView;
		try {			
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}

			// Highlight the selected row
			LinearLayout rowLayout = (LinearLayout)v.findViewById(R.id.LLRow); 
			// Set on every bind because a recycled view keeps its old background, so the other
			// branch must reset it to transparent.
			if (selectedPosition == position) {
			    rowLayout.setBackgroundColor(0xA0BDD1DD);
			} else {
			
				rowLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			
			final ConversionJob conversionJob = items.get(position);
			if(conversionJob != null)
			{ 
				ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);			
				if(conversionJob.thumbnailReady) {
					// Decodes the jpg from disk on each bind; this adapter keeps no bitmap of its
					// own.
					iconImageView.setImageBitmap(BitmapFactory.decodeFile(AppConfig.tempDir + conversionJob.sessionId + ".jpg"));
				} else {
					iconImageView.setImageResource(R.drawable.video);
				}
				
			  TextView txtTop = (TextView)v.findViewById(R.id.toptext);
			  TextView txtCenter = (TextView)v.findViewById(R.id.centerText);
			  ProgressBar progressBar = (ProgressBar)(v.findViewById(R.id.progressGain));
			  progressBar.setProgress(conversionJob.progress);
	
			  if(txtTop != null) txtTop.setText(conversionJob.getFileName());				 
			  // Resets the status color to the title's default first, so a recycled row does not
			  // keep the green or red of an earlier job.
			  txtCenter.setTextColor(txtTop.getTextColors());
			  // done is tested before running, so a finished job shows its result even if running
			  // is still set; failed and cancelled together show the cancelled message, failed
			  // alone the error message.
			  if(conversionJob.done) {
					if (!conversionJob.failed) {
						  if (txtCenter!=null) txtCenter.setText("Success!");
						  txtCenter.setTextColor(Color.parseColor("#129400"));
					} else {
						txtCenter.setTextColor(Color.RED);
						if (!conversionJob.cancelled) {
						  if (txtCenter!=null) txtCenter.setText("Conversion Error!");
						} else {
							if (txtCenter!=null) txtCenter.setText("Conversion cancelled!");
						}
					}
			  } else if(conversionJob.running) {
				  if(txtCenter != null) txtCenter.setText("Converting: " + conversionJob.currentTime + " / " + conversionJob.videoInfo.getDuration());
			  } else {
				  if(txtCenter != null) txtCenter.setText("File duration: " + conversionJob.videoInfo.getDuration());
			  }
			  TextView txtOverlay = (TextView)v.findViewById(R.id.Progresstext); 
			  txtOverlay.setShadowLayer(2, 1, 1, getContext().getResources().getColor(R.drawable.timecode_shadow));
			  // Example: progress 42 shows "42%" over the bar.
			  txtOverlay.setText(String.valueOf(conversionJob.progress) + "%");	            
			}            
		  } catch(Exception e) {
			  e.printStackTrace();
		  }
		
		return v;
	}
}

/*
 * Lists the files in AppConfig.outputDir as ConvertedFile rows sorted by their natural order,
 * skipping config.dat and any name containing "tmp", and lets the user play, share, inspect or
 * delete them. A tap or long-press stores the chosen row in selectedRecord, selectedPosition and
 * selectedFileName. The buttons and the long-press action menu all read that shared selection, and
 * an empty selectedFileName means nothing is chosen. Deletions go through one confirmation dialog
 * held in confirmDialog, whose Yes button is wired to either the single-file or the delete-all
 * listener. Delete-all re-runs onCreate to reload the list, and each onCreate call also animates
 * the header's layout weight.
 */
package com.dralatro.fastvideomp3converter;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Records extends ListActivity implements AbsListView.OnScrollListener
{
	/**
	 * The confirmation dialog shown most recently, replaced whenever a remove dialog opens and
	 * dismissed by whichever listener handles its buttons.
	 */
	AlertDialog confirmDialog;
	int selectedPosition;
	/**
	 * The bundle from the latest onCreate, kept so onCreate can be called again directly to reload
	 * the list.
	 */
	Bundle savedState;
	RelativeLayout headerLayout;
	int viewCount = 0;
	private ConvertedFile selectedRecord;
	private RecordAdapter recordAdapter;
	private ArrayList<ConvertedFile> records = new ArrayList<ConvertedFile>();
	/**
	 * File name relative to AppConfig.outputDir; empty means no selection, and each button handler
	 * checks for that before acting.
	 */
	String selectedFileName = ""; 
	private final Handler      uiHandler = new Handler();
	/**
	 * animationActive decides whether an ending header animation chains another call, and
	 * headerExpanded picks the direction of the next animateHeader call.
	 */
	boolean animationActive = false;
	boolean headerExpanded = false;
	final Handler postHandler = new Handler();
	final Runnable restartRunnable = new Runnable() {
		public void run() 
		{
		   // Rebuilds the whole screen from disk with the stored bundle.
		   onCreate(savedState);
		}
	};

	/**
	 * Puts the header back to its resting weight for the new orientation: 0.1 in portrait and 0.2
	 * otherwise. These match the end weights used by animateHeader.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{ 
		super.onConfigurationChanged(newConfig);
		findViewById(R.id.layoutPub);
		// Any failure, such as a missing header view, is swallowed and leaves the weight
		// unchanged.
		try
		{
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				RelativeLayout layH = (RelativeLayout)findViewById(R.id.layoutHeader);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layH.getLayoutParams();
				lp.weight = 0.1f;
				layH.setLayoutParams(lp);
			}
			else
			{
				RelativeLayout layH = (RelativeLayout)findViewById(R.id.layoutHeader);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layH.getLayoutParams();
				lp.weight = 0.2f;
				layH.setLayoutParams(lp);
			}
		}
		catch (Exception e)
		{
		}
	} 

	/**
	 * Changes headerLayout's LinearLayout weight during the animation, so the header grows or
	 * shrinks relative to its siblings.
	 */
	private final class LayoutWeightAnimation extends Animation  
	{  
		private final float startWeight;  
		private final float weightDelta;  

		public LayoutWeightAnimation(float startWeight, float endWeight) {  
			this.startWeight = startWeight;  
			this.weightDelta = endWeight - startWeight;  
		}  

		@Override  
		protected void applyTransformation(float interpolatedTime, Transformation t) {  
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();  
			// The weight moves from start to end as interpolatedTime goes from 0 to 1; for 0.3 to
			// 0.1 at time 0.5 it is 0.3 + (-0.2 × 0.5) = 0.2.
			params.weight = startWeight + weightDelta * interpolatedTime;  
			// Setting the params again makes the parent lay out again with the new weight.
			headerLayout.setLayoutParams(params);
		}  

		@Override  
		public boolean willChangeBounds()  
		{  
			// Tells the framework that the animation changes layout bounds and not only the
			// drawing.
			return true;  
		}  
	} 

	/**
	 * Plays one 1000 ms weight animation on the header and flips headerExpanded. If headerExpanded
	 * is true, it animates up to 0.3 with animationActive false, so the end listener calls this
	 * method again. With headerExpanded now false, that call animates back down to 0.1 in portrait
	 * or 0.2 otherwise and sets animationActive true, which ends the chain. Example: the first
	 * onCreate finds false and only animates 0.3 to 0.1; a later onCreate finds true and plays 0.1
	 * to 0.3, then 0.3 to 0.1.
	 */
	public void animateHeader()
	{
		 Animation a;
		 if (headerExpanded)
		 {
			 animationActive = false;
			 
			 if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			        a = new LayoutWeightAnimation(0.1f, 0.3f);
			 else
				 a = new LayoutWeightAnimation(0.2f, 0.3f);
		 }
		 else
		 {
			 animationActive = true;
			 
			 if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)  
			 	a = new LayoutWeightAnimation(0.3f, 0.1f);
			 else
				a = new LayoutWeightAnimation(0.3f, 0.2f);
		 }
		 a.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the upward animation clears animationActive, so only it chains a second
				// call.
				if (!animationActive)
				{
					animateHeader();
				}
			}
			 
		 });
	     a.setDuration(1000);
	     headerLayout.startAnimation(a);		 
		 // Flipped right away, so the chained call made at animation end takes the opposite
		 // branch.
		 headerExpanded = !headerExpanded;
	}
	
	/**
	 * Loads and sorts the records, inflates the layout, binds the list and header texts, and
	 * starts the header animation. The delete-all listener and restartRunnable also call it
	 * directly, which builds a new content view and adapter from disk. Any exception is logged,
	 * shown as a toast, and closes the activity.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
        {
        	savedState = savedInstanceState;
            // loadRecords returns null when the folder is missing or cannot be listed; then no
            // adapter is set and the list stays empty.
            records = loadRecords(new File(AppConfig.outputDir));
            
            setContentView(R.layout.records2);
            
            if (records != null)
            {
            	Collections.sort(records);            	
            	recordAdapter = new RecordAdapter(this, records);
            	setListAdapter(recordAdapter);
            }

            headerLayout = (RelativeLayout)findViewById(R.id.layoutHeader);
            
            TextView tp = (TextView)findViewById(R.id.textViewSubHeaderTile);
            tp.setText(AppConfig.outputDir);
            tp.setTextAppearance(this, R.style.textShadow);
            
            tp = (TextView)findViewById(R.id.textViewTile);
            tp.setTextAppearance(this, R.style.textShadow);
            
            ListView lsv = getListView();
            // A long-press opens the action menu for that row; returning true marks the event as
            // consumed.
            lsv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) 
				{
					return showRecordActions((ListView) parent,position);
				}
            	
            });
            
            if (AppConfig.busy == false)
            {
            }
            animateHeader();
        }
        catch (Exception e) {
        	Log.e("Records.java", e.getMessage());
        	Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        	this.finish();
        }
    }
	
    /**
     * Selects the row at position the same way a tap does, then shows the R.array.actionRecords
     * menu. The chosen index maps to 0 play, 1 share, 2 toast the full path, 3 confirm deleting
     * this file and 4 confirm deleting all files. Errors while building the menu are printed, and
     * the method still returns true.
     */
    protected boolean showRecordActions(ListView l, int position)
    {
        try
        {        	        	
            selectedRecord = (ConvertedFile) l.getAdapter().getItem(position);
            selectedPosition = position;
        	recordAdapter.setSelectedIndex(selectedPosition);
            selectedFileName = selectedRecord.getName(); 
            
            new AlertDialog.Builder(Records.this)
            .setTitle(R.string.recordActions)
            .setItems(R.array.actionRecords, 
             new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Read again from selectedRecord, since a tap may have changed
					// selectedFileName between opening the menu and picking an item.
					selectedFileName = selectedRecord.getName();
					if (which == 0)
					{
			            Intent play = new Intent();
			            play.setAction(android.content.Intent.ACTION_VIEW);
			            File file = new File(AppConfig.outputDir + selectedFileName);
			            // The extension is compared ignoring case. mp3 maps to audio/mp3 and aac
			            // to audio/aac. wma, ogg, ac3, mp2 and flac also map to audio/mp3, and
			            // anything else, including a name with no dot, maps to video/mp4. Example:
			            // "Clip.FLAC" gives "FLAC" and audio/mp3.
			            String ext = getExtension(selectedFileName);
			            if (ext.compareToIgnoreCase("mp3") == 0)
			            {
			            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
			            }
			            else if (ext.compareToIgnoreCase("aac") == 0)
			            {
			            	play.setDataAndType(Uri.fromFile(file), "audio/aac");
			            }
			            else if (ext.compareToIgnoreCase("wma") == 0)
			            {
			            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
			            }
			            else if (ext.compareToIgnoreCase("ogg") == 0)
			            {
			            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
			            }
			            else if (ext.compareToIgnoreCase("ac3") == 0)
			            {
			            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
			            }
			            else if (ext.compareToIgnoreCase("mp2") == 0)
			            {
			            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
			            }
			            else if (ext.compareToIgnoreCase("flac") == 0)
			            {
			            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
			            }
			            else
			            	play.setDataAndType(Uri.fromFile(file), "video/mp4");
			            // This runs after showRecordActions has returned, so that method's
			            // try/catch does not cover an exception thrown here.
			            Records.this.startActivity(play);
					}
					else if (which == 1)
					{
						shareRecord();
					}
					else if (which == 2)
					{
						Toast.makeText(Records.this,AppConfig.outputDir + selectedRecord.getName(),Toast.LENGTH_SHORT).show();
					}
					else if (which == 3)
					{
						showRemoveDialog();
					}
					else if (which == 4)
					{
	            		// Builds the same confirmation as clickRemoveAll, with Yes wired to
	            		// deleteAllClickListener.
	            		AlertDialog.Builder builder = new AlertDialog.Builder(Records.this);
	            		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            		View removeView = li.inflate(R.layout.confirm_dialog, null);
	            		builder.setView(removeView);
	            		confirmDialog = builder.create();
	            		// The views are looked up after show() through removeView, which the
	            		// dialog already holds, so changing them still takes effect.
	            		confirmDialog.show();
	            		TextView tp = (TextView)removeView.findViewById(R.id.textView1);
	            		tp.setText(R.string.recordDeleteAll);
			
	            		Button yesButton = (Button)removeView.findViewById(R.id.btnYes);
	            		Button noButton = (Button)removeView.findViewById(R.id.btnNo);
	            		yesButton.setOnClickListener(deleteAllClickListener);
	            		noButton.setOnClickListener(cancelClickListener);
					}
				}
			})
            .create().show();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return true;
    }
	
	/**
	 * Deletes the selected file from disk, drops its entry from the list the adapter wraps and
	 * refreshes the rows. It then clears selectedFileName so the buttons ask for a new selection.
	 * The list entry is removed even when the file was already gone.
	 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v)
        {			       	    
            File file = new File(AppConfig.outputDir + selectedFileName);
            if (file.exists())
            	file.delete();
            records.remove(selectedRecord);
            recordAdapter.notifyDataSetChanged();
            getListView().invalidateViews();		
            confirmDialog.dismiss();
			selectedFileName = "";
        }
    };
    
    /**
     * Deletes every entry in outputDir whose name does not end in ".dat", including the "tmp"
     * files that loadRecords hides, and prints each failure to standard output. A folder that
     * cannot be listed gives null, which is replaced by an empty array so the loop does nothing.
     */
    private View.OnClickListener deleteAllClickListener = new View.OnClickListener() {
        public void onClick(View v)
        {			       	    
            File dir = new File(AppConfig.outputDir);
            File[] files = dir.listFiles();
            for (File f: files != null ? files : new File[0])
            {
                if (!f.getName().endsWith(".dat"))
                {
                   	if (!f.delete())
                   	{
                        System.out.println("Failed to delete "+f);
                   	}
                }
            }

            confirmDialog.dismiss();
			selectedFileName = "";
			// The deleted files were not removed from records one by one, so re-running onCreate
			// reads the folder again and sets a fresh adapter.
			onCreate(savedState);
        }
    };
    
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v)
        {			       	    
        	confirmDialog.dismiss();
        }
    };

    /**
     * Button handler: vibrates for 40 ms, then opens the selected file with the same
     * extension-to-type rules as menu item 0, or asks for a selection when selectedFileName is
     * empty.
     */
    public void clickPlay(View v)
    {
    	((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        if (selectedFileName.length() == 0)
        {
	    	Toast.makeText(this, "Please select first a record in the list", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent play = new Intent();
            play.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(AppConfig.outputDir + selectedFileName);
            String ext = getExtension(selectedFileName);
            if (ext.compareToIgnoreCase("mp3") == 0)
            {
            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
            }
            else if (ext.compareToIgnoreCase("aac") == 0)
            {
            	play.setDataAndType(Uri.fromFile(file), "audio/aac");
            }
            else if (ext.compareToIgnoreCase("wma") == 0)
            {
            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
            }
            else if (ext.compareToIgnoreCase("ogg") == 0)
            {
            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
            }
            else if (ext.compareToIgnoreCase("ac3") == 0)
            {
            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
            }
            else if (ext.compareToIgnoreCase("mp2") == 0)
            {
            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
            }
            else if (ext.compareToIgnoreCase("flac") == 0)
            {
            	play.setDataAndType(Uri.fromFile(file), "audio/mp3");
            }
            else
            	play.setDataAndType(Uri.fromFile(file), "video/mp4");
            startActivity(play);
        }
    } 
    
    /**
     * Returns null when dir is not a directory or cannot be listed. Otherwise it returns one
     * ConvertedFile per entry, except config.dat and names containing "tmp" (case-sensitive). Each
     * record's path field holds the size text from FileUtils.formatSize, and its date holds the
     * last-modified time. The order is whatever listFiles gives, and the caller sorts it.
     */
    private static ArrayList<ConvertedFile> loadRecords(File dir) throws Exception
    {
        if (dir.isDirectory()) 
        {
        	ArrayList<ConvertedFile> records = null;
            File[] files = dir.listFiles();
            if (files != null)
            {
            	records = new ArrayList<ConvertedFile>();
            	
	            for (int i = 0; i < files.length; i++) 
	            {
	            	if (!"config.dat".equals(files[i].getName()) && !(files[i].getName().contains("tmp")))
	            	{
		                ConvertedFile cf = new ConvertedFile();
		                cf.setName(files[i].getName());
		                cf.setDate(new Date(files[i].lastModified()));
		                cf.setPath(FileUtils.formatSize(files[i].length()));
		                records.add(cf);
	            	}
	            }
	            return records;
            }
            else
            	return records;
        }
        return null;
    }
    
    /**
     * Returns the text after the last dot: "song.mp3" gives dot 4 and "mp3", and "a.b.flac" gives
     * "flac". With no dot, lastIndexOf is -1 and the whole path comes back; a trailing dot gives
     * an empty string.
     */
    public static String getExtension(String path) 
    {
        int dot = path.lastIndexOf(".");
        return path.substring(dot + 1, path.length());
    }
    
    public void onResume()
    {
        super.onResume();
    }
    
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() 
    {
        // recordAdapter stays null when loadRecords returned null, which is why this check is
        // needed.
        if (recordAdapter != null)
        	recordAdapter.clear();
        System.gc();
        super.onDestroy();
    }
    
    /**
     * Adapter over the records list; selectedIndex is the highlighted row, and -1 means none.
     */
    private final class RecordAdapter extends ArrayAdapter<ConvertedFile>
    {
        private ArrayList<ConvertedFile> items;
        private int                selectedIndex = -1;

        public RecordAdapter(Context context, ArrayList<ConvertedFile> items)
        {
            super(context, R.layout.rowrecords, items);
            try
            {
            	this.items = items;
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }

        public void setSelectedIndex(int ind) 
        {
            selectedIndex = ind;
            // Redraws the rows so the highlight moves to the new index.
            notifyDataSetChanged();
        }
        
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	viewCount++;
        	View v = convertView;
            try
            {
            	// Reuses a recycled row view when one is given and inflates a new row only when
            	// there is none.
            	if (v == null) 
            	{
                	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                	v = vi.inflate(R.layout.rowrecords, null);
            	}
            	LinearLayout linRecord = (LinearLayout)v.findViewById(R.id.LLRow);
	           	// The selected row gets a partly transparent tint (alpha A0) and every other row
	           	// is cleared to transparent. Both branches are needed because a recycled view
	           	// keeps its previous background.
	           	if (selectedIndex == position)
            	{
	           		linRecord.setBackgroundColor(0xA0BDD1DD);
            	}
            	else
            	{
            		linRecord.setBackgroundColor(Color.TRANSPARENT);
            	}
                ConvertedFile record = items.get(position);
                if (record != null) 
                {
                	ImageView icon = (ImageView) v.findViewById(R.id.icon);
                	icon.setImageResource(R.drawable.audio);
                    TextView name = (TextView) v.findViewById(R.id.toptext); 
                    TextView path = (TextView) v.findViewById(R.id.centerText); 
                    TextView date = (TextView) v.findViewById(R.id.bottomtext); 
                    if (name != null) 
                    {
                        name.setText(record.getName());                            
                    }
                    if (date != null)
                    {
                	   // Builds a new formatter for each row and shows the date as year/month/day
                	   // hour:minute.
                	   date.setText("Date: "+ new SimpleDateFormat("yyyy/MM/dd HH:mm").format(record.getDate()));
                    }
                    if (path != null)
                    {
                 	  // The path field holds the formatted size string set in loadRecords.
                 	  path.setText("Size: "+record.getPath());
                    }
                }
            }
            catch (Exception e) 
            {
                 // A failure while filling a row is printed, and the partly filled view is still
                 // returned.
                 e.printStackTrace();
            }
            return v;
        }
    }
    
    /**
     * Scroll callbacks required by AbsListView.OnScrollListener; both are empty.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
    
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * A tap only selects: it stores the record, position and file name and highlights the row,
     * without opening a dialog.
     */
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        try
        {       	
            selectedRecord = (ConvertedFile) l.getAdapter().getItem(position);
            selectedPosition = position;
        	recordAdapter.setSelectedIndex(selectedPosition);
            selectedFileName = selectedRecord.getName();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the confirmation for deleting the current selection and shows its name in parentheses;
     * Yes runs deleteClickListener and No only dismisses.
     */
    private void showRemoveDialog()
    {    
        AlertDialog.Builder builder = new AlertDialog.Builder(Records.this);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View removeView = li.inflate(R.layout.confirm_dialog, null);
        builder.setView(removeView);
        confirmDialog = builder.create();
        confirmDialog.show();
        TextView tp = (TextView)removeView.findViewById(R.id.txtName);
        tp.setText("("+selectedFileName+")");
        Button yesButton = (Button)removeView.findViewById(R.id.btnYes);
        Button noButton = (Button)removeView.findViewById(R.id.btnNo);
        yesButton.setOnClickListener(deleteClickListener);
        noButton.setOnClickListener(cancelClickListener);
    } 
    
    /**
     * Sends a text/plain ACTION_SEND through a chooser, with a fixed subject and message plus the
     * selected file as EXTRA_STREAM. It has its own empty-name check because the action menu calls
     * it directly, not through clickShare.
     */
    private void shareRecord()
    {
        if (selectedFileName.length() == 0)
        {
	    	Toast.makeText(this, "Please select first a record in the list", Toast.LENGTH_SHORT).show();
        }
        else
        {
        	StringBuffer sb = new StringBuffer("Hi ! ").append("I want to share this file with you.\n");
        	sb.append("Taken with *Fast Video MP3 Converter* from Samplesoft\n market://details?id=com.dralatro.fastvideomp3converter ");
        	Intent share = new Intent(Intent.ACTION_SEND);
        	share.setType("text/plain");
        	share.putExtra(Intent.EXTRA_SUBJECT, "A file for you");
        	share.putExtra(Intent.EXTRA_TEXT, sb.toString());
        	// File(parent, child) puts a separator between the folder and the name.
        	share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(AppConfig.outputDir,selectedFileName)));
        	startActivity(Intent.createChooser(share, "Share..."));
        }
    }
    
    public void clickShare(View v)
    {
    	((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        if (selectedFileName.length() == 0)
        {
	    	Toast.makeText(this, "Please select first a record in the list", Toast.LENGTH_SHORT).show();
        }
        else
        {
        	shareRecord();
        }	
    }
    
    /**
     * Reads info for the selected file with videoGetInfo and shows its name, audioInfo and
     * duration in a dialog that the back key cannot close.
     */
    public void clickInfo(View v)
    {
    	((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        if (selectedFileName.length() == 0)
        {
	    	Toast.makeText(this, "Please select first a record in the list", Toast.LENGTH_SHORT).show();
        }
        else
        {
        	videoGetInfo fvi = new videoGetInfo();
        	fvi.retrieveVideoInfo(AppConfig.outputDir + selectedFileName);
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("Video Info");
        	builder.setMessage(FileUtils.fileName(AppConfig.outputDir + selectedFileName) + "\n\nAudio : "+fvi.audioInfo+"\nDuration : "+fvi.getDuration())
        	       .setCancelable(false)
        	       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	           // Left empty because an AlertDialog button press already dismisses the
        	           // dialog.
        	           public void onClick(DialogInterface dialog, int id) {

        	           }
        	       });
        	AlertDialog alert = builder.create();
        	alert.show();
        }	
    }
    
    /**
     * Vibrates, then opens the single-file confirmation if something is selected.
     */
    public void clickRemove(View v)
    {
    	((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
        if (selectedFileName.length() == 0)
        {
	    	Toast.makeText(this, "Please select first a record in the list", Toast.LENGTH_SHORT).show();
        }
        else
        {
        	showRemoveDialog();
        }
    }
    
    /**
     * Vibrates and opens the delete-all confirmation, which, unlike the other buttons, needs no
     * selection. Its message goes into textView1, while the single-file dialog fills txtName.
     */
    public void clickRemoveAll(View v)
    {
    	((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		AlertDialog.Builder builder = new AlertDialog.Builder(Records.this);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View removeView = li.inflate(R.layout.confirm_dialog, null);
		builder.setView(removeView);
		confirmDialog = builder.create();
		confirmDialog.show();
		TextView tp = (TextView)removeView.findViewById(R.id.textView1);
		tp.setText(R.string.recordDeleteAll);

		Button yesButton = (Button)removeView.findViewById(R.id.btnYes);
		Button noButton = (Button)removeView.findViewById(R.id.btnNo);
		yesButton.setOnClickListener(deleteAllClickListener);
		noButton.setOnClickListener(cancelClickListener);
    }
}

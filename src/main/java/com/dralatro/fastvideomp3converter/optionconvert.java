/*
 * Shows the conversion options screen for one media file and turns the user's choices into a
 * ConversionJob. onCreate reads the file path from the launching Intent, probes the file through
 * videoGetInfo to fill the labels and time fields, and binds each spinner to a list held in a
 * PresetOptions object. It also starts the in-app billing setup, which queries the inventory once
 * setup finishes. Picking a gated video size or audio bitrate while AppConfig.busy is false resets
 * the spinner and starts the "premium" purchase flow. goConvert then reads every spinner, checks
 * the time range with validateTimes, and adds the job to AppConfig.adapter before the screen
 * closes.
 */
package com.dralatro.fastvideomp3converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.fastvideomp3converter.util.IabHelper;
import com.dralatro.fastvideomp3converter.util.IabResult;
import com.dralatro.fastvideomp3converter.util.Inventory;
import com.dralatro.fastvideomp3converter.util.Purchase;

import java.util.ArrayList;

public class optionconvert extends Activity {

	/**
	 * Owns the lists that every spinner adapter is bound to; onCreate gives it fresh lists before
	 * any adapter is built, so the adapters show whatever PresetOptions later puts into those same
	 * list objects.
	 */
	PresetOptions options;
	/**
	 * Set to 1 in onCreate; a value of 1 turns on the video-specific branches in onCreate, in the
	 * preset listener and in goConvert.
	 */
	int mode;
	Spinner presetSpinner;
	Spinner videoCodecSpinner;
	Spinner videoSizeSpinner;
	Spinner videoAspectSpinner;
	Spinner videoFpsSpinner;
	Spinner audioCodecSpinner;
	Spinner audioFrequencySpinner;
	Spinner audioChannelSpinner;
	Spinner audioBitrateSpinner;
	EditText videoBitrateEdit;
	EditText startTimeEdit;
	EditText durationEdit;

	/**
	 * Filled by retrieveVideoInfo in onCreate; its duration string seeds the duration field and is
	 * the upper bound in validateTimes.
	 */
	videoGetInfo videoInfo;

	ArrayAdapter<String> videoCodecAdapter, videoSizeAdapter, videoAspectAdapter, videoFpsAdapter;
	ArrayAdapter<String> audioCodecAdapter, audioFrequencyAdapter, audioChannelAdapter, audioBitrateAdapter;

	String filePath;
	
	/**
	 * Set by both billing listeners; AppConfig.busy, not this field, is what the spinner listeners
	 * check before gating options.
	 */
	boolean isPremium = false;
	
	IabHelper billingHelper;

	/**
	 * Receives the outcome of launchPurchaseFlow; on success it consumes the purchase and, for the
	 * "premium" SKU, sets the shared AppConfig.busy flag so later gated choices are no longer
	 * blocked.
	 */
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("", "Purchase finished: " + result + ", purchase: " + purchase);

			// A failed or cancelled purchase only logs, so isPremium and AppConfig.busy keep their
			// current values.
			if (result.isFailure()) {
				logError("Error purchasing: " + result);
				return;
			}

			// handlePurchase always returns true in the shown code, so this early return is never
			// taken.
			if (!handlePurchase(purchase)) {
				return;
			}

			Log.d("", "Purchase successful.");
			String sku = purchase.getSku();
			// only a completed purchase of the premium item is treated as the premium upgrade
			Boolean valid = sku.equals("premium");

			// The alert asks for a restart, but AppConfig.busy is static, so the spinner listeners
			// in this process stop gating as soon as it is set.
			if (valid)
			{
				// bought the premium upgrade!
				Log.d("", "Purchase is premium upgrade. Congratulating user.");
				showAlert("Thank you for upgrading to premium!. Please Restart Application to get full version");
				isPremium = true;
				AppConfig.busy=true;
			}

		}
	};

	/**
	 * Runs after billing setup succeeds; it restores the premium state from an earlier purchase
	 * and, when AppConfig.busy is already set, hides the layoutPub area.
	 */
	IabHelper.IQueryInventoryFinishedListener inventoryListener = new IabHelper.IQueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("QueryInventoryFinishedListener", "Query inventory finished.");
			if (result.isFailure()) // the query wasn't successful
			{
				logError("Failed to query inventory: " + result);
				return;
			}

			Log.d("QueryInventoryFinishedListener", "Query inventory was successful.");

			// look up an earlier premium purchase
			Purchase premiumUpgrade = inventory.getPurchase("premium");
			// Any earlier "premium" purchase found is consumed through handlePurchase before
			// isPremium is set from it.
			if (premiumUpgrade != null) {
				handlePurchase(premiumUpgrade);
			}
			isPremium = (premiumUpgrade != null);
			Log.d("", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
			// AppConfig.busy overrides the inventory result, so a flag set earlier in the process
			// keeps isPremium true even when no purchase is returned.
			if (AppConfig.busy)
			{
				isPremium=true;
				// The cast assumes layoutPub is a RelativeLayout in option_convert2; a missing
				// view would throw here on the billing callback.
				RelativeLayout editlay = (RelativeLayout) findViewById(R.id.layoutPub);
				editlay.setVisibility(android.view.View.GONE);
			}
		}
	};
	 
	 /**
	  * Builds a dialog whose single OK button only dismisses it, and logs the same message.
	  */
	 final void showAlert(String message) {
		    AlertDialog.Builder bld = new AlertDialog.Builder(this);
		    bld.setMessage(message);
		    bld.setNeutralButton("OK", null);
		    Log.d("VideoConverter", "Alert: " + message);
		    bld.create().show();
		}
	 static void logError(String msg) {
		    Log.e("VideoConverter", "**** VideoConverter Error: " + msg);
		    
		}
	 
	 /**
	  * Calls consume on the purchase and always reports success, so callers continue with the
	  * purchase as valid.
	  */
	 static boolean handlePurchase(Purchase purchase)
		{
			purchase.consume();
			return true;
		}
	 
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	         super.onConfigurationChanged(newConfig);
	         findViewById(R.id.layoutPub);
	 }
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			
		}
	 
	 /**
	  * The order matters: the billing helper is created first so the purchase flows launched by
	  * the spinner listeners have a helper, the file is probed before the time fields are filled,
	  * and every adapter field is assigned before onCreate returns.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.option_convert2);

		 // Setup and inventory errors are caught and printed, so a billing failure leaves the
		 // screen usable with isPremium false.
		 try {
			 billingHelper = new IabHelper(this, "YOUR_BASE64_PUBLIC_KEY");
			 billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				 public void onIabSetupFinished(IabResult result) {
					 // Guards against the helper field being cleared before the asynchronous setup
					 // callback arrives.
					 if (billingHelper == null) return;
					 if (!result.isSuccess()) {
						 Log.d(" - IN APP BILLING", "Problem setting up In-app Billing: " + result);
					 }

					 Log.d(" - IN APP BILLING", "Setup successful. Querying inventory.");
					 try {
						 // The inventory query runs whatever setup result was reported, and its
						 // outcome reaches inventoryListener.
						 billingHelper.queryInventoryAsync(inventoryListener);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
			 });
		 } catch (Exception e) {e.printStackTrace();}

		 
		 options = new PresetOptions();

		    // The caller must pass "FileToAdd"; an empty string skips probing, so videoInfo and
		    // the time fields stay unset.
		    Bundle extras = getIntent().getExtras();
		    mode = 1;

		    filePath = extras.getString("FileToAdd"); 
		    if (filePath.length() > 0)
		    {
		       videoInfo=new videoGetInfo();
		       
				// Must run before getDuration and the videoInfo and audioInfo fields are read
				// below.
				videoInfo.retrieveVideoInfo(filePath);
		       
		       
				startTimeEdit = (EditText) findViewById(R.id.editTextStart);
				// The start defaults to the beginning of the file and the duration field to the
				// whole length, which validateTimes reads as the end time.
				startTimeEdit.setText("00:00:00");
				durationEdit = (EditText) findViewById(R.id.editTextDuration);
				durationEdit.setText(videoInfo.getDuration());
				
				TextView t = (TextView) findViewById(R.id.textFileName);
				t.setText(FileUtils.fileName(filePath));
			
				t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
			
			// mode was set to 1 just above, so the video detail line is shown with the probed
			// video info.
			if (mode == 1)
			{
				
				t = (TextView) findViewById(R.id.textDetailVideo);
				t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
				t.setText("Video: " + videoInfo.videoInfo);
			}
			else
			{
				
				t = (TextView) findViewById(R.id.textDetailVideo);
				t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
				t.setVisibility(android.view.View.GONE);
			}

				t = (TextView) findViewById(R.id.textDetailAudio);
				t.setText("Audio : " + videoInfo.audioInfo);
				t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
				t = (TextView) findViewById(R.id.textDetailDuration);
				t.setText("Duration : " + videoInfo.getDuration());
				t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
				
			
			t = (TextView) findViewById(R.id.textTitlePreset);
			
			t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
			
			
			t = (TextView) findViewById(R.id.textTitleVideoDetail);
			
			t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
			
			
			t = (TextView) findViewById(R.id.textTitleAudioDetail);
			
			t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
			
			
			
			t = (TextView) findViewById(R.id.textTitleDuration);
			
			t.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));

			// show audio stuff
			LinearLayout subpart = (LinearLayout) findViewById(R.id.audiosubPart);
			// The audio section is always made visible, whatever the mode.
			subpart.setVisibility(android.view.View.VISIBLE);
			
			findViewById(R.id.imgType);
		    }

		    try
			{
		    	// Gives the header a layout weight of 0.3 in portrait and 0.5 otherwise; the
		    	// exception is swallowed, so a layout without a LinearLayout parent keeps its
		    	// default weight.
		    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		    	{
		    		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.layoutHeader);
		    		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		    		headerParams.weight = 0.3f;
		    		headerLayout.setLayoutParams(headerParams);
		    	}
		    	else
		    	{
		    		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.layoutHeader);
		    		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		    		headerParams.weight = 0.5f;
		    		headerLayout.setLayoutParams(headerParams);
		    	}

			}
			catch (Exception e) {}

		    if (options == null)
			{
				options = new PresetOptions();
				}

		    // initialize options for this mode
		    PresetOptions op = options;
		    int presetMode = mode;

			// New lists replace any held by options, and the adapters created below bind to these
			// exact objects, so they must not be reassigned after this point.
			op.presets = new ArrayList<String>();
			op.presets.clear();
			op.videoCodecs = new ArrayList<String>();
			op.audioCodecs = new ArrayList<String>();
			op.videoSizes = new ArrayList<String>();
			op.videoAspects = new ArrayList<String>();
			op.videoFpsList = new ArrayList<String>();
			op.audioFrequencies = new ArrayList<String>();
			op.audioChannels = new ArrayList<String>();
			op.audioBitrates = new ArrayList<String>();

			// create a list of available presets
			if (presetMode == 1)
			{
				// Both modes offer only the "Audio Only" preset, at index 0.
				op.presets.add("Audio Only");
			
				op.selectedPreset = 0; // audio only
				
			}
			else if (presetMode == 2)
			{
				op.presets.add("Audio Only");
				
				op.selectedPreset = 0; // audio only
			}
			// load all presets into spinner
       
			ArrayAdapter<String> presetadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.presets);
			// Selecting index 0 before the listener is attached does not lose the event: the
			// spinner reports its selection after layout, once onCreate has returned.
			presetadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			presetSpinner = (Spinner) findViewById(R.id.spinnerPreset);
			presetSpinner.setAdapter(presetadapter);
			presetSpinner.setSelection(options.selectedPreset);

			// Reads the adapter and spinner fields assigned further down in onCreate, which is
			// safe only because the first selection event arrives after onCreate finishes.
			presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String selected = presetSpinner.getSelectedItem().toString();

					// applyPreset is expected to refill the shared lists and the default strings
					// that the loops below look up.
					options.applyPreset(selected);

					LinearLayout vidpart = (LinearLayout) findViewById(R.id.videoPart);
					// The video section is hidden for every preset.
					vidpart.setVisibility(android.view.View.GONE);

					Spinner spin = (Spinner) findViewById(R.id.spinnerVideoCodec);
					ArrayAdapter<String> adapter = (ArrayAdapter<String>) spin.getAdapter();
					// Selects the codec whose text equals videoCodecDefault exactly; when several
					// items match, the last one wins.
					for (int i = 0; i < adapter.getCount(); i++)
					{
						String x = options.videoCodecDefault;
						if ((adapter.getItem(i).toString().compareTo(x) == 0) && (mode == 1))
						{
							spin.setSelection(i);
						}
					}
					 
					// The four video adapters are refreshed only in mode 1, because the lists
					// behind them may have been changed by applyPreset.
					if (mode == 1)
					{
						videoCodecAdapter.notifyDataSetChanged();
						videoSizeAdapter.notifyDataSetChanged();
						videoAspectAdapter.notifyDataSetChanged();
						videoFpsAdapter.notifyDataSetChanged();

						// Each default is matched by exact string comparison; no match leaves the
						// current selection alone.
						for (int i = 0; i < videoSizeAdapter.getCount(); i++)
						{
							String x = options.videoSizeDefault;
							if (videoSizeAdapter.getItem(i).toString().compareTo(x) == 0)
							{
								videoSizeSpinner.setSelection(i);
							}
						}

						for (int i = 0; i < videoFpsAdapter.getCount(); i++)
						{
							String x = options.videoFpsDefault;
							if (videoFpsAdapter.getItem(i).toString().compareTo(x) == 0)
							{
								videoFpsSpinner.setSelection(i);
							}
						}

						// Copies the preset's bitrate into the text field, where goConvert reads
						// it back as a string.
						videoBitrateEdit.setText(String.valueOf(options.videoBitrate));
					}
					// audio spinner
					
					audioCodecAdapter.notifyDataSetChanged();
					// The audio adapters are refreshed whatever the mode, because audio settings
					// always go into the job.
					audioFrequencyAdapter.notifyDataSetChanged();
					audioChannelAdapter.notifyDataSetChanged();
					audioBitrateAdapter.notifyDataSetChanged();
					
					// Same lookup as for video: each audio spinner moves to the item equal to its
					// preset default, or stays put if none matches.
					for (int i = 0; i < audioCodecAdapter.getCount(); i++)
					{
						String x = options.audioCodecDefault;
						if (audioCodecAdapter.getItem(i).toString().compareTo(x) == 0)
						{
							audioCodecSpinner.setSelection(i);
						}
					}
					
					for (int i = 0; i < audioFrequencyAdapter.getCount(); i++)
					{
						String x = options.audioFrequencyDefault;
						if (audioFrequencyAdapter.getItem(i).toString().compareTo(x) == 0)
						{
							audioFrequencySpinner.setSelection(i);
						}
					}

					for (int i = 0; i < audioChannelAdapter.getCount(); i++)
					{
						String x = options.audioChannelDefault;
						if (audioChannelAdapter.getItem(i).toString().compareTo(x) == 0)
						{
							audioChannelSpinner.setSelection(i);
						}
					}
					
					for (int i = 0; i < audioBitrateAdapter.getCount(); i++)
					{
						String x = options.audioBitrateDefault;
						if (audioBitrateAdapter.getItem(i).toString().compareTo(x) == 0)
						{
							audioBitrateSpinner.setSelection(i);
						}
					}
					
					
					
				}

				public void onNothingSelected(AdapterView<?> arg0) {
					// Do nothing.
				}      
			});

			// create video codec spinner
			videoCodecAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.videoCodecs);
			// The adapters share the lists inside options, so a change made by applyPreset appears
			// after notifyDataSetChanged.
			videoCodecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			videoCodecSpinner = (Spinner) findViewById(R.id.spinnerVideoCodec);
			videoCodecSpinner.setAdapter(videoCodecAdapter);

			videoAspectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.videoAspects);
			videoAspectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			videoAspectSpinner = (Spinner) findViewById(R.id.spinnerVideoAspect);
			videoAspectSpinner.setAdapter(videoAspectAdapter);

			videoSizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.videoSizes);
			videoSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			videoSizeSpinner = (Spinner) findViewById(R.id.spinnerVideoSize);
			videoSizeSpinner.setAdapter(videoSizeAdapter);
			// Gates some sizes behind the purchase, then keeps the aspect spinner consistent with
			// the chosen size.
			videoSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					boolean found = false;
					String selected = videoSizeSpinner.getSelectedItem().toString();
					// AppConfig.busy works as the unlocked flag; once it is set, every size passes
					// straight to the aspect matching below.
					if (!AppConfig.busy)
					{
						if (selected.compareTo("1920 x 1080") == 0)
						{
							// Moving back to index 1 fires this listener again for that item; the
							// purchase flow then decides whether the user upgrades.
							videoSizeSpinner.setSelection(1);
							try {
								 
								// Exceptions from the billing helper, such as an unfinished setup,
								// are printed and the reset selection stays.
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium",  purchaseListener, "");
							} catch (Exception e) {e.printStackTrace();}
							
							found = true;
						}
						else if (selected.compareTo("1280 x 720") == 0)
						{
							videoSizeSpinner.setSelection(1);
							try {
								
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium", 
										purchaseListener, "");
								} catch (Exception e) {
									e.printStackTrace();
									}
							found = true;
						}
						
						else if (selected.compareTo("960 x 720") == 0)
						{
							videoSizeSpinner.setSelection(1);
							try {
								 
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium", 
										purchaseListener, "");
								} catch (Exception e) {
									e.printStackTrace();
									}
							found = true;
						}
						else if (selected.compareTo("960 x 528") == 0)
						{
							videoSizeSpinner.setSelection(1);
							try {
								
								
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium", 
										purchaseListener, "");
								} catch (Exception e) {
									e.printStackTrace();
									}
							found = true;
						}
						else if (selected.compareTo("768 x 576") == 0)
						{
							videoSizeSpinner.setSelection(1);
							try {
								
								
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium", 
										purchaseListener, "");
								} catch (Exception e) {
									e.printStackTrace();
									}
							found = true;
						}
						else if (selected.compareTo("720 x 406") == 0)
						{
							videoSizeSpinner.setSelection(1);
							try {
								
								
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium", 
										purchaseListener, "");
								} catch (Exception e) {
									e.printStackTrace();
									}
							found = true;
						}
						
					}
					
					
					

					// Runs only for ungated sizes, or for any size once the purchase unlocks them.
					if (found == false)
					{
							
						// "Same As Original" leaves the aspect spinner as it is, so the branch
						// inside that gives size_a 0 is never reached.
						if (selected.compareToIgnoreCase("Same As Original") != 0)
						{
							double size_a;
							if (selected.compareToIgnoreCase("Same As Original") == 0)
							{
								size_a = 0;
							}
							else
							{
								// Width is divided by height, so "640 x 480" gives 1.333…; a size
								// without " x " throws, and the listener does not catch it.
								String[] size_arr = selected.split(" x ");
								size_a = (double) Long.valueOf(size_arr[0]) / (double) Long.valueOf(size_arr[1]);
							}

							double aspect;
							found = false;
							// Every entry is scanned and the last exact match wins; "Same As
							// Original" maps to 0, which no real size ratio equals.
							for (int i = 0; i < videoAspectAdapter.getCount(); i++)
							{
								selected = videoAspectAdapter.getItem(i).toString();
								if (selected.compareToIgnoreCase("Same As Original") == 0)
								{
									aspect = 0;
								}
								else
								{
									String[] aspect_arr = selected.split(":");
									aspect = (double) Long.valueOf(aspect_arr[0]) / (double) Long.valueOf(aspect_arr[1]);
								}

								// Exact double equality works for equal fractions: 640/480 and 4/3
								// are the same rational number, so both divisions round to the
								// same double and "4:3" is picked.
								if (aspect == size_a)
								{
									videoAspectSpinner.setSelection(i);
									found = true;
								}
							}

							if (found == false)
							{
								// No aspect with the same ratio falls back to index 0, which the
								// code treats as "Same As Original".
								videoAspectSpinner.setSelection(0); // same as original
							}
						}
					}

				}

				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			videoFpsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.videoFpsList);
			videoFpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			videoFpsSpinner = (Spinner) findViewById(R.id.spinnerVideoFps);
			videoFpsSpinner.setAdapter(videoFpsAdapter);

			videoBitrateEdit = (EditText) findViewById(R.id.editTextVideoBitrate);
			// Shows the bitrate options holds now; the preset listener overwrites it after
			// applyPreset.
			videoBitrateEdit.setText(String.valueOf(options.videoBitrate));

			// create audio codec spinner
			audioCodecAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.audioCodecs);
			audioCodecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			audioCodecSpinner = (Spinner) findViewById(R.id.spinnerAudioCodec);
			audioCodecSpinner.setAdapter(audioCodecAdapter);

			audioFrequencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.audioFrequencies);
			audioFrequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			audioFrequencySpinner = (Spinner) findViewById(R.id.spinnerAudioFrequency);
			audioFrequencySpinner.setAdapter(audioFrequencyAdapter);

			audioChannelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.audioChannels);
			audioChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			audioChannelSpinner = (Spinner) findViewById(R.id.spinnerAudioChannel);
			audioChannelSpinner.setAdapter(audioChannelAdapter);

			audioBitrateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options.audioBitrates);
			audioBitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			audioBitrateSpinner = (Spinner) findViewById(R.id.spinnerAudioBitrate);
			audioBitrateSpinner.setAdapter(audioBitrateAdapter);

			// Gates the higher audio bitrates in the same way as the video sizes, but with no
			// follow-up matching.
			audioBitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String selected =  audioBitrateSpinner.getSelectedItem().toString();

					if (!AppConfig.busy)
					{
						   
						// Each of "192", "224", "256" and "320" moves the selection back to index
						// 7 and starts the purchase flow; errors are swallowed silently.
						if (selected.compareTo("192") == 0)
						{
							audioBitrateSpinner.setSelection(7);
							
							try{
								 
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium",  purchaseListener, "");
								} catch (Exception e) {}
							
						}
						else if (selected.compareTo("224") == 0)
						{
							audioBitrateSpinner.setSelection(7);
							
							try{
								
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium",  purchaseListener, "");
							} catch (Exception e) {}
							
						}
						else if (selected.compareTo("256") == 0)
						{
							audioBitrateSpinner.setSelection(7);
							
							try{
								
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium",  purchaseListener, "");
							} catch (Exception e) {}
							
						}
					   else if (selected.compareTo("320") == 0)
						{
							audioBitrateSpinner.setSelection(7);
							
							try{
								
								billingHelper.launchPurchaseFlow(optionconvert.this, "premium",  purchaseListener, "");
								} catch (Exception e) {}
							
						}
					}
					  

				}

				public void onNothingSelected(AdapterView<?> arg0) {
					// Do nothing.
				}      
			});
	 }


	 @Override
		public void onResume() {
			super.onResume();

		}
		@Override
		public void onPause() {
			super.onPause();

		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		 {
			// Only request code 10001 is passed to the billing helper; any other result is
			// ignored.
			if (requestCode == 10001)
			{
				// Pass on the activity result to the helper for handling
				billingHelper.handleActivityResult(requestCode, resultCode, data);
			}
		 
	   }
		 
		/**
		 * Parses the start and duration fields as HH:MM:SS into startSeconds and endSeconds and
		 * returns false on any problem; every rejection resets both fields to the full range.
		 */
		private boolean validateTimes()
		{
			try
			{
				// validate and parse input values
				

				String time_start = startTimeEdit.getText().toString();
				String duration = durationEdit.getText().toString();

				// A string with more or fewer than two colons is rejected; a non-numeric part
				// instead throws in Long.valueOf and lands in the catch below.
				String[] time_sub = time_start.split(":");
				if (time_sub.length != 3)
				{
					Toast.makeText(getApplicationContext(), "Start time Error. Please check", Toast.LENGTH_LONG).show();
					startTimeEdit.setText("00:00:00");
					durationEdit.setText(videoInfo.getDuration());
					return false;
				}

				// For example, "01:02:03" gives 1·3600 + 2·60 + 3 = 3723 seconds; parts are not
				// range-checked, so "00:90:00" gives 5400.
				startSeconds = (Long.valueOf(time_sub[0]) * 60 * 60) + (Long.valueOf(time_sub[1]) * 60) + Long.valueOf(time_sub[2]);

				time_sub = duration.split(":");
				if (time_sub.length != 3)
				{
					Toast.makeText(getApplicationContext(), "End time Error. Please check", Toast.LENGTH_LONG).show();
					startTimeEdit.setText("00:00:00");
					durationEdit.setText(videoInfo.getDuration());
					return false;
				}
				// The duration field is taken as an absolute end time, measured from the start of
				// the file.
				endSeconds = (Long.valueOf(time_sub[0]) * 60 * 60) + (Long.valueOf(time_sub[1]) * 60) + Long.valueOf(time_sub[2]);

				// Negative parts such as "-1:00:00" get past the parser, so this check catches a
				// start before zero.
				if ((startSeconds < 0) )
				{
					Toast.makeText(getApplicationContext(), "Start time error. Please check", Toast.LENGTH_LONG).show();
					startTimeEdit.setText("00:00:00");
					durationEdit.setText(videoInfo.getDuration());
					return false;
				}
				
				// An end equal to the start passes, which allows a zero-length range.
				if (endSeconds < startSeconds)
				{
					Toast.makeText(getApplicationContext(), "Start time must be less than End time. Please check", Toast.LENGTH_LONG).show();
					startTimeEdit.setText("00:00:00");
					durationEdit.setText(videoInfo.getDuration());
					return false;
				}

				// An end past the file's length is quietly clamped to it rather than rejected.
				if (endSeconds > FileUtils.parseDurationSec(videoInfo.getDuration()))
				{
					endSeconds = FileUtils.parseDurationSec(videoInfo.getDuration());
				}

				// Checked after clamping, so the start can equal the full length and still pass.
				if (startSeconds > FileUtils.parseDurationSec(videoInfo.getDuration()))
				{
					Toast.makeText(getApplicationContext(), "Start time > video duration - must be an error. Please check", Toast.LENGTH_LONG).show();
					startTimeEdit.setText("00:00:00");
					durationEdit.setText(videoInfo.getDuration());
					return false;
				}
			}
			catch (Exception e)
			{
				// The fields are not reset on a parse exception, so the user's text stays for
				// correction.
				e.printStackTrace();
				return false;
			}

			return true;
		}

		/**
		 * Gives a 40 ms vibration as feedback and closes without creating a job.
		 */
		public void clickCancel(View v)
		{
			Vibrator vv = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		      vv.vibrate(40);
		      finish();
		}
		/**
		 * Builds the settings from the current selections; the activity closes only when the job
		 * was created, and validation failures or exceptions keep it open.
		 */
		public void goConvert(View v)
		{

		 try
		 {
				Vibrator vv = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		        vv.vibrate(40);
		        ConversionSettings params = new ConversionSettings();
				params.preset = presetSpinner.getSelectedItem().toString();

				// get values from the active spinners
				params.mode = mode;

				CheckBox checkdeint = (CheckBox) findViewById(R.id.checkBoxDeinterlace);
				
				
				// Video settings are filled only in mode 1 with a preset other than "Audio Only";
				// otherwise they keep ConversionSettings' defaults.
				if ((mode == 1) && (presetSpinner.getSelectedItem().toString().compareTo("Audio Only") != 0))
				{
					// video stuff
					params.videoCodec = videoCodecSpinner.getSelectedItem().toString();
					params.videoSizeMode = videoSizeSpinner.getSelectedItem().toString();
					params.videoAspect = videoAspectSpinner.getSelectedItem().toString();
					params.videoRateMode = videoFpsSpinner.getSelectedItem().toString();
					params.videoBitrate = videoBitrateEdit.getText().toString();
					params.deinterlace = checkdeint.isChecked();
				}

				params.inputPath = filePath;

				// audio params
				params.withAudio = true;

				// withAudio is set true just above, so the four audio choices are always copied.
				if (params.withAudio)
				{
					params.audioCodec = audioCodecSpinner.getSelectedItem().toString();
					params.sampleRate = audioFrequencySpinner.getSelectedItem().toString();
					params.channels = audioChannelSpinner.getSelectedItem().toString();
					params.audioBitrate = audioBitrateSpinner.getSelectedItem().toString();
				}

				// Must run before the two assignments below, because it is what fills startSeconds
				// and endSeconds.
				if (!validateTimes()) return;
				params.startSec = startSeconds;
				params.endSec = endSeconds;
				// create a conversion job from the options

				ConversionJob job = new ConversionJob(videoInfo, params, this.getApplicationContext());
			 
				// The job is added only when the shared list adapter exists; otherwise it is
				// dropped, and the screen still closes.
				if (AppConfig.adapter != null)
				{
					AppConfig.adapter.add(job);
				}
		 }
		 catch (Exception ex)
		 {
			 ex.printStackTrace();
			 Toast.makeText(getApplicationContext(), "Error occured. Please try again later.", Toast.LENGTH_LONG).show();
			 return;
		 }
			finish();

	}
		 /**
		  * Written by validateTimes and read by goConvert right after a successful check; both
		  * values are in seconds from the start of the file.
		  */
		 long endSeconds = 0;
			long startSeconds = 0;
}

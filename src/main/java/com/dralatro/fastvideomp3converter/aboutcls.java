/*
 * Shows the about layout, and visithome opens the app's home page with an ACTION_VIEW intent; its
 * View parameter matches the signature Android needs for layout onClick handlers.
 */
package com.dralatro.fastvideomp3converter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class aboutcls extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.about);
	         

	}
	
    public void visithome(View view) {
    	startActivity(new Intent(Intent.ACTION_VIEW, 
    			  Uri.parse("http://www.appvendor.example")));         
    }

	 protected void onDestroy() {
	    	super.onDestroy();
	 }

}

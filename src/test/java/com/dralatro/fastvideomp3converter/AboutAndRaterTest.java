/*
 * Robolectric checks of the about screen's home-page button and of when the rating dialog appears
 * across launches, using Host to reset state and to press buttons by label.
 */
package com.dralatro.fastvideomp3converter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAndRaterTest {
	@Test
	public void aboutOpensTheHomePage() {
		aboutcls about = Robolectric.setupActivity(aboutcls.class);
		Host.press(about, "Visit home page");
		Intent home = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals("http://www.appvendor.example", home.getDataString());
	}

	@Test
	public void theRatingDialogShowsFromTheThirdLaunchUntilNoThanks() {
		Host.reset();
		Robolectric.setupActivity(MainActivity.class);
		Robolectric.setupActivity(MainActivity.class);
		// The first two launches show no dialog, and the third one does.
		assertNull(ShadowDialog.getLatestDialog());
		Robolectric.setupActivity(MainActivity.class);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());

		ViewGroup buttons = (ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
		// The button is found by position, as the fourth child of the dialog's first content view,
		// so a change of layout order breaks this lookup; the text check then reports it.
		Button noThanks = (Button) buttons.getChildAt(3);
		assertEquals("No, thanks", noThanks.getText());
		noThanks.performClick();
		assertFalse(rate.isShowing());
		// Clearing the recorded dialog means the final null check shows that the next launch
		// opened nothing, rather than finding the old dialog still recorded.
		ShadowDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}
}

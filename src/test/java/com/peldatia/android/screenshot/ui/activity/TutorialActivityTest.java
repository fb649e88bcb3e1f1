/*
 * Checks that back is ignored on the tutorial's first page until the pager has been to page 1 and
 * returned, after which back finishes the tutorial with RESULT_OK.
 */
package com.peldatia.android.screenshot.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialActivityTest extends AppTestBase {

	@Test
	public void backIsSwallowedOnTheFirstPageUntilTheLastPageWasSeen() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, new Intent(app, TutorialActivity.class)).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);

		tutorial.onBackPressed();
		// Right after start, back must leave the activity running.
		assertFalse(tutorial.isFinishing());

		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		idle();
		// The first dot is expected to be selected again once page 0 is back and idle has run.
		assertTrue(tutorial.findViewById(R.id.tutorial_dot1).isSelected());
		tutorial.onBackPressed();
		assertTrue(tutorial.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
	}
}

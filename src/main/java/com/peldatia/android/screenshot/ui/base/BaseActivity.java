/*
 * Base screen class that ties the session helper to the activity lifecycle. onStart opens a
 * session and records one page view, and onStop closes it, so each visible period of a subclass is
 * bracketed by one start call and one end call.
 */
package com.peldatia.android.screenshot.ui.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.log.FlurryAgentHelper;

public class BaseActivity extends SherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses call this only after the action bar has a custom view. It finds the
     * actionbar_theme view inside that custom view and gives it the default title background.
     */
    protected void initActionbar() {
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_theme).setBackgroundResource(R.drawable.bg_title_default);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgentHelper.onStartSession(this, getString(R.string.flurry_key));
        FlurryAgentHelper.onPageView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgentHelper.onEndSession(this);
    }
}

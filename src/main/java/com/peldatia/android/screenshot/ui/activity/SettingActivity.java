/*
 * Shows the app settings: below Honeycomb the preferences are loaded straight into this activity
 * with a footer, otherwise SettingFragment replaces the content. The actionbar is reduced to the
 * app title, and every app widget is refreshed on each create.
 */
package com.peldatia.android.screenshot.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ui.fragment.SettingFragment;
import com.peldatia.android.screenshot.util.SettingHelper;
import com.peldatia.android.screenshot.util.SystemUtil;
import com.peldatia.android.screenshot.widget.WidgetHelper;

public class SettingActivity extends SherlockPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back and grid buttons are hidden, leaving only the title.
        initActionbar();

        if (SystemUtil.isUnderHoneycomb()) {
            addPreferencesFromResource(R.xml.setting);
            setContentView(R.layout.activity_setting);
            // SettingHelper gets the preference manager and screen so it can set up the loaded
            // preferences.
            SettingHelper.init(getPreferenceManager(), getPreferenceScreen(), this);

            LayoutInflater inflater = LayoutInflater.from(this);
            getListView().addFooterView(SettingHelper.getFooterView(inflater, this));
        } else {
            replaceContentWithSettingFragment();
        }

        // Runs on both paths, each time this screen is created.
        WidgetHelper.updateAllAppWidgets(this);
    }

    /**
     * Only reached on Honeycomb and later, where the framework fragment manager exists.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void replaceContentWithSettingFragment() {
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
    }

    private void initActionbar() {
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_theme)
                .setBackgroundResource(R.drawable.bg_title_default);
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn).setVisibility(View.GONE);
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout).setVisibility(View.GONE);

        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title))
                .setText(R.string.app_name);
    }
}

/*
 * Wires two preferences on a settings screen: one toggles the screenshot service on and off
 * through ScreenshotInfo, and the other opens MainActivity. init must run first, because it stores
 * the preferences and the context in static fields that both click listeners read later. Both
 * preference keys must exist in the screen, or findPreference returns null. getFooterView
 * separately builds a footer view showing the app version.
 */
package com.peldatia.android.screenshot.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.ui.activity.MainActivity;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

public class SettingHelper {
    /**
     * Shared by all callers; the latest init call wins.
     */
    public static Context context;
    public static Preference switchAppPref;
    public static Preference launchCaptureListPref;

    public static void init(PreferenceManager pm, PreferenceScreen ps, Context c) {
        switchAppPref = ps.findPreference("switch_app");
        launchCaptureListPref = ps.findPreference("launch_capture_list");
        context = c;

        initSwitchApp();
        initLaunchCaptureList();
    }

    /**
     * The title and summary always name the action the next tap performs, so while the service is
     * enabled they offer to switch it off.
     */
    public static void initSwitchApp() {
        if(ScreenshotInfo.isServiceEnabled()) {
            switchAppPref.setTitle(R.string.switch_off_app);
            switchAppPref.setSummary(R.string.switch_off_app_summary);
        } else {
            switchAppPref.setTitle(R.string.switch_on_app);
            switchAppPref.setSummary(R.string.switch_on_app_summary);
        }
        switchAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Reads the state at click time, flips it and relabels the preference to match;
                // returning true marks the click as handled.
                if (ScreenshotInfo.isServiceEnabled()) {
                    switchAppPref.setTitle(R.string.switch_on_app);
                    switchAppPref.setSummary(R.string.switch_on_app_summary);
                    ScreenshotInfo.setServiceEnabled(false);
                    NLog.debug(LogTag.TEST, "after -enable:" + ScreenshotInfo.isServiceEnabled());
                } else {
                    switchAppPref.setTitle(R.string.switch_off_app);
                    switchAppPref.setSummary(R.string.switch_off_app_summary);
                    ScreenshotInfo.setServiceEnabled(true);
                    NLog.debug(LogTag.TEST, "after -enable:" + ScreenshotInfo.isServiceEnabled());
                }
                return true;
            }
        });
    }

    public static void initLaunchCaptureList() {
        launchCaptureListPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Uses the context stored by init, not the preference's own.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                return true;
            }
        });
    }

    public static View getFooterView(LayoutInflater inflater, Context context) {
        // Inflated with no parent, so the caller has to attach the returned view itself, for
        // example as a list footer.
        View footerView = inflater.inflate(R.layout.footer_layout, null);

        String appVersion;
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The version name is formatted into the app_version string. If the package lookup
            // fails, the app_version_default text is used instead.
            appVersion = context.getString(R.string.app_version, versionName);
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = context.getString(R.string.app_version_default);
        }
        TextView tvFooter = (TextView) footerView.findViewById(R.id.setting_footer_sherbet_version);
        tvFooter.setText(appVersion);

        return footerView;
    }
}

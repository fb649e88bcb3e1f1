/*
 * Preference screen for Honeycomb and later. onCreate loads the setting XML and passes the
 * preference manager, the screen and the activity to SettingHelper. onCreateView then inflates the
 * setting layout and adds a footer view, built by SettingHelper, below the list.
 */
package com.peldatia.android.screenshot.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.util.SettingHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.setting);

        SettingHelper.init(getPreferenceManager(), getPreferenceScreen(), getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingHelper.getFooterView(inflater, getActivity());
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        // The layout must hold a ListView with the id android.R.id.list, because
        // PreferenceFragment shows its preferences there. The footer is added before the view is
        // returned, which is before the fragment sets its adapter, as older ListView versions
        // require.
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.addFooterView(SettingHelper.getFooterView(inflater, getActivity()));
        return view;
    }
}

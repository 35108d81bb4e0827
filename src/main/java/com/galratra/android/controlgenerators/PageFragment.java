/*
 * Fragment for one tab page. The adapter calls setup to hand it its ListControl, host, view model
 * and the shared tab state. onCreate injects dependencies through the application's Dagger
 * component, and onCreateView builds a ListControlView into the page's container. The target URL
 * is passed on as the deeplink only when this page's control is among the current tab names.
 */
package com.galratra.android.controlgenerators;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galratra.android.models.journey.ListControl;
import com.galratra.android.ViewIds;
import com.galratra.android.LayoutIds;

import java.util.List;
import java.util.Map;

import activity.callbacks.NativeHostView;
import activity.callbacks.ProfileView;
import app.analytics.AnalyticsManager;
import app.injection.DaggerComponentProvider;
import app.localization.LocalizationManager;

public class PageFragment extends Fragment {

    LocalizationManager localizationManager;
    AnalyticsManager analyticsTracker;
    ProfileView viewModel;
    ListControl control;
    TabGroupControlGenerator pageState;
    NativeHostView host;
    /**
     * Returns str unchanged when tabsByUrl is null or empty. Otherwise it returns str only when
     * the control's identifier matches one of currentTabNames, ignoring case, and null in every
     * other case. Example: a non-empty map, tab names ["Pay"] and control id "pay" return the URL.
     */
    public String matchIdentifier(String str) {
        if (str == null)
            return null;
        Map<String,List<String>> pageMap = pageState.tabsByUrl;
        if (pageMap != null && pageMap.size() != 0) {
            if (pageState.currentTabNames == null)
                return null;

            for (String s : pageState.currentTabNames) {
                String identifier = control.getIdentifier();
                if (identifier != null && identifier.equalsIgnoreCase(s)) {
                    return str;
                }
            }

            return null;
        }
        return str;
    }

    public void setup(ListControl control, NativeHostView host, ProfileView viewModel, TabGroupControlGenerator state) {
        this.control = control;
        this.pageState = state;
        this.viewModel = viewModel;
        this.host = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((DaggerComponentProvider) getActivity().getApplication()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the returned view itself.
        View view = inflater.inflate(LayoutIds.PAGE, container, false);


        // Without a prior setup call, pageState is null and the page stays empty.
        if (pageState != null) {
            new ListControlView(host, viewModel, localizationManager, analyticsTracker, (ViewGroup) view.findViewById(ViewIds.CONTAINER), control, matchIdentifier(pageState.targetUrl), pageState.tabsByUrl);
        }

        return view;
    }
}

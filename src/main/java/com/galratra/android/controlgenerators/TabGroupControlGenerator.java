/*
 * Builds a tab strip bound to a view pager for a group control and decides which tab starts
 * selected. Every page change is saved to the default shared preferences under the group
 * identifier plus _tab, and that saved index is selected first on the next build. A target URL can
 * then override it: with an adpapp:/ prefix removed, it is looked up in the tabs-by-URL map, whole
 * first and then without its query, and tabs whose text matches a listed name are selected. When
 * nothing matches, tab 1 or tab 0 is chosen from the URL instead.
 */
package com.galratra.android.controlgenerators;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galratra.android.models.journey.GroupControl;
import com.galratra.android.ColorResourceIds;
import com.galratra.android.ViewIds;
import com.galratra.android.LayoutIds;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import java.util.List;
import java.util.Map;

import activity.callbacks.NativeHostView;
import activity.callbacks.ProfileView;

public class TabGroupControlGenerator extends BaseControlView implements ViewPager.OnPageChangeListener {

    List<GroupControl.Item> items;
    List<String> currentTabNames;
    String targetUrl;
    Map tabsByUrl;
    private TabLayout tabLayout;
    private SharedPreferences preferences;
    private String tabPreferenceKey;

    /**
     * The container is emptied and the preferences and key are set before setupTabs, which reads
     * both.
     */
    public TabGroupControlGenerator(NativeHostView activity, ProfileView viewModel, ViewGroup container,
                                    GroupControl groupControl, String targetUrl, Map pTabsByUrl) {
        this.context = activity.getActivity();
        container.removeAllViews();
        this.container = container;
        this.targetUrl = targetUrl;
        this.tabsByUrl = pTabsByUrl;
        this.viewModel = viewModel;
        this.host = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One key per group, so a group identifier MAIN stores its tab under MAIN_tab.
        this.tabPreferenceKey = groupControl.getIdentifier() + "_tab";

        this.setupTabs(groupControl);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        //NOP. Required for ViewPager.OnPageChangeListener
    }

    /**
     * Stores the index of any page the pager reports as selected, so the saved tab follows the
     * latest selection.
     */
    @Override
    public void onPageSelected(int i) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(this.tabPreferenceKey, i);
        editor.apply();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        //NOP. Required for ViewPager.OnPageChangeListener
    }

    /**
     * Picks tab 1 when the target URL contains the tasks notification query and tab 0 otherwise;
     * it is called only after targetUrl was found non-null.
     */
    private void selectInitialTab() {
        if (this.tabLayout == null) {
            return;
        }

        int selectedTab = this.targetUrl.contains("notificationEvent.read?target=TASKS") ? 1 : 0;

        try {
            TabLayout.Tab tab = this.tabLayout.getTabAt(selectedTab);
            // A missing tab makes requireNonNull throw, and the catch then keeps the current
            // selection.
            Objects.requireNonNull(tab).select();
        } catch (NullPointerException e) {
            // tab does not exist: keep the current selection
        }
    }

    private void setupTabs(GroupControl groupControl) {
        this.items = groupControl.getItems();
        // An empty item list inflates nothing and leaves tabLayout null.
        if (this.items.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater).inflate(LayoutIds.tabGroup, this.container);

            this.tabLayout = this.container.findViewById(ViewIds.tabLayout);

            this.tabLayout.setTabTextColors(getColorCompat(ColorResourceIds.textColor), getColorCompat(ColorResourceIds.textColor)); //The label text colors

            ViewPager viewPager = this.container.findViewById(ViewIds.viewPager);
            viewPager.addOnPageChangeListener(this);
            // The context must be an AppCompatActivity, since the cast supplies the support
            // fragment manager for the pager adapter.
            viewPager.setAdapter(new CustomPageAdapter(((AppCompatActivity) this.context).getSupportFragmentManager(), this.host, this.viewModel, this));

            // Tabs are created from the pager's adapter here, so lookups by index only work after
            // this call.
            this.tabLayout.setupWithViewPager(viewPager);

            // The saved tab is restored first; URL handling below may override it.
            if (this.preferences.contains(this.tabPreferenceKey)) {
                int initialTabIndex = this.preferences.getInt(this.tabPreferenceKey, 0);

                TabLayout.Tab tab = this.tabLayout.getTabAt(initialTabIndex);
                if (tab != null) {
                    tab.select();
                }
            }

            if (this.targetUrl != null) {
                String prefix = String.format("%s:/", "adpapp");
                String key = this.targetUrl;

                if (this.targetUrl.startsWith(prefix)) {
                    key = this.targetUrl.substring(prefix.length());
                }

                int startOfQueryParams = key.indexOf("?");
                // The short key stays null when there is no query, and then only the full key is
                // looked up.
                String shortKey = null;

                if (startOfQueryParams != -1) {
                    shortKey = key.substring(0, startOfQueryParams);
                }

                if (this.tabsByUrl != null) {
                    this.currentTabNames = (List) this.tabsByUrl.get(key);

                    if (this.currentTabNames == null && shortKey != null) {
                        this.currentTabNames = (List) this.tabsByUrl.get(shortKey);
                    }

                    if (this.currentTabNames == null) {
                        this.selectInitialTab();
                        return;
                    }

                    // Every matching tab is selected in turn, so the last match stays selected.
                    boolean matched = false;
                    for (String tabName : this.currentTabNames) {
                        // Tab text is compared case-insensitively, with null text treated as an
                        // empty string.
                        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
                            if (Objects.toString(this.tabLayout.getTabAt(i).getText(), "").equalsIgnoreCase(tabName)) {
                                this.tabLayout.getTabAt(i).select();
                                matched = true;
                            }
                        }
                    }

                    if (matched) {
                        return;
                    }
                }

                // Runs when no tab name matched, or when tabsByUrl is null, and selects tab 0 or 1
                // whatever was selected above.
                this.selectInitialTab();
            }
        }
    }
}

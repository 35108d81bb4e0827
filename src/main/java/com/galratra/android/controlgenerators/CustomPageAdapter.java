/*
 * Pager adapter that turns each entry of the shared TabGroupControlGenerator item list into one
 * page. A group item becomes a PageFragment built from its first control, and its title comes from
 * a localization token that falls back to the raw title. Entries without a group item get an empty
 * fragment and a null title.
 */
package com.galratra.android.controlgenerators;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.models.journey.GroupControl;
import com.galratra.android.models.journey.GroupItem;
import com.galratra.android.models.journey.Item;
import com.galratra.android.models.journey.ListControl;

import activity.callbacks.NativeHostView;
import activity.callbacks.ProfileView;

public class CustomPageAdapter extends FragmentStatePagerAdapter {
    private ProfileView viewModel;
    private TabGroupControlGenerator state;
    private NativeHostView host;

    CustomPageAdapter(@NonNull FragmentManager fm, NativeHostView host, ProfileView viewModel, TabGroupControlGenerator state) {
        // With this behavior only the visible page's fragment reaches the resumed state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.state = state;
        this.viewModel = viewModel;
        this.host = host;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // Positions index state.items directly. getCount returns the size of the same list, which
        // keeps positions in range.
        GroupControl.Item item = state.items.get(position);

        if (item.getGroupItem() != null) {

            GroupItem listItem = item.getGroupItem();

            // Only the first control to display is used, and it is cast to ListControl.
            final ListControl control = (ListControl) listItem.getControlsToDisplay().get(0).getControl();
            if (control != null) {
                PageFragment fragment = new PageFragment();
                fragment.setup(control, host, viewModel, state);
                return fragment;
            }

        }
        // A blank fragment fills the slot when there is no group item or the control is null, so
        // the page count still matches the list.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return state.items.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        Item item = state.items.get(position).getGroupItem();
        if (item == null) {
            return null;
        }
        return GalraTraApplication.Companion.appComponent().getLocalizationManager()
          .getStringOrDefault(item.getTitleToken(), item.getTitle());
    }

}

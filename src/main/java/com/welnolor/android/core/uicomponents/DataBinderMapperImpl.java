/*
 * Maps three layouts, banner_card, icon_button and tertiary_button, between their layout resource
 * ids, root view tags and generated binding classes. A static sparse table turns a layout id into
 * a local index from 1 to 3. getDataBinder uses that index, checks the root view's tag against the
 * expected string and builds the matching binding. getLayoutId does the reverse lookup from tag to
 * layout id. Layouts missing from either table yield null or 0.
 */
package com.welnolor.android.core.uicomponents;

import resources.Layouts;

import databinding.BannerCardBindingImpl;
import databinding.IconButtonBindingImpl;
import databinding.TertiaryButtonBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are local indexes 1 to 3. SparseIntArray.get returns
     * 0 for a missing key, and the binder methods treat that as a layout this mapper does not
     * handle.
     */
    private static final SparseIntArray layoutIds;

    static {
        SparseIntArray lookup = new SparseIntArray(3);
        lookup.put(Layouts.banner_card, 1);
        lookup.put(Layouts.icon_button, 2);
        lookup.put(Layouts.tertiary_button, 3);
        layoutIds = lookup;
    }

    @Override  // androidx.databinding.DataBinderMapper
    public List collectDependencies() {
        ArrayList dependencies = new ArrayList(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override  // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, a layoutId equal to Layouts.icon_button gives 2, while an unknown id gives
        // 0, so the method returns null.
        int localizedLayoutId = DataBinderMapperImpl.layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // A null tag fails here before any branch. A non-null tag must equal the exact string
            // for its layout, and any other value throws IllegalArgumentException naming that
            // layout.
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if(localizedLayoutId == 1) {
                if("layout/banner_card_0".equals(tag)) {
                    return new BannerCardBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for banner_card is invalid. Received: " + tag);
            }
            if(localizedLayoutId == 2) {
                if("layout/icon_button_0".equals(tag)) {
                    return new IconButtonBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for icon_button is invalid. Received: " + tag);
            }
            if(localizedLayoutId == 3) {
                if("layout/tertiary_button_0".equals(tag)) {
                    return new TertiaryButtonBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for tertiary_button is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override  // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // For a known layout this only checks that the first view has a tag. No binding is built
        // for a view array, so the method returns null whenever it does not throw.
        if(views != null && views.length != 0 && DataBinderMapperImpl.layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    // Maps each root view tag handled above to its layout resource id
    private static final HashMap<String, Integer> TAG_LAYOUT_ID_LOOKUP = new HashMap<String, Integer>(3);

    static {
        TAG_LAYOUT_ID_LOOKUP.put("layout/banner_card_0", Layouts.banner_card);
        TAG_LAYOUT_ID_LOOKUP.put("layout/icon_button_0", Layouts.icon_button);
        TAG_LAYOUT_ID_LOOKUP.put("layout/tertiary_button_0", Layouts.tertiary_button);
    }

    @Override  // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        // Null and unknown tags both give 0, while "layout/banner_card_0" gives
        // Layouts.banner_card.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = TAG_LAYOUT_ID_LOOKUP.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override  // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        // No binding variable names are kept in this mapper.
        return null;
    }
}

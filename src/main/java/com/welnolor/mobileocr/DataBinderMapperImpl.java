/*
 * Lets data binding turn an inflated view into its binding class for the single layout this module
 * knows. A layout resource id is first mapped to the internal number 1. The root view's tag is
 * then checked before OcrActivityBindingImpl is created. getLayoutId performs the reverse lookup
 * from tag to resource id, and collectDependencies adds the base adapters mapper so that other
 * layouts can be resolved elsewhere.
 */
package com.welnolor.mobileocr;

import app.ocr.LayoutIds;

import binding.OcrActivityBindingImpl;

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
   * Maps layout resource ids to internal case numbers starting at 1. SparseIntArray.get returns 0
   * for unknown keys, which is why 0 means not handled.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(LayoutIds.layoutResId
        , 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, LayoutIds.layoutResId maps to 1 and enters case 1. Any other id yields 0 and
    // falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout's root must carry a tag, because the tag is what confirms which layout
      // variant was inflated.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/ocr_activity_0".equals(tag)) {
            return new OcrActivityBindingImpl(bindingComponent, view);
          }
          // The id matched but the tag did not, so the view belongs to a layout this mapper cannot
          // bind.
          throw new IllegalArgumentException("The tag for ocr_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  // Maps the root view tag handled above to its layout resource id
  private static final HashMap<String, Integer> TAG_LAYOUT_ID_LOOKUP = new HashMap<String, Integer>(1);

  static {
    TAG_LAYOUT_ID_LOOKUP.put("layout/ocr_activity_0", LayoutIds.layoutResId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TAG_LAYOUT_ID_LOOKUP.get(tag);
    // An unknown tag gives 0 instead of unboxing a null, which would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No binding variable names are kept in this mapper.
    return null;
  }
}

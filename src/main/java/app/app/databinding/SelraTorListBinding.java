package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnolor.android.core.uicomponents.BannerCardView;
import com.welnolor.uicomponents.TertiaryButton;
import com.galratra.android.LayoutIds;
import com.galratra.android.toolbar.CustomToolbar;
import com.galratra.android.ui.bottomsheets.ModalBottomSheet;

/**
 * Base for the offline punch list screen. Besides plain views it holds headerBinding and
 * contentBinding. These are binding objects, not views, and their views are reached through their
 * own fields.
 */
public abstract class SelraTorListBinding extends ViewDataBinding {

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final CustomToolbar toolbar;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final LinearLayout summaryBar;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ModalBottomSheet bottomSheet;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView countText;

  @NonNull
  public final AppCompatSpinner filterSpinner;

  @NonNull
  public final PunchCircleBinding headerBinding;

  @NonNull
  public final PunchHistoryBinding contentBinding;

  @NonNull
  public final BannerCardView banner;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TertiaryButton actionButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Arguments are positional and must match the subclass's call exactly. Neighbouring parameters
   * share types, such as the TextView, ImageView, Guideline and LinearLayout pairs, so swapping
   * two of them still compiles.
   */
  protected SelraTorListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, RecyclerView itemList, CustomToolbar toolbar, ImageView emptyIcon,
      Guideline startGuide, Guideline endGuide, LinearLayout summaryBar, ImageView refreshIcon,
      TextView titleText, TextView subtitleText, FrameLayout contentFrame,
      ModalBottomSheet bottomSheet, LinearLayout footer, TextView countText,
      AppCompatSpinner filterSpinner, PunchCircleBinding headerBinding,
      PunchHistoryBinding contentBinding, BannerCardView banner, TextView messageText,
      TertiaryButton actionButton, SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.itemList = itemList;
    this.toolbar = toolbar;
    this.emptyIcon = emptyIcon;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.summaryBar = summaryBar;
    this.refreshIcon = refreshIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentFrame = contentFrame;
    this.bottomSheet = bottomSheet;
    this.footer = footer;
    this.countText = countText;
    this.filterSpinner = filterSpinner;
    this.headerBinding = headerBinding;
    this.contentBinding = contentBinding;
    this.banner = banner;
    this.messageText = messageText;
    this.actionButton = actionButton;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static SelraTorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static SelraTorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params, and the caller adds the returned
    // view itself.
    return ViewDataBinding.<SelraTorListBinding>inflateInternal(inflater, LayoutIds.OFFLINE_PUNCH_LIST, root, attachToRoot, component);
  }
}

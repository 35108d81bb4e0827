/*
 * Holds typed references to the views of the offline punch list layout, so callers reach each view
 * without looking it up by id. A concrete subclass finds the views and passes them to the
 * protected constructor, which stores each one in a final field. The static inflate overloads
 * create that subclass from the layout resource. The shorter overload fills in the default binding
 * component, and the longer one passes the component through to ViewDataBinding.inflateInternal.
 */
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
 * Base for the offline punch list screen. Besides plain views it holds clockLayout and
 * punchLog. These are binding objects, not views, and their views are reached through their
 * own fields.
 */
public abstract class SelraTorListBinding extends ViewDataBinding {

  @NonNull
  public final View workAssignmentPlaceholder;

  @NonNull
  public final RecyclerView punchButtonList;

  @NonNull
  public final CustomToolbar toolbar;

  @NonNull
  public final ImageView locationIcon;

  /**
   * Guideline is a zero-size ConstraintLayout helper that only positions other views, so
   * startGuide and endGuide never show content themselves.
   */
  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final LinearLayout mapLinkContainer;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final TextView locationStatus;

  @NonNull
  public final FrameLayout warningContainer;

  @NonNull
  public final ModalBottomSheet modalBottomParent;

  @NonNull
  public final LinearLayout workAssignmentSelector;

  @NonNull
  public final TextView positionText;

  @NonNull
  public final AppCompatSpinner filterSpinner;

  /**
   * Unlike the other fields, this is a whole binding created for an included layout, so the
   * subclass must build it before calling the constructor.
   */
  @NonNull
  public final PunchCircleBinding clockLayout;

  @NonNull
  public final PunchHistoryBinding punchLog;

  @NonNull
  public final BannerCardView undoBanner;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TertiaryButton showAllButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Arguments are positional and must match the subclass's call exactly. Neighbouring parameters
   * share types, such as the TextView, ImageView, Guideline and LinearLayout pairs, so swapping
   * two of them still compiles.
   */
  protected SelraTorListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View workAssignmentPlaceholder, RecyclerView punchButtonList, CustomToolbar toolbar, ImageView locationIcon,
      Guideline startGuide, Guideline endGuide, LinearLayout mapLinkContainer, ImageView refreshIcon,
      TextView locationLabel, TextView locationStatus, FrameLayout warningContainer,
      ModalBottomSheet modalBottomParent, LinearLayout workAssignmentSelector, TextView positionText,
      AppCompatSpinner filterSpinner, PunchCircleBinding clockLayout,
      PunchHistoryBinding punchLog, BannerCardView undoBanner, TextView messageText,
      TertiaryButton showAllButton, SwipeRefreshLayout swipeRefresh) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks, so it
    // can size its listener storage.
    super(_bindingComponent, _root, _localFieldCount);
    // Every field is final and set only here, so the references stay fixed for the life of the
    // binding. Inflating the layout again yields a new binding with new views, not updated fields.
    this.workAssignmentPlaceholder = workAssignmentPlaceholder;
    this.punchButtonList = punchButtonList;
    this.toolbar = toolbar;
    this.locationIcon = locationIcon;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.mapLinkContainer = mapLinkContainer;
    this.refreshIcon = refreshIcon;
    this.locationLabel = locationLabel;
    this.locationStatus = locationStatus;
    this.warningContainer = warningContainer;
    this.modalBottomParent = modalBottomParent;
    this.workAssignmentSelector = workAssignmentSelector;
    this.positionText = positionText;
    this.filterSpinner = filterSpinner;
    this.clockLayout = clockLayout;
    this.punchLog = punchLog;
    this.undoBanner = undoBanner;
    this.messageText = messageText;
    this.showAllButton = showAllButton;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * Uses whatever component was set app-wide through DataBindingUtil, which may be null when none
   * was set.
   */
  @NonNull
  public static SelraTorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The declared return type is this abstract base. inflateInternal looks up the binding for the
   * layout id and returns that concrete subclass, already bound to the freshly inflated view tree.
   */
  @NonNull
  public static SelraTorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params, and the caller adds the returned
    // view itself.
    return ViewDataBinding.<SelraTorListBinding>inflateInternal(inflater, LayoutIds.OFFLINE_PUNCH_LIST, root, attachToRoot, component);
  }
}

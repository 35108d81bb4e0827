/*
 * Holds typed references to the views of the offline punch layout, plus the bindable variables
 * that the layout reads, on top of ViewDataBinding. Callers obtain an instance through inflate,
 * which hands the layout id to ViewDataBinding.inflateInternal. A concrete subclass passes each
 * view into the constructor, which keeps it in a final field. Variables are written through
 * abstract setters, and only the two view models can be read back here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.viewmodel.CommentsViewModel;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

/**
 * The constructor is protected and every setter is abstract, so a concrete subclass must supply
 * both the view instances and the setter bodies.
 */
public abstract class SelraTorBinding extends ViewDataBinding {
  /**
   * The constructor stores whatever it receives without checking, so this NonNull promise, like
   * those on the other view fields, depends on the caller passing real views.
   */
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView clockText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final EditText noteInput;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final RecyclerView entriesList;

  @NonNull
  public final Button punchButton;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView footnoteText;

  @NonNull
  public final TextView captionText;

  /**
   * The bindable variables are protected so that subclass setters can assign them; each stays null
   * until something stores a value.
   */
  @Bindable
  protected CommentsViewModel punchViewModel;

  @Bindable
  protected OfflineTransferViewModel offlineViewModel;

  @Bindable
  protected View.OnClickListener punchInClickListener;

  @Bindable
  protected View.OnClickListener punchOutClickListener;

  @Bindable
  protected View.OnClickListener breakClickListener;

  /**
   * A boxed Boolean, so besides true and false it can be null, for example before setSyncVisible
   * is called or when it is called with null.
   */
  @Bindable
  protected Boolean syncVisible;

  @Bindable
  protected View.OnClickListener retryClickListener;

  @Bindable
  protected View.OnClickListener cancelClickListener;

  @Bindable
  protected View.OnClickListener syncClickListener;

  @Bindable
  protected Boolean offlineMode;

  /**
   * Submit is enabled only while this is true; null counts as false.
   */
  @Bindable
  protected Boolean submitEnabled;

  /**
   * Views are matched purely by position. Swapping two adjacent TextView arguments such as
   * timeText and dateText still compiles but leaves each field pointing at the other view.
   */
  protected SelraTorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, ImageView statusImage, ConstraintLayout headerLayout, TextView titleText,
      TextView subtitleText, ImageView iconImage, ConstraintLayout contentLayout,
      TextView timeText, TextView dateText, TextView clockText, TextView locationText,
      ImageView photoImage, TextView messageText, EditText noteInput, TextView statusText,
      TextView errorText, TextView hintText, RecyclerView entriesList, Button punchButton,
      RecyclerView historyList, RecyclerView recentList, ConstraintLayout footerLayout,
      LinearLayout buttonBar, TextView counterText, TextView labelText, TextView valueText,
      LinearLayout progressLayout, ConstraintLayout overlayLayout, TextView summaryText,
      TextView detailText, TextView footnoteText, TextView captionText) {
    // Java requires the superclass constructor to run first, so the view fields are assigned only
    // after ViewDataBinding has received the root view and the local field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.statusImage = statusImage;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.timeText = timeText;
    this.dateText = dateText;
    this.clockText = clockText;
    this.locationText = locationText;
    this.photoImage = photoImage;
    this.messageText = messageText;
    this.noteInput = noteInput;
    this.statusText = statusText;
    this.errorText = errorText;
    this.hintText = hintText;
    this.entriesList = entriesList;
    this.punchButton = punchButton;
    this.historyList = historyList;
    this.recentList = recentList;
    this.footerLayout = footerLayout;
    this.buttonBar = buttonBar;
    this.counterText = counterText;
    this.labelText = labelText;
    this.valueText = valueText;
    this.progressLayout = progressLayout;
    this.overlayLayout = overlayLayout;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.footnoteText = footnoteText;
    this.captionText = captionText;
  }

  /**
   * Convenience overload that forwards to the four-argument version, using the default binding
   * component registered with DataBindingUtil.
   */
  @NonNull
  public static SelraTorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelraTorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Following LayoutInflater rules, when attachToRoot is false a non-null root only supplies
    // layout parameters, and the inflated view is not added to it.
    return ViewDataBinding.<SelraTorBinding>inflateInternal(inflater, LayoutIds.offline_punch, root, attachToRoot, component);
  }

  /**
   * Each setter takes a nullable value, so passing null is allowed; what the layout does with a
   * null listener or Boolean is decided by the subclass.
   */
  public abstract void setPunchInClickListener(@Nullable View.OnClickListener punchInClickListener);

  public abstract void setPunchOutClickListener(@Nullable View.OnClickListener punchOutClickListener);

  public abstract void setPunchViewModel(@Nullable CommentsViewModel punchViewModel);

  public abstract void setBreakClickListener(@Nullable View.OnClickListener breakClickListener);

  /**
   * Setter for syncVisible; together with setOfflineMode and setSubmitEnabled, it is one of three
   * setters that take a boxed Boolean rather than a listener or view model.
   */
  public abstract void setSyncVisible(@Nullable Boolean syncVisible);

  public abstract void setRetryClickListener(@Nullable View.OnClickListener retryClickListener);

  public abstract void setCancelClickListener(@Nullable View.OnClickListener cancelClickListener);

  public abstract void setOfflineMode(@Nullable Boolean offlineMode);

  public abstract void setSubmitEnabled(@Nullable Boolean submitEnabled);

  public abstract void setSyncClickListener(@Nullable View.OnClickListener syncClickListener);

  public abstract void setOfflineViewModel(@Nullable OfflineTransferViewModel offlineViewModel);

  /**
   * Returns the protected field directly, so the result is null until a view model has been
   * stored, and null again if setPunchViewModel was last called with null.
   */
  @Nullable
  public CommentsViewModel getPunchViewModel() {
    return punchViewModel;
  }

  /**
   * Reads back offlineViewModel in the same way; no getters exist for the listeners or Boolean
   * flags.
   */
  @Nullable
  public OfflineTransferViewModel getOfflineViewModel() {
    return offlineViewModel;
  }
}

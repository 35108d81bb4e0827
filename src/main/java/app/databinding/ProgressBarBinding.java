/*
 * Wraps a layout whose root view is itself a ProgressBar and gives it a typed handle. bind casts
 * the given view, so getRoot and the progressBar field both refer to that one view.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ProgressBarBinding implements ViewBinding {

  @NonNull
  private final ProgressBar rootProgressBar;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressBarBinding(@NonNull ProgressBar rootProgressBar, @NonNull ProgressBar progressBar) {
    this.rootProgressBar = rootProgressBar;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootProgressBar;
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {

    if (rootView == null) {
        throw new NullPointerException("rootView");
    }

    // A view that is not a ProgressBar fails here with a ClassCastException.
    ProgressBar progressBar = (ProgressBar) rootView;

    return new ProgressBarBinding((ProgressBar) rootView, progressBar);
  }
}

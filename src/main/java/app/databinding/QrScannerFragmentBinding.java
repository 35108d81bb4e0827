/*
 * The binding base of the fragment_qrscan layout. It exposes the camera PreviewView and stores a
 * QrScannerFragment variable that the abstract setFragment sets. inflate builds the layout through
 * ViewDataBinding with the default component. A subclass, such as QrScanBinding, maps the views
 * and passes the preview in.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;
import com.galratra.android.qr.ui.QrScannerFragment;

/**
 * The QR scanner's layout (fragment_qrscan): the camera preview, and the fragment as its variable.
 */
public abstract class QrScannerFragmentBinding extends ViewDataBinding {

  /**
   * The camera preview, set once by the subclass from its mapped bindings.
   */
  @NonNull
  public final PreviewView previewView;

  /**
   * Null until setFragment stores one; getFragment returns it as is.
   */
  @Nullable
  protected QrScannerFragment mFragment;

  protected QrScannerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PreviewView previewView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewView = previewView;
  }

  public abstract void setFragment(@Nullable QrScannerFragment fragment);

  @Nullable
  public QrScannerFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static QrScannerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater; the default component comes from DataBindingUtil.
    return ViewDataBinding.<QrScannerFragmentBinding>inflateInternal(inflater, LayoutIds.fragment_qrscan, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}

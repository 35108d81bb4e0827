/*
 * Abstract base for the PDF viewer screen binding. It holds the pager, navigation buttons, page
 * texts, title, progress indicator and toolbar bindings, plus the PdfViewModel a subclass binds.
 * The static inflate methods go through ViewDataBinding.inflateInternal with the viewer layout and
 * no parent, so the caller attaches the returned root itself. The one-argument form uses
 * DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.pdfviewer.viewmodel.PdfViewModel;
import com.bogdwellers.pinchtozoom.view.ImageViewPager;

public abstract class PdfViewerBaseBinding extends ViewDataBinding {

    public final TextView pageLabel;
    public final ConstraintLayout rootLayout;
    public final ImageViewPager pager;
    public final ImageButton previousButton;
    public final TextView titleView;
    public final ImageButton nextButton;
    public final TextView pageNumberView;
    /**
     * Set through the subclass's setViewModel, which also schedules the rebind that reads it.
     */
    protected PdfViewModel viewModel;
    public final ProgressBarBinding progressIndicator;
    public final IncludedToolbarBinding toolbar;

    protected PdfViewerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , ImageViewPager pager
        , ImageButton previousButton
        , ImageButton nextButton
        , TextView pageLabel
        , TextView titleView
        , TextView pageNumberView
        , ProgressBarBinding progressIndicator
        , IncludedToolbarBinding toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.pager = pager;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.pageLabel = pageLabel;
        this.titleView = titleView;
        this.pageNumberView = pageNumberView;
        this.progressIndicator = progressIndicator;
        this.toolbar = toolbar;
    }

    /**
     * Implementations store the model and mark it dirty so the next pass re-reads its values.
     */
    public abstract void setViewModel(PdfViewModel ViewModel);

    public static PdfViewerBaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PdfViewerBaseBinding inflate(LayoutInflater inflater, Object component) {
        // A null parent with attachToParent false returns a detached root whose layout params come
        // from no parent.
        return ViewDataBinding.<PdfViewerBaseBinding>inflateInternal(inflater, com.galratra.android.LayoutIds.pdfViewer, null, false, component);
    }
}

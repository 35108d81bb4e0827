/*
 * Holds the views of the offline_transfer_pdf layout and the AllocationListState it binds. inflate
 * builds the layout through ViewDataBinding with the default binding component, and a subclass
 * picks out each view and passes them all to the constructor in field order. The view model is set
 * through the abstract setViewModel, which a subclass implements to store it in viewModel and
 * schedule a rebind. getViewModel gives back whatever was last stored.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.viewmodel.AllocationListState;

/**
 * A transfer shown as a QR code (offline_transfer_pdf, SelraTorDetailBinding): the code's image, seven
 * type and value rows, and the NFC button, bound to an AllocationListState.
 */
public abstract class QrCodeViewBinding extends ViewDataBinding {
    /**
     * Seven ConstraintLayout barriers that line up the rows; they are layout aids and show no
     * data.
     */
    @NonNull public final Barrier header10;
    @NonNull public final Barrier header11;
    @NonNull public final Barrier header12;
    @NonNull public final Barrier header13;
    @NonNull public final Barrier header14;
    @NonNull public final Barrier header15;
    @NonNull public final Barrier header1;
    /**
     * Seven type texts, numbered 0 to 6, with the seven value texts below matching them by number.
     */
    @NonNull public final TextView typeText0;
    @NonNull public final TextView typeText1;
    @NonNull public final TextView typeText2;
    @NonNull public final TextView typeText3;
    @NonNull public final TextView typeText4;
    @NonNull public final TextView typeText5;
    @NonNull public final TextView typeText6;
    /**
     * A Guideline, not a text view: it only positions other views.
     */
    @NonNull public final Guideline headerTitle;
    @NonNull public final ImageView imageView2;
    @NonNull public final TextView valueText0;
    @NonNull public final TextView valueText1;
    @NonNull public final TextView valueText2;
    @NonNull public final TextView valueText3;
    @NonNull public final TextView valueText4;
    @NonNull public final TextView valueText5;
    @NonNull public final TextView valueText6;
    @NonNull public final Button closeFab;

    /**
     * Null until setViewModel stores a value, and null again if null is set.
     */
    @Nullable
    protected AllocationListState viewModel;

    /**
     * The parameter order must match the order in which the subclass reads the views out of its
     * mapped array, or views land in the wrong fields.
     */
    protected QrCodeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Barrier header10, Barrier header11, Barrier header12, Barrier header13, Barrier header14,
            Barrier header15, Barrier header1, TextView typeText0, TextView typeText1, TextView typeText2,
            TextView typeText3, TextView typeText4, TextView typeText5, TextView typeText6,
            Guideline headerTitle, ImageView imageView2, TextView valueText0, TextView valueText1,
            TextView valueText2, TextView valueText3, TextView valueText4, TextView valueText5,
            TextView valueText6, Button closeFab) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header10 = header10;
        this.header11 = header11;
        this.header12 = header12;
        this.header13 = header13;
        this.header14 = header14;
        this.header15 = header15;
        this.header1 = header1;
        this.typeText0 = typeText0;
        this.typeText1 = typeText1;
        this.typeText2 = typeText2;
        this.typeText3 = typeText3;
        this.typeText4 = typeText4;
        this.typeText5 = typeText5;
        this.typeText6 = typeText6;
        this.headerTitle = headerTitle;
        this.imageView2 = imageView2;
        this.valueText0 = valueText0;
        this.valueText1 = valueText1;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.valueText6 = valueText6;
        this.closeFab = closeFab;
    }

    /**
     * Implementations are expected to store the model in viewModel so that getViewModel returns
     * it.
     */
    public abstract void setViewModel(@Nullable AllocationListState viewModel);

    @Nullable
    public AllocationListState getViewModel() {
        return viewModel;
    }

    /**
     * root and attachToRoot act as in LayoutInflater.inflate: with attachToRoot false, root is
     * used only for layout parameters.
     */
    @NonNull
    public static QrCodeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<QrCodeViewBinding>inflateInternal(inflater, LayoutIds.offline_transfer_pdf, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}

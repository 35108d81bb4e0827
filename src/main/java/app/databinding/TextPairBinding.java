/*
 * Holds a ConstraintLayout root, two TextViews and two string values, firstValue and secondValue.
 * Their setters are abstract so the subclass can mark which text needs rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TextPairBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    /**
     * Written by the subclass setters and read in its executeBindings; null until set.
     */
    protected String secondValue;
    protected String firstValue;

    protected TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , TextView firstText
        , TextView secondText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public abstract void setSecondValue(@Nullable String SecondValue);

    public abstract void setFirstValue(@Nullable String FirstValue);

}

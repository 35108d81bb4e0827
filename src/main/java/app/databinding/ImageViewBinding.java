package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Binds fragment_pdflayout, whose views are those of qr_code_viewer: one image view and no
 * variables.
 */
public class ImageViewBinding extends ImageBindingImpl {

    public ImageViewBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

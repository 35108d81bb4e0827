// Stand-in for androidx's view binding runtime (androidx.viewbinding.ViewBinding, not served at
// the version asked), under the short name that the generated view bindings implement.
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface BindingRoot {
    @NonNull
    View getRoot();
}

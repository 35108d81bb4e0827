/*
 * Declares one method that injects dependencies into an AuthAppFragment.
 */
package app.auth.di;

import com.galratra.android.auth.ui.AuthAppFragment;

public interface FragmentInjector {

    void inject(AuthAppFragment authAppFragment);

}

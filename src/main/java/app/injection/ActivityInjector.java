package app.injection;

import android.app.Activity;

import com.galratra.android.ui.CordovaViewActivity;
import com.galratra.android.ui.ElevatedAuthActivity;
import com.galratra.android.ui.MainActivity;
import com.galratra.android.ui.WizardingCordovaViewActivity;

public interface ActivityInjector {

    void injectCordovaView(CordovaViewActivity cordovaViewActivity);
    void injectMainActivity(MainActivity mainActivity);
    void injectWizardingCordovaView(WizardingCordovaViewActivity wizardingCordovaViewActivity);
    void injectElevatedAuth(ElevatedAuthActivity elevatedAuthActivity);

    // The activities call inject(this).
    default void inject(CordovaViewActivity activity) { injectCordovaView(activity); }
    default void inject(MainActivity activity) { injectMainActivity(activity); }
    default void inject(WizardingCordovaViewActivity activity) { injectWizardingCordovaView(activity); }
    interface Factory {
        /**
         * Builds an injector for one activity from the app-wide component; it can fill only the
         * activity types above.
         */
        ActivityInjector create(AppComponent applicationComponent, Activity activity);
    }
}

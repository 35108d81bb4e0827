/*
 * Two static setters put a LocalizationManager and a CommentsViewModel into a FilterListFragment's
 * fields. Each one overwrites its field with whatever it is given, null included.
 */
package filterlist;

import app.localization.LocalizationManager;

import com.galratra.android.selrator.ui.filterselection.FilterListFragment;
import com.galratra.android.selrator.viewmodel.CommentsViewModel;

import dagger.MembersInjector;

// Field injection helpers for FilterListFragment.
public abstract class FilterListFragmentInjector implements MembersInjector {

    /**
     * The fields are written directly, so they must stay visible to this package for this code to
     * compile.
     */
    public static void injectLocalizationManager(FilterListFragment instance, LocalizationManager localizationManager) {
        instance.localizationManager = localizationManager;
    }

    public static void injectViewModel(FilterListFragment instance, CommentsViewModel viewModel) {
        instance.commentsViewModel = viewModel;
    }
}

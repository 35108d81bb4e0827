package com.galratra.android.flutter.filemanagement;

import kotlinx.coroutines.N_2;
import dagger.MembersInjector;
import app.localization.LocalizationManager;

/**
 * Each method assigns one field directly, so CustomBottomSheetDialogFragment must keep
 * fileManager, localizationManager and scope visible within this package.
 */
public abstract class BottomSheetMembersInjector implements MembersInjector {
    public static void injectSessionStore(CustomBottomSheetDialogFragment customBottomSheetDialogFragment, FileManagementBridge sessionStoreProvider) {
        customBottomSheetDialogFragment.fileManager = sessionStoreProvider;
    }

    public static void injectRepository(CustomBottomSheetDialogFragment customBottomSheetDialogFragment, LocalizationManager localizationManager) {
        customBottomSheetDialogFragment.localizationManager = localizationManager;
    }

    public static void injectDispatcher(CustomBottomSheetDialogFragment customBottomSheetDialogFragment, N_2 coroutineScope) {
        customBottomSheetDialogFragment.scope = coroutineScope;
    }
}

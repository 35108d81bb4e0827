/*
 * Static helpers that set three dependencies on a CustomBottomSheetDialogFragment, each by plain
 * field assignment with no null check, so a null argument is stored as is. Calling a helper twice
 * overwrites the value the first call stored.
 */
package com.galratra.android.flutter.filemanagement;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import dagger.MembersInjector;
import app.localization.LocalizationManager;

/**
 * Each method assigns one field directly, so CustomBottomSheetDialogFragment must keep
 * mADPFileManager, mLocalizationManager and mScope visible within this package.
 */
public abstract class BottomSheetMembersInjector implements MembersInjector {
    public static void injectSessionStore(CustomBottomSheetDialogFragment customBottomSheetDialogFragment, FileManagementBridge sessionStoreProvider) {
        customBottomSheetDialogFragment.mADPFileManager = sessionStoreProvider;
    }

    public static void injectRepository(CustomBottomSheetDialogFragment customBottomSheetDialogFragment, LocalizationManager localizationManager) {
        customBottomSheetDialogFragment.mLocalizationManager = localizationManager;
    }

    public static void injectDispatcher(CustomBottomSheetDialogFragment customBottomSheetDialogFragment, CoroutineDispatcher coroutineScope) {
        // Wraps the dispatcher in a new CoroutineScope on every call, so a second call replaces
        // the fragment's scope with a fresh one rather than reusing the earlier one.
        customBottomSheetDialogFragment.mScope = CoroutineScopeKt.CoroutineScope(coroutineScope);
    }
}

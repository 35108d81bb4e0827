/*
 * Builds ActionPlugin objects for Dagger injection from five providers: session, localization,
 * document sharing, encrypted cache and punch management. get() resolves each provider and passes
 * the results to newInstance(), which calls the plugin constructor. Nothing is cached here, so
 * each get() produces a separate plugin.
 */
package com.galratra.android.plugins;

import com.galratra.android.cache.EncryptedCacheManager;
import com.galratra.android.documents.DocumentSharer;
import com.galratra.android.selrator.PunchManager;
import com.galratra.android.session.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.localization.LocalizationManager;

public final class ActionPluginProvider implements Factory<ActionPlugin> {
  private final Provider<SessionManager> sessionProvider;

  /**
   * Supplies the LocalizationManager, which is the plugin's second constructor argument.
   */
  private final Provider<LocalizationManager> networkProvider;

  private final Provider<DocumentSharer> documentsProvider;

  private final Provider<EncryptedCacheManager> cacheProvider;

  /**
   * Supplies the PunchManager, which is passed last to the plugin.
   */
  private final Provider<PunchManager> selraTorProvider;

  public ActionPluginProvider(Provider<SessionManager> sessionProvider,
      Provider<LocalizationManager> networkProvider,
      Provider<DocumentSharer> documentsProvider, Provider<EncryptedCacheManager> cacheProvider,
      Provider<PunchManager> selraTorProvider) {
    this.sessionProvider = sessionProvider;
    this.networkProvider = networkProvider;
    this.documentsProvider = documentsProvider;
    this.cacheProvider = cacheProvider;
    this.selraTorProvider = selraTorProvider;
  }

  /**
   * Static factory that does the same as the constructor, so injection code can wire this factory
   * without calling new.
   */
  public static ActionPluginProvider create(Provider<SessionManager> sessionProvider,
      Provider<LocalizationManager> networkProvider,
      Provider<DocumentSharer> documentsProvider, Provider<EncryptedCacheManager> cacheProvider,
      Provider<PunchManager> selraTorProvider) {
    return new ActionPluginProvider(sessionProvider, networkProvider, documentsProvider, cacheProvider, selraTorProvider);
  }

  /**
   * Constructs the plugin directly from resolved dependencies; the argument order follows the
   * ActionPlugin constructor.
   */
  public static ActionPlugin newInstance(SessionManager sessionManager,
      LocalizationManager localizationManager, DocumentSharer documentSharer,
      EncryptedCacheManager encryptedCacheManager, PunchManager punchManager) {
    return new ActionPlugin(sessionManager, localizationManager, documentSharer, encryptedCacheManager, punchManager);
  }

  @Override
  public ActionPlugin get() {
    // Calls get() on every provider on each invocation, so a provider that creates new objects
    // yields fresh dependencies for each plugin.
    return newInstance(sessionProvider.get(), networkProvider.get(), documentsProvider.get(), cacheProvider.get(), selraTorProvider.get());
  }
}

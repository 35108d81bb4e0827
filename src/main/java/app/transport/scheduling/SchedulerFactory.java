/*
 * Builds an EventScheduler from five resolved dependencies. get() asks each provider, and
 * provideScheduler calls the constructor directly. There is no module method and no null check,
 * since a constructor never returns null.
 */
package app.transport.scheduling;

import backends.BackendRegistry;

import dagger.internal.Factory;

import upload.Uploader;

import eventstore.EventStore;

import synchronization.UploadGuard;

import javax.inject.Provider;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Factory<EventScheduler> {
  /**
   * EventScheduler submits all of its scheduling work to this executor.
   */
  private final Provider<Executor> dbExecutorProvider;

  private final Provider<BackendRegistry> backendRegistryProvider;

  private final Provider<Uploader> uploaderProvider;

  private final Provider<EventStore> eventStoreProvider;

  /**
   * Becomes the guard around EventScheduler's store-and-upload step.
   */
  private final Provider<UploadGuard> synchronizationGuardProvider;

  public SchedulerFactory(Provider<Executor> dbExecutorProvider,
      Provider<BackendRegistry> backendRegistryProvider, Provider<Uploader> uploaderProvider,
      Provider<EventStore> eventStoreProvider, Provider<UploadGuard> synchronizationGuardProvider) {
    this.dbExecutorProvider = dbExecutorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.uploaderProvider = uploaderProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.synchronizationGuardProvider = synchronizationGuardProvider;
  }

  @Override
  public EventScheduler get() {
    // No caching: each call resolves all five providers and constructs a separate EventScheduler,
    // and this factory shares no instance between calls.
    return provideScheduler(dbExecutorProvider.get(), backendRegistryProvider.get(), uploaderProvider.get(), eventStoreProvider.get(), synchronizationGuardProvider.get());
  }

  public static SchedulerFactory create(Provider<Executor> dbExecutorProvider,
      Provider<BackendRegistry> backendRegistryProvider, Provider<Uploader> uploaderProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<UploadGuard> synchronizationGuardProvider) {
    return new SchedulerFactory(dbExecutorProvider, backendRegistryProvider, uploaderProvider, eventStoreProvider, synchronizationGuardProvider);
  }

  public static EventScheduler provideScheduler(Executor dbExecutor, BackendRegistry backendRegistry,
      Uploader uploader, EventStore eventStore, UploadGuard synchronizationGuard) {
    // The arguments follow the constructor's order: executor, backend registry, uploader, event
    // store, then guard.
    return new EventScheduler(dbExecutor, backendRegistry, uploader, eventStore, synchronizationGuard);
  }
}

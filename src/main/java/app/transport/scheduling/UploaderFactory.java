/*
 * Supplies an Uploader by passing an application Context, an EventStore, a TransportContextConfig
 * and a Clock to the static UploaderModule.createUploader, resolving all four providers on each
 * get() call. The config has the type TransportContextFactory yields, and the Uploader has the
 * type SchedulerFactory consumes.
 */
package app.transport.scheduling;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import upload.TransportContextConfig;
import upload.Uploader;

import eventstore.EventStore;

import clock.Clock;

import javax.inject.Provider;

public final class UploaderFactory implements Factory<Uploader> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<EventStore> eventStoreProvider;

  /**
   * Resolved on each get() like the others; whether every call receives the same config depends on
   * how this provider is bound.
   */
  private final Provider<TransportContextConfig> transportContextProvider;

  private final Provider<Clock> clockProvider;

  public UploaderFactory(Provider<Context> applicationContextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<TransportContextConfig> transportContextProvider, Provider<Clock> clockProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.transportContextProvider = transportContextProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public Uploader get() {
    return provideUploader(applicationContextProvider.get(), eventStoreProvider.get(), transportContextProvider.get(), clockProvider.get());
  }

  public static UploaderFactory create(Provider<Context> applicationContextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<TransportContextConfig> transportContextProvider, Provider<Clock> clockProvider) {
    return new UploaderFactory(applicationContextProvider, eventStoreProvider, transportContextProvider, clockProvider);
  }

  public static Uploader provideUploader(Context applicationContext, EventStore eventStore,
      TransportContextConfig transportContext, Clock clock) {
    // createUploader must not return null; checkNotNullFromProvides turns a null result into a
    // NullPointerException here rather than later, in the code that uses the Uploader.
    return Preconditions.checkNotNullFromProvides(UploaderModule.createUploader(applicationContext, eventStore, transportContext, clock));
  }
}

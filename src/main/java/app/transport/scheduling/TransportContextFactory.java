/*
 * Supplies a TransportContextConfig built from a Clock by the static
 * TransportContextModule.createTransportContext, with the Clock resolved fresh on each get() call.
 * No module instance is held, because the factory method is static.
 */
package app.transport.scheduling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import upload.TransportContextConfig;

import clock.Clock;

import javax.inject.Provider;

public final class TransportContextFactory implements Factory<TransportContextConfig> {
  private final Provider<Clock> clockProvider;

  public TransportContextFactory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public TransportContextConfig get() {
    return provideTransportContext(clockProvider.get());
  }

  public static TransportContextFactory create(Provider<Clock> clockProvider) {
    return new TransportContextFactory(clockProvider);
  }

  public static TransportContextConfig provideTransportContext(Clock clock) {
    // A null from createTransportContext makes checkNotNullFromProvides throw a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(TransportContextModule.createTransportContext(clock));
  }
}

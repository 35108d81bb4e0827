/*
 * Schedules events off the caller's thread. schedule hands the work to the executor, which looks
 * up the event's backend and prepares the event. It then stores the event and requests an upload
 * inside the upload guard. The outcome reaches the caller only through the ScheduleCallback: null
 * for success, an exception otherwise.
 */
package app.transport.scheduling;

import runtime.EventInternal;
import runtime.TransportContext;
import runtime.TransportRuntime;

import backends.BackendRegistry;
import backends.TransportBackend;

import upload.Uploader;

import eventstore.EventStore;

import synchronization.UploadGuard;

import callback.ScheduleCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventScheduler implements Scheduler {

  /**
   * The logger is named after TransportRuntime rather than this class, so its warnings appear
   * under that logger's name.
   */
  private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

  private final Uploader scheduler;

  private final Executor executor;
  private final BackendRegistry backends;
  private final EventStore eventStore;
  private final UploadGuard uploadGuard;

  public EventScheduler(Executor executor, BackendRegistry backends, Uploader scheduler, EventStore eventStore, UploadGuard uploadGuard) {
    this.executor = executor;
    this.backends = backends;
    this.scheduler = scheduler;
    this.eventStore = eventStore;
    this.uploadGuard = uploadGuard;
  }

  @Override
  public void schedule(
          TransportContext transportContext, EventInternal event, ScheduleCallback ctx) {
    // Returns at once; any failure surfaces only through ctx, on the executor's thread.
    executor.execute(() -> scheduleEvent(transportContext, ctx, event));
  }

  private void scheduleEvent(TransportContext transportContext, ScheduleCallback ctx, EventInternal event) {
    try {
      TransportBackend transportBackend = backends.get(transportContext.getBackendName());

      // An unknown backend is reported to ctx as an IllegalArgumentException, not thrown, and
      // nothing is stored or uploaded.
      if (transportBackend == null) {
        String error =
                String.format(
                        "Transport backend '%s' is not registered", transportContext.getBackendName());
        logger.warning(error);
        ctx.onResult(new IllegalArgumentException(error));
      } else {
        EventInternal prepared = transportBackend.prepare(event);

        // Storing happens before the upload request, and both run in one guarded call. If either
        // throws, ctx.onResult(null) is skipped and the catch block reports the exception instead.
        uploadGuard.runGuarded(() -> persistAndSchedule(transportContext, prepared));
        ctx.onResult(null);
      }
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      ctx.onResult(e);
    }
  }

  private Object persistAndSchedule(TransportContext transportContext, EventInternal event) {
    eventStore.persist(transportContext, event);
    scheduler.upload(transportContext, 1);
    return null;
  }
}

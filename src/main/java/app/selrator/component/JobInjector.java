package app.selrator.component;

import com.galratra.android.selrator.jobs.MetaFetchJob;
import com.galratra.android.selrator.jobs.PunchSyncJob;

/**
 * Exposes dependency injection into jobs
 */
public interface JobInjector {

  /**
   * Implemented by the component from DaggerSelraTorComponent.builder().build(), with one
   * method per job type.
   */
  void injectPunchSyncJob(PunchSyncJob syncJob);

  void injectMetaFetchJob(MetaFetchJob metaFetchJob);
}

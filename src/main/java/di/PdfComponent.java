/*
 * Made by Builder.build from the app component and the activity. viewModelFactory reads the
 * activity's intent on each call and builds a new PdfViewModelFactory. It passes in the title, url
 * and headers, a repository and a service made through their factories, and a new
 * DispatchProvider. The repository gets the application context, the cache provider, the retry
 * policy and the telemetry.
 */
package di;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.deeplink.DispatchProvider;
import app.injection.AppComponent;

import com.galratra.android.pdfviewer.repository.PdfRepositoryFactory;
import com.galratra.android.pdfviewer.repository.PdfServiceFactory;
import com.galratra.android.pdfviewer.viewmodel.PdfViewModelFactory;

import java.io.Serializable;
import java.util.HashMap;

import dagger.internal.InstanceFactory;

/**
 * The PDF viewer's component: builds the view model factory for one PdfActivity from the app
 * component and the activity's intent ("title", "pdfurl" and the optional "headers" extras).
 */
public final class PdfComponent {
  private final AppComponent appComponent;

  private final FragmentActivity activity;

  private PdfComponent(AppComponent appComponent, FragmentActivity activity) {
    this.appComponent = appComponent;
    this.activity = activity;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The cast checks only that headers is a HashMap; its keys and values are taken as strings
   * without a check.
   */
  @SuppressWarnings("unchecked")
  public ViewModelProvider.Factory viewModelFactory() {
    Intent intent = activity.getIntent();
    String title = intent.getStringExtra("title");
    String url = intent.getStringExtra("pdfurl");
    Serializable headers = intent.getSerializableExtra("headers");
    // A missing title or url becomes an empty string. Headers that are absent or of another map
    // type, a TreeMap say, become an empty HashMap.
    return new PdfViewModelFactory(
        title != null ? title : "",
        url != null ? url : "",
        headers instanceof HashMap ? (HashMap<String, String>) headers : new HashMap<String, String>(),
        PdfRepositoryFactory.create(
                InstanceFactory.create(activity.getApplicationContext()),
                InstanceFactory.create(appComponent.getCacheProvider()),
                InstanceFactory.create(appComponent.getRetryPolicy()),
                InstanceFactory.create(appComponent.getTelemetry()))
            .get(),
        PdfServiceFactory.create(InstanceFactory.create(appComponent.getLocalizationManager())).get(),
        new DispatchProvider());
  }

  public static final class Builder {
    private Builder() {
    }

    public PdfComponent build(AppComponent appComponent, FragmentActivity activity) {
      return new PdfComponent(appComponent, activity);
    }
  }
}

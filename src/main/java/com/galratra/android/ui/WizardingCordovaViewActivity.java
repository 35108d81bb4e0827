/*
 * Hosts a wizard as a modal screen: onCreate injects dependencies, reads the wizard file and two
 * close targets from the intent, loads the wizard into a WizardFlow and only then lets the Cordova
 * base run its own onCreate. Fragments reach the flow through getWizardFlow to render slides. Its
 * target handlers map AlertView to a dialog, and both AuthMiniApp and ResetWizard to launching the
 * auth activity. Closing, from any menu item or close(), posts work to the UI thread that runs one
 * of the two stored targets depending on whether a user id resolves, or finishes the activity if
 * the wizard never loaded.
 */
package com.galratra.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.auth.AuthManagerBase;
import com.galratra.android.exception.WizardInitializationException;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.models.wizard.Target;
import com.galratra.android.models.wizard.Wizard;
import com.galratra.android.models.wizard.targets.AlertView;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import wizard.slides.AlertViewBuilder;
import activity.callbacks.Dismissible;
import app.deeplink.PreferenceHelper;
import app.injection.DaggerActivityInjector;
import logging.Logger2;
import app.prefs.SplitSharedPreferences;
import app.util.Utils;
import wizard.WizardFlow;
import wizard.WizardHost;
import wizard.WizardTargetHandler;

/**
 * Presents the wizard modal screen in a popup like fashion
 */
public class WizardingCordovaViewActivity extends CordovaViewActivity implements WizardHost, Dismissible {

  // /////////////////////////////////////////////////////////////////
  // Fields
  // ////////////////////////////////////////////////////////////////
  private WizardFlow wizardController;
  /**
   * Filled by injection in onCreate and handed to the wizard loader as its SharedPreferences, so
   * it must be set before loadWizard runs.
   */
  SplitSharedPreferences sessionConfig;
  Gson gson;

  // wizard targets used on close, depending on whether a user id is stored
  private String notAvailableDest = "";
  private String availableDest = "";

  /**
   * A WizardInitializationException is logged and not rethrown, leaving wizardController null;
   * getWizardFlow then returns null, and close() finishes the activity instead of running a
   * target.
   */
  private void loadWizard(SharedPreferences prefs, String wizardFilePath) {
    try {
      Wizard wizardDefinition = WizardFlow.WizardLoader.loadWizard(this, prefs, wizardFilePath, gson);
      // Passes the listener field, which is already set because field initialisers finish before
      // onCreate calls this method.
      wizardController = new WizardFlow(wizardDefinition, this.wizardActionListener, mobileAnalytics);

      // Each registration call returns a WizardTargetHandler, so the three names chain onto one
      // expression; AlertView uses addHandler and the other two use addTarget.
      wizardController.addTargetHandler(new WizardTargetHandler()
          .addHandler("AlertView", new WizardTargetHandler.TargetHandler() {
            @Override
            public void handle(Context context, WizardFlow wizard, Target targetHolder) {
              // The target is cast to AlertView; a target of any other type registered under this
              // name would throw a ClassCastException here.
              showAlertView((AlertView) targetHolder);
            }
          }).addTarget("AuthMiniApp", new WizardTargetHandler.TargetHandler() {
            @Override
            public void handle(Context context, WizardFlow wizard, Target target) {
              SessionManager.Companion.launchAuthActivity(WizardingCordovaViewActivity.this);
            }
          }).addTarget("ResetWizard", new WizardTargetHandler.TargetHandler() {
        @Override
        public void handle(Context context, WizardFlow wizard, Target target) {
          SessionManager.Companion.launchAuthActivity(WizardingCordovaViewActivity.this);
        }
      }));

    } catch (WizardInitializationException e) {
      Logger2.log("WizardingCordovaViewActivity", e);
    }
  }

  private WizardFlow.WizardActionListener wizardActionListener = new WizardFlow.WizardActionListener() {
    @Override
    public void onSlidePreload(Slide slide) {
      // no op on preload
    }

    @Override
    public void onSlideShown(WizardFlow wizard, Slide slideHolder) {
      throw new RuntimeException("Not implemented");
    }

    // A target id that matches no slide is handed to executeTarget instead, so it can still reach
    // one of the handlers registered in loadWizard.
    @Override
    public void onSlideNotFound(WizardFlow wizard, String targetId) {
      wizardController.executeTarget(WizardingCordovaViewActivity.this, targetId);
      new StringBuilder().append("WizardActionListener loadExternalTarget called with targetId: ").append(targetId);
    }
  };

  public void onNavigate(String destinationId, String url, String title) {
  }

  public void onLoginUserType(AuthManagerBase.LoginUserType activeUserType) {
  }

  @Override
  public WizardFlow getWizardFlow() {

    // Null when loading the wizard failed in onCreate.
    return wizardController;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // AlertView management methods
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Shows an AlertView target in a dialog with a one-button dismiss action.
   *
   * @param alert holder target of the Alert View.
   */
  public void showAlertView(final AlertView alert) {
    // The dialog is created before the listener is set, so both listener methods can cancel it.
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    final AlertViewBuilder avBuilder = new AlertViewBuilder();
    alertBuilder.setView(avBuilder.createAlertView(this, alert));
    final AlertDialog alertDialog = alertBuilder.create();
    avBuilder.setListener(new AlertViewBuilder.AlertListener() {
      @Override
      public void close() {
        // Cancels first; the button's destination target then runs only when it is non-empty, and
        // one analytics event is recorded on every close either way.
        alertDialog.cancel();
        String targetName = alert.getButtonDest();
        if (Utils.isNotEmptyString(targetName)) {
          WizardingCordovaViewActivity.this.getWizardFlow().executeTarget(WizardingCordovaViewActivity.this, targetName);
        }
        // A guest is someone with no resolvable user id; only closes with a user id report the
        // alert's id.
        final String userId = PreferenceHelper.resolveUserId(sessionManager, mSharedPreferencesManager);
        boolean isGuest = Utils.isNullOrEmptyString(userId);
        if (isGuest) {
          mobileAnalytics.trackAlertCloseWithoutUser();
        } else {
          mobileAnalytics.trackAlertClose(alert.getId());
        }
      }
      @Override
      public void cancel() {
        // Only dismisses: no target runs and nothing is tracked.
        alertDialog.cancel();
      }
    });

    alertDialog.show();
  } // end showAlertView()

  // ///////////////////////////////////////////////////////////////////////////
  // Overridden methods
  // ///////////////////////////////////////////////////////////////////////////
  /** Close method
   */
  @Override
  public boolean close() {
    // without a stored user id go to the "not available" target, otherwise to the "available" target
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Resolved when the runnable runs on the UI thread, not when close() is called.
        String userId = PreferenceHelper.resolveUserId(sessionManager, mSharedPreferencesManager);
        boolean isGuest = Utils.isNullOrEmptyString(userId);
        if (wizardController == null) {
          // The wizard failed to load, so there is no target to run: the page closes instead.
          finish();
        } else if (isGuest) {
          wizardController.executeTarget(WizardingCordovaViewActivity.this, notAvailableDest);
        } else {
          wizardController.executeTarget(WizardingCordovaViewActivity.this, availableDest);
        }
      }
    });
    // Returns true at once; the close action itself runs later on the UI thread.
    return true;
  } // end close()

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection comes first because loadWizard below reads sessionConfig and gson, and both calls
    // happen before super.onCreate.
    DaggerActivityInjector.factory().create(GalraTraApplication.Companion.appComponent(), this).inject(this);
    SharedPreferences prefs = sessionConfig;
    String wizardFile = getIntent().getStringExtra("WizardFile");
    // getStringExtra returns null when the extra is absent, replacing the empty default; that
    // value is what close() later passes to executeTarget.
    notAvailableDest = getIntent().getStringExtra("NotAvailableDest");
    availableDest = getIntent().getStringExtra("AvailableDest");
    // Runs before super.onCreate, so wizardController is already set, or null after a failure,
    // while the base class's onCreate runs.
    loadWizard(prefs, wizardFile);

    super.onCreate(savedInstanceState);
    // Locks the wizard screen to portrait orientation.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }// end onCreate()

  /**
   * Reports every URI as unhandled.
   */
  public boolean handleUri(Uri uri) {
    return false;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Option menu methods
  // ///////////////////////////////////////////////////////////////////////////

  /** Called when a option menu is selected; closes the wizard modal.
   *
   * @param item MenuIem clicked to fire the event.
   * @return always false.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The superclass result is ignored, so any selected item closes the wizard, not only the close
    // item.
    super.onOptionsItemSelected(item);
    // close Wizard modal
    close();

    return false;
  } // end onOptionsItemSelected()

  /** Called to prepare the custom option menu.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Falls back to "Close" when the localization key has no string.
    String menuCloseText = localizationManager.getStringOrDefault("WZD_Modal_Close", "Close");
    String menuItemText = menuCloseText;
    // Clearing first means the menu holds exactly one item, with id 1, however often it is
    // prepared.
    menu.clear();
    MenuItem itemMenu = menu.add(0, 1, 0, menuItemText);
    itemMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // modal close
    return super.onPrepareOptionsMenu(menu);
  } // end onPrepareOptionsMenu()

}// end WizardingCordovaViewActivity

package app.injection;

/**
 * Implemented by the Application, which builds the app component; activities, services,
 * receivers and providers cast their application context to it to inject themselves.
 */
public interface DaggerComponentProvider {

    AppComponent getAppComponent();

    default AppComponent appComponent() {
        return getAppComponent();
    }

    default AppComponent getComponent() {
        return getAppComponent();
    }

    default AppComponent component() {
        return getAppComponent();
    }
}

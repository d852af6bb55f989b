/*
 * Application subclass that, when the process starts, publishes itself as a static singleton and
 * creates the key-value store and Firebase Analytics handle that other code reads through
 * getInstance().
 */
package in.rennetia.mobile;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.rennetia.mobile.webapi.TinyDB;

/**
 * The application: holds the key-value store (tdb), the app-wide data (m) and Firebase Analytics.
 */
public class ApplicationCalss extends Application {

    private static ApplicationCalss instance;

    public static FirebaseAnalytics mFirebaseAnalytics;

    public TinyDB tdb;

    public final MyData m = new MyData();

    public static ApplicationCalss getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before tdb is built, so getInstance() returns null only until this
        // onCreate has run.
        instance = this;
        tdb = new TinyDB(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}

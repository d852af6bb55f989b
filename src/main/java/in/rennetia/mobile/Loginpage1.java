/*
 * Entry screen that offers three ways in: sign in, sign up, or continue as a guest. Before
 * creation, attachBaseContext wraps the context with the language stored under "language", so
 * every resource loaded later uses that locale. The first creation in a process also installs a
 * process-wide crash handler. Each button acts from a ripple-complete listener. Sign-in and
 * sign-up leave this screen on the back stack, while the guest path records a flag in preferences
 * and finishes it.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.library.RippleView;

public class Loginpage1 extends AppCompatActivity {
    private RippleView btnSignIn,btnSignUp,asguest;
    /**
     * Points at the most recently created instance; each onCreate overwrites it and nothing here
     * clears it.
     */
    public static AppCompatActivity loginpage1;
    /**
     * Static, so it outlives recreated instances of this screen; without it every rotation or
     * relaunch would wrap another handler around the previous one.
     */
    private static boolean crashHandlerInstalled;
    @Override
    protected void attachBaseContext(Context newBase) {
        String lang= ApplicationCalss.getInstance().tdb.getString("language");
        Context context = CommonFunctions.changeLocale(newBase,lang);

        super.attachBaseContext(context);

    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpage1);
        loginpage1=Loginpage1.this;


        // Installed only once per process, wrapping whatever handler was installed before.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            installCrashHandler(getApplicationContext());
        }

        btnSignIn=(RippleView)findViewById(R.id.btnSignIn);
        btnSignUp= (RippleView)findViewById(R.id.btnSignUp);
        asguest=(RippleView)findViewById(R.id.asguest);


        btnSignIn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                Intent i = new Intent(Loginpage1.this, LoginActivity.class);

                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                startActivity(i);

            }
        });

        btnSignUp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent i = new Intent(Loginpage1.this, RegisterActivity.class);

                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                startActivity(i);

            }
        });


        asguest.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                Intent i = new Intent(Loginpage1.this, MainActivity.class);
                // If MainActivity is already in the task, the activities above it are removed and
                // that instance comes to the front instead of a second copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                startActivity(i);

                // Stores the guest choice as "mainact" = true in "MyPrefsFile1"; apply() writes in
                // the background, so the next screen is not held up by the write.
                SharedPreferences.Editor prefEditor = getSharedPreferences("MyPrefsFile1", MODE_PRIVATE).edit();
                prefEditor.putBoolean("mainact",true).apply();

                // Removes this screen, so pressing back from MainActivity does not return to the
                // login choices.
                finish();
            }
        });

    }

    /**
     * Replaces the default uncaught-exception handler with one that tries a toast, hands the crash
     * to the handler that was active before, and then ends the process.
     */
    private static void installCrashHandler(final Context appContext) {
        // Captured before it is replaced so the new handler can still pass the crash on to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

                try {
                    Toast.makeText(appContext,"Alert uncaughtException",Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                    // A toast cannot be shown on a thread without a message loop.
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(paramThread, paramThrowable);
                // Ends the process even when there was no earlier handler or it returned normally,
                // so the app never continues after a crash.
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
    }
}

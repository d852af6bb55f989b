package in.rennetia.mobile.standin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the back-end stand-in, launches the app's launcher activity
 * under Robolectric as Android does, lets the splash delay run out, follows each activity the app
 * starts and prints every screen it reaches, until the app waits for the user.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dstandin.off=true starts the app without the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackEnd backEnd = Boolean.getBoolean("standin.off") ? null : BackEnd.start();
        try {
            // a device has an ANDROID_ID; Robolectric's starts empty
            android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a11");
            List<String> screens = new ArrayList<>();
            Activity a = Screens.start(Screens.launcher());
            screens.add(Screens.describe(a));
            Screens.follow(a, Duration.ofSeconds(8), screens);
            System.out.println();
            for (String s : screens) {
                System.out.print(s);
            }
            System.out.println("(the app now waits for the user)");
        } finally {
            if (backEnd != null) {
                backEnd.close();
            }
        }
    }
}

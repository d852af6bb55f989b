/*
 * Opens the action URL of a tapped Firebase in-app message in whatever app handles ACTION_VIEW,
 * using the activity given at construction to start it.
 */
package in.rennetia.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

/** Opens the address of an in-app message the user taps on the home screen. */
public class HomeInAppListener implements FirebaseInAppMessagingClickListener {

    private final Activity activity;

    public HomeInAppListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        // A message tapped without an action, or whose action has no URL, is ignored rather than
        // opening an empty link.
        String url = action == null ? null : action.getActionUrl();
        if (url == null || url.equals("")) {
            return;
        }
        // Any app that can view the URL may be chosen; when none exists the tap does nothing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device opens it
        }
    }
}

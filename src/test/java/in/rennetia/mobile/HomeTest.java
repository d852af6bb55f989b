package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.rennetia.mobile.standin.Screens;

public class HomeTest extends AppTest {

    @Test
    public void pushMessageNotificationOpensTheNamedScreenThroughTheSplash() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        tdb().putString("usr_name", "asha verma");
        service.onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "New task").addData("body", "Clean your street")
                .addData("url", "https://www.rennetia.in/task/clean?utm_source=webcampaign&task&501").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Dear Asha, Clean your street", shadowOf(shown.get(0)).getContentText().toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("task", tap.getStringExtra("type"));
        assertEquals("501", tap.getStringExtra("nid"));

        Screens.start(tap);
        Intent main = next(1);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("501", main.getStringExtra("nid"));
    }

    @Test
    public void newPushTokenIsKeptAndRegistered() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).getString("gcmid", ""));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("POST api.civic-portal.example /device-info/")));
    }

    @Test
    public void widgetListsTheStoredRecentItems() {
        tdb().putString("recentlist", "[{\"type\":\"task\",\"nid\":\"501\",\"title\":\"Clean streets\"},"
                + "{\"type\":\"blog\",\"nid\":\"601\",\"title\":\"Water week\"}]");
        ListViewRemoteViewsFactory factory = new ListViewRemoteViewsFactory(RuntimeEnvironment.getApplication(), new Intent());
        factory.onCreate();
        assertEquals(2, factory.getCount());
        Context app = RuntimeEnvironment.getApplication();
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("DO", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("Clean streets", ((TextView) row.findViewById(R.id.listname)).getText().toString());
        row = factory.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("BLOG", ((TextView) row.findViewById(R.id.type)).getText().toString());
    }
}

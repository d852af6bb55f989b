package in.rennetia.mobile;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.text.HtmlCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.rennetia.mobile.model.UserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Handles push traffic. onMessageReceived reads the data payload and pulls a type and nid out of
 * campaign URLs. It prefixes a greeting built from the stored user name, downloads the icon and
 * optional image, and posts either a big-picture or an inbox-style notification. Both
 * notifications open SplashActivity with nid, type, title and url as extras. onNewToken saves the
 * new token and posts it, with the device id and any signed-in user ids, to the server. Each
 * notification's id, pending-intent request code and channel id all come from the same per-second
 * number.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    private void showBigNotification(Bitmap smallIcon, Bitmap bigPicture, String title, String message,String type, String nid,String url) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Whole seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int. For
        // example, 1,000,000,500 ms gives 1,000,000 s, which is unchanged by the modulo. Two
        // messages in the same second get the same m, so the later notify replaces the earlier
        // notification.
        int m = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        Intent intent;

        intent = new Intent(this, SplashActivity.class);

        // With CLEAR_TOP, an existing SplashActivity in the task comes to the front with the
        // activities above it removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("nid",nid);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        intent.putExtra("url",url);

        // PendingIntent matching ignores extras, so the request code m keeps intents with
        // different extras from being merged. ONE_SHOT lets the intent fire only once, and
        // IMMUTABLE stops the receiver from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationChannel channel;
        String channelId=String.valueOf(m);
        // Channels exist only from API 26. Here each notification gets its own high-importance
        // channel, named after the title, with the same id as the builder below.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(message);
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }

        androidx.core.app.NotificationCompat.Builder builder
                = new androidx.core.app.NotificationCompat
                .Builder(this,String.valueOf(m));


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        androidx.core.app.NotificationCompat.BigPictureStyle bigPictureStyle = new androidx.core.app.NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // fromHtml turns the HTML message into plain text for the summary line, while
        // setContentText below uses the raw message.
        bigPictureStyle.setSummaryText(HtmlCompat.fromHtml(message, 0).toString());
        bigPictureStyle.bigPicture(bigPicture);

        Notification notification;
        // setWhen is called twice; the later call with the current time is the value the
        // notification keeps.
        notification = builder.setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logonew)
                .setLargeIcon(smallIcon)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentText(message)
                .build();

        notificationManager.notify(m, notification);
    }

    /**
     * Same flow as showBigNotification but with no picture: an InboxStyle with the message as its
     * single line, and a channel with a fixed name.
     */
    private void showSmallNotification(Bitmap smallIcon, String title, String message, String type, String nid,String url) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int m = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        Intent intent;
        intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("nid",nid);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        intent.putExtra("url",url);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String channelId=String.valueOf(m);

        NotificationChannel channel;

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(message);
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }

        androidx.core.app.NotificationCompat.Builder builder
                = new androidx.core.app.NotificationCompat
                .Builder(this,String.valueOf(m));


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        androidx.core.app.NotificationCompat.InboxStyle bigPictureStyle = new androidx.core.app.NotificationCompat.InboxStyle();
        bigPictureStyle.addLine(message);

        Notification notification;
        notification = builder.setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logonew)
                .setLargeIcon(smallIcon)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentText(message)
                .build();

        notificationManager.notify(m, notification);
    }

    public void SendtoServer(String gcmid){

        // Sent as "0" when no profile is loaded or reading it throws.
        String uid="0";
        String uuid="0";

        try {
            UserProfile uprofile = ApplicationCalss.getInstance().m.userprofile;

            if(uprofile!=null) {
                uid = ApplicationCalss.getInstance().m.userprofile.m_uid;
                uuid = ApplicationCalss.getInstance().m.userprofile.m_uuid;
            }
        }catch (Exception e){

        }
        String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        // execute() below blocks until the server answers, so this method must run off the main
        // thread. The response is not read, and an IOException is swallowed.
        OkHttpClient client = CommonFunctions.HtppcallforGetLogin();
        FormBody formBody=new FormBody.Builder()
                .add("device_id",deviceId)
                .add("gcm_id", gcmid)
                .add("uuid", uuid)
                .add("user_id", uid)
                .add("platform_type", "android2.2.0").build();

        try {
            String urlupdate = "https://api.civic-portal.example/device-info/?api_key=YOUR_API_KEY";
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(urlupdate)
                    .post(formBody)
                    .build();
            client.newCall(request).execute();
        }catch (IOException e){

        }
    }

    /*
     *To get a Bitmap image from the URL received
     * */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        // Only a 60,000 ms connect timeout is set. A null or malformed URL, a network error, or
        // any other exception returns null. decodeStream also returns null for data it cannot
        // decode, so callers can receive a null bitmap.
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(1*60*1000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data-payload messages are handled; a message with an empty data map produces no
        // notification here.
        if (remoteMessage == null)
            return;


        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            Map<String, String> map = remoteMessage.getData();
            try {

                String icon = map.get("icon");
                String image = map.get("image");
                String title = map.get("title");
                String message = map.get("body");
                String url = map.get("url");

                String nid = "0";
                String type = "";

                // Campaign links carry "<type>&<nid>" right after the utm_source marker
                try {
                    // Trace with "…utm_source=webcampaign&poll&42": split yields "&poll&42",
                    // substring drops the first character, and splitting on "&" gives type "poll"
                    // and nid "42". Without a second part, nid stays "0". A null url, or the
                    // marker at the very end, throws, and the catch resets both values to "" and
                    // "0".
                    if(url.contains("utm_source=webcampaign")){
                        String temp=url.split("utm_source=webcampaign")[1];
                        String utm=temp.substring(1,temp.length());

                        String [] utmsource = utm.split("&");
                        type=utmsource[0];
                        try {
                            nid = utmsource[1];
                        } catch (Exception e) {
                        }
                    }
                }
                catch (Exception e){
                    type="";
                    nid="0";
                }

                // The greeting is added only to a non-empty message; a null message reaches the
                // notification unchanged.
                if (message != null && !message.isEmpty()) {

                    if (ApplicationCalss.getInstance().tdb != null) {
                        String name = ApplicationCalss.getInstance().tdb.getString("usr_name");
                        if (name != null && !name.isEmpty()) {

                            // Takes the first space-separated word and capitalises it, so "aBC
                            // def" becomes "Abc". A name starting with a space gives an empty
                            // first word, substring throws, and the outer catch ends handling with
                            // no notification.
                            String[] bits = name.split(" ");
                            String lastName = bits[0];

                            String firstUpper = lastName.substring(0, 1).toUpperCase();
                            String restLower = lastName.substring(1).toLowerCase();
                            String finalName = firstUpper + restLower;

                            message = "Dear " + finalName + ", " + message;
                        } else {
                            message = "Dear Guest, " + message;
                        }
                    } else {
                        message = "Dear Guest, " + message;
                    }
                }

                // A non-empty image URL selects the big-picture style. Both downloads run on this
                // thread before posting, and either bitmap may be null.
                if (image != null && !image.equals("") && !image.isEmpty()) {
                    Bitmap bitmapimage = getBitmapfromUrl(image);
                    Bitmap smalliccon = getBitmapfromUrl(icon);

                    showBigNotification(smalliccon, bitmapimage, title, message,type,nid,url);
                } else {
                    Bitmap smalliccon = getBitmapfromUrl(icon);
                    showSmallNotification(smalliccon, title, message,type,nid,url);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Saved as "gcmid" in "MyPrefsFile", a different file from the "MyPrefsFile1" used by
        // Loginpage1, and then sent to the server in the same call.
        SharedPreferences.Editor prefEditor = getSharedPreferences("MyPrefsFile",  MODE_PRIVATE).edit();
        prefEditor.putString("gcmid", token).apply();
        SendtoServer(token);
    }
}

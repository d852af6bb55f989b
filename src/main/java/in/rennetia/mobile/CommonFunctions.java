/*
 * Shared static helpers for the screens: a locale wrapper their attachBaseContext uses, network
 * and message utilities, and OkHttp clients built from one timeout template with or without
 * InterceptorApp. Dates are parsed from unix seconds or UTC text and shown in Asia/Kolkata time.
 * The file pickers start activities with request codes 1–3 and leave the camera target in
 * mImageCaptureUri for the caller's onActivityResult. Profile data flows from TinyDB and the
 * server into the shared UserProfile in ApplicationCalss.m. Favourites and recent visits live as
 * Gson JSON in the MyPrefsFile1 preferences and are rewritten whole on every change. Only
 * handleInAppTarget needs an instance.
 */
package in.rennetia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import okhttp3.OkHttpClient;

/**
 * App-wide helpers: locale, network state, messages, dialogs, HTTP clients, dates and pickers.
 */
public class CommonFunctions {

    /** Where a camera capture started by the pickers writes its picture. */
    public static Uri mImageCaptureUri;

    /** Largest upload, in bytes, that fileSize accepts. */
    private static final long MAX_UPLOAD = 5L * 1024 * 1024;

    /** The web site's header bars, sidebar and footer, which its pages shown in PromotedWebview hide ("hide_element"). */
    public static final String SITE_CHROME = "section-top-wrapper,section-header-wrapper,sidebar,footer-wrapper";

    /**
     * Returns a new context carrying the language rather than changing the given one, so only code
     * using the returned context, as attachBaseContext does, sees it; null or empty falls back to
     * English.
     */
    public static Context changeLocale(Context context, String lang) {
        if (lang == null || lang.equals("")) {
            lang = "en";
        }
        Locale locale = new Locale(lang);
        // This also changes the process-wide default, so default-locale formatting elsewhere
        // follows the last language applied.
        Locale.setDefault(locale);
        // The configuration is copied so that the original resources' configuration is left
        // untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when no network is connected or the service is
        // unavailable; both cases report offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowMessageToUser(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Puts the rows a loader parsed in the background into the list its adapter shows, on the main
     * thread before the adapter is told; null (nothing parsed) leaves the shown list as it is.
     */
    public static <T> void showParsed(java.util.List<T> shown, java.util.List<T> parsed) {
        if (parsed != null) {
            // The shown list is refilled in place rather than replaced, because the adapter keeps
            // a reference to this same list object.
            shown.clear();
            shown.addAll(parsed);
        }
    }

    /** A modal progress dialog; the caller shows and dismisses it. */
    public static Dialog showDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // A window feature has to be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back and outside touches do nothing; only the caller's dismiss() removes it, so every
        // path that shows it must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Every client starts from a fresh builder with the same limits: 10 seconds to connect or
     * write, 30 seconds to read.
     */
    private static OkHttpClient.Builder client() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * This, HtppcallforGetLogin and Htppcallforpostx build the same plain client with no
     * interceptor, so callers set any headers themselves.
     */
    public static OkHttpClient HtppcallforGet() {
        return client().build();
    }

    public static OkHttpClient HtppcallforGetLogin() {
        return client().build();
    }

    /** A client whose requests carry the JSON content type and the user's OAuth2 token. */
    public static OkHttpClient HtppcallforGetInterprator() {
        return client().addInterceptor(new InterceptorApp()).build();
    }

    /**
     * Builds the same client as HtppcallforGetInterprator, as do the other Interprator variants
     * below.
     */
    public static OkHttpClient HtppcallforInterprator() {
        return client().addInterceptor(new InterceptorApp()).build();
    }

    public static OkHttpClient HtppcallforGetInterprator11() {
        return client().addInterceptor(new InterceptorApp()).build();
    }

    public static OkHttpClient HtppcallforGetInterpratoraccept() {
        return client().addInterceptor(new InterceptorApp()).build();
    }

    public static OkHttpClient Htppcallforpostx() {
        return client().build();
    }

    /** Asks a guest to log in; Login opens LoginActivity, which returns here afterwards. */
    public static void Loginpopup(final Context context, final int callPosition) {
        // The context has to be one that can show a dialog, such as an activity; Close only
        // dismisses it.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.loginpopup))
                .setPositiveButton(context.getString(R.string.login), (d, w) -> {
                    Intent i = new Intent(context, LoginActivity.class);
                    i.putExtra("call_position", callPosition);
                    context.startActivity(i);
                })
                .setNegativeButton(context.getString(R.string.close), null)
                .show();
    }

    /**
     * Reads a server date: unix seconds, or "yyyy-MM-dd HH:mm:ss" (with or without the time) in
     * UTC. Throws ParseException for anything else.
     */
    private static Date parseDate(String value) throws ParseException {
        String v = value.trim();
        // Nine to eleven digits are read as unix seconds and multiplied to milliseconds, e.g.
        // "1600000000" becomes 1600000000000 ms.
        if (v.matches("\\d{9,11}")) {
            return new Date(Long.parseLong(v) * 1000L);
        }
        // Text longer than ten characters takes the pattern with a time, and exactly ten takes the
        // date-only one; parse reads from the start and ignores trailing characters, so a value
        // with fractional seconds still parses.
        SimpleDateFormat in = new SimpleDateFormat(v.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.ENGLISH);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        return in.parse(v);
    }

    private static String format(String value, String pattern) {
        try {
            SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Input is read as UTC and written in Indian time (UTC+5:30), so 20:00 UTC shows as
            // 01:30 on the following day.
            out.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            return out.format(parseDate(value));
        } catch (Exception e) {
            // Any failure, including a null value, returns the input unchanged, so unparseable
            // text is shown as it came and null stays null.
            return value;
        }
    }

    /** A closing date as the lists show it, e.g. "30 May 2021". */
    public static String Datecheck(String date) {
        return format(date, "dd MMM yyyy");
    }

    /** A closing date and time in IST, e.g. "30 May 2021, 11:59 PM". */
    public static String Datecheck1(String date) {
        return format(date, "dd MMM yyyy, hh:mm a");
    }

    /** A posting date, e.g. "30 May 2021". */
    public static String Datecheck2(String date) {
        return format(date, "dd MMM yyyy");
    }

    /** The first web address in a text (an embed code), or "" when there is none. */
    public static String extractUrls(String text) {
        // Null is treated as empty text and so yields "".
        Matcher m = Patterns.WEB_URL.matcher(text == null ? "" : text);
        return m.find() ? m.group() : "";
    }

    /** The size in bytes of the file at uri, or "0" when it would pass the upload limit. */
    public static String fileSize(Context context, Uri uri, long alreadyUsed) {
        long size = 0;
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            // getColumnIndex gives -1 when the provider has no size column; it is checked before
            // getLong so the size then stays 0.
            if (c != null && c.moveToFirst() && c.getColumnIndex(OpenableColumns.SIZE) >= 0) {
                size = c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
            }
        } catch (Exception ignored) {
        }
        // For file: URIs whose provider reported nothing, the size is read from the file itself.
        if (size == 0 && "file".equals(uri.getScheme())) {
            size = new java.io.File(uri.getPath()).length();
        }
        // With the 5 MiB limit (5,242,880 bytes), a 1,500,000-byte file plus 4,000,000 already
        // used gives 5,500,000 and so returns "0"; a size that could not be read also gives "0".
        return size + alreadyUsed > MAX_UPLOAD ? "0" : String.valueOf(size);
    }

    public static Spanned fromHtml(String html) {
        // Null becomes empty text; legacy mode separates block elements with blank lines.
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static Bitmap getBitmapFromView(View view) {
        // createBitmap throws for a zero dimension, so a view not yet laid out yields a 1×1 bitmap
        // instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Shares the user's badge, points and level as text. */
    public static void shareBadge(Activity activity) {
        // mybadges must already be loaded; its badge, points and level fill the sharebadge
        // string's placeholders in that order.
        in.rennetia.mobile.model.BadgeClass b = ApplicationCalss.getInstance().m.mybadges;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.sharebadge, b.badge, b.points, b.level));
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
    }

    /** Picker for a submission: camera (request 1), gallery (2) or a document (3). */
    public static void click_uploadimages(final Activity activity) {
        pick(activity, true);
    }

    /** Picker for a profile photo: camera (request 1) or gallery (2). */
    public static void click_uploadimages1(final Activity activity) {
        pick(activity, false);
    }

    private static void pick(final Activity activity, boolean documents) {
        String[] items = documents
                ? new String[]{activity.getString(R.string.camera), activity.getString(R.string.gallery), activity.getString(R.string.document)}
                : new String[]{activity.getString(R.string.camera), activity.getString(R.string.gallery)};
        new AlertDialog.Builder(activity).setItems(items, (d, which) -> {
            if (which == 0) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "capture_" + System.currentTimeMillis());
                // A MediaStore row is created first so the camera writes into it; the Uri is kept
                // statically for the request-1 result, and a new capture replaces it.
                mImageCaptureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                activity.startActivityForResult(camera, 1);
            } else if (which == 1) {
                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                gallery.setType("image/*");
                activity.startActivityForResult(gallery, 2);
            } else {
                Intent doc = new Intent(Intent.ACTION_GET_CONTENT);
                doc.setType("*/*");
                doc.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/jpeg", "image/png"});
                activity.startActivityForResult(doc, 3);
            }
        }).show();
    }

    /**
     * Keeps only ASCII digits, e.g. "(12) 3-4a5" becomes "12345"; empty input gives "".
     */
    public static String stripNonDigits(CharSequence input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Headers of the newer screens' requests: the JSON content type and, for a logged-in user,
     * the OAuth2 token (as InterceptorApp adds them).
     */
    public static java.util.Map<String, String> getHeaders() {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        headers.put("Content-Type", "application/json");
        in.rennetia.mobile.model.UserProfile user = ApplicationCalss.getInstance().m.userprofile;
        // A missing or empty token leaves only the content type, so guests send unauthenticated
        // requests.
        if (user != null && user.m_token != null && !user.m_token.equals("")) {
            headers.put("Authorization", "OAuth2 " + user.m_token);
        }
        return headers;
    }

    /** A count as the user's locale writes it, e.g. 12,500 (12.500 in some locales). */
    public static String formatCount(Context context, int count) {
        // Uses the first locale of the context's configuration, so a context wrapped by
        // changeLocale formats in the stored language; getLocales() needs API 24 or later.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return java.text.NumberFormat.getIntegerInstance(locale).format(count);
    }

    /**
     * Opens the app's own screen for a content node (task, discussion, poll, survey, blog, talk,
     * group or podcast, by nid). Returns true when the app has no screen for it, so that the
     * caller opens the url instead.
     */
    public boolean handleInAppTarget(Context context, String type, String nid, String url) {
        // A missing type, or a missing or empty nid, goes straight to the caller's fallback.
        if (type == null || nid == null || nid.equals("")) {
            return true;
        }
        Intent intent;
        // The root locale keeps lower-casing independent of the device language, so "Task" and
        // "TASK" match alike.
        switch (type.toLowerCase(Locale.ROOT)) {
            case "task":
                intent = new Intent(context, TaskDetails.class).putExtra("task_nid", nid);
                break;
            case "group_issue":
                intent = new Intent(context, DiscussDetails.class).putExtra("discuss_nid", nid);
                break;
            case "advance_poll":
                intent = new Intent(context, PollDetails.class).putExtra("poll_nid", nid);
                break;
            case "rennetia_survey":
                // Surveys travel under the same extra key as polls.
                intent = new Intent(context, Survey.class).putExtra("poll_nid", nid);
                break;
            case "blog":
                intent = new Intent(context, BlogDetails.class).putExtra("blog_nid", nid);
                break;
            case "talk":
                intent = new Intent(context, TalkDetails.class).putExtra("talk_nid", nid);
                break;
            case "group":
                intent = new Intent(context, GroupsDetails.class).putExtra("group_nid", nid);
                break;
            case "podcast":
                intent = new Intent(context, PodcastNew.class).putExtra("podcast_nid", nid);
                break;
            default:
                return true;
        }
        // Starting from a context that is not an activity needs the new-task flag, which is not
        // set here.
        context.startActivity(intent);
        return false;
    }

    /** Shows the in-app messages waiting for an event (suppress true keeps them back). */
    public static void triggerInAppEvent(Context context, boolean suppress, String event) {
        // Suppression applies app-wide and stays until changed, so passing true also holds back
        // messages triggered later.
        com.google.firebase.inappmessaging.FirebaseInAppMessaging.getInstance().setMessagesSuppressed(suppress);
        com.google.firebase.inappmessaging.FirebaseInAppMessaging.getInstance().triggerEvent(event);
    }

    /**
     * Brings the signed-in user's profile up to date: gender and date of birth from the stored
     * login, address, pin code and country/state/city from the profile data of the server, and
     * how complete the profile is (profileStrength, in percent of ten fields).
     */
    public static void refreshProfile(Context context) {
        // The shared profile object is changed in place, later also from OkHttp's callback thread,
        // so readers may see its fields change after this returns.
        final in.rennetia.mobile.model.UserProfile user = ApplicationCalss.getInstance().m.userprofile;
        if (user == null) {
            return;
        }
        try {
            String login = ApplicationCalss.getInstance().tdb.getString("logindetails");
            // Stored text that does not start with '{' goes through TextDecoder.decode before
            // being parsed.
            org.json.JSONObject details = new org.json.JSONObject(login.trim().startsWith("{") ? login
                    : in.rennetia.mobile.indicator.TextDecoder.decode(login));
            user.m_gender = details.optString("gender");
            user.m_dob = details.optString("dob");
        } catch (Exception ignored) {
            // nothing stored, or not the login's JSON: the two stay as they are
        }
        // The strength is computed now from the stored values and again once the server answers,
        // so it may rise or fall afterwards.
        user.profileStrength = profileStrength(user);
        okhttp3.Request request = new okhttp3.Request.Builder().url("https://api.rennetia.in/user_profile_data/" + user.m_uuid
                + "?api_key=YOUR_API_KEY&" + System.currentTimeMillis()).build();
        // A failed request is ignored; the profile keeps what it already had.
        HtppcallforGetInterprator().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // If the body is not JSON or has no "data" object, nothing is assigned; once
                // "data" is read every field is assigned, and any that is missing becomes "".
                try (okhttp3.Response r = response) {
                    org.json.JSONObject data = new org.json.JSONObject(r.body().string()).getJSONObject("data");
                    user.m_town = profileValue(data, "field_city", 0, "value");
                    user.m_address = profileValue(data, "field__address", 0, "value");
                    user.m_pincode = profileValue(data, "field_pin_code", 0, "value");
                    // The three entries of this field are read by position as country, state and
                    // city term ids.
                    user.m_countrycode1 = profileValue(data, "field_slect_states", 0, "tid");
                    user.m_statecode = profileValue(data, "field_slect_states", 1, "tid");
                    user.m_citycode = profileValue(data, "field_slect_states", 2, "tid");
                    user.profileStrength = profileStrength(user);
                } catch (Exception ignored) {
                    // no profile data: the profile stays as it was
                }
            }
        });
    }

    /** field[0].und[index].key of the profile data, or "" when it is not there. */
    private static String profileValue(org.json.JSONObject data, String field, int index, String key) {
        // Every step uses an opt method, so a missing level yields "" instead of throwing;
        // {"field_city":[{"und":[{"value":"X"}]}]} gives "X" for index 0 and key "value".
        org.json.JSONArray outer = data.optJSONArray(field);
        org.json.JSONObject first = outer == null ? null : outer.optJSONObject(0);
        org.json.JSONArray und = first == null ? null : first.optJSONArray("und");
        org.json.JSONObject value = und == null ? null : und.optJSONObject(index);
        return value == null ? "" : value.optString(key);
    }

    private static int profileStrength(in.rennetia.mobile.model.UserProfile user) {
        String[] fields = {user.m_fullname, user.m_email, user.m_mobile, user.m_gender, user.m_dob, user.m_address,
                user.m_pincode, user.m_countrycode1, user.m_statecode, user.m_citycode};
        int filled = 0;
        for (String f : fields) {
            if (f != null && !f.equals("")) {
                filled++;
            }
        }
        // Integer division over ten fields: seven filled gives 7 × 100 / 10 = 70, so the result is
        // always a multiple of 10.
        return filled * 100 / fields.length;
    }

    /** A day as the charts label it, e.g. "30 May". */
    public static String formatShortDate(String date) {
        return format(date, "dd MMM");
    }

    /** Opens a web address outside the app, through a chooser titled with the given text. */
    public static void openExternalLink(Context context, String url, String title) {
        // Going through a chooser shows the app list every time, even when a default app for the
        // link is set.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(Intent.createChooser(view, title));
    }

    /**
     * A picture to share: saved as PNG in the shared-images folder of the external cache and
     * handed out through the app's FileProvider. Throws IOException when it cannot be saved.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) throws java.io.IOException {
        java.io.File dir = new java.io.File(context.getExternalCacheDir(), "MyCustomApp");
        // mkdirs() also returns false when the folder already exists, which is why isDirectory()
        // is checked first.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        // A timestamped name gives each share its own file; nothing here deletes earlier ones.
        java.io.File file = new java.io.File(dir, "shared_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getUriForFile throws IllegalArgumentException unless this authority's provider is
        // configured with a path that covers this folder.
        return androidx.core.content.FileProvider.getUriForFile(context, "in.rennetia.mobile.provider", file);
    }

    /** Opens a web address outside the app, offering the apps that can show it under the title. */
    public static void openUrl(Activity activity, String url, String title) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(Intent.createChooser(view, title));
    }

    /**
     * Keys of the two lists inside the MyPrefsFile1 preferences.
     */
    private static final String RECENT_VISITS = "RecentvisitList";
    private static final String FAVOURITES = "FavouriteList";

    private static <T> java.util.List<T> storedList(Context context, String key, java.lang.reflect.Type type) {
        String json = context.getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE).getString(key, "");
        // A missing key, or stored JSON that reads as null, gives a new empty list, so callers
        // never receive null.
        java.util.List<T> list = json.isEmpty() ? null : new com.google.gson.Gson().<java.util.List<T>>fromJson(json, type);
        return list == null ? new java.util.ArrayList<>() : list;
    }

    private static void storeList(Context context, String key, java.util.List<?> list) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the next storedList sees the new list.
        context.getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE).edit().putString(key, new com.google.gson.Gson().toJson(list)).apply();
    }

    /** Puts an item at the top of the recently visited list (the home screen counts it). */
    public static void saveReminder(Context context, model.PledgeInfo info) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds PledgeInfo
        // objects rather than maps.
        java.util.List<model.PledgeInfo> visits = storedList(context, RECENT_VISITS, new com.google.gson.reflect.TypeToken<java.util.List<model.PledgeInfo>>() {
        }.getType());
        for (java.util.Iterator<model.PledgeInfo> it = visits.iterator(); it.hasNext(); ) {
            model.PledgeInfo p = it.next();
            // An entry is replaced only when both nid and type match, so the same nid under
            // another type stays; entries with a null nid are never removed.
            if (p.nid != null && p.nid.equals(info.nid) && p.type != null && p.type.equals(info.type)) {
                it.remove();
            }
        }
        // The newest visit goes to index 0, and nothing here caps the list's length.
        visits.add(0, info);
        storeList(context, RECENT_VISITS, visits);
    }

    private static java.util.List<model.FavouriteItem> favourites(Context context) {
        return storedList(context, FAVOURITES, new com.google.gson.reflect.TypeToken<java.util.List<model.FavouriteItem>>() {
        }.getType());
    }

    public static boolean isFavourite(Context context, String nid) {
        // Each call reads and parses the whole stored list again.
        for (model.FavouriteItem f : favourites(context)) {
            if (f.nid != null && f.nid.equals(nid)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a favourite; false when it already is one (nothing is added then). */
    public static boolean addFavourite(Context context, model.FavouriteItem item) {
        if (isFavourite(context, item.nid)) {
            return false;
        }
        // The list is read a second time after the check, then saved whole with the new item at
        // the end.
        java.util.List<model.FavouriteItem> list = favourites(context);
        list.add(item);
        storeList(context, FAVOURITES, list);
        return true;
    }

    public static void removeFavourite(Context context, String nid) {
        java.util.List<model.FavouriteItem> list = favourites(context);
        // Every entry with the nid is removed; an unknown nid rewrites the list unchanged.
        for (java.util.Iterator<model.FavouriteItem> it = list.iterator(); it.hasNext(); ) {
            model.FavouriteItem f = it.next();
            if (f.nid != null && f.nid.equals(nid)) {
                it.remove();
            }
        }
        storeList(context, FAVOURITES, list);
    }
}

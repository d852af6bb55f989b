/*
 * Home-screen widget whose list rows come from ListViewWidgetService. onUpdate gives each widget
 * instance a remote adapter, a click template that opens SplashActivity, and an empty view.
 * onReceive first tells the manager that list data changed when the broadcast is an update, then
 * passes the intent to the superclass, which dispatches it to onUpdate.
 */
package in.rennetia.mobile;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class NewAppWidget extends AppWidgetProvider {
    public static final String EXTRA_ITEM = "com.example.edockh.EXTRA_ITEM";
    /**
     * Equal to the framework's widget-update action, so one update broadcast both refreshes the
     * list data and triggers onUpdate.
     */
    public static final String UPDATE_MEETING_ACTION = "android.appwidget.action.APPWIDGET_UPDATE";


    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);

        if (intent.getAction().equals(UPDATE_MEETING_ACTION)) {
            ComponentName cn = new ComponentName(context, NewAppWidget.class);
            // Marks the list data changed for every placed instance of this widget, which makes
            // the service's row factory reload its rows.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.widgetlist);
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {



        for (int appWidgetId : appWidgetIds) {

            Intent widgetServiceIntent = new Intent(context, ListViewWidgetService.class);
            widgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // Intent equality ignores extras, so putting the intent's own URI into its data makes
            // the intent for each widget id distinct. Without it, all instances could share a
            // single adapter.
            widgetServiceIntent.setData(Uri.parse(widgetServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
            remoteViews.setRemoteAdapter(R.id.widgetlist,widgetServiceIntent);


            Intent clickIntentTemplate = new Intent(context, SplashActivity.class);
            // A template: item fill-in intents are merged into it when a row is tapped. Every
            // widget shares request code 0, so UPDATE_CURRENT refreshes the same pending intent
            // each time.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context, 0,
                    clickIntentTemplate,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.widgetlist, clickPendingIntentTemplate);

            // The view with id empty_view is shown in place of the list whenever the adapter
            // reports no items.
            remoteViews.setEmptyView(R.id.widgetlist, R.id.empty_view);


            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }





}

package priletra.entwicklers.org.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.List;
import java.util.Random;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetActivity extends AppWidgetProvider {

    public static String REFRESH = "ENTWICKLERS.WIDGET_REFRESH_BUTTON";

    /** Minutes between refreshes, in the order of the refresh-interval choices in the settings. */
    private static final int[] REFRESH_MINUTES = {30, 45, 60, 120, 180, 360, 720, 1440};

    /**
     * Refreshes the widget every interval of the given choice, through the refresh broadcast. The
     * refreshes fall on whole multiples of the interval, so setting the same choice again does not
     * put the next one off.
     */
    public static void scheduleRefresh(Context context, int choice) {
        long interval = REFRESH_MINUTES[choice] * 60000L;
        PendingIntent refresh = PendingIntent.getBroadcast(context, 0, new Intent(context, WidgetActivity.class).setAction(REFRESH), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC, (System.currentTimeMillis() / interval + 1) * interval, interval, refresh);
    }

    /**
     * Builds the widget's views from the saved settings and the stored quote. If no quote is
     * stored, it picks a random one and saves it.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        String code = ConfigureActivity.loadSettings(context);
        String[] c = code.split("&");

        int color = Integer.parseInt(c[0]), back = Integer.parseInt(c[1]), size = Integer.parseInt(c[2]);
        // ARGB components of the background color and RGB components of the text color
        int ab = (back >> 24) & 0xFF, r, rb = (back >> 16) & 0xFF, g, gb = (back >> 8) & 0xFF, b, bb = (back >> 0) & 0xFF;
        // The text colour's alpha is dropped, and the text is shown opaque.
        r = (color >> 16) & 0xFF; g = (color >> 8) & 0xFF; b = (color >> 0) & 0xFF;

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_activity);
        QuotesPullParser parser = new QuotesPullParser();
        List<Quotes> quotes = parser.parseXML(context);
        final SharedPreferences settings = context.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);

        // A refresh writes "null" so that this branch picks a new quote on the next update.
        if(settings.getString("quoteWidget", "null").equals("null")){
            Random randomGenerator = new Random();
            // quotes must not be empty, or nextInt throws. Each quote's toString must hold a
            // newline, or str[1] throws.
            String str[] = quotes.get(randomGenerator.nextInt(quotes.size())).toString().split("\n");

            views.setTextViewText(R.id.quote, str[0]);
            views.setTextViewText(R.id.quoter, str[1]);

            Log.i("hell", "new quote");
            SharedPreferences.Editor prefs = context.getSharedPreferences("WIDGET",Context.MODE_PRIVATE).edit();
            prefs.putString("quoteWidget", str[0]+"\n"+str[1]);
            prefs.apply();
        }else{
            String[] str = settings.getString("quoteWidget", "null").split("\n");
            views.setTextViewText(R.id.quote, str[0]);
            Log.i("hell", "old quote");
            views.setTextViewText(R.id.quoter, str[1]);
        }
        views.setTextColor(R.id.quote, Color.rgb(r, g, b));
        views.setTextColor(R.id.quoter, Color.rgb(r, g, b));
        // The widget applies the same size to both lines, unlike the five-sixths ratio in the
        // preview.
        views.setFloat(R.id.quote, "setTextSize", size);
        views.setFloat(R.id.quoter, "setTextSize", size);
        views.setInt(R.id.widget, "setBackgroundColor", Color.argb(ab, rb, gb, bb));

        Intent intent = new Intent(context, ConfigureActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means all instances share one PendingIntent for
        // the configure screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget, pendingIntent);

        // Explicit, so that Android 8 and later deliver it to this manifest receiver whatever the
        // target SDK.
        Intent ref = new Intent(context, WidgetActivity.class).setAction(REFRESH);
        PendingIntent pendingRef = PendingIntent.getBroadcast(context, 0, ref, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.refresh, pendingRef);

        // Instruct the widget manager to update the appWidget
        if(appWidgetId == 0) {
            ComponentName thisWidget = new ComponentName(context, WidgetActivity.class);
            appWidgetManager.updateAppWidget(thisWidget, views);
        }else
            appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call sends the standard widget broadcasts on to onUpdate and the other
        // callbacks.
        super.onReceive(context, intent);
        if (REFRESH.equals(intent.getAction())) {
            SharedPreferences.Editor prefs = context.getSharedPreferences("WIDGET",Context.MODE_PRIVATE).edit();
            // Clearing the stored quote before updating is what forces a new random quote.
            prefs.putString("quoteWidget", "null");
            prefs.apply();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateAppWidget(context, appWidgetManager, 0);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for(int appWidgetId : appWidgetIds) {

        }
    }
}

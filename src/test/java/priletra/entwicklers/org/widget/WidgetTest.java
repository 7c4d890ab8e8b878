/*
 * Checks the home-screen widget rendered on Robolectric's shadow AppWidgetManager. It must draw a
 * parsed quote in the colour, size and background stored in the "WIDGET" preferences, redraw the
 * stored quote on an update broadcast, pick and store a new quote on refresh, and open
 * ConfigureActivity when tapped. Its static helpers are shared with ConfigureActivityTest.
 */
package priletra.entwicklers.org.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Joins quote and quoter with a newline, the same form as the stored "quoteWidget" string and
     * as the text isAQuote compares with Quotes.toString.
     */
    static String shown(View widget) {
        return ((TextView) widget.findViewById(R.id.quote)).getText() + "\n" + ((TextView) widget.findViewById(R.id.quoter)).getText();
    }

    /**
     * Parses the full quote list on each call and compares each entry's toString with the text; it
     * gives false when nothing matches, including when the list is empty.
     */
    static boolean isAQuote(Application app, String text) {
        for (Quotes quote : new QuotesPullParser().parseXML(app)) {
            if (quote.toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the pixel size back into sp, e.g. 33 px at scaledDensity 1.5 gives 22; callers compare
     * with a 0.01 tolerance.
     */
    static float sp(View text) {
        return ((TextView) text).getTextSize() / text.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void widgetShowsAQuoteInTheSavedLookKeepsItUntilRefreshedAndOpensConfigure() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        SharedPreferences prefs = app.getSharedPreferences("WIDGET", 0);
        // The look is stored before the widget is created, so its very first render must already
        // use it.
        prefs.edit().putInt("color", 0xFF336699).putInt("background", Color.argb(108, 0, 0, 0)).putInt("textSize", 22).commit();
        int id = host.createWidget(WidgetActivity.class, R.layout.widget_activity);
        View widget = host.getViewFor(id);
        assertTrue(shown(widget), isAQuote(app, shown(widget)));
        for (int line : new int[]{R.id.quote, R.id.quoter}) {
            assertEquals(0xFF336699, ((TextView) widget.findViewById(line)).getCurrentTextColor());
            assertEquals(22, sp(widget.findViewById(line)), 0.01);
        }
        assertEquals(Color.argb(108, 0, 0, 0), ((ColorDrawable) widget.getBackground()).getColor());

        prefs.edit().putString("quoteWidget", "Kept quote\nKept quoter").commit();
        // The update, delivered once the main looper idles, must redraw the quote stored just
        // above rather than choose a new one.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kept quote\nKept quoter", shown(host.getViewFor(id)));

        host.getViewFor(id).findViewById(R.id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widget = host.getViewFor(id);
        assertTrue(shown(widget), isAQuote(app, shown(widget)));
        // A refresh also writes the new quote to quoteWidget, which is what a later update
        // redraws.
        assertEquals(shown(widget), prefs.getString("quoteWidget", null));

        widget.performClick();
        assertEquals(ConfigureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

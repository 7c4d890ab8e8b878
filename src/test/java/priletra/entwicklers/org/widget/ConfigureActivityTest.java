/*
 * Drives the widget configuration screen under Robolectric for a widget created on the shadow
 * AppWidgetManager. Each choice made in the background, text size and text colour dialogs is
 * checked on the preview. Refresh taps are checked on both the preview and the live widget.
 * Finally the configure menu item must return RESULT_OK and leave the widget in the chosen look.
 */
package priletra.entwicklers.org.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priletra.entwicklers.org.widget.WidgetTest.isAQuote;
import static priletra.entwicklers.org.widget.WidgetTest.shown;
import static priletra.entwicklers.org.widget.WidgetTest.sp;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import priletra.entwicklers.org.HostShadows;
import priletra.entwicklers.org.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    /**
     * Idles the main looper so that work posted by the click has run, then returns the latest
     * dialog ShadowDialog recorded; if the click opened no dialog, the caller gets an older one.
     */
    private static Dialog open(Activity activity, int fab) {
        activity.findViewById(fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void choicesChangeThePreviewAndConfigureSavesThemToTheWidget() {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = host.createWidget(WidgetActivity.class, R.layout.widget_activity);
        RuntimeEnvironment.getApplication().getSharedPreferences("WIDGET", 0).edit().putString("quoteWidget", "Old quote\nOld quoter").commit();
        Activity activity = Robolectric.buildActivity(ConfigureActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        TextView quote = (TextView) activity.findViewById(R.id.quoteW), quoter = (TextView) activity.findViewById(R.id.quoterW);
        View back = activity.findViewById(R.id.backgroundWidget);
        assertSame(HostShadows.Wallpaper.WALLPAPER, ((ImageView) activity.findViewById(R.id.widgetWallpaper)).getDrawable());

        // Each pair is {background colour, text colour} for the row at the same index, e.g. row 2
        // gives translucent white argb(120, 255, 255, 255) behind black text; the last pair's
        // white background is what the saved widget must show at the end.
        int[][] looks = {{Color.TRANSPARENT, Color.WHITE}, {Color.rgb(36, 36, 36), Color.WHITE},
                {Color.argb(120, 255, 255, 255), Color.BLACK}, {Color.argb(108, 0, 0, 0), Color.WHITE}, {Color.WHITE, Color.BLACK}};
        for (int i = 0; i < looks.length; i++) {
            RecyclerView list = (RecyclerView) open(activity, R.id.backWidget).findViewById(R.id.background_view);
            View row = list.getChildAt(i);
            // Centre of the row in the list's coordinates, e.g. a row at y 96 with height 48 is
            // tapped at y 120.
            float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // A down and an up at one point 50 ms apart form a tap that goes through the list's
            // own touch handling, not a performClick on the row.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            assertEquals(looks[i][0], ((ColorDrawable) back.getBackground()).getColor());
            assertEquals(looks[i][1], quote.getCurrentTextColor());
            assertEquals(looks[i][1], quoter.getCurrentTextColor());
        }

        SeekBar size = (SeekBar) open(activity, R.id.textSizeWidget).findViewById(R.id.seekSizeWidget);
        // With no text size stored, the slider starts at 18; setting 30 must give the quote 30 sp
        // and the quoter 5 sp less, 25 sp.
        assertEquals(18, size.getProgress());
        size.setProgress(30);
        assertEquals(30, sp(quote), 0.01);
        assertEquals(25, sp(quoter), 0.01);

        Dialog colour = open(activity, R.id.textColorWidget);
        // Red 0x33, green 0x66 and blue 0x99 must be applied by the OK button as the opaque colour
        // 0xFF336699.
        int[] sliders = {R.id.red, R.id.green, R.id.blue}, values = {0x33, 0x66, 0x99};
        for (int i = 0; i < 3; i++) {
            ((SeekBar) colour.findViewById(sliders[i])).setProgress(values[i]);
        }
        colour.findViewById(R.id.button).performClick();
        assertEquals(0xFF336699, quote.getCurrentTextColor());
        assertEquals(0xFF336699, quoter.getCurrentTextColor());

        String preview = null;
        // Each of the two refreshes must show a parsed quote that is already on the live widget
        // before saving; preview keeps the last one for the checks below.
        for (int tap = 0; tap < 2; tap++) {
            activity.findViewById(R.id.refWidget).performClick();
            preview = quote.getText() + "\n" + quoter.getText();
            assertTrue(preview, isAQuote(RuntimeEnvironment.getApplication(), preview));
            assertEquals(preview, shown(host.getViewFor(id)));
        }

        // Saving keeps the last preview, the colour and 30 sp size chosen above, and the white
        // background of the last row tapped.
        shadowOf(activity).clickMenuItem(R.id.configure);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        View widget = host.getViewFor(id);
        assertEquals(preview, shown(widget));
        assertEquals(0xFF336699, ((TextView) widget.findViewById(R.id.quote)).getCurrentTextColor());
        assertEquals(30, sp(widget.findViewById(R.id.quote)), 0.01);
        assertEquals(Color.WHITE, ((ColorDrawable) widget.getBackground()).getColor());
    }
}

/*
 * Drives SettingsActivity and checks that each control stores its choice in shared preferences,
 * sums it up on screen and is restored when the screen starts again: the notification switch, the
 * schedule dialog, the notice frequency, the widget's text size, colour and background, and the
 * widget refresh interval with its alarm. The helpers start the screen with its looper run, open a
 * row's dialog and read text and preference files, so each test reads as clicks followed by checks
 * on views and stored values.
 */
package priletra.entwicklers.org.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.widget.ConfigureActivity;
import priletra.entwicklers.org.widget.WidgetActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Day keys in WEEK DAYS, Monday first, in the same order as the checkbox ids in DAYS and the
     * digits of each schedule mask below.
     */
    private static final String[] KEYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    private static final int[] DAYS = {R.id.Mon, R.id.Tue, R.id.Wed, R.id.Thu, R.id.Fri, R.id.Sat, R.id.Sun};
    /**
     * The schedule rows that only show while notifications are on.
     */
    private static final int[] ROWS = {R.id.notifyMsg, R.id.divideNoti, R.id.freqNotify};

    /**
     * Runs the main looper after setup so work the screen posts while starting has run before any
     * check.
     */
    private static SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Clicks the row and returns the dialog it opens, laid out. */
    private static Dialog open(SettingsActivity activity, int row) {
        activity.findViewById(row).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void assertRows(SettingsActivity activity, int visibility) {
        for (int row : ROWS) {
            assertEquals(visibility, activity.findViewById(row).getVisibility());
        }
    }

    @Test
    public void notificationSwitchHidesAndShowsTheScheduleRowsAndIsStored() {
        SettingsActivity activity = start();
        CompoundButton toggle = (CompoundButton) activity.findViewById(R.id.notification);
        assertTrue(toggle.isChecked());
        assertRows(activity, View.VISIBLE);

        toggle.performClick();
        assertRows(activity, View.GONE);
        // The default passed in is the opposite of the expected value, so a missing key fails as
        // surely as a wrong one.
        assertFalse(prefs("NOTIFICATIONS").getBoolean("notice", true));

        // A new screen reads the stored false, starts with the switch off and the rows hidden, and
        // turning it on stores true again.
        SettingsActivity again = start();
        toggle = (CompoundButton) again.findViewById(R.id.notification);
        assertFalse(toggle.isChecked());
        assertRows(again, View.GONE);
        toggle.performClick();
        assertRows(again, View.VISIBLE);
        assertTrue(prefs("NOTIFICATIONS").getBoolean("notice", false));
    }

    @Test
    public void eachScheduleIsSavedSummedUpAndRestoredByTheDialog() {
        SettingsActivity activity = start();
        // Each row gives the radio button to pick, the day boxes to tick after it, the stored
        // option name, the expected days as a Monday-first mask, and the summary shown on the row;
        // "1001001" means Monday, Thursday and Sunday.
        Object[][] choices = {
                {R.id.daily, new int[0], "daily", "1111111", "All days of a week have been selected"},
                {R.id.customDays, new int[]{R.id.Wed}, "custom", "0010000", "Only a day has been selected"},
                {R.id.weekdaysSelect, new int[0], "weekdays", "1111100", "Weekdays have been selected"},
                {R.id.customDays, new int[]{R.id.Mon, R.id.Thu, R.id.Sun}, "custom", "1001001", "Custom days have been selected"},
                {R.id.weekendsSelect, new int[0], "weekends", "0000011", "Weekends have been selected"},
                {R.id.customDays, new int[0], "custom", "0000000", "None of days has been selected"}};
        for (Object[] choice : choices) {
            Dialog dialog = open(activity, R.id.notifyMsg);
            dialog.findViewById((Integer) choice[0]).performClick();
            for (int day : (int[]) choice[1]) {
                dialog.findViewById(day).performClick();
            }
            dialog.findViewById(R.id.setNotify).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(choice[2], prefs("SCHEDULE").getString("option", null));
            String days = (String) choice[3];
            for (int i = 0; i < 7; i++) {
                // Again the default is the opposite of the expected flag, so an unwritten day
                // fails.
                assertEquals(choice[2] + " " + KEYS[i], days.charAt(i) == '1', prefs("WEEK DAYS").getBoolean(KEYS[i], days.charAt(i) != '1'));
            }
            assertEquals(choice[4], text(activity.findViewById(R.id.notifyMsg)));

            // Reopening shows the stored choice: its radio button checked, the day boxes matching
            // the mask, and the boxes enabled only for custom.
            Dialog again = open(activity, R.id.notifyMsg);
            assertTrue(((CompoundButton) again.findViewById((Integer) choice[0])).isChecked());
            for (int i = 0; i < 7; i++) {
                CompoundButton day = (CompoundButton) again.findViewById(DAYS[i]);
                assertEquals(choice[2] + " " + KEYS[i], days.charAt(i) == '1', day.isChecked());
                assertEquals(choice[2].equals("custom"), day.isEnabled());
            }
            // Dismissing lets the next pass's open return the newly shown dialog.
            again.dismiss();
        }
    }

    @Test
    public void frequencySurvivesARestartOfTheScreen() {
        ((Spinner) start().findViewById(R.id.freq)).setSelection(2);
        idle();
        // Position 2 is stored as the int 2 under "frequency".
        assertEquals(2, prefs("FREQUENCY").getInt("frequency", -1));

        // Starting again must select "Thrice a day" from the stored value and leave that value as
        // it was.
        Spinner freq = (Spinner) start().findViewById(R.id.freq);
        assertEquals("Thrice a day", freq.getSelectedItem());
        assertEquals(2, prefs("FREQUENCY").getInt("frequency", -1));
    }

    @Test
    public void widgetSizeColourAndBackgroundAreStoredWhereTheWidgetReadsThem() {
        SettingsActivity activity = start();
        Dialog dialog = open(activity, R.id.sizeWidget);
        SeekBar size = (SeekBar) dialog.findViewById(R.id.seekSizeWidget);
        // The size dialog starts at 18; moving it to 30 updates the dialog label and, once set,
        // the row value.
        assertEquals(18, size.getProgress());
        size.setProgress(30);
        assertEquals("Text size: 30", text(dialog.findViewById(R.id.value)));
        dialog.findViewById(R.id.setSize).performClick();
        assertEquals("30", text(activity.findViewById(R.id.valueSize)));

        dialog = open(activity, R.id.textColorWidget);
        ((SeekBar) dialog.findViewById(R.id.red)).setProgress(200);
        ((SeekBar) dialog.findViewById(R.id.blue)).setProgress(50);
        dialog.findViewById(R.id.button).performClick();
        // Only red and blue are moved, so green keeps the dialog's starting value; the result
        // 200,255,50 shows that value is 255.
        assertEquals(Color.rgb(200, 255, 50), ((ColorDrawable) activity.findViewById(R.id.colorWidget).getBackground()).getColor());
        // loadSettings returns text colour, background colour and text size joined by "&"; before
        // any background is chosen the background part is 0.
        assertEquals(Color.rgb(200, 255, 50) + "&0&30", ConfigureActivity.loadSettings(activity));

        // Each entry is a row's heading, the background colour it stores and the text colour
        // stored with it: light backgrounds get black text, the others white.
        Object[][] backgrounds = {{"Transparent", 0, Color.WHITE}, {"Dark", Color.rgb(36, 36, 36), Color.WHITE},
                {"Light Translucent", Color.argb(120, 255, 255, 255), Color.BLACK},
                {"Dark Translucent", Color.argb(108, 0, 0, 0), Color.WHITE}, {"Light", Color.WHITE, Color.BLACK}};
        for (int i = 0; i < backgrounds.length; i++) {
            // The dialog is opened anew for each row, and row i is tapped at its centre with a
            // down and up 50 ms apart.
            RecyclerView list = (RecyclerView) open(activity, R.id.backWidget).findViewById(R.id.background_view);
            View row = list.getChildAt(i);
            assertEquals(backgrounds[i][0], text(row.findViewById(R.id.main_pic_heading)));
            float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            assertEquals(backgrounds[i][0], text(activity.findViewById(R.id.valueBack)));
            // The chosen row's colours replace both the text colour picked above and the
            // background, while the size 30 set earlier is kept.
            assertEquals(backgrounds[i][2] + "&" + backgrounds[i][1] + "&30", ConfigureActivity.loadSettings(activity));
        }
    }

    @Test
    public void refreshIntervalSchedulesTheWidgetRefreshAndIsRestored() {
        ((Spinner) start().findViewById(R.id.refWidget)).setSelection(3);
        idle();
        // Position 3 is stored as 3 under "refresh" and schedules a refresh repeating every 120
        // minutes, shown as "2 Hours".
        assertEquals(3, prefs("WIDGET").getInt("refresh", -1));
        assertEquals(120 * 60000L, refreshAlarm().getIntervalMs());

        // Starting the screen again restores the selection and keeps a single refresh alarm with
        // the same interval, since refreshAlarm fails on a second one.
        assertEquals("2 Hours", ((Spinner) start().findViewById(R.id.refWidget)).getSelectedItem());
        assertEquals(120 * 60000L, refreshAlarm().getIntervalMs());
    }

    /** The one alarm that broadcasts the widget's refresh. */
    private static ScheduledAlarm refreshAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (WidgetActivity.REFRESH.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                assertNull(found);
                found = alarm;
            }
        }
        return found;
    }
}

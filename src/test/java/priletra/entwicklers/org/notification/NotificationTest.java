/*
 * Runs NoticeService directly and checks what it posts against the stored schedule: a notification
 * titled "Quote of the moment" only on days saved in WEEK DAYS while notifications are on,
 * carrying a quote from the app's quote XML, the app's own sound, and COPY, SHARE and CREATE
 * actions. It also opens SettingsActivity to check the repeating alarm that starts the service.
 * saveToday writes the day flags, notifyNow runs one start of the service and reads back every
 * notification posted, and noticeAlarm picks the service's alarm out of all scheduled ones.
 */
package priletra.entwicklers.org.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.create.CreateActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;
import priletra.entwicklers.org.notification.schedular.NoticeService;
import priletra.entwicklers.org.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Keys in Calendar order, so DAY_OF_WEEK minus one, counting from 1 for Sunday, indexes
     * straight into this array.
     */
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Saves today alone, or every day but today, as WEEK DAYS. */
    private void saveToday(boolean today) {
        int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 7; i++) {
            // (i == index) == today sets a day true when it is today and today is wanted, or when
            // it is another day and today is not; on a Wednesday, true marks only "wed" and false
            // marks the other six.
            app.getSharedPreferences("WEEK DAYS", 0).edit().putBoolean(DAYS[i], (i == index) == today).apply();
        }
    }

    private List<Notification> notifyNow() {
        // Creates the service and sends it one start command with no flags and start id 1; the
        // returned list holds every notification posted so far in the test, not just those from
        // this call.
        Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static byte[] bytes(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void onASavedDayTheServicePostsAQuoteWithTheAppSound() throws Exception {
        saveToday(true);
        List<Notification> posted = notifyNow();
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("Quote of the moment", notice.extras.getString(Notification.EXTRA_TITLE));

        // The COPY action's saved intent carries the quote under "notice"; it must equal one
        // parsed quote's text exactly.
        String quote = shadowOf(notice.actions[0].actionIntent).getSavedIntent().getStringExtra("notice");
        boolean real = false;
        for (Quotes q : new QuotesPullParser().parseXML(app)) {
            real |= q.toString().equals(quote);
        }
        assertTrue(quote, real);
        // The quote holds its text and its author on separate lines, and the notification body
        // ends with a blank line and then the author.
        String text = notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.endsWith("\n\n" + quote.split("\n")[1]));

        // The sound Uri names the raw resource by package and id, and reading it through the
        // content resolver must give the same bytes as the resource.
        assertEquals(Uri.parse("android.resource://priletra.entwicklers.org/" + R.raw.notify), notice.sound);
        assertArrayEquals(bytes(app.getResources().openRawResource(R.raw.notify)),
                bytes(app.getContentResolver().openInputStream(notice.sound)));
    }

    @Test
    public void nothingIsPostedOffTheSavedDaysOrWithNotificationsOff() {
        saveToday(false);
        assertEquals(0, notifyNow().size());

        saveToday(true);
        // A saved day is not enough: with "notice" in NOTIFICATIONS set false nothing is posted.
        app.getSharedPreferences("NOTIFICATIONS", 0).edit().putBoolean("notice", false).apply();
        // notifyNow counts everything posted in the test, so this second zero also shows that the
        // earlier run posted nothing.
        assertEquals(0, notifyNow().size());
    }

    @Test
    public void twiceADayIsScheduledEveryTwelveHoursAndSwitchingOffCancelsIt() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.freq)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 1 is twice a day, which must repeat every
        // AlarmManager.INTERVAL_HALF_DAY.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, noticeAlarm().getIntervalMs());
        // Opening the screen again later changes nothing, so the next notice is not put off.
        long next = noticeAlarm().getTriggerAtMs();
        // The pause makes any rescheduling visible, since an alarm set again from the current time
        // would then trigger at least 10 ms later.
        Thread.sleep(10);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, noticeAlarm().getTriggerAtMs());

        // Turning the notification switch off cancels the service alarm altogether.
        settings.findViewById(R.id.notification).performClick();
        assertNull(noticeAlarm());
    }

    /**
     * Finds the scheduled alarm whose PendingIntent targets NoticeService by class name, or null
     * when there is none.
     */
    private ScheduledAlarm noticeAlarm() {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NoticeService.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void copySharesAndCreateActOnTheQuote() throws Exception {
        saveToday(true);
        Notification.Action[] actions = notifyNow().get(0).actions;
        String quote = shadowOf(actions[0].actionIntent).getSavedIntent().getStringExtra("notice");

        assertEquals("COPY", actions[0].title);
        // Sending COPY puts the quote on the clipboard once the main looper has run.
        actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("SHARE", actions[1].title);
        // SHARE starts ACTION_SEND with the quote as its text.
        actions[1].actionIntent.send();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(quote, share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("CREATE", actions[2].title);
        // CREATE opens CreateActivity with the same quote as its QUOTE extra.
        actions[2].actionIntent.send();
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(quote, create.getStringExtra("QUOTE"));
    }
}

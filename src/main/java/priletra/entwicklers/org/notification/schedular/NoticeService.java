package priletra.entwicklers.org.notification.schedular;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import priletra.entwicklers.org.notification.CreateNotification;

/**
 * The scheduled part of the quote of the moment. The alarm set by schedule starts it at the saved
 * frequency, and it posts the notification while notifications are on and today is one of the
 * saved WEEK DAYS.
 */
public class NoticeService extends Service {

    /** The WEEK DAYS keys in the order of Calendar.DAY_OF_WEEK, which starts on Sunday. */
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String today = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        if (getSharedPreferences("NOTIFICATIONS", MODE_PRIVATE).getBoolean("notice", true)
                && getSharedPreferences("WEEK DAYS", MODE_PRIVATE).getBoolean(today, false)) {
            new CreateNotification().createNotice(this);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static PendingIntent notice(Context context, int flags) {
        return PendingIntent.getService(context, 0, new Intent(context, NoticeService.class), flags);
    }

    /** Sets the alarm when none is set, as at the app's start, so that starting never puts it off. */
    public static void scheduleIfNone(Context context) {
        if (notice(context, PendingIntent.FLAG_NO_CREATE) == null) {
            schedule(context);
        }
    }

    /**
     * Sets the alarm afresh while notifications are on, every day divided by the saved frequency
     * (FREQUENCY 0, 1 or 2: once, twice or thrice a day), and cancels it when they are off.
     */
    public static void schedule(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent notice = notice(context, PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.cancel(notice);
        if (context.getSharedPreferences("NOTIFICATIONS", MODE_PRIVATE).getBoolean("notice", true)) {
            long interval = AlarmManager.INTERVAL_DAY / (context.getSharedPreferences("FREQUENCY", MODE_PRIVATE).getInt("frequency", 0) + 1);
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, notice);
        } else {
            notice.cancel();
        }
    }
}

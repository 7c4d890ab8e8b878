/*
 * Posts one notification with a quote picked at random from the parsed quote list. createNotice
 * reparses the raw quote resource on each call and takes the first two lines of the chosen quote.
 * It wires that text into three actions: a broadcast to ReceiveNotification that copies it, a
 * plain-text share, and CreateActivity under the QUOTE extra. Every post uses the same
 * notification id, so the newest quote replaces the one shown before.
 */
package priletra.entwicklers.org.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.List;
import java.util.Random;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.create.CreateActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

public class CreateNotification {

    /*notificationID allows you to update the notification later on.*/
    private static final int notificationID = 0;


    /**
     * Builds and posts the notification in one pass; every builder setting has to come before
     * build().
     */
    public void createNotice(Context context) {


        // Picking a random quote and splitting it into its lines
        QuotesPullParser parser = new QuotesPullParser();
        List<Quotes> quotesList = parser.parseXML(context);
        Random randomGenerator = new Random();
        // nextInt(size) returns 0 to size-1, so with 5 quotes r is one of 0 to 4.
        int r = randomGenerator.nextInt(quotesList.size());
        String q = quotesList.get(r).toString();
        // The actions below use parts 0 and 1 joined by a line break, and the displayed text shows
        // the same two parts with a blank line between them.
        String[] quotePart = q.split("\n");


        /*The NotificationCompat.Builder class allows easier control over all the flags.*/
        NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(context);

        Intent noticeIntentCopy = new Intent(context, ReceiveNotification.class);
        // ReceiveNotification copies only when the action equals COPY_ACTION, so this string must
        // match the one there.
        noticeIntentCopy.setAction("COPY_ACTION");
        noticeIntentCopy.putExtra("notice", quotePart[0] + "\n" + quotePart[1]);
        // FLAG_CANCEL_CURRENT drops any earlier matching pending intent, so the new quote's extra
        // is the one delivered.
        PendingIntent pendingIntentCopy = PendingIntent.getBroadcast(context.getApplicationContext(), 0, noticeIntentCopy, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent noticeIntentShare = new Intent();
        noticeIntentShare.setAction(Intent.ACTION_SEND);
        noticeIntentShare.putExtra(Intent.EXTRA_TEXT, quotePart[0] + "\n" + quotePart[1]);
        noticeIntentShare.setType("text/plain");
        // All three pending intents use request code 0 but stay separate, because their target
        // class or their action and type differ.
        PendingIntent pendingIntentShare = PendingIntent.getActivity(context.getApplicationContext(), 0, noticeIntentShare, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent noticeIntentCreate = new Intent(context, CreateActivity.class);
        // QUOTE is the same extra key the list screens pass to CreateActivity.
        noticeIntentCreate.putExtra("QUOTE", quotePart[0] + "\n" + quotePart[1]);
        PendingIntent pendingIntentCreate = PendingIntent.getActivity(context.getApplicationContext(), 0, noticeIntentCreate, PendingIntent.FLAG_CANCEL_CURRENT);

        /*Setting the sound, icons, texts, actions and style of the notification.*/
        noticeBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify))
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle("Quote of the moment")
                .setContentText(quotePart[0].replaceAll( "[^a-zA-Z0-9 ',-\u2014]","") + "\n\n" + quotePart[1])
                .addAction(0, "COPY", pendingIntentCopy)
                .addAction(0, "SHARE", pendingIntentShare)
                .addAction(0, "CREATE", pendingIntentCreate)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(quotePart[0].replaceAll( "[^a-zA-Z0-9 ',-\u2014]","") + "\n\n" + quotePart[1]))
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark));

        noticeBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));

        /*This is the Notification. Set the contents for the notification before this step.*/
        Notification notice = noticeBuilder.build();

        // Makes the notification go away once the user taps it.
        notice.flags = Notification.FLAG_AUTO_CANCEL;

        /*A NotificationManager, which allows us to notify the user about the notification.*/
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);

        /*This notifies the user.*/
        nm.notify(notificationID, notice);
    }
}

package priletra.entwicklers.org.notification;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Copies the "notice" extra of a COPY_ACTION broadcast, as built by CreateNotification, to the
 * clipboard.
 */
public class ReceiveNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Calling equals on the constant keeps this safe when the intent has no action.
        if ("COPY_ACTION".equals(action)) {
            // A missing extra gives null, and that null is passed straight to the clipboard.
            copyQuote(intent.getStringExtra("notice"), context);

        }

    }


    // Method for copy button that copies the quote to clip board
    public void copyQuote(String title, Context context) {
        // Clip board manager initialized
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Data to be copied in the clip board
        ClipData clip = ClipData.newPlainText("", title);
        // Add the values to the clip board
        clipboard.setPrimaryClip(clip);
        // Show toast to let the user know that quote has been copied
        Toast.makeText(context.getApplicationContext(), "\tQuote Copied\t", Toast.LENGTH_LONG).show();
    }
}

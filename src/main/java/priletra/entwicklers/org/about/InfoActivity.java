/*
 * Sets the info layout, then fills the title and the single text view from string resources chosen
 * by the intent's extra.
 */
package priletra.entwicklers.org.about;

import android.os.Bundle;
import android.widget.TextView;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.SubScreenActivity;

/**
 * Shows the About page, or the Disclaimer, as the "ACTIVITY_INFO" extra names it.
 */
public class InfoActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        TextView infoText = (TextView) findViewById(R.id.infoText);
        // Calling equals on the constant keeps a missing extra (null) from throwing; anything but
        // exactly "About" shows the Disclaimer.
        if ("About".equals(getIntent().getStringExtra("ACTIVITY_INFO"))) {
            setTitle(R.string.about);
            infoText.setText(R.string.about_text);
        } else {
            setTitle(R.string.disclaimer);
            infoText.setText(R.string.disclaimer_text);
        }
    }
}

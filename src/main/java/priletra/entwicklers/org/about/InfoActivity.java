package priletra.entwicklers.org.about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import priletra.entwicklers.org.R;

/**
 * Shows the About page, or the Disclaimer, as the "ACTIVITY_INFO" extra names it.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView infoText = (TextView) findViewById(R.id.infoText);
        if ("About".equals(getIntent().getStringExtra("ACTIVITY_INFO"))) {
            setTitle(R.string.about);
            infoText.setText(R.string.about_text);
        } else {
            setTitle(R.string.disclaimer);
            infoText.setText(R.string.disclaimer_text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.animation_enter_left, R.anim.animation_leave_left);
    }
}

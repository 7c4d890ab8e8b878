/*
 * Base for the app's secondary screens. onCreate turns on the action bar's up arrow, and
 * onOptionsItemSelected sends that arrow to onBackPressed, so up and back leave the same way:
 * finish, then the left-slide pair. showChoices replaces the content with a plain list. A tap
 * opens the given screen with the right-slide pair and passes the tapped entry's text under the
 * given extra key.
 */
package priletra.entwicklers.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * The screens reached from the main screen that have an up button: it and back leave them with the
 * app's left-slide transition.
 */
public abstract class SubScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a theme with an action bar; getSupportActionBar() returns null without one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /** Lists the choices; a tap opens the screen with the chosen one in the extra. */
    protected void showChoices(List<String> choices, final Class<?> screen, final String extra) {
        setContentView(R.layout.activity_selected_category);
        ListView list = (ListView) findViewById(R.id.selectedCategory);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, choices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubScreenActivity.this, screen);
                // The extra carries the adapter item's text, which is the tapped string itself,
                // not its position.
                intent.putExtra(extra, parent.getItemAtPosition(position).toString());
                startActivity(intent);
                // Must come right after startActivity to apply to that start; the right pair
                // slides forward, and onBackPressed's left pair slides back.
                overridePendingTransition(R.anim.animation_enter_right, R.anim.animation_leave_right);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Super still runs for the home item, after onBackPressed has already finished the
        // activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Placed right after finish() so the closing uses the left-slide pair instead of the
        // default transition.
        overridePendingTransition(R.anim.animation_enter_left, R.anim.animation_leave_left);
    }
}

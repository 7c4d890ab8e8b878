package priletra.entwicklers.org.quoters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

/**
 * Lists every quoter of the app's quotations once, in alphabetical order; a tap shows that
 * quoter's quotes in selectedQuoterActivity.
 */
public class QuotersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_category);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        // The quoter is the second line of each quote's text, as every screen splits it.
        Set<String> quoters = new TreeSet<>();
        for (Quotes quote : new QuotesPullParser().parseXML(this)) {
            quoters.add(quote.toString().split("\n")[1]);
        }

        ListView quotersList = (ListView) findViewById(R.id.selectedCategory);
        quotersList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(quoters)));
        quotersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuotersActivity.this, selectedQuoterActivity.class);
                intent.putExtra("QUOTER", parent.getItemAtPosition(position).toString());
                startActivity(intent);
                overridePendingTransition(R.anim.animation_enter_right, R.anim.animation_leave_right);
            }
        });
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

package priletra.entwicklers.org.category;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.create.CreateActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

/**
 * Lists every parsed quote whose full text contains the category name from the "CATEGORY" extra,
 * and offers copy, share and customize for each one.
 */
public class selectedCategoryActivity extends AppCompatActivity {

    LinearLayout copy, share, customize;
    ArrayAdapter<String> adapter;
    ArrayList<String> newList;
    QuotesPullParser parser;
    List<Quotes> quotesList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_category);

        // Setting up the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show the up button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0); // Remove the shadow

        // Receiving the selected category name from the intent
        String category = getIntent().getStringExtra("CATEGORY");

        // Setting up an appropriate title according to the selected category
        setTitle("Quotes of: " + category.toUpperCase());

        // Parsing the xml and storing the results
        parser = new QuotesPullParser();
        // The raw XML is parsed again every time this activity is created; nothing is cached
        // between launches.
        quotesList = parser.parseXML(this);

        // Creating a new ArrayList that would have the quotes of a selected category
        newList = new ArrayList<>();

        // Iterating through all the quotes in the parser
        for(int i = 0; i < quotesList.size(); i++) {
            // The match runs on toString() of each Quotes object, so whatever that method returns
            // is what gets searched and shown.
            String q = quotesList.get(i).toString();
            /*
             *  Checking if the quote talks about the selected category
             *  The whole text of the quote is checked
             */
            if (q.toLowerCase().contains(category.toLowerCase())) {
                // If it does, add it in the new list
                newList.add(q);
            }
        }

        // Referencing the ListView in activity_selected_category.xml
        ListView selectedCategory = (ListView) findViewById(R.id.selectedCategory);

        // Initializing and setting the adapter for the ListView
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, newList);
        // The adapter keeps a reference to newList, so any later change to that list needs
        // adapter.notifyDataSetChanged() before the ListView shows it.
        selectedCategory.setAdapter(adapter);

        // Showing a dialog when an item is clicked in the list
        selectedCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is built on every click, so each open dialog holds its own copy,
                // share and customize listeners.
                final Dialog quoteDialog = new Dialog(selectedCategoryActivity.this);
                quoteDialog.setContentView(R.layout.quote_dialog);
                // The transparent window background lets the rounded or custom shape of
                // quote_dialog show instead of the default dialog frame.
                quoteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                quoteDialog.show();


                // Referencing the copy, share, and customize button from quote_dialog.xml
                copy = (LinearLayout) quoteDialog.findViewById(R.id.copyQuote);
                share = (LinearLayout) quoteDialog.findViewById(R.id.shareQuote);
                customize = (LinearLayout) quoteDialog.findViewById(R.id.customizeQuote);

                // Creating new method when the copy button is clicked
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calling the method to copy quote
                        copyQuote(parent.getItemAtPosition(position).toString());
                        quoteDialog.dismiss();
                    }
                });

                // Creating new method when the share button is clicked
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calling the method to share quote
                        shareQuote(parent.getItemAtPosition(position).toString());
                        quoteDialog.dismiss();
                    }
                });

                // Creating new method when the customize button is clicked
                customize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calling the method to make customize quote
                        customizeQuote(parent.getItemAtPosition(position).toString());
                        // The dialog is dismissed after customizeQuote, which has already called
                        // finish() on this activity.
                        quoteDialog.dismiss();
                    }
                });
            }
        });
    }


    // Method for copy button that copies the quote to clip board
    public void copyQuote(String title) {
        // Clip board manager initialized
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Data to be copied in the clip board
        ClipData clip = ClipData.newPlainText("", title);
        // Add the values to the clip board
        clipboard.setPrimaryClip(clip);
        // Show toast to let the user know that quote has been copied
        Toast.makeText(this, "\tQuote Copied\t", Toast.LENGTH_SHORT).show();
    }


    // Method for sharing the quote
    public void shareQuote(String title) {
        // Intent to send the data to other apps
        Intent sharingIntent = new Intent();
        // Action to be performed on the extra data being sent
        sharingIntent.setAction(Intent.ACTION_SEND);
        // Data to be exchanged
        sharingIntent.putExtra(Intent.EXTRA_TEXT, title);
        // Type of the data being shared
        sharingIntent.setType("text/plain");

        // Intent.createChooser is used so the chooser has a fixed title
        startActivity(Intent.createChooser(sharingIntent, "Share quote with..."));
    }


    // Method to set the text in the Create Activity
    public void customizeQuote(String title) {
        // Intent to take the user to the create activity
        Intent createIntent = new Intent(this, CreateActivity.class);
        // Adding the quote to the Intent
        createIntent.putExtra("QUOTE", title);
        // Finally, start the activity
        startActivity(createIntent);
        // Overriding the transition that occurs when the current activity is destroyed
        overridePendingTransition(R.anim.animation_enter_right, R.anim.animation_leave_right);
        // finish() runs after overridePendingTransition, so pressing back in the create screen
        // does not come back to this list.
        finish();
    }


    // Method that handles the up button in the action bar of current activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Executing the code when the back button in action bar is pressed
        if (item.getItemId() == android.R.id.home) {
            // Call the onBackPressed() method
            onBackPressed();
        }
        // After onBackPressed() has already finished the activity, the item still goes on to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }


    // Method that creates back button functionality
    @Override
    public void onBackPressed() {
        // The transition override is applied after finish() so the left-side animation replaces
        // the default exit animation.
        finish();
        // Overriding the transition that occurs when the current activity is destroyed
        overridePendingTransition(R.anim.animation_enter_left, R.anim.animation_leave_left);
    }
}

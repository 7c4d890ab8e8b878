package priletra.entwicklers.org.quoters;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.create.CreateActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

/**
 * Same flow as the category screen, but it filters on the "QUOTER" extra and reuses
 * activity_selected_category.
 */
public class selectedQuoterActivity extends AppCompatActivity {

    LinearLayout copy, share, customize;
    ArrayAdapter<String> adapter;
    ArrayList<String> newList;
    QuotesPullParser parser;
    List<Quotes> quotesList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category layout is reused, so the ListView id is still selectedCategory.
        setContentView(R.layout.activity_selected_category);

        // Setting up the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show the up button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0); // Remove the shadow

        // Receiving the selected quoter name from the intent
        String quoter = getIntent().getStringExtra("QUOTER").trim();

        // Setting up an appropriate title according to the selected quoter
        setTitle("Quotes of: " + quoter.toUpperCase());

        // Parsing the xml and storing the results
        parser = new QuotesPullParser();
        // The raw XML is parsed again every time this activity is created.
        quotesList = parser.parseXML(this);

        // Creating a new ArrayList that would have the quotes of a selected quoter
        newList = new ArrayList<>();

        // Iterating through all the quotes in the parser
        for(int i = 0; i < quotesList.size(); i++) {
            // Any quote whose toString() contains the quoter's name matches, even if the name only
            // appears in the quote text.
            String q = quotesList.get(i).toString();
            /*
             *  Checking if the quote mentions the selected quoter
             *  The whole text of the quote is checked
             */
            if (q.toLowerCase().contains(quoter.toLowerCase())) {
                // If it does, add it in the new list
                newList.add(q);
            }
        }

        // Referencing the ListView in activity_selected_category.xml
        ListView selectedCategory = (ListView) findViewById(R.id.selectedCategory);

        // Initializing and setting the adapter for the ListView
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, newList);
        // The adapter keeps a reference to newList, so later edits need notifyDataSetChanged().
        selectedCategory.setAdapter(adapter);

        // Showing a dialog when an item is clicked in the list
        selectedCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                final Dialog quoteDialog = new Dialog(selectedQuoterActivity.this);
                quoteDialog.setContentView(R.layout.quote_dialog);
                // The transparent background lets the dialog's own layout shape show.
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
        // Closes this list once the create screen has been started.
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
        // Default handling still runs after the activity has finished.
        return super.onOptionsItemSelected(item);
    }


    // Method that creates back button functionality
    @Override
    public void onBackPressed() {
        // The transition override comes after finish() so the left animation is used.
        finish();
        // Overriding the transition that occurs when the current activity is destroyed
        overridePendingTransition(R.anim.animation_enter_left, R.anim.animation_leave_left);
    }



    /**
     * Downloads the text at params[0] on a background thread and passes it to onPostExecute.
     */
    private class JasonTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection con = null;
            BufferedReader reader = null;

            try{

                URL url = new URL(params[0]);

                //Connection
                con = (HttpURLConnection) url.openConnection();
                // The connection uses the default GET request, and there are no timeouts set.
                con.connect();

                //Stream
                InputStream stream = con.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                //String
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while((line = reader.readLine()) != null){
                    // readLine drops line breaks, so the whole response becomes one line.
                    buffer.append(line);
                }

                return buffer.toString();

            }catch (MalformedURLException e){
                e.printStackTrace();
            }catch (IOException e){
                // An IOException returns the sentinel "error"; the finally block still runs first.
                return "error";
            }finally {
                if(con != null){
                    con.disconnect();
                }
                try {
                    if(reader != null){
                        reader.close();
                    }
                }catch (IOException e){
                    Log.i("hell", "error2");
                    e.printStackTrace();
                }
            }
            // This is reached only after a MalformedURLException, so onPostExecute can receive
            // null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // filterIntro is called on s before any null or "error" check.
            String wiki = filterIntro(s);
            Log.i("hell", wiki);
            if(!wiki.equals("error")){
                Log.i("hell", "FUCK OFF");
            }
        }
    }

    // Returns the text between the "extract" key and the first <h2> heading
    private String filterIntro(String s){
        int i = 0, j = 0;
        String extract = "";
        while(i != -1){
            // The +11 skips the 9 characters of "extract" with its quotes plus 2 more, for example
            // the colon and the opening quote. If the key is missing, indexOf gives -1 and i
            // becomes 10, never -1.
            i = s.indexOf("\"extract\"", i) + 11;
            // The -3 stops the copy just before the "<h2>" marker. If there is no marker, j is -4
            // and nothing is copied.
            j = s.indexOf("<h2>", j) - 3;
            if(i == -1){
                continue;
            }

            // The loop is inclusive of j and copies characters i through j. If j is smaller than
            // i, the result is empty.
            for(int g = i;g <= j;g++){
                extract += s.charAt(g);
            }


            // Only one pass of the loop ever runs.
            break;
        }

        return extract;
    }

}

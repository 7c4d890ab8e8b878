package priletra.entwicklers.org.quoters;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import priletra.entwicklers.org.SubScreenActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

/**
 * Lists every quoter of the app's quotations once, in alphabetical order; a tap shows that
 * quoter's quotes in selectedQuoterActivity.
 */
public class QuotersActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The quoter is the second line of each quote's text, as every screen splits it.
        Set<String> quoters = new TreeSet<>();
        for (Quotes quote : new QuotesPullParser().parseXML(this)) {
            // Every text must hold a newline; without one, index 1 throws
            // ArrayIndexOutOfBoundsException.
            quoters.add(quote.toString().split("\n")[1]);
        }
        showChoices(new ArrayList<>(quoters), selectedQuoterActivity.class, "QUOTER");
    }
}

/*
 * Walks the drawer's Quoters and Categories screens as a user would. Each step takes the intent
 * the current activity started, builds that activity from it, and reads or taps the ListView with
 * id selectedCategory, which both the choice lists and the quote lists use. Expected lists come
 * from the parsed quotations. The first quote's dialog is then checked to copy, share and
 * customize the quote. Each screen's class name is taken from its intent, not named by the test.
 */
package priletra.entwicklers.org.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import priletra.entwicklers.org.MainActivity;
import priletra.entwicklers.org.R;
import priletra.entwicklers.org.create.CreateActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

/** Quoters and categories, reached from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** Starts the screen that an intent from activity opens, as the system would. */
    private static Activity follow(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The class comes from the intent's component, so the test needs no reference to the
        // target screen's class.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity fromDrawer(int item) throws Exception {
        // A fresh main activity per call, so the next started intent is the one from this item.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return follow(main);
    }

    private static List<String> items(Activity activity) {
        // Reads the adapter's items rather than the drawn rows, so entries off screen are counted
        // too.
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.selectedCategory)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    private static Activity choose(Activity activity, String item) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.selectedCategory);
        // The item must be in the list; indexOf gives -1 otherwise.
        int position = items(activity).indexOf(item);
        // A real row view from the adapter is passed along with the position, and the id is set to
        // the position too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(activity);
    }

    private static void useAction(ListView list, int action) {
        // Taps the first row with no view, which is expected to open the quote dialog; each action
        // must then dismiss it.
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(action).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The dialog of the list's first quote copies, shares and customizes it, closing the list. */
    private static void useDialog(Activity list) {
        // Read before the actions, since customizing finishes the list screen.
        String quote = items(list).get(0);
        ListView view = (ListView) list.findViewById(R.id.selectedCategory);
        useAction(view, R.id.copyQuote);
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        useAction(view, R.id.shareQuote);
        // Share goes through a chooser that wraps the send intent in EXTRA_INTENT.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(quote, share.getStringExtra(Intent.EXTRA_TEXT));
        useAction(view, R.id.customizeQuote);
        Intent customize = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), customize.getComponent().getClassName());
        assertEquals(quote, customize.getStringExtra("QUOTE"));
        // Customizing also finishes the quote list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void choosingAQuoterListsExactlyThatQuotersQuotes() throws Exception {
        Activity quoters = fromDrawer(R.id.quoters);
        List<Quotes> quotes = new QuotesPullParser().parseXML(quoters);
        List<String> names = new ArrayList<>();
        List<String> wilde = new ArrayList<>();
        for (Quotes quote : quotes) {
            // The quoter is the line after the newline. names keeps each quoter once, in parse
            // order, which need not match the screen's order, so the check below compares size and
            // containsAll rather than equality.
            String name = quote.toString().split("\n")[1];
            if (!names.contains(name)) {
                names.add(name);
            }
            // Collects one known quoter's quotes in parse order; the selected screen must show
            // exactly these.
            if (name.equals("Oscar Wilde")) {
                wilde.add(quote.toString());
            }
        }
        assertEquals(names.size(), items(quoters).size());
        assertTrue(items(quoters).containsAll(names));

        Activity selected = choose(quoters, "Oscar Wilde");
        // Equality checks order and count, so the screen must keep parse order and drop no quote.
        assertEquals(wilde, items(selected));
        useDialog(selected);
    }

    @Test
    public void choosingACategoryListsTheQuotesContainingItsWord() throws Exception {
        Activity categories = fromDrawer(R.id.categories);
        assertTrue(items(categories).contains("Love"));
        List<String> love = new ArrayList<>();
        for (Quotes quote : new QuotesPullParser().parseXML(categories)) {
            // The match is case-insensitive and also finds the word inside longer ones, so
            // "Lovely" counts for Love.
            if (quote.toString().toLowerCase().contains("love")) {
                love.add(quote.toString());
            }
        }
        Activity selected = choose(categories, "Love");
        assertEquals(love, items(selected));
        // Requires at least two matches, so a list of one would fail.
        assertTrue(love.size() > 1);
        useDialog(selected);
    }
}

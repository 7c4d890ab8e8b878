/*
 * Robolectric tests of the main screen, each starting a fresh MainActivity. Helpers read the shown
 * quote, fix the next random pick by replacing the activity's randomGenerator, and build a fling
 * from three touch events. They also find intro overlays among the window's decor children and
 * push the drawer's animation through the main looper. Started screens are checked through the
 * intents the shadow records, not by launching them. The intro test relies on the intro being
 * remembered within one test, so that a second start shows no overlay.
 */
package priletra.entwicklers.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import co.mobiwise.materialintro.view.MaterialIntroView;
import priletra.entwicklers.org.about.InfoActivity;
import priletra.entwicklers.org.about.WebActivity;
import priletra.entwicklers.org.category.CategoryActivity;
import priletra.entwicklers.org.create.CreateActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;
import priletra.entwicklers.org.quoters.QuotersActivity;
import priletra.entwicklers.org.saved.SavedActivity;
import priletra.entwicklers.org.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start, postCreate, resume and visible, so views and the options menu
     * exist on return.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float sp(TextView view) {
        // Turns pixels back into sp by dividing by scaledDensity; for example, 108 px at a scaled
        // density of 3 is 36 sp.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Makes the next pick of the main screen the quote at index. */
    private static void pickNext(MainActivity activity, final int index) {
        // Every nextInt call returns index whatever the bound, so index must be a valid position
        // in activity.quotes.
        activity.randomGenerator = new Random() {
            @Override
            public int nextInt(int bound) {
                return index;
            }
        };
    }

    private static void fling(MainActivity activity, float dx, float dy) {
        View gesture = activity.findViewById(R.id.gesture);
        // Down, move and up share one down time and are 10 ms apart; the move covers half the
        // distance, and the up lands at dx, dy from the down point.
        long t = SystemClock.uptimeMillis();
        // Events go straight to activity.onTouch instead of being dispatched through the view
        // hierarchy.
        activity.onTouch(gesture, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        activity.onTouch(gesture, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 300 + dy / 2, 0));
        activity.onTouch(gesture, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 300 + dy, 0));
    }

    private static MaterialIntroView overlay(MainActivity activity) {
        // Only the decor's direct children are searched; null means no overlay is attached there.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialIntroView) {
                return (MaterialIntroView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static String overlayText(MaterialIntroView overlay) {
        // Relies on the overlay's first child being its text view.
        return ((TextView) overlay.getChildAt(0)).getText().toString();
    }

    /** Lets the drawer's slide finish, as the frames drawn meanwhile would. */
    private static void settle(MainActivity activity, DrawerLayout drawer) {
        // Advancing the clock by a second lets the slide's time pass, computeScroll then moves the
        // drawer to its end, and the final idle runs whatever that queued.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static Intent next(MainActivity activity) {
        // Removes and returns the oldest recorded start, so each call consumes one intent; returns
        // null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsAQuoteFromTheQuotationsWithItsQuoterInTheAppFont() {
        MainActivity activity = start();
        List<Quotes> quotes = new QuotesPullParser().parseXML(activity);
        // Joins the two views with a newline, the same form as a Quotes entry's text, so it can be
        // matched against the parsed list.
        String shown = text(activity, R.id.quote) + "\n" + text(activity, R.id.quoter);
        boolean found = false;
        for (Quotes quote : quotes) {
            // The |= keeps found true once any entry matches.
            found |= quote.toString().equals(shown);
        }
        assertTrue(shown, found);
        TextView quote = (TextView) activity.findViewById(R.id.quote);
        // The app font replaces the default typeface, and both views hold the same instance.
        assertTrue(quote.getTypeface() != Typeface.DEFAULT);
        assertSame(quote.getTypeface(), ((TextView) activity.findViewById(R.id.quoter)).getTypeface());
    }

    @Test
    public void textSizeFollowsTheQuoteLength() {
        MainActivity activity = start();
        TextView quote = (TextView) activity.findViewById(R.id.quote);
        TextView quoter = (TextView) activity.findViewById(R.id.quoter);
        int shortest = -1, middle = -1, longest = -1;
        // The last quote of each length band wins; the test needs at least one quote per band.
        for (int i = 0; i < activity.quotes.size(); i++) {
            int length = activity.quotes.get(i).toString().split("\n")[0].length();
            // Bands by the length of the text before the newline: under 144 characters, 144 to 240
            // inclusive, and over 240. For example, 240 counts as middle and 241 as longest.
            if (length < 144) {
                shortest = i;
            } else if (length <= 240) {
                middle = i;
            } else {
                longest = i;
            }
        }
        // Each row is {index, quote sp, quoter sp}: short quotes expect 36/30, middle 30/25, long
        // 24/20.
        int[][] expected = {{shortest, 36, 30}, {middle, 30, 25}, {longest, 24, 20}};
        for (int[] tier : expected) {
            pickNext(activity, tier[0]);
            // A downward fling makes a new pick, which sets the text sizes for that quote.
            fling(activity, 0, 400);
            assertEquals(tier[1], sp(quote), 0.01);
            assertEquals(tier[2], sp(quoter), 0.01);
        }
    }

    @Test
    public void aFlingShowsAnotherQuoteSlidingItsWay() {
        MainActivity activity = start();
        TextView quote = (TextView) activity.findViewById(R.id.quote);
        // Each row is {dx, dy, expected animation}; the animation is compared by identity with the
        // activity's own field.
        Object[][] flings = {{400f, 0f, activity.animSlideRight}, {-400f, 0f, activity.animSlideLeft},
                {0f, 400f, activity.animSlideDown}, {0f, -400f, activity.animSlideUp}};
        int index = 0;
        for (Object[] f : flings) {
            pickNext(activity, index);
            fling(activity, (Float) f[0], (Float) f[1]);
            assertEquals(activity.quotes.get(index).toString(), text(activity, R.id.quote) + "\n" + text(activity, R.id.quoter));
            assertSame(f[2], quote.getAnimation());
            // Steps through indexes 0, 7, 14 and 21 so each fling shows a different quote; this
            // needs at least 22 quotes.
            index += 7;
        }
    }

    @Test
    public void floatingMenuCopiesSharesAndCustomizesTheShownQuote() {
        MainActivity activity = start();
        String shown = text(activity, R.id.quote) + "\n" + text(activity, R.id.quoter);

        activity.findViewById(R.id.fabCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast text, tabs included, must match exactly.
        assertEquals("\tQuote Copied\t", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.fabShare).performClick();
        // Share goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(shown, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.fabCustomize).performClick();
        Intent customize = next(activity);
        assertEquals(CreateActivity.class.getName(), customize.getComponent().getClassName());
        assertEquals(shown, customize.getStringExtra("QUOTE"));
    }

    @Test
    public void theTwoIntroOverlaysFollowInOrderAndShowOnce() {
        MainActivity activity = start();
        // Nothing shows right after start; the first overlay appears only after the main looper
        // runs 300 ms of delayed work.
        assertNull(overlay(activity));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        MaterialIntroView first = overlay(activity);
        assertTrue(overlayText(first).startsWith("Swipe in any manner"));

        // A click removes the first overlay at once, and the second follows after a further 60 ms.
        first.performClick();
        assertNull(overlay(activity));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(60));
        MaterialIntroView second = overlay(activity);
        assertTrue(overlayText(second).startsWith("Tap to COPY or SHARE"));
        second.performClick();
        assertEquals("\t\t\tLET'S GET STARTED\t\t\t", ShadowToast.getTextOfLatestToast());

        // A second activity in the same test shows no overlay even after a full second.
        MainActivity again = start();
        shadowOf(again.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlay(again));
    }

    @Test
    public void optionsMenuOpensSettingsAndSavedOnlyWithSavedFiles() throws Exception {
        MainActivity activity = start();
        // clickMenuItem uses the options menu that setup created.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());

        // The folder does not exist yet, which mkdirs returning true below confirms.
        File folder = new File(Environment.getExternalStorageDirectory(), "Priletra");
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        // With no folder, the Saved item starts nothing and shows a toast.
        assertNull(next(activity));
        assertEquals("There aren't any saved files for now.", ShadowToast.getTextOfLatestToast());

        assertTrue(folder.mkdirs());
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        // An empty folder still starts nothing from this menu, unlike the drawer's Saved item
        // below; an empty file in it is enough to open SavedActivity.
        assertNull(next(activity));

        assertTrue(new File(folder, "Priletra 1.png").createNewFile());
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        assertEquals(SavedActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = start();
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        // Each row pairs a drawer item with the class its intent must name; About and Disclaimer
        // share InfoActivity and differ only by extra.
        Object[][] screens = {{R.id.quoters, QuotersActivity.class}, {R.id.categories, CategoryActivity.class},
                {R.id.create, CreateActivity.class}, {R.id.settings, SettingsActivity.class},
                {R.id.suggest, WebActivity.class}, {R.id.about, InfoActivity.class}, {R.id.disclaimer, InfoActivity.class}};
        for (Object[] screen : screens) {
            // performIdentifierAction runs the item's selection handler as a tap would.
            navigation.getMenu().performIdentifierAction((Integer) screen[0], 0);
            Intent intent = next(activity);
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
        }
        // These items are selected again to read their extras, because next() has already consumed
        // the earlier intents.
        navigation.getMenu().performIdentifierAction(R.id.suggest, 0);
        assertTrue(next(activity).getStringExtra("web").startsWith("https://"));
        navigation.getMenu().performIdentifierAction(R.id.disclaimer, 0);
        assertEquals("Disclaimer", next(activity).getStringExtra("ACTIVITY_INFO"));

        navigation.getMenu().performIdentifierAction(R.id.shareApp, 0);
        // The app share also wraps its text intent in a chooser.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("DOWNLOAD APP NOW"));
        navigation.getMenu().performIdentifierAction(R.id.more, 0);
        // The more item opens a URI with the market scheme.
        assertEquals("market", next(activity).getData().getScheme());

        // The drawer opens SavedActivity as soon as the folder exists, even empty.
        navigation.getMenu().performIdentifierAction(R.id.saved, 0);
        assertNull(next(activity));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Priletra").mkdirs());
        navigation.getMenu().performIdentifierAction(R.id.saved, 0);
        assertEquals(SavedActivity.class.getName(), next(activity).getComponent().getClassName());

        // With no app for the market link, "more" says so instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checking on, an intent that no activity resolves makes startActivity throw, which
        // the activity is expected to turn into this toast.
        navigation.getMenu().performIdentifierAction(R.id.more, 0);
        assertEquals("There isn't any app store to open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerThenTheMenuThenTheScreen() {
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        FloatingActionMenu menu = (FloatingActionMenu) activity.findViewById(R.id.fab);

        // Passing false skips the animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        // The header's home view closes the drawer with its animation, hence the settle before
        // checking.
        navigation.getHeaderView(0).findViewById(R.id.home).performClick();
        settle(activity, drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START, false);
        menu.open(false);
        // The first back closes only the drawer, leaving the open menu and the screen.
        activity.onBackPressed();
        settle(activity, drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(menu.isOpened());
        assertFalse(activity.isFinishing());

        // The second back closes the floating menu.
        activity.onBackPressed();
        settle(activity, drawer);
        assertFalse(menu.isOpened());
        assertFalse(activity.isFinishing());

        // With neither the drawer nor the menu open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

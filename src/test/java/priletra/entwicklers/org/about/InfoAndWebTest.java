/*
 * Checks the About, Disclaimer and Suggest screens. It takes the intent that the main screen's
 * drawer item starts and builds the target activity with it. The extras therefore come from the
 * real drawer handler, not from values the test sets.
 */
package priletra.entwicklers.org.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import priletra.entwicklers.org.MainActivity;
import priletra.entwicklers.org.R;

@RunWith(RobolectricTestRunner.class)
public class InfoAndWebTest {

    private static Intent fromDrawer(int item) {
        // A fresh main activity on each call, so getNextStartedActivity returns just the intent
        // from this item.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aboutAndDisclaimerShowTheirTitleAndText() {
        int[][] pages = {{R.id.about, R.string.about, R.string.about_text}, {R.id.disclaimer, R.string.disclaimer, R.string.disclaimer_text}};
        for (int[] page : pages) {
            // Each row is {drawer item, title string, text string}; building with the drawer's
            // intent lets its extra pick the page.
            Activity info = Robolectric.buildActivity(InfoActivity.class, fromDrawer(page[0])).setup().get();
            assertEquals(info.getString(page[1]), info.getTitle().toString());
            assertEquals(info.getString(page[2]), ((TextView) info.findViewById(R.id.infoText)).getText().toString());
        }
    }

    @Test
    public void suggestLoadsItsAddressInsideTheApp() {
        Intent suggest = fromDrawer(R.id.suggest);
        Activity web = Robolectric.buildActivity(WebActivity.class, suggest).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webView);
        // The shadow records the last URL loaded, which must equal the web extra unchanged.
        assertEquals(suggest.getStringExtra("web"), shadowOf(page).getLastLoadedUrl());
    }
}

package priletra.entwicklers.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsAQuoteAndItsQuoter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView quote = (TextView) activity.findViewById(R.id.quote);
        TextView quoter = (TextView) activity.findViewById(R.id.quoter);
        assertTrue(quote.getText().length() > 0);
        assertTrue(quoter.getText().length() > 0);
    }
}

/*
 * Checks that the first-launch flag reads true by default and that clearing it is kept in storage,
 * since a second PrefManager on the same context reads false.
 */
package priletra.entwicklers.org.intro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void firstLaunchUntilSetOtherwiseThenRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        PrefManager prefs = new PrefManager(context);
        assertTrue(prefs.isFirstTimeLaunch());
        prefs.setFirstTimeLaunch(false);
        assertFalse(new PrefManager(context).isFirstTimeLaunch());
    }
}

/*
 * Saves two images from CreateActivity, reaches SavedActivity through the main screen's menu, and
 * checks that the saved list shows both images newest first and that tapping one asks another app
 * to view that PNG.
 */
package priletra.entwicklers.org.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import priletra.entwicklers.org.MainActivity;
import priletra.entwicklers.org.R;
import priletra.entwicklers.org.create.CreateActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedActivityTest {

    @Test
    public void savedImagesAreShownNewestFirstAndATapOpensOne() {
        // Holding write access first lets each save menu click write a file at once, "Priletra
        // 1.png" then "Priletra 2.png".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class).setup().get();
        shadowOf(create).clickMenuItem(R.id.save);
        shadowOf(create).clickMenuItem(R.id.save);
        File folder = new File(Environment.getExternalStorageDirectory(), "Priletra");
        File first = new File(folder, "Priletra 1.png");
        // Moving the first file's time back a minute keeps the two saves apart even when both land
        // in the same clock tick, so their order by time is certain.
        assertTrue(first.setLastModified(first.lastModified() - 60000));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_saved);
        Intent open = shadowOf(main).getNextStartedActivity();
        // SavedActivity is built from the very intent the menu item started.
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, open).setup().get();
        // Running the looper lets the list load and lay out both rows.
        shadowOf(saved.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) saved.findViewById(R.id.savedList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());

        // The second row must hold the older first file, so a tap there, a down and up 50 ms apart
        // 10 px inside its top left corner, must open "Priletra 1.png" as image/png with
        // ACTION_VIEW.
        View second = list.getChildAt(1);
        float x = second.getLeft() + 10, y = second.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent view = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals(Uri.fromFile(first), view.getData());
    }
}

/*
 * Drives CreateActivity under Robolectric with native graphics, so views render real pixels and
 * the tests can read colours back from bitmaps. Each test starts a fresh activity through start,
 * taps toolbar views, fills the dialogs they open through click and pickColor, and feeds camera,
 * gallery and permission results back by hand. It then checks the quote text, its styling, the
 * background and the saved or shared PNG files. The helpers hide the Robolectric plumbing: click
 * runs the main looper so a dialog can appear, and draw renders a laid-out view into a bitmap for
 * pixel checks.
 */
package priletra.entwicklers.org.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import co.mobiwise.materialintro.view.MaterialIntroView;
import priletra.entwicklers.org.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateActivityTest {

    /**
     * Builds the activity through create, start and resume, passing a quote as the QUOTE extra in
     * the form "quote line\nauthor line", which the first test expects to be split across the
     * quote and quoter views; a null quote starts with no extra at all. Window focus is then
     * delivered, as a shown activity would receive it.
     */
    private static CreateActivity start(String quote) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class);
        if (quote != null) {
            intent.putExtra("QUOTE", quote);
        }
        ActivityController<CreateActivity> controller = Robolectric.buildActivity(CreateActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /**
     * Clicks the view and runs the tasks queued on the main looper, so a dialog shown from a
     * posted task is on screen before it is fetched. It returns Robolectric's most recent dialog,
     * which is an older one if this click opened none.
     */
    private static Dialog click(CreateActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the four channel bars of a colour dialog to the colour's components and confirms; for
     * 0x80336699 that is alpha 128, red 51, green 102 and blue 153.
     */
    private static void pickColor(Dialog dialog, int color) {
        ((SeekBar) dialog.findViewById(R.id.alpha)).setProgress(Color.alpha(color));
        ((SeekBar) dialog.findViewById(R.id.red)).setProgress(Color.red(color));
        ((SeekBar) dialog.findViewById(R.id.green)).setProgress(Color.green(color));
        ((SeekBar) dialog.findViewById(R.id.blue)).setProgress(Color.blue(color));
        dialog.findViewById(R.id.button).performClick();
    }

    /**
     * Renders the view at its laid-out size; a view not yet measured has zero width or height,
     * which createBitmap rejects.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap solid(int color) {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /**
     * Taps the camera, then answers the capture intent the activity started with RESULT_OK and a
     * bitmap under the "data" extra, the form a camera app uses for a thumbnail, here an 8 by 8
     * square of one colour.
     */
    private static void takePhoto(CreateActivity activity, int color) {
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", solid(color)));
    }

    private static String text(CreateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typedAndListedQuotesReachTheSnapshot() {
        CreateActivity activity = start("Well done is better than well said.\nBenjamin Franklin");
        assertEquals("Benjamin Franklin", text(activity, R.id.quoter));

        // The type dialog opens pre-filled with the current quote line, without the author.
        Dialog type = click(activity, R.id.type);
        assertEquals("Well done is better than well said.", ((EditText) type.findViewById(R.id.q)).getText().toString());
        ((EditText) type.findViewById(R.id.q)).setText("  A typed line.  ");
        ((EditText) type.findViewById(R.id.qr)).setText("Me");
        type.findViewById(R.id.enter).performClick();
        // The typed text is stored trimmed: "  A typed line.  " becomes "A typed line.".
        assertEquals("A typed line.", text(activity, R.id.quote));
        assertEquals("Me", text(activity, R.id.quoter));

        CreateActivity listed = start(null);
        Dialog list = click(listed, R.id.list);
        ListView results = (ListView) list.findViewById(R.id.searchList);
        ((EditText) list.findViewById(R.id.query)).setText("Wilde");
        // The search results arrive later than the text change, so the loop advances the clock 20
        // ms at a time, up to 100 steps or two seconds, until five rows are listed. Both
        // activities share the one main looper, so idling it through either of them drives the
        // search.
        for (int i = 0; i < 100 && results.getAdapter().getCount() != 5; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(5, results.getAdapter().getCount());
        // Row 1, the second result for "Wilde", is built and clicked; choosing it fills both views
        // and dismisses the list dialog.
        View row = results.getAdapter().getView(1, null, results);
        results.performItemClick(row, 1, 1);
        assertEquals("I can resist everything except temptation.", text(listed, R.id.quote));
        assertEquals("Oscar Wilde", text(listed, R.id.quoter));
        assertFalse(list.isShowing());
    }

    @Test
    public void fontColourAlignmentAndSizeRestyleTheQuote() {
        CreateActivity activity = start(null);
        TextView quote = (TextView) activity.findViewById(R.id.quote);
        TextView quoter = (TextView) activity.findViewById(R.id.quoter);
        Typeface before = quote.getTypeface();
        click(activity, R.id.font).findViewById(R.id.font2).performClick();
        assertNotEquals(before, quote.getTypeface());
        // The credit line must get the very same Typeface object as the quote, not just an equal
        // one.
        assertSame(quote.getTypeface(), ((TextView) activity.findViewById(R.id.credit)).getTypeface());

        // Both the quote and the quoter take the picked colour, alpha included.
        pickColor(click(activity, R.id.color), 0x80336699);
        assertEquals(0x80336699, quote.getCurrentTextColor());
        assertEquals(0x80336699, quoter.getCurrentTextColor());

        activity.findViewById(R.id.alignment).performClick();
        int[][] alignments = {{R.id.alignLeft, Gravity.LEFT}, {R.id.alignCenter, Gravity.CENTER}, {R.id.alignRight, Gravity.RIGHT}};
        for (int[] alignment : alignments) {
            activity.findViewById(alignment[0]).performClick();
            // Gravity.CENTER also carries vertical centring, so only the horizontal bits are
            // compared; CENTER masked leaves CENTER_HORIZONTAL.
            assertEquals(alignment[1] & Gravity.HORIZONTAL_GRAVITY_MASK, quote.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(quote.getGravity(), quoter.getGravity());
        }

        activity.findViewById(R.id.size).performClick();
        ((SeekBar) activity.findViewById(R.id.seekSize)).setProgress(42);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        // Text sizes are read back in pixels and divided by the scaled density to get sp: seek
        // position 42 gives a 42 sp quote and a 35 sp quoter.
        assertEquals(42, quote.getTextSize() / density, 0.01);
        assertEquals(35, quoter.getTextSize() / density, 0.01);
    }

    @Test
    public void colourGalleryCameraAndGradientChangeTheBackground() {
        CreateActivity activity = start(null);
        View background = activity.findViewById(R.id.snapBackground);
        View picture = activity.findViewById(R.id.imageSnap);
        pickColor(click(activity, R.id.colorB), Color.rgb(10, 200, 30));
        assertEquals(Color.rgb(10, 200, 30), ((ColorDrawable) background.getBackground()).getColor());

        activity.findViewById(R.id.gallery).performClick();
        // Without the permission the first tap only asks for it; this request is kept so the
        // second tap can be shown to make a new one.
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        // The refusal is handed back under request code 188 with the read permission, as the
        // framework would report a declined request.
        activity.onRequestPermissionsResult(188, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial a rationale is due, and the next tap asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.gallery).performClick();
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting under the same code lets the activity go on and open a chooser for picking an
        // image.
        activity.onRequestPermissionsResult(188, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Robolectric's MediaStore hands back a blank bitmap for any picked image.
        assertNull(((ImageView) picture).getDrawable());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A picked image fills the picture view with a bitmap.
        assertTrue(((ImageView) picture).getDrawable() instanceof BitmapDrawable);

        // The red 8 by 8 photo is drawn into the picture, so a pixel near its top left is pure
        // red.
        takePhoto(activity, Color.RED);
        assertEquals(Color.RED, draw(picture).getPixel(5, 5));

        activity.findViewById(R.id.gradient).performClick();
        pickColor(click(activity, R.id.start), Color.BLACK);
        pickColor(click(activity, R.id.end), Color.WHITE);
        activity.findViewById(R.id.angle).performClick();
        SeekBar angle = (SeekBar) activity.findViewById(R.id.seekAngle);
        // Each step of the angle bar is 45 degrees: progress 1 shows 45° and progress 2 shows 90°.
        angle.setProgress(1);
        assertEquals("45°", text(activity, R.id.angleValue));
        // At 45° the gradient starts black at the top left corner and heads towards white, so
        // (60,0) and (0,60), equally far along the diagonal, match while (60,60) differs from the
        // corner.
        Bitmap diagonal = draw(picture);
        assertEquals(Color.BLACK, diagonal.getPixel(0, 0));
        assertEquals(diagonal.getPixel(60, 0), diagonal.getPixel(0, 60));
        assertNotEquals(diagonal.getPixel(0, 0), diagonal.getPixel(60, 60));
        angle.setProgress(2);
        assertEquals("90°", text(activity, R.id.angleValue));
        // At 90° colour changes only down the picture: both ends of row 60 match, while row 0
        // differs from row 60.
        Bitmap vertical = draw(picture);
        assertEquals(vertical.getPixel(0, 60), vertical.getPixel(vertical.getWidth() - 1, 60));
        assertNotEquals(vertical.getPixel(0, 0), vertical.getPixel(0, 60));
    }

    @Test
    public void effectsChangeThePicturesPixelsAndTheSavedImage() {
        CreateActivity activity = start(null);
        View picture = activity.findViewById(R.id.imageSnap);
        takePhoto(activity, Color.rgb(100, 120, 140));
        SeekBar brightness = (SeekBar) activity.findViewById(R.id.seekBrightness);
        SeekBar contrast = (SeekBar) activity.findViewById(R.id.seekContrast);
        SeekBar saturation = (SeekBar) activity.findViewById(R.id.seekSaturation);
        SeekBar vignette = (SeekBar) activity.findViewById(R.id.seekVignette);
        assertEquals(510, brightness.getMax());

        // Brightness spans 0 to 510 with 255 as no change, so progress 305 adds 50 to each
        // channel: 100,120,140 becomes 150,170,190.
        brightness.setProgress(305);
        assertEquals(Color.rgb(150, 170, 190), draw(picture).getPixel(5, 5));
        brightness.setProgress(255);
        // With brightness back at neutral, contrast 2 doubles each channel to 200, 240 and 280,
        // the last clamped to 255.
        contrast.setProgress(2);
        assertEquals(Color.rgb(200, 240, 255), draw(picture).getPixel(5, 5));
        contrast.setProgress(1);
        // Saturation 0 leaves a grey pixel with equal red, green and blue, and 100 restores the
        // photo's own colour.
        saturation.setProgress(0);
        int grey = draw(picture).getPixel(5, 5);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        saturation.setProgress(100);
        assertEquals(Color.rgb(100, 120, 140), draw(picture).getPixel(5, 5));
        // At full vignette the corner of the whole snapshot, not just the picture, is nearly
        // black, and the first save writes that darkened corner into "Priletra 1.png" in the
        // Priletra folder on external storage.
        vignette.setProgress(100);
        assertTrue(Color.red(draw(activity.findViewById(R.id.snapshot)).getPixel(0, 0)) < 10);
        // Holding the write permission up front lets the save menu item write at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.save);
        File folder = new File(Environment.getExternalStorageDirectory(), "Priletra");
        assertTrue(Color.red(BitmapFactory.decodeFile(new File(folder, "Priletra 1.png").getPath()).getPixel(0, 0)) < 10);

        vignette.setProgress(0);
        // Brightness 305 then saturation 0 turn 150,170,190 grey, so red equals blue; the second
        // save, "Priletra 2.png", must hold that same pixel, so effects reach the file as well as
        // the screen.
        brightness.setProgress(305);
        saturation.setProgress(0);
        int combined = draw(picture).getPixel(5, 5);
        shadowOf(activity).clickMenuItem(R.id.save);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "Priletra 2.png").getPath());
        assertEquals(combined, saved.getPixel(5, 5));
        assertEquals(Color.red(combined), Color.blue(combined));
    }

    @Test
    public void saveNumbersTheImagesAndNeedsThePermission() {
        CreateActivity activity = start("Lost time is never found again.\nBenjamin Franklin");
        File folder = new File(Environment.getExternalStorageDirectory(), "Priletra");
        // Without the write permission the save item only requests it.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Now you won't be able to save the quote images.", ShadowToast.getTextOfLatestToast());
        // A refusal shows a toast and writes nothing, so the folder does not even exist and list
        // returns null.
        assertNull(folder.list());
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.save);
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());

        // Granting through the result callback performs the pending save, which becomes "Priletra
        // 1.png"; the next menu save, with the permission now held, becomes "Priletra 2.png", so
        // files are numbered in order of saving.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.save);
        View snapshot = activity.findViewById(R.id.snapshot);
        Bitmap second = BitmapFactory.decodeFile(new File(folder, "Priletra 2.png").getPath());
        // A saved image has the snapshot view's exact size.
        assertEquals(snapshot.getWidth(), second.getWidth());
        assertEquals(snapshot.getHeight(), second.getHeight());
        assertTrue(new File(folder, "Priletra 1.png").isFile());
        assertEquals("QUOTE SAVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheQuoteImageAsPng() {
        CreateActivity activity = start("Lost time is never found again.\nBenjamin Franklin");
        shadowOf(activity).clickMenuItem(R.id.share);
        // Share starts a chooser whose wrapped intent carries the image as a PNG stream; the
        // stream's Uri path is a readable file as wide as the snapshot view.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap sent = BitmapFactory.decodeFile(png.getPath());
        assertEquals(activity.findViewById(R.id.snapshot).getWidth(), sent.getWidth());
    }

    @Test
    public void tutorialOverlaysFollowInOrder() {
        CreateActivity activity = start(null);
        // Four overlays appear one after another; the first three each reveal one tool row once
        // dismissed, and the last is followed by a closing toast.
        String[] steps = {"TAP to EDIT", "TAP to CHANGE text", "TAP to CHANGE background", "All the changes"};
        int[] targets = {R.id.secondaryLayer1, R.id.secondaryLayer2, R.id.secondaryLayer4};
        for (int i = 0; i < steps.length; i++) {
            // Each overlay appears after a delay, so 60 ms of clock is run before looking for it
            // as the last child of the window's decor view.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(60));
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View overlay = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(overlay instanceof MaterialIntroView);
            // The overlay's first child holds its text, which begins with the step's heading.
            assertTrue(((TextView) ((ViewGroup) overlay).getChildAt(0)).getText().toString().startsWith(steps[i]));
            overlay.performClick();
            if (i < targets.length) {
                assertEquals(View.VISIBLE, activity.findViewById(targets[i]).getVisibility());
            }
        }
        assertEquals("\tLet's create an awesome quote-image\t", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesAToolRowBeforeTheScreen() {
        CreateActivity activity = start(null);
        // Opening text style and then alignment nests two rows; one back press closes only the
        // inner alignment row and leaves the text tools shown without finishing.
        activity.findViewById(R.id.text_style).performClick();
        activity.findViewById(R.id.alignment).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.alignmentLayer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secondaryLayer2).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.background).performClick();
        activity.findViewById(R.id.gradient).performClick();
        activity.findViewById(R.id.angle).performClick();
        // Back steps out one level at a time: from the angle row to the gradient row, then to the
        // background tools, and only the third press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gradientLayer).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secondaryLayer4).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

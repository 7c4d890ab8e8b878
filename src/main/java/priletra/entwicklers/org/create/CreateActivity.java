/*
 * Builds a quote image on screen and saves or shares it as a PNG. The image has quote, author and
 * credit text over a background that can be a plain color, a linear gradient, a gallery image or a
 * camera photo, with color effects and a vignette on top. onClick handles every tool view wired in
 * onCreate by its id: it switches which option layer is visible, opens dialogs that edit text,
 * fonts and colors, or launches the image sources. onBackPressed walks back through those layers.
 * The ARGB channel fields, operationDialog and the snapshot height are shared between handlers,
 * and createGradient always ends in applyEffects so a new background keeps the slider effects.
 * Saving runs through the permission check, createFileName, getSnapshot, store and the media scan.
 */
package priletra.entwicklers.org.create;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;

public class CreateActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Request code for the write-storage permission asked for by the save menu item; when it comes
     * back granted, onRequestPermissionsResult completes the save that was asked for.
     */
    private static final int REQUEST_RUNTIME_PERMISSION = 123;
    /**
     * Serves as the request code both for the read-storage permission and for the image chooser,
     * so onRequestPermissionsResult and onActivityResult each branch on it for a different step of
     * picking a background picture.
     */
    private static final int REQUEST_RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE = 188;
    /**
     * Tool buttons: the four top tabs (write, text_style, effects, background) and the tools
     * inside each tab's layer. Every one of them sends its clicks to this activity's onClick,
     * which tells them apart only by view id.
     */
    ImageView write, text_style, effects,
            background, type, list,
            font, color, alignment,
            size, brightness, contrast,
            saturation, vignette, gallery,
            camera, colorB, gradient,
            alignLeft, alignCenter, alignRight;
    /**
     * quote, quoter and credit are the text drawn on the image. startValue and endValue show the
     * gradient's two colors as their plain-color backgrounds, which createGradient reads back.
     * angleValue holds the angle as text ending in a degree sign, such as "90°".
     */
    TextView quote, quoter, credit, startValue, endValue, angleValue;
    /**
     * Option layers: the four secondary layers belong to the top tabs, and the rest each hold a
     * single tool. onClick and onBackPressed switch between them by setting VISIBLE and GONE and
     * sliding the newly shown one in.
     */
    TableLayout secondaryLayer1, secondaryLayer2, secondaryLayer3, secondaryLayer4,
            alignmentLayer, sizeLayer,
            brightnessLayer, contrastLayer, saturationLayer,
            vignetteLayer, angleLayer;
    /**
     * Size of the snapshot area in pixels, read in onWindowFocusChanged. height becomes the ramp
     * length in createGradient and stays 0 until the window first gets focus.
     */
    int width, height;
    /**
     * Sliders kept as fields because their values are read later. Brightness, contrast, saturation
     * and vignette all call applyEffects, which reads all four at once; seekAngle redraws the
     * gradient and seekSize resizes the text.
     */
    SeekBar seekBrightness, seekContrast, seekSaturation,
            seekVignette, seekSize, seekAngle;
    LinearLayout gradientLayer;
    /**
     * The dialog opened last. The button and item listeners inside each dialog close it through
     * this field, so opening a new dialog replaces the reference.
     */
    AlertDialog operationDialog;
    /**
     * snapshot is the area captured for saving and sharing, and snapBackground carries the plain
     * color that the background color dialog edits. start, end and angle are the three gradient
     * tools.
     */
    RelativeLayout snapshot, start, end, angle, snapBackground;
    /**
     * imageSnap shows a photo as its image and a gradient as its background; vignetteSnap receives
     * the vignette drawable built in applyEffects.
     */
    ImageView imageSnap;
    View vignetteSnap;
    QuotesPullParser parser;
    /**
     * Quotes parsed once in onCreate; the list dialog shows them and filters them as the user
     * types.
     */
    List<Quotes> quotes;
    ArrayAdapter<Quotes> quotesAdapter;
    /**
     * Holds the counter that numbers saved images; createFileName advances it and store takes it
     * back after a failed write.
     */
    SharedPreferences namePreferences;
    /**
     * Every layer switch in this activity starts animSlideLeft. Both animations report to this
     * activity, whose listener methods are empty.
     */
    Animation animSlideLeft, animSlideDown;
    /**
     * Channel values from 0 to 255 shared by all four color dialogs. Each dialog seeds them from
     * the color it edits and its sliders overwrite them, so they always belong to the dialog
     * opened last.
     */
    int redValue, greenValue, blueValue, alphaValue;
    /**
     * Marker views, one per tool or tab. A tap shows its own marker and hides the markers of the
     * tools beside it, which is how the current choice is shown.
     */
    TextView writeHighlight, text_styleHighlight,
            effectsHighlight, backgroundHighlight,
            typeHighlight, listHighlight,
            fontHighlight, colorHighlight,
            alignmentHighlight, sizeHighlight,
            brightnessHighlight, contrastHighlight,
            saturationHighlight, vignetteHighlight,
            galleryHighlight, cameraHighlight,
            colorBHighlight, gradientHighlight,
            alignLeftHighlight, alignCenterHighlight, alignRightHighlight,
            startHighlight, endHighlight, angleHighlight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);

        // Shows the up arrow; onOptionsItemSelected sends android.R.id.home to onBackPressed, so
        // the arrow steps back through the layers just like the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Zero elevation removes the action bar's shadow so it sits flush with the tool rows
        // below.
        getSupportActionBar().setElevation(0);

        namePreferences = getSharedPreferences("PRILETRA", MODE_PRIVATE);

        // The lookups must come after setContentView, because findViewById searches the layout it
        // inflated.
        write = (ImageView) findViewById(R.id.write);
        text_style = (ImageView) findViewById(R.id.text_style);
        effects = (ImageView) findViewById(R.id.effects);
        background = (ImageView) findViewById(R.id.background);
        type = (ImageView) findViewById(R.id.type);
        list = (ImageView) findViewById(R.id.list);
        font = (ImageView) findViewById(R.id.font);
        color = (ImageView) findViewById(R.id.color);
        alignment = (ImageView) findViewById(R.id.alignment);
        size = (ImageView) findViewById(R.id.size);
        brightness = (ImageView) findViewById(R.id.brightness);
        contrast = (ImageView) findViewById(R.id.contrast);
        saturation = (ImageView) findViewById(R.id.saturation);
        vignette = (ImageView) findViewById(R.id.vignette);
        gallery = (ImageView) findViewById(R.id.gallery);
        camera = (ImageView) findViewById(R.id.camera);
        colorB = (ImageView) findViewById(R.id.colorB);
        gradient = (ImageView) findViewById(R.id.gradient);
        alignLeft = (ImageView) findViewById(R.id.alignLeft);
        alignCenter = (ImageView) findViewById(R.id.alignCenter);
        alignRight = (ImageView) findViewById(R.id.alignRight);

        start = (RelativeLayout) findViewById(R.id.start);
        end = (RelativeLayout) findViewById(R.id.end);
        angle = (RelativeLayout) findViewById(R.id.angle);
        startValue = (TextView) findViewById(R.id.startValue);
        endValue = (TextView) findViewById(R.id.endValue);
        angleValue = (TextView) findViewById(R.id.angleValue);

        // All tool buttons share this activity as their click listener; onClick branches on the
        // view id, so a new tool needs both a line here and a branch there.
        write.setOnClickListener(this);
        text_style.setOnClickListener(this);
        effects.setOnClickListener(this);
        background.setOnClickListener(this);
        type.setOnClickListener(this);
        list.setOnClickListener(this);
        font.setOnClickListener(this);
        color.setOnClickListener(this);
        alignment.setOnClickListener(this);
        size.setOnClickListener(this);
        brightness.setOnClickListener(this);
        contrast.setOnClickListener(this);
        saturation.setOnClickListener(this);
        vignette.setOnClickListener(this);
        gallery.setOnClickListener(this);
        camera.setOnClickListener(this);
        colorB.setOnClickListener(this);
        gradient.setOnClickListener(this);
        alignLeft.setOnClickListener(this);
        alignCenter.setOnClickListener(this);
        alignRight.setOnClickListener(this);

        start.setOnClickListener(this);
        end.setOnClickListener(this);
        angle.setOnClickListener(this);

        // Marker lookups; onClick toggles these views between VISIBLE and INVISIBLE, so they keep
        // their space in the layout when hidden.
        writeHighlight = (TextView) findViewById(R.id.writeHighlight);
        text_styleHighlight = (TextView) findViewById(R.id.text_styleHighlight);
        effectsHighlight = (TextView) findViewById(R.id.effectsHighlight);
        backgroundHighlight = (TextView) findViewById(R.id.backgroundHighlight);
        typeHighlight = (TextView) findViewById(R.id.typeHighlight);
        listHighlight = (TextView) findViewById(R.id.listHighlight);
        fontHighlight = (TextView) findViewById(R.id.fontHighlight);
        colorHighlight = (TextView) findViewById(R.id.colorHighlight);
        alignmentHighlight = (TextView) findViewById(R.id.alignmentHighlight);
        sizeHighlight = (TextView) findViewById(R.id.sizeHighlight);
        brightnessHighlight = (TextView) findViewById(R.id.brightnessHighlight);
        contrastHighlight = (TextView) findViewById(R.id.contrastHighlight);
        saturationHighlight = (TextView) findViewById(R.id.saturationHighlight);
        vignetteHighlight = (TextView) findViewById(R.id.vignetteHighlight);
        galleryHighlight = (TextView) findViewById(R.id.galleryHighlight);
        cameraHighlight = (TextView) findViewById(R.id.cameraHighlight);
        colorBHighlight = (TextView) findViewById(R.id.colorBHighlight);
        gradientHighlight = (TextView) findViewById(R.id.gradientHighlight);
        alignLeftHighlight = (TextView) findViewById(R.id.alignLeftHighlight);
        alignCenterHighlight = (TextView) findViewById(R.id.alignCenterHighlight);
        alignRightHighlight = (TextView) findViewById(R.id.alignRightHighlight);
        startHighlight = (TextView) findViewById(R.id.startHighlight);
        endHighlight = (TextView) findViewById(R.id.endHighlight);
        angleHighlight = (TextView) findViewById(R.id.angleHighlight);

        // Only seekBrightness, seekContrast and seekAngle get a range in code; the other sliders
        // keep the range from the layout or the SeekBar default.
        seekSize = (SeekBar) findViewById(R.id.seekSize);
        seekBrightness = (SeekBar) findViewById(R.id.seekBrightness);
        seekContrast = (SeekBar) findViewById(R.id.seekContrast);
        seekSaturation = (SeekBar) findViewById(R.id.seekSaturation);
        seekVignette = (SeekBar) findViewById(R.id.seekVignette);
        seekAngle = (SeekBar) findViewById(R.id.seekAngle);

        // Brightness is stored as 0 to 510 so applyEffects can subtract 255 and get an offset from
        // -255 to +255; the midpoint 255 leaves colors unchanged.
        seekBrightness.setMax(510);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // applyEffects rebuilds the whole filter from all four sliders, so moving one
                // slider keeps the others' settings.
                applyEffects();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Contrast is a whole-number scale factor from 0 to 10. Progress 1 leaves colors as they
        // are, 2 doubles each channel before the brightness offset is added, and 0 flattens every
        // channel to the offset alone.
        seekContrast.setMax(10);
        seekContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyEffects();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // applyEffects divides this slider's progress by 100 to get the saturation factor, so
        // progress 100 leaves the colors as they are and 0 turns the picture grey.
        seekSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyEffects();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Vignette strength. applyEffects scales the progress against this slider's max to get an
        // edge alpha from 0 to 255.
        seekVignette.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyEffects();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The three text views below take the font and color tools alike; the alignment and size
        // tools change only quote and quoter.
        quote = (TextView) findViewById(R.id.quote);
        quoter = (TextView) findViewById(R.id.quoter);
        credit = (TextView) findViewById(R.id.credit);

        snapshot = (RelativeLayout) findViewById(R.id.snapshot);
        snapBackground = (RelativeLayout) findViewById(R.id.snapBackground);
        imageSnap = (ImageView) findViewById(R.id.imageSnap);
        // Plain view laid over the picture; applyEffects replaces its background drawable on every
        // call.
        vignetteSnap = findViewById(R.id.vignetteSnap);

        secondaryLayer1 = (TableLayout) findViewById(R.id.secondaryLayer1);
        secondaryLayer2 = (TableLayout) findViewById(R.id.secondaryLayer2);
        secondaryLayer3 = (TableLayout) findViewById(R.id.secondaryLayer3);
        secondaryLayer4 = (TableLayout) findViewById(R.id.secondaryLayer4);
        alignmentLayer = (TableLayout) findViewById(R.id.alignmentLayer);
        sizeLayer = (TableLayout) findViewById(R.id.sizeLayer);
        brightnessLayer = (TableLayout) findViewById(R.id.brightnessLayer);
        contrastLayer = (TableLayout) findViewById(R.id.contrastLayer);
        saturationLayer = (TableLayout) findViewById(R.id.saturationLayer);
        vignetteLayer = (TableLayout) findViewById(R.id.vignetteLayer);
        gradientLayer = (LinearLayout) findViewById(R.id.gradientLayer);
        angleLayer = (TableLayout) findViewById(R.id.angleLayer);

        // The quotes are parsed once, when the screen is created, and the list dialog builds a
        // fresh adapter over this same list each time it opens.
        parser = new QuotesPullParser();
        quotes = parser.parseXML(CreateActivity.this);

        // The application context is enough to load these animation resources.
        animSlideLeft = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_left);
        animSlideDown = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
        // The activity listens to both animations, but its listener methods do nothing, so the
        // listener has no effect on the layer switches.
        animSlideLeft.setAnimationListener(this);
        animSlideDown.setAnimationListener(this);

        // A quote passed in by the caller replaces the layout's text. The "QUOTE" extra holds the
        // text and the author separated by a newline, as in "Be kind.\nAnon", so part 0 goes to
        // quote and part 1 to quoter.
        if (getIntent().getExtras() != null) {
            String[] createString = getIntent().getStringExtra("QUOTE").split("\n");
            quote.setText(createString[0]);
            quoter.setText(createString[1]);
        }
        // Starts the tutorial chain after every view and listener is wired, pointing first at the
        // write tab.
        showWrite(write, "write", "TAP to EDIT quotation or SELECT a quote of your choice from Priletra database.", FocusGravity.CENTER);
    }

    // First step of the tutorial; each step's listener shows the next one.
    private void showWrite(View write, String id, String helpText, FocusGravity focusGravity) {
        // Rectangular, normal-size focus on the target, appearing after 60 ms with a fade.
        // onUserClicked runs when the user taps and hands on to the next step.
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(false)
                .setUsageId(id)
                .setFocusGravity(focusGravity)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(60)
                .enableFadeAnimation(true)
                .performClick(true)
                .setShape(ShapeType.RECTANGLE)
                .setInfoText(helpText)
                .setTarget(write)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        // Each step passes its own id string, the same as the name of the view it
                        // points at.
                        showTextStyle(text_style, "text_style", "TAP to CHANGE text color, font, alignment and size of the quotation.", FocusGravity.CENTER);
                    }
                }).show();
    }

    /**
     * Second tutorial step, built like the first with the text-style tab as target. Its tap leads
     * to the background step.
     */
    private void showTextStyle(View text_style, String id, String helpText, FocusGravity focusGravity) {
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(false)
                .setUsageId(id)
                .setFocusGravity(focusGravity)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(60)
                .enableFadeAnimation(true)
                .performClick(true)
                .setShape(ShapeType.RECTANGLE)
                .setInfoText(helpText)
                .setTarget(text_style)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        showBackground(background, "background", "TAP to CHANGE background color, or to APPLY image as background from gallery/camera, or ADD gradient effect in background.", FocusGravity.CENTER);
                    }
                }).show();
    }

    /**
     * Third tutorial step, on the background tab. Its tap leads to the last step, on the snapshot
     * area.
     */
    private void showBackground(View background, String id, String helpText, FocusGravity focusGravity) {
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(false)
                .setUsageId(id)
                .setFocusGravity(focusGravity)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(60)
                .enableFadeAnimation(true)
                .performClick(true)
                .setShape(ShapeType.RECTANGLE)
                .setInfoText(helpText)
                .setTarget(background)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        showArea(snapshot, "snapshot", "All the changes, made using the provided tools, shall be visible here.", FocusGravity.CENTER);
                    }
                }).show();
    }

    /**
     * Last step, unlike the others: it focuses the snapshot area with a circle, minimum focus and
     * dot animation, and its tap ends the chain with a toast instead of opening another step.
     */
    private void showArea(View area, String id, String helpText, FocusGravity focusGravity) {
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .setUsageId(id)
                .setFocusGravity(focusGravity)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(60)
                .enableFadeAnimation(true)
                .performClick(true)
                .setShape(ShapeType.CIRCLE)
                .setInfoText(helpText)
                .setTarget(area)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        Toast.makeText(CreateActivity.this, "\tLet's create an awesome quote-image\t", Toast.LENGTH_LONG).show();
                    }
                }).show();
    }

    /**
     * Returns the name for the next image and moves the stored counter on by one: with 4 stored it
     * saves 5 and returns "Priletra 5.png". Both save paths pass its result straight to store, so
     * each save attempt takes a new number.
     */
    private String createFileName() {
        // The counter lives in the "PRILETRA" preferences and starts from 0 when missing, so the
        // first name is "Priletra 1.png".
        int n = namePreferences.getInt("snapNameValue", 0);
        n = n + 1;
        SharedPreferences.Editor editor = namePreferences.edit();
        // The incremented value is saved before the file is written; store gives it back if
        // writing fails.
        editor.putInt("snapNameValue", n);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a later getInt, including the one in store, already sees n.
        editor.apply();
        return "Priletra " + n + ".png";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        height = snapshot.getHeight();
        width = snapshot.getWidth();
    }

    @Override
    public void onClick(View v) {
        // Each of the four tab branches shows its own secondary layer, slid in, and hides the
        // other secondary layers and every tool layer, so switching tabs also closes any tool that
        // was open.
        if (v.getId() == R.id.write) {
            writeHighlight.setVisibility(View.VISIBLE);
            text_styleHighlight.setVisibility(View.INVISIBLE);
            backgroundHighlight.setVisibility(View.INVISIBLE);

            // startAnimation comes before setVisibility so the slide plays as the layer appears.
            secondaryLayer1.startAnimation(animSlideLeft);
            secondaryLayer1.setVisibility(View.VISIBLE);
            secondaryLayer2.setVisibility(View.GONE);
            secondaryLayer3.setVisibility(View.GONE);
            secondaryLayer4.setVisibility(View.GONE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
            angleLayer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.text_style) {
            writeHighlight.setVisibility(View.INVISIBLE);
            text_styleHighlight.setVisibility(View.VISIBLE);
            backgroundHighlight.setVisibility(View.INVISIBLE);

            secondaryLayer1.setVisibility(View.GONE);
            secondaryLayer2.startAnimation(animSlideLeft);
            secondaryLayer2.setVisibility(View.VISIBLE);
            secondaryLayer3.setVisibility(View.GONE);
            secondaryLayer4.setVisibility(View.GONE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
            angleLayer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.effects) {
            writeHighlight.setVisibility(View.INVISIBLE);
            text_styleHighlight.setVisibility(View.INVISIBLE);
            backgroundHighlight.setVisibility(View.INVISIBLE);

            secondaryLayer1.setVisibility(View.GONE);
            secondaryLayer2.setVisibility(View.GONE);
            secondaryLayer3.startAnimation(animSlideLeft);
            secondaryLayer3.setVisibility(View.VISIBLE);
            secondaryLayer4.setVisibility(View.GONE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
            angleLayer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.background) {
            writeHighlight.setVisibility(View.INVISIBLE);
            text_styleHighlight.setVisibility(View.INVISIBLE);
            backgroundHighlight.setVisibility(View.VISIBLE);

            secondaryLayer1.setVisibility(View.GONE);
            secondaryLayer2.setVisibility(View.GONE);
            secondaryLayer3.setVisibility(View.GONE);
            secondaryLayer4.startAnimation(animSlideLeft);
            secondaryLayer4.setVisibility(View.VISIBLE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
            angleLayer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.type) {
            typeHighlight.setVisibility(View.VISIBLE);
            listHighlight.setVisibility(View.INVISIBLE);

            operationDialog = new AlertDialog.Builder(this).create();
            View opView = getLayoutInflater().inflate(R.layout.type_dialog, null);
            EditText q = (EditText) opView.findViewById(R.id.q);
            EditText qr = (EditText) opView.findViewById(R.id.qr);
            q.setText(quote.getText().toString());
            qr.setText(quoter.getText().toString());
            Button enter = (Button) opView.findViewById(R.id.enter);
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quote.setText(q.getText().toString().trim());
                    quoter.setText(qr.getText().toString().trim());
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        } else if (v.getId() == R.id.list) {
            typeHighlight.setVisibility(View.INVISIBLE);
            listHighlight.setVisibility(View.VISIBLE);

            operationDialog = new AlertDialog.Builder(this).create();
            View opView = getLayoutInflater().inflate(R.layout.list_dialog, null);
            final EditText query = (EditText) opView.findViewById(R.id.query);
            ListView searchList = (ListView) opView.findViewById(R.id.searchList);
            // A new adapter is built on every opening, so the list always starts unfiltered.
            // ArrayAdapter draws each Quotes item in simple_list_item_1 as the text of its
            // toString.
            quotesAdapter = new ArrayAdapter<Quotes>(CreateActivity.this, android.R.layout.simple_list_item_1, quotes);
            searchList.setAdapter(quotesAdapter);
            query.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // ArrayAdapter's filter keeps items whose text, or any word of it, starts with
                    // the typed text, ignoring case. It runs off the main thread and refreshes the
                    // list when it finishes.
                    quotesAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's text is split on newlines: the first line becomes the quote
                    // and the second the author, so each item's text must hold both lines.
                    String[] s = ((TextView) view).getText().toString().split("\n");
                    quote.setText(s[0]);
                    quoter.setText(s[1]);
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        } else if (v.getId() == R.id.font) {
            colorBHighlight.setVisibility(View.INVISIBLE);
            fontHighlight.setVisibility(View.VISIBLE);
            colorHighlight.setVisibility(View.INVISIBLE);
            alignmentHighlight.setVisibility(View.INVISIBLE);
            sizeHighlight.setVisibility(View.INVISIBLE);

            operationDialog = new AlertDialog.Builder(this).create();
            View opView = getLayoutInflater().inflate(R.layout.font_dialog, null);
            TextView font1 = (TextView) opView.findViewById(R.id.font1);
            TextView font2 = (TextView) opView.findViewById(R.id.font2);
            TextView font3 = (TextView) opView.findViewById(R.id.font3);
            TextView font4 = (TextView) opView.findViewById(R.id.font4);
            TextView font5 = (TextView) opView.findViewById(R.id.font5);
            TextView font6 = (TextView) opView.findViewById(R.id.font6);
            TextView font7 = (TextView) opView.findViewById(R.id.font7);
            TextView font8 = (TextView) opView.findViewById(R.id.font8);
            TextView font9 = (TextView) opView.findViewById(R.id.font9);
            TextView font10 = (TextView) opView.findViewById(R.id.font10);
            TextView font11 = (TextView) opView.findViewById(R.id.font11);
            TextView font12 = (TextView) opView.findViewById(R.id.font12);
            TextView font13 = (TextView) opView.findViewById(R.id.font13);
            TextView font14 = (TextView) opView.findViewById(R.id.font14);
            TextView font15 = (TextView) opView.findViewById(R.id.font15);
            TextView font16 = (TextView) opView.findViewById(R.id.font16);
            TextView font17 = (TextView) opView.findViewById(R.id.font17);
            TextView font18 = (TextView) opView.findViewById(R.id.font18);
            TextView font19 = (TextView) opView.findViewById(R.id.font19);
            TextView font20 = (TextView) opView.findViewById(R.id.font20);
            TextView font21 = (TextView) opView.findViewById(R.id.font21);
            TextView font22 = (TextView) opView.findViewById(R.id.font22);
            TextView font23 = (TextView) opView.findViewById(R.id.font23);
            TextView font24 = (TextView) opView.findViewById(R.id.font24);
            TextView font25 = (TextView) opView.findViewById(R.id.font25);
            TextView font26 = (TextView) opView.findViewById(R.id.font26);
            TextView font27 = (TextView) opView.findViewById(R.id.font27);
            // Each preview loads its face from the fonts folder in the assets. A path must match
            // the file name exactly, including .ttf or .otf, and appears twice: here and in the
            // matching click listener below.
            Typeface tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/Aaargh.ttf");
            font1.setTypeface(tf1);
            Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "fonts/Agne.otf");
            font2.setTypeface(tf2);
            Typeface tf3 = Typeface.createFromAsset(this.getAssets(), "fonts/Anders.ttf");
            font3.setTypeface(tf3);
            Typeface tf4 = Typeface.createFromAsset(this.getAssets(), "fonts/AromaLight.ttf");
            font4.setTypeface(tf4);
            Typeface tf5 = Typeface.createFromAsset(this.getAssets(), "fonts/Beatles.ttf");
            font5.setTypeface(tf5);
            Typeface tf6 = Typeface.createFromAsset(this.getAssets(), "fonts/Bitter.otf");
            font6.setTypeface(tf6);
            Typeface tf7 = Typeface.createFromAsset(this.getAssets(), "fonts/BurtonsNightmare.ttf");
            font7.setTypeface(tf7);
            Typeface tf8 = Typeface.createFromAsset(this.getAssets(), "fonts/Butler.otf");
            font8.setTypeface(tf8);
            Typeface tf9 = Typeface.createFromAsset(this.getAssets(), "fonts/Capsuula.ttf");
            font9.setTypeface(tf9);
            Typeface tf10 = Typeface.createFromAsset(this.getAssets(), "fonts/CaviarDreams.ttf");
            font10.setTypeface(tf10);
            Typeface tf11 = Typeface.createFromAsset(this.getAssets(), "fonts/DekarLight.ttf");
            font11.setTypeface(tf11);
            Typeface tf12 = Typeface.createFromAsset(this.getAssets(), "fonts/ExoThin.ttf");
            font12.setTypeface(tf12);
            Typeface tf13 = Typeface.createFromAsset(this.getAssets(), "fonts/Friends.ttf");
            font13.setTypeface(tf13);
            Typeface tf14 = Typeface.createFromAsset(this.getAssets(), "fonts/HarryPotter.ttf");
            font14.setTypeface(tf14);
            Typeface tf15 = Typeface.createFromAsset(this.getAssets(), "fonts/HelloStockholm.ttf");
            font15.setTypeface(tf15);
            Typeface tf16 = Typeface.createFromAsset(this.getAssets(), "fonts/JosefinSansRegular.ttf");
            font16.setTypeface(tf16);
            Typeface tf17 = Typeface.createFromAsset(this.getAssets(), "fonts/MIB.ttf");
            font17.setTypeface(tf17);
            Typeface tf18 = Typeface.createFromAsset(this.getAssets(), "fonts/Mightype.otf");
            font18.setTypeface(tf18);
            Typeface tf19 = Typeface.createFromAsset(this.getAssets(), "fonts/Oranienbaum.ttf");
            font19.setTypeface(tf19);
            Typeface tf20 = Typeface.createFromAsset(this.getAssets(), "fonts/Orkney.otf");
            font20.setTypeface(tf20);
            Typeface tf21 = Typeface.createFromAsset(this.getAssets(), "fonts/PenelopeAnne.ttf");
            font21.setTypeface(tf21);
            Typeface tf22 = Typeface.createFromAsset(this.getAssets(), "fonts/Sawasdee.ttf");
            font22.setTypeface(tf22);
            Typeface tf23 = Typeface.createFromAsset(this.getAssets(), "fonts/SkarpaLt.ttf");
            font23.setTypeface(tf23);
            Typeface tf24 = Typeface.createFromAsset(this.getAssets(), "fonts/TommyHilfiger.ttf");
            font24.setTypeface(tf24);
            Typeface tf25 = Typeface.createFromAsset(this.getAssets(), "fonts/Typerighter.ttf");
            font25.setTypeface(tf25);
            Typeface tf26 = Typeface.createFromAsset(this.getAssets(), "fonts/WaltDisney.ttf");
            font26.setTypeface(tf26);
            Typeface tf27 = Typeface.createFromAsset(this.getAssets(), "fonts/Wildera.otf");
            font27.setTypeface(tf27);
            // Every listener below repeats the same steps for its own font file; only the asset
            // path differs, and the face is loaded again rather than reusing the preview's.
            font1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Aaargh.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Agne.otf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Anders.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/AromaLight.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Beatles.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Bitter.otf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/BurtonsNightmare.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Butler.otf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Capsuula.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/CaviarDreams.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/DekarLight.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/ExoThin.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Friends.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/HarryPotter.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/HelloStockholm.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/JosefinSansRegular.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font17.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/MIB.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Mightype.otf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font19.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Oranienbaum.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Orkney.otf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/PenelopeAnne.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Sawasdee.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font23.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/SkarpaLt.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font24.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/TommyHilfiger.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font25.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Typerighter.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font26.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/WaltDisney.ttf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            font27.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface tf = Typeface.createFromAsset(CreateActivity.this.getAssets(), "fonts/Wildera.otf");
                    quote.setTypeface(tf);
                    quoter.setTypeface(tf);
                    credit.setTypeface(tf);
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        } else if (v.getId() == R.id.color) {
            colorBHighlight.setVisibility(View.INVISIBLE);
            fontHighlight.setVisibility(View.INVISIBLE);
            colorHighlight.setVisibility(View.VISIBLE);
            alignmentHighlight.setVisibility(View.INVISIBLE);
            sizeHighlight.setVisibility(View.INVISIBLE);

            // The same color_dialog layout also serves the background color and the two gradient
            // swatches; only the seeding and the okay action differ.
            operationDialog = new AlertDialog.Builder(this).create();
            View opView = getLayoutInflater().inflate(R.layout.color_dialog, null);
            SeekBar alpha = (SeekBar) opView.findViewById(R.id.alpha);
            SeekBar red = (SeekBar) opView.findViewById(R.id.red);
            SeekBar green = (SeekBar) opView.findViewById(R.id.green);
            SeekBar blue = (SeekBar) opView.findViewById(R.id.blue);
            final TextView colorPicker = (TextView) opView.findViewById(R.id.colorPicker);
            Button okay = (Button) opView.findViewById(R.id.button);
            // Each channel slider runs from 0 to 255, the range Color.argb expects for every
            // argument.
            alpha.setMax(255);
            red.setMax(255);
            green.setMax(255);
            blue.setMax(255);
            colorPicker.setBackgroundColor(quote.getTextColors().getDefaultColor());
            // Each channel is one byte of the packed ARGB int: for 0xFF336699, shifting by 24, 16,
            // 8 and 0 and masking with 0xFF gives alpha 255, red 51, green 102 and blue 153. The
            // mask also drops the sign bits that >> copies in when alpha is above 127.
            alphaValue = (quote.getTextColors().getDefaultColor() >> 24) & 0xFF;
            alpha.setProgress(alphaValue);
            redValue = (quote.getTextColors().getDefaultColor() >> 16) & 0xFF;
            red.setProgress(redValue);
            greenValue = (quote.getTextColors().getDefaultColor() >> 8) & 0xFF;
            green.setProgress(greenValue);
            blueValue = (quote.getTextColors().getDefaultColor() >> 0) & 0xFF;
            blue.setProgress(blueValue);
            // The listeners are set after the seeding, so the setProgress calls above do not run
            // them. Each listener stores its own channel and repaints the preview from all four
            // channels.
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alphaValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    redValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    greenValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blueValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Only okay applies the color, to quote, quoter and credit alike. Closing the dialog
            // another way keeps the old color, though the channel fields keep the last slider
            // values.
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quote.setTextColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                    quoter.setTextColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                    credit.setTextColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        } else if (v.getId() == R.id.alignment) {
            colorBHighlight.setVisibility(View.INVISIBLE);
            fontHighlight.setVisibility(View.INVISIBLE);
            colorHighlight.setVisibility(View.INVISIBLE);
            alignmentHighlight.setVisibility(View.VISIBLE);
            sizeHighlight.setVisibility(View.INVISIBLE);

            secondaryLayer2.setVisibility(View.GONE);
            alignmentLayer.startAnimation(animSlideLeft);
            alignmentLayer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.alignLeft) {
            alignLeftHighlight.setVisibility(View.VISIBLE);
            alignCenterHighlight.setVisibility(View.INVISIBLE);
            alignRightHighlight.setVisibility(View.INVISIBLE);

            // Gravity goes to quote and quoter only; credit keeps its own.
            quote.setGravity(Gravity.LEFT);
            quoter.setGravity(Gravity.LEFT);
        } else if (v.getId() == R.id.alignCenter) {
            alignLeftHighlight.setVisibility(View.INVISIBLE);
            alignCenterHighlight.setVisibility(View.VISIBLE);
            alignRightHighlight.setVisibility(View.INVISIBLE);

            quote.setGravity(Gravity.CENTER);
            quoter.setGravity(Gravity.CENTER);
        } else if (v.getId() == R.id.alignRight) {
            alignLeftHighlight.setVisibility(View.INVISIBLE);
            alignCenterHighlight.setVisibility(View.INVISIBLE);
            alignRightHighlight.setVisibility(View.VISIBLE);

            quote.setGravity(Gravity.RIGHT);
            quoter.setGravity(Gravity.RIGHT);
        } else if (v.getId() == R.id.size) {
            colorBHighlight.setVisibility(View.INVISIBLE);
            fontHighlight.setVisibility(View.INVISIBLE);
            colorHighlight.setVisibility(View.INVISIBLE);
            alignmentHighlight.setVisibility(View.INVISIBLE);
            sizeHighlight.setVisibility(View.VISIBLE);

            // Converts the quote's size from pixels back to sp, rounding up: 48 px at a scaled
            // density of 3 gives 16, so the slider opens at the current size.
            int sp = (int) Math.ceil(quote.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
            seekSize.setProgress(sp);
            seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setTextSize with one argument takes sp, matching the slider value. The
                    // author gets five sixths of it in integer math, so 20 gives 100 / 6 = 16.
                    quote.setTextSize(progress);
                    quoter.setTextSize(progress * 5 / 6);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            secondaryLayer2.setVisibility(View.GONE);
            sizeLayer.startAnimation(animSlideLeft);
            sizeLayer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.brightness) {
            brightnessHighlight.setVisibility(View.VISIBLE);
            contrastHighlight.setVisibility(View.INVISIBLE);
            saturationHighlight.setVisibility(View.INVISIBLE);
            vignetteHighlight.setVisibility(View.INVISIBLE);

            secondaryLayer3.setVisibility(View.GONE);
            brightnessLayer.startAnimation(animSlideLeft);
            brightnessLayer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.contrast) {
            brightnessHighlight.setVisibility(View.INVISIBLE);
            contrastHighlight.setVisibility(View.VISIBLE);
            saturationHighlight.setVisibility(View.INVISIBLE);
            vignetteHighlight.setVisibility(View.INVISIBLE);

            secondaryLayer3.setVisibility(View.GONE);
            contrastLayer.startAnimation(animSlideLeft);
            contrastLayer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.saturation) {
            brightnessHighlight.setVisibility(View.INVISIBLE);
            contrastHighlight.setVisibility(View.INVISIBLE);
            saturationHighlight.setVisibility(View.VISIBLE);
            vignetteHighlight.setVisibility(View.INVISIBLE);

            secondaryLayer3.setVisibility(View.GONE);
            saturationLayer.startAnimation(animSlideLeft);
            saturationLayer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.vignette) {
            brightnessHighlight.setVisibility(View.INVISIBLE);
            contrastHighlight.setVisibility(View.INVISIBLE);
            saturationHighlight.setVisibility(View.INVISIBLE);
            vignetteHighlight.setVisibility(View.VISIBLE);

            secondaryLayer3.setVisibility(View.GONE);
            vignetteLayer.startAnimation(animSlideLeft);
            vignetteLayer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.gallery) {
            galleryHighlight.setVisibility(View.VISIBLE);
            cameraHighlight.setVisibility(View.INVISIBLE);
            colorBHighlight.setVisibility(View.INVISIBLE);
            gradientHighlight.setVisibility(View.INVISIBLE);

            // From API 23 the picker opens only from onRequestPermissionsResult. When the system
            // asks for a rationale, a toast tells why before the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //check if the permission is on or not, and whether its use should be shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "The storage permission is needed to add images as background.", Toast.LENGTH_LONG).show();
                }
                // Granted or not, the request is made: the permission callback opens the picker.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE);
            } else {
                // Below API 23 the permission comes with the install, so the chooser opens at
                // once. It offers apps that return any image through GET_CONTENT and adds the
                // media store picker as an extra choice.
                Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getIntent.setType("image/*");

                Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");

                Intent chooserIntent = Intent.createChooser(getIntent, "Select a Background Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

                // The picked image comes back to onActivityResult under this same code.
                startActivityForResult(chooserIntent, REQUEST_RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE);
            }
        } else if (v.getId() == R.id.camera) {
            galleryHighlight.setVisibility(View.INVISIBLE);
            cameraHighlight.setVisibility(View.VISIBLE);
            colorBHighlight.setVisibility(View.INVISIBLE);
            gradientHighlight.setVisibility(View.INVISIBLE);

            // With no output location given, the camera app returns a small bitmap in the "data"
            // extra. onActivityResult recognises this request by 1888 and sets that bitmap as the
            // picture.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, 1888);
        } else if (v.getId() == R.id.colorB) {
            colorBHighlight.setVisibility(View.VISIBLE);
            fontHighlight.setVisibility(View.INVISIBLE);
            colorHighlight.setVisibility(View.INVISIBLE);
            alignmentHighlight.setVisibility(View.INVISIBLE);
            sizeHighlight.setVisibility(View.INVISIBLE);
            galleryHighlight.setVisibility(View.INVISIBLE);
            cameraHighlight.setVisibility(View.INVISIBLE);
            gradientHighlight.setVisibility(View.INVISIBLE);

            operationDialog = new AlertDialog.Builder(this).create();
            View opView = getLayoutInflater().inflate(R.layout.color_dialog, null);
            SeekBar alpha = (SeekBar) opView.findViewById(R.id.alpha);
            SeekBar red = (SeekBar) opView.findViewById(R.id.red);
            SeekBar green = (SeekBar) opView.findViewById(R.id.green);
            SeekBar blue = (SeekBar) opView.findViewById(R.id.blue);
            final TextView colorPicker = (TextView) opView.findViewById(R.id.colorPicker);
            Button okay = (Button) opView.findViewById(R.id.button);
            alpha.setMax(255);
            red.setMax(255);
            green.setMax(255);
            blue.setMax(255);
            // Opening the background color tool clears both the photo and the gradient from
            // imageSnap, even if okay is never pressed.
            imageSnap.setImageDrawable(null);
            imageSnap.setBackgroundDrawable(null);
            // The cast needs snapBackground's background to be a ColorDrawable;
            // setBackgroundColor, as used by okay below, keeps it one.
            ColorDrawable currentColor = (ColorDrawable) snapBackground.getBackground();
            colorPicker.setBackgroundColor(currentColor.getColor());
            alphaValue = (currentColor.getColor() >> 24) & 0xFF;
            alpha.setProgress(alphaValue);
            redValue = (currentColor.getColor() >> 16) & 0xFF;
            red.setProgress(redValue);
            greenValue = (currentColor.getColor() >> 8) & 0xFF;
            green.setProgress(greenValue);
            blueValue = (currentColor.getColor() >> 0) & 0xFF;
            blue.setProgress(blueValue);
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alphaValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    redValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    greenValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blueValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The color goes to snapBackground only when okay is pressed; the channel fields hold
            // the last slider values.
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snapBackground.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        } else if (v.getId() == R.id.gradient) {
            galleryHighlight.setVisibility(View.INVISIBLE);
            cameraHighlight.setVisibility(View.INVISIBLE);
            colorBHighlight.setVisibility(View.INVISIBLE);
            gradientHighlight.setVisibility(View.VISIBLE);

            secondaryLayer4.setVisibility(View.GONE);
            gradientLayer.startAnimation(animSlideLeft);
            gradientLayer.setVisibility(View.VISIBLE);
            createGradient();
        } else if (v.getId() == R.id.start) {
            startHighlight.setVisibility(View.VISIBLE);
            endHighlight.setVisibility(View.INVISIBLE);
            angleHighlight.setVisibility(View.INVISIBLE);

            operationDialog = new AlertDialog.Builder(this).create();
            View opView = getLayoutInflater().inflate(R.layout.color_dialog, null);
            SeekBar alpha = (SeekBar) opView.findViewById(R.id.alpha);
            SeekBar red = (SeekBar) opView.findViewById(R.id.red);
            SeekBar green = (SeekBar) opView.findViewById(R.id.green);
            SeekBar blue = (SeekBar) opView.findViewById(R.id.blue);
            final TextView colorPicker = (TextView) opView.findViewById(R.id.colorPicker);
            Button okay = (Button) opView.findViewById(R.id.button);
            alpha.setMax(255);
            red.setMax(255);
            green.setMax(255);
            blue.setMax(255);
            // Opening this dialog already removes the photo, since ImageView draws its image over
            // its background, where the gradient lives.
            imageSnap.setImageDrawable(null);
            // The swatch's background must be a plain ColorDrawable. Its color is both the
            // dialog's starting point and the gradient's start color.
            ColorDrawable currentColor = (ColorDrawable) startValue.getBackground();
            colorPicker.setBackgroundColor(currentColor.getColor());
            alphaValue = (currentColor.getColor() >> 24) & 0xFF;
            alpha.setProgress(alphaValue);
            redValue = (currentColor.getColor() >> 16) & 0xFF;
            red.setProgress(redValue);
            greenValue = (currentColor.getColor() >> 8) & 0xFF;
            green.setProgress(greenValue);
            blueValue = (currentColor.getColor() >> 0) & 0xFF;
            blue.setProgress(blueValue);
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alphaValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    redValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    greenValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blueValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swatch is written before createGradient, because createGradient reads
                    // the colors back from the swatches.
                    startValue.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                    createGradient();
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        } else if (v.getId() == R.id.end) {
            startHighlight.setVisibility(View.INVISIBLE);
            endHighlight.setVisibility(View.VISIBLE);
            angleHighlight.setVisibility(View.INVISIBLE);

            operationDialog = new AlertDialog.Builder(this).create();
            View opView = getLayoutInflater().inflate(R.layout.color_dialog, null);
            SeekBar alpha = (SeekBar) opView.findViewById(R.id.alpha);
            SeekBar red = (SeekBar) opView.findViewById(R.id.red);
            SeekBar green = (SeekBar) opView.findViewById(R.id.green);
            SeekBar blue = (SeekBar) opView.findViewById(R.id.blue);
            final TextView colorPicker = (TextView) opView.findViewById(R.id.colorPicker);
            Button okay = (Button) opView.findViewById(R.id.button);
            alpha.setMax(255);
            red.setMax(255);
            green.setMax(255);
            blue.setMax(255);
            imageSnap.setImageDrawable(null);
            // The end swatch's color seeds the dialog; it must also be a plain ColorDrawable.
            ColorDrawable currentColor = (ColorDrawable) endValue.getBackground();
            colorPicker.setBackgroundColor(currentColor.getColor());
            alphaValue = (currentColor.getColor() >> 24) & 0xFF;
            alpha.setProgress(alphaValue);
            redValue = (currentColor.getColor() >> 16) & 0xFF;
            red.setProgress(redValue);
            greenValue = (currentColor.getColor() >> 8) & 0xFF;
            green.setProgress(greenValue);
            blueValue = (currentColor.getColor() >> 0) & 0xFF;
            blue.setProgress(blueValue);
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alphaValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    redValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    greenValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blueValue = progress;
                    colorPicker.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the start color, the swatch is updated before the gradient is
                    // rebuilt from it.
                    endValue.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
                    createGradient();
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        } else if (v.getId() == R.id.angle) {
            startHighlight.setVisibility(View.INVISIBLE);
            endHighlight.setVisibility(View.INVISIBLE);
            angleHighlight.setVisibility(View.VISIBLE);

            imageSnap.setImageDrawable(null);
            // Eight steps of 45 degrees give 0° to 360°; 360 draws the same as 0.
            seekAngle.setMax(8);
            seekAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The text is the only place the angle is kept. createGradient parses it back
                    // by dropping the last character, so the number must be followed by exactly
                    // one character.
                    angleValue.setText(progress * 45 + "°");
                    createGradient();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The angle layer replaces the gradient layer; onBackPressed brings the gradient layer
            // back from here.
            secondaryLayer4.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
            angleLayer.startAnimation(animSlideLeft);
            angleLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the two picture sources. Any other request code, a cancelled request or a result
     * without data leaves the picture as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // The camera returns its picture as a bitmap under the "data" key of the extras, which
            // the drawable wraps with the screen's resources.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            imageSnap.setImageDrawable(drawable);
        } else if (requestCode == REQUEST_RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The chooser returns a uri; getBitmap opens it through the content resolver and
            // decodes it at full size.
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                imageSnap.setImageBitmap(bitmap);
            } catch (IOException e) {
                // A failed decode is only logged; the previous picture stays.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as a PNG into the folder, reports success with a toast and passes the path
     * to callBroadCast so the media store learns of the file.
     */
    private void store(Bitmap snap, String snapName) {
        // Images go in a "Priletra" folder under the external storage root.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Priletra";
        File dir = new File(dirPath);
        // mkdirs returns false when the folder already exists, so exists() decides whether to go
        // on.
        dir.mkdirs();
        if (dir.exists()) {
            File file = new File(dirPath, snapName);
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect.
                    snap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    // The finally closes the stream even when compress or flush throws; the outer
                    // catch then handles the failure.
                    outputStream.close();
                }
                // The toast and the scan run only after the stream closed without an exception.
                Toast.makeText(getApplicationContext(), "QUOTE SAVED", Toast.LENGTH_SHORT).show();
                callBroadCast(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                // The number goes back, so the next save takes it again.
                namePreferences.edit().putInt("snapNameValue", namePreferences.getInt("snapNameValue", 1) - 1).apply();
                Toast.makeText(getApplicationContext(), "The quote image could not be saved.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Shares the quote image, the snapshot area as a PNG, through the chooser. */
    private void shareSnapshot() {
        // Every share overwrites the same file in the app's external cache folder, so only the
        // latest image is kept there.
        File file = new File(getExternalCacheDir(), "quote.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // The capture is taken at share time, so it holds every change made so far.
                getSnapshot(snapshot).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, nothing is shared.
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The stream extra points at the written file, and the chooser lets the user pick the
        // receiving app.
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        sendIntent.setType("image/png");
        startActivity(Intent.createChooser(sendIntent, "Share quote with..."));
    }

    /**
     * Copies the view's drawing cache into a new bitmap. The copy is needed because turning the
     * cache off destroys the cache bitmap, which the caller would otherwise be holding.
     */
    private Bitmap getSnapshot(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * The animation callbacks are empty; the layer switches need nothing when a slide starts, ends
     * or repeats.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The menu adds the save and share items handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saving needs write permission. Without it, the request goes out and
        // onRequestPermissionsResult saves once it is granted; nothing is saved in this call.
        if (id == R.id.save) {
            if (CheckPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Bitmap snap = getSnapshot(snapshot);
                store(snap, createFileName());
            } else
                RequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_RUNTIME_PERMISSION);
        } else if (id == R.id.share) {
            // Sharing asks for no permission before writing into the app's external cache folder.
            shareSnapshot();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        // super runs for every item, after the item's own handling, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Each code finishes the action that needed the permission: 123 saves the image, 188 opens
        // the image chooser.
        switch (permsRequestCode) {
            case REQUEST_RUNTIME_PERMISSION: {

                // grantResults is empty when the request was interrupted; only a grant goes on to
                // save.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bitmap snap = getSnapshot(snapshot);
                    store(snap, createFileName());
                } else {
                    Toast.makeText(this, "Now you won't be able to save the quote images.", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // A grant opens the same chooser as the pre-API 23 branch in onClick, under the same
            // code for onActivityResult.
            case REQUEST_RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getIntent.setType("image/*");

                    Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickIntent.setType("image/*");

                    Intent chooserIntent = Intent.createChooser(getIntent, "Select a Background Image");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

                    startActivityForResult(chooserIntent, REQUEST_RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    Toast.makeText(this, "Now you won't be able to add images as background.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Asks only when the permission is missing. The rationale toast is about saving images,
     * matching its one use, for the write permission in onOptionsItemSelected.
     */
    public void RequestPermission(Activity thisActivity, String Permission, int Code) {
        // A request is made whenever the permission is missing; when a rationale is due, a toast
        // tells why first.
        if (ContextCompat.checkSelfPermission(thisActivity, Permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, Permission)) Toast.makeText(thisActivity, "The storage permission is needed to save the quote images.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(thisActivity, new String[]{Permission}, Code);
        }
    }

    /**
     * True only when the permission is granted now; below API 23 that is the state set at install.
     */
    public boolean CheckPermission(Context context, String Permission) {
        return ContextCompat.checkSelfPermission(context, Permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Back walks one level up through the layers: alignment and size go back to the text-style
     * layer, the gradient layer to the background layer, and the angle layer to the gradient
     * layer. When noneVisible holds, the screen closes with its exit animation.
     */
    @Override
    public void onBackPressed() {
        if (noneVisible()) {
            finish();
            // overridePendingTransition has to follow finish directly to replace the default exit
            // animation.
            overridePendingTransition(R.anim.animation_enter_left, R.anim.animation_leave_left);
        } else if (alignmentLayer.getVisibility() == View.VISIBLE) {
            secondaryLayer1.setVisibility(View.GONE);
            secondaryLayer2.startAnimation(animSlideLeft);
            secondaryLayer2.setVisibility(View.VISIBLE);
            secondaryLayer3.setVisibility(View.GONE);
            secondaryLayer4.setVisibility(View.GONE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
        } else if (sizeLayer.getVisibility() == View.VISIBLE) {
            secondaryLayer1.setVisibility(View.GONE);
            secondaryLayer2.startAnimation(animSlideLeft);
            secondaryLayer2.setVisibility(View.VISIBLE);
            secondaryLayer3.setVisibility(View.GONE);
            secondaryLayer4.setVisibility(View.GONE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
        } else if (gradientLayer.getVisibility() == View.VISIBLE) {
            secondaryLayer1.setVisibility(View.GONE);
            secondaryLayer2.setVisibility(View.GONE);
            secondaryLayer3.setVisibility(View.GONE);
            secondaryLayer4.startAnimation(animSlideLeft);
            secondaryLayer4.setVisibility(View.VISIBLE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);
            gradientLayer.setVisibility(View.GONE);
        } else if (angleLayer.getVisibility() == View.VISIBLE) {
            secondaryLayer1.setVisibility(View.GONE);
            secondaryLayer2.setVisibility(View.GONE);
            secondaryLayer3.setVisibility(View.GONE);
            secondaryLayer4.setVisibility(View.GONE);

            alignmentLayer.setVisibility(View.GONE);
            sizeLayer.setVisibility(View.GONE);
            brightnessLayer.setVisibility(View.GONE);
            contrastLayer.setVisibility(View.GONE);
            saturationLayer.setVisibility(View.GONE);
            vignetteLayer.setVisibility(View.GONE);

            gradientLayer.startAnimation(animSlideLeft);
            gradientLayer.setVisibility(View.VISIBLE);
            angleLayer.setVisibility(View.GONE);
        }
    }

    /**
     * True when the alignment, size, gradient and angle layers are all GONE; a layer that is only
     * INVISIBLE counts as open here.
     */
    private boolean noneVisible() {
        return alignmentLayer.getVisibility() == View.GONE
                &&
                sizeLayer.getVisibility() == View.GONE
                &&
                gradientLayer.getVisibility() == View.GONE
                &&
                angleLayer.getVisibility() == View.GONE;
    }

    /**
     * Makes a saved file known to the media store so gallery apps can list it.
     */
    public void callBroadCast(String path) {

        // From API 15 on, the file is handed to the scanner by its path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("-->", " >= 15");
            // Only the saved file is scanned.
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // The callback only logs the scanned path and the uri the media store gave it.
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 15");
            // Older versions get a media-mounted broadcast for the storage root, which asks for a
            // rescan of the whole volume.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Puts the four effects together on the background picture (imageSnap). Brightness shifts every
     * channel by its slider less 255, contrast scales them by its slider (1 leaves them), saturation
     * mixes towards grey below 100 and away from it above, and the vignette, on the view laid over
     * the picture, darkens the edges more the further its slider goes.
     */
    private void applyEffects() {
        // Contrast is kept as a float because it goes straight into the matrix as a scale factor.
        float contrast = seekContrast.getProgress();
        // Example: progress 300 gives +45, lighter by 45 levels on each channel; progress 200
        // gives -55.
        float brightness = seekBrightness.getProgress() - 255;
        ColorMatrix effects = new ColorMatrix();
        // Saturation comes first: postConcat puts the contrast and brightness matrix after it, so
        // each pixel is desaturated, then scaled and shifted.
        effects.setSaturation(seekSaturation.getProgress() / 100f);
        // Each row makes one output channel from R, G, B, A and a constant, and results are
        // clamped to 0..255. Red 100 with contrast 2 and brightness +20 gives 220; the last row
        // keeps alpha unchanged.
        effects.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0}));
        // One filter object is shared by the photo and the gradient, so both always carry the same
        // effects.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(effects);
        // A photo is the image of imageSnap, a gradient its background.
        imageSnap.setColorFilter(filter);
        // The background is null when no gradient has been set, as after the background color tool
        // cleared it.
        if (imageSnap.getBackground() != null) {
            imageSnap.getBackground().setColorFilter(filter);
        }
        // A fresh drawable is built on every call, so strength and size always follow the current
        // slider and view size.
        GradientDrawable vignette = new GradientDrawable();
        vignette.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // The radius is 70% of the picture's larger side: for a 1080 × 720 picture it is 756 px.
        vignette.setGradientRadius(Math.max(imageSnap.getWidth(), imageSnap.getHeight()) * 0.7f);
        // Transparent at the center, black at the rim. The alpha is progress × 255 / max in
        // integer math, so progress 40 of 100 gives 102.
        vignette.setColors(new int[]{Color.TRANSPARENT, Color.argb(seekVignette.getProgress() * 255 / seekVignette.getMax(), 0, 0, 0)});
        // The vignette sits on its own view, so the color filter on imageSnap does not change it.
        vignetteSnap.setBackgroundDrawable(vignette);
    }

    /**
     * Builds a linear gradient from the start swatch's color to the end swatch's color along the
     * angle in angleValue, sets it as imageSnap's background, and reapplies the effects. The ramp
     * length is the snapshot height read in onWindowFocusChanged.
     */
    public void createGradient() {
        // angle text ends with the degree sign
        int angle = Integer.parseInt(angleValue.getText().toString().substring(0, angleValue.getText().toString().length() - 1));
        // For "135°" the substring is "135"; the angle is turned into radians for the cos and sin
        // below.
        double angleInRadians = Math.toRadians(angle);
        // One full ramp covers the snapshot's height at 90°; at 0° it covers the same number of
        // pixels across and then repeats.
        float length = height;
        // The end point lies length away from the top-left origin in the angle's direction, with y
        // growing downward, so 90° runs top to bottom. For length 800 and 0° the end is (800, 0).
        float endX = (float) (Math.cos(angleInRadians) * length);
        float endY = (float) (Math.sin(angleInRadians) * length);
        // Both casts need plain ColorDrawable backgrounds on the swatches, which the start and end
        // color dialogs keep by using setBackgroundColor.
        ColorDrawable startSwatch = (ColorDrawable) startValue.getBackground();
        ColorDrawable endSwatch = (ColorDrawable) endValue.getBackground();
        ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
        // diagonal angles span the full square of side length
        if(angle == 45) {
            // 45° runs from the top-left to the bottom-right corner of a length × length square.
            mDrawable.getPaint().setShader(new LinearGradient(0, 0, length, length, startSwatch.getColor(), endSwatch.getColor(), Shader.TileMode.REPEAT));
        }else if(angle == 135) {
            // 135° runs from the top-right to the bottom-left of that square.
            mDrawable.getPaint().setShader(new LinearGradient(length, 0, 0, length, startSwatch.getColor(), endSwatch.getColor(), Shader.TileMode.REPEAT));
        }else if(angle == 225) {
            // 225° runs from the bottom-right back to the top-left.
            mDrawable.getPaint().setShader(new LinearGradient(length, length, 0, 0, startSwatch.getColor(), endSwatch.getColor(), Shader.TileMode.REPEAT));
        }else if(angle == 315) {
            // 315° runs from the bottom-left to the top-right.
            mDrawable.getPaint().setShader(new LinearGradient(0, length, length, 0, startSwatch.getColor(), endSwatch.getColor(), Shader.TileMode.REPEAT));
        }
        else {
            // The remaining angles 0, 90, 180, 270 and 360 take the end point from cos and sin. At
            // 180° it is (-length, 0), left of the origin, and REPEAT fills the visible area by
            // repeating the ramp.
            mDrawable.getPaint().setShader(new LinearGradient(0, 0, endX, endY, startSwatch.getColor(), endSwatch.getColor(), Shader.TileMode.REPEAT));
        }
        // The ShapeDrawable has no size of its own and takes imageSnap's bounds as its background;
        // a photo set as imageSnap's image would draw over it.
        imageSnap.setBackgroundDrawable(mDrawable);
        // A new gradient keeps the effects already chosen.
        applyEffects();
    }
}

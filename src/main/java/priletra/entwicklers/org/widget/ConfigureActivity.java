/*
 * Lets the user preview and change how the home-screen quote widget looks, then saves the choices
 * and redraws the widget. onCreate loads text colour, text size, background colour and the stored
 * quote from the "WIDGET" shared preferences into a preview laid over the current wallpaper. Four
 * floating-menu buttons offer a new quote, a size slider dialog, an RGB colour dialog and a list
 * of five background presets. All but the new-quote button change only the preview. The configure
 * menu item writes colour, size and background back to the preferences, then has
 * WidgetActivity.updateAppWidget redraw the widgets, which read them through loadSettings.
 */
package priletra.entwicklers.org.widget;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.saved.RecyclerItemClickListener;

public class ConfigureActivity extends AppCompatActivity {
    /**
     * Channel values of the colour dialog, 0 to 255 each. They are fields rather than locals
     * because the three slider listeners and the okay button all read and write them.
     */
    int r, g, b;
    TextView quote, quoter;
    ImageView widgetWallpaper;
    LinearLayout back;
    AlertDialog operationDialog;
    FloatingActionButton refWidget, textSizeWidget, textColorWidget, backWidget;
    FloatingActionMenu menuWidget;
    /* Related to Background Colors dialog */
    RecyclerView recyclerView;
    /**
     * Rebuilt each time the background dialog opens; its order must match the cases of the click
     * switch.
     */
    private List<BackgroundMain> backList;
    private BackgroundMainAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any way out of the screen other than the configure item reports a
        // cancelled result to the widget host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_configure);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        quote = (TextView) findViewById(R.id.quoteW);
        quoter = (TextView) findViewById(R.id.quoterW);
        widgetWallpaper = (ImageView) findViewById(R.id.widgetWallpaper);
        back = (LinearLayout) findViewById(R.id.backgroundWidget);
        refWidget = (FloatingActionButton) findViewById(R.id.refWidget);
        textSizeWidget = (FloatingActionButton) findViewById(R.id.textSizeWidget);
        textColorWidget = (FloatingActionButton) findViewById(R.id.textColorWidget);
        backWidget = (FloatingActionButton) findViewById(R.id.backWidget);
        menuWidget = (FloatingActionMenu) findViewById(R.id.menuWidget);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

        // here we set widgetWallpaper to the current wallpaper image
        widgetWallpaper.setImageDrawable(wallpaperManager.getDrawable());

        // Load the previously saved configuration
        SharedPreferences setW1  = getApplicationContext().getSharedPreferences("WIDGET", MODE_PRIVATE);
        // These defaults (white text, transparent background, 18 sp) match those in loadSettings,
        // so the preview and the widget agree before anything is saved.
        quote.setTextColor(setW1.getInt("color", Color.WHITE));
        quoter.setTextColor(setW1.getInt("color", Color.WHITE));
        back.setBackgroundColor(setW1.getInt("background", Color.TRANSPARENT));
        quote.setTextSize(TypedValue.COMPLEX_UNIT_SP, setW1.getInt("textSize", 18));
        // The author line is 5/6 of the quote size in integer arithmetic, e.g. 18 * 5 / 6 = 15 sp.
        quoter.setTextSize(TypedValue.COMPLEX_UNIT_SP, setW1.getInt("textSize", 18)*5/6);
        // The string "null" marks that no quote is stored yet. A stored quote has the form
        // "quote\nauthor", so s[1] is the author line.
        if(!setW1.getString("quoteWidget", "null").equals("null")) {
            String[] s = setW1.getString("quoteWidget", "").split("\n");
            quote.setText(s[0]);
            quoter.setText(s[1]);
        }
        refWidget.setOnClickListener(refreshClickListener);
        textSizeWidget.setOnClickListener(textsizeClickListener);
        textColorWidget.setOnClickListener(colorClickListener);
        backWidget.setOnClickListener(backgroundClickListener);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.configure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow leaves without saving, keeping the cancelled result.
        if(id == android.R.id.home){
            setResult(RESULT_CANCELED);
            onBackPressed();
        }

        if(id == R.id.configure){

            // Saving Configuration Settings in Shared Preferences
            saveQuoteColor(this, quote.getTextColors().getDefaultColor());
            // getTextSize is in pixels. Dividing by scaledDensity gives sp, and ceil turns float
            // error upward into a whole number, e.g. 36 px at scaledDensity 2.0 saves as 18.
            saveQuoteSize(this,  (int) Math.ceil(quote.getTextSize()/ getResources().getDisplayMetrics().scaledDensity));
            // The cast holds because setBackgroundColor, called in onCreate and by every
            // background preset, leaves a ColorDrawable as the background.
            ColorDrawable currentColor = (ColorDrawable) back.getBackground();
            saveBackColor(getApplicationContext(), currentColor.getColor());

            // To update widget with new settings
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // Id 0 makes updateAppWidget update every widget of this provider through its
            // ComponentName. apply has already put the new values in memory, so it reads them.
            WidgetActivity.updateAppWidget(this, appWidgetManager, 0);

            // Returns the launching intent, so a widget id extra sent by the host goes back with
            // RESULT_OK.
            setResult(RESULT_OK, getIntent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // To handle Refresh Buttons
    View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWidget.close(true);
            // As the widget's own refresh: "null" makes updateAppWidget pick, store and show a new
            // quote, which the preview then shows too.
            SharedPreferences setW = getApplicationContext().getSharedPreferences("WIDGET", MODE_PRIVATE);
            setW.edit().putString("quoteWidget", "null").apply();
            WidgetActivity.updateAppWidget(ConfigureActivity.this, AppWidgetManager.getInstance(ConfigureActivity.this), 0);
            // Reads back the quote that updateAppWidget has just stored, so the preview and the
            // widget show the same one.
            String[] s = setW.getString("quoteWidget", "").split("\n");
            quote.setText(s[0]);
            quoter.setText(s[1]);
        }
    };


    /* Handle Textsize Buttons */
    View.OnClickListener textsizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWidget.close(true);
            // Kept in a field so listeners inside the dialog can dismiss it; each open replaces
            // the previous dialog.
            operationDialog = new AlertDialog.Builder(ConfigureActivity.this).create();
            View opView = getLayoutInflater().inflate(R.layout.textsize_dialog, null);
            Window window = operationDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            // Retrieve the textsize which is set currently
            int sp = (int) Math.ceil(quote.getTextSize()/ getResources().getDisplayMetrics().scaledDensity);

            // Declare the variables
            SeekBar seekSizeWidget = (SeekBar) opView.findViewById(R.id.seekSizeWidget);
            Button setSize = (Button) opView.findViewById(R.id.setSize);

            // Assign the initial values to Seekbar
            seekSizeWidget.setProgress(sp);
            // The slider starts at the preview's size in sp, converted the same way as on save.
            // Progress is set before the listener is attached, so this does not resize the text.
            // setMax then limits the range to 0 to 54, clamping a larger start size to 54.
            seekSizeWidget.setMax(54);

            // To handle various actions of the SeekBar
            seekSizeWidget.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setTextSize(float) works in sp, the unit read back at save time. Changes
                    // show live but are stored only by the configure item. The author size uses
                    // integer math, e.g. progress 20 gives 20 * 5 / 6 = 16.
                    quote.setTextSize(progress);
                    quoter.setTextSize(progress * 5/6);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }
            });

            // To handle the setSize Button
            setSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog, because the chosen size is already on the preview.
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        }
    };

    /* Handle Textcolor buttons */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWidget.close(true);
            operationDialog = new AlertDialog.Builder(ConfigureActivity.this).create();
            View opView = getLayoutInflater().inflate(R.layout.color_dialog, null);
            
            SeekBar red = (SeekBar)opView.findViewById(R.id.red);
            SeekBar green = (SeekBar)opView.findViewById(R.id.green);
            SeekBar blue = (SeekBar)opView.findViewById(R.id.blue);
            TextView colorPicker = (TextView) opView.findViewById(R.id.colorPicker);
            Button okay = (Button)opView.findViewById(R.id.button);

            // Each channel slider spans 0 to 255, one byte of the colour.
            red.setMax(0xff); green.setMax(0xff); blue.setMax(0xff);
            colorPicker.setBackgroundColor(quote.getTextColors().getDefaultColor());
            // Shift and mask pull one byte from the ARGB int, e.g. 0xFFFF8800 gives r 255, g 136
            // and b 0; the alpha byte is not read.
            r = (quote.getTextColors().getDefaultColor() >> 16) & 0xff;    //extract the red
            red.setProgress(r);
            g = (quote.getTextColors().getDefaultColor() >> 8) & 0xff;    //extract the green
            green.setProgress(g);
            b = (quote.getTextColors().getDefaultColor() >> 0) & 0xff;     //extract the blue
            blue.setProgress(b);

            // Listeners are attached after the initial progress, so setting it does not fire them.
            // Each move updates one channel and repaints the swatch from all three.
            red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    r = progress;
                    // Color.rgb gives alpha 255, so any transparency in the old text colour is
                    // lost after the first slider move.
                    colorPicker.setBackgroundColor(Color.rgb(r, g, b));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }
            });
            green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    g = progress;
                    colorPicker.setBackgroundColor(Color.rgb(r, g, b));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }
            });
            blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    b = progress;
                    colorPicker.setBackgroundColor(Color.rgb(r, g, b));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Nothing special
                }
            });

            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only okay applies the colour to the preview. Closing the dialog any other
                    // way leaves the text as it was, and the next open reads r, g and b again from
                    // the text colour.
                    quote.setTextColor(Color.rgb(r, g, b));
                    quoter.setTextColor(Color.rgb(r, g, b));
                    operationDialog.dismiss();
                }
            });
            operationDialog.setView(opView);
            operationDialog.show();
        }
    };

    View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWidget.close(true);
            operationDialog = new AlertDialog.Builder(ConfigureActivity.this).create();
            View opView = getLayoutInflater().inflate(R.layout.background_dialog, null);

            recyclerView = (RecyclerView) opView.findViewById(R.id.background_view);
            // A fresh list and adapter on each open, so entries do not pile up across dialogs.
            backList = new ArrayList<>();
            adapter = new BackgroundMainAdapter(ConfigureActivity.this, backList);

            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(900);
            itemAnimator.setRemoveDuration(1200);
            recyclerView.setItemAnimator(itemAnimator);

            // One span, so the presets show as a single column.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(ConfigureActivity.this, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Runs after setAdapter, which is why it ends by notifying the adapter of the rows it
            // added.
            prepareBackMain();

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener
                    (getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions follow the order built in prepareBackMain: 0 Transparent, 1 Dark,
                    // 2 Light Translucent, 3 Dark Translucent, 4 Light. Each preset also sets the
                    // text to white or black, replacing any colour picked before.
                    switch(position){
                        case 0:
                            quote.setTextColor(Color.WHITE);
                            quoter.setTextColor(Color.WHITE);
                            back.setBackgroundColor(Color.TRANSPARENT);
                            break;
                        case 1:
                            quote.setTextColor(Color.WHITE);
                            quoter.setTextColor(Color.WHITE);
                            back.setBackgroundColor(Color.rgb(36, 36, 36));
                            break;
                        case 2:
                            quote.setTextColor(Color.BLACK);
                            quoter.setTextColor(Color.BLACK);
                            back.setBackgroundColor(Color.argb(120, 255, 255, 255));
                            break;
                        case 3:
                            quote.setTextColor(Color.WHITE);
                            quoter.setTextColor(Color.WHITE);
                            back.setBackgroundColor(Color.argb(108, 0, 0, 0));
                            break;
                        case 4:
                            quote.setTextColor(Color.BLACK);
                            quoter.setTextColor(Color.BLACK);
                            back.setBackgroundColor(Color.WHITE);
                            break;
                    }
                    // Any tap closes the dialog, after the matching preset, if any, is applied.
                    operationDialog.dismiss();
                }
            }));

            operationDialog.setView(opView);
            operationDialog.show();
        }

        // Pairs backOption entries with pictures out of array order (4, 1, 2, 3, 0) so that list
        // positions match the switch cases in onItemClick; changing one means changing the other.
        private void prepareBackMain(){
            int[] main_pic = new int[]{
                    R.drawable.img5,
                    R.drawable.img4,
                    R.drawable.img2,
                    R.drawable.img3,
                    R.drawable.img1
            };

            BackgroundMain m = new BackgroundMain(backOption[4], main_pic[0]);
            backList.add(m);
            m = new BackgroundMain(backOption[1], main_pic[1]);
            backList.add(m);
            m = new BackgroundMain(backOption[2], main_pic[2]);
            backList.add(m);
            m = new BackgroundMain(backOption[3], main_pic[3]);
            backList.add(m);
            m = new BackgroundMain(backOption[0], main_pic[4]);
            backList.add(m);
            // The adapter already holds this list, so it must be told that five items were added.
            adapter.notifyDataSetChanged();
        }
    };


    private static final String[] refOption = {
            "30 Minutes", "45 Minutes", "1 Hour", "2 Hours", "3 Hours", "6 Hours", "12 Hours", "24 Hours",
    };
    /**
     * Preset names, indexed by prepareBackMain rather than listed in array order.
     */
    private static final String[] backOption = {
            "Light", "Dark", "Light Translucent", "Dark Translucent", "Transparent",
    };

    /**
     * Stores the size as whole sp under "textSize". apply updates the in-memory preferences at
     * once and writes to disk later, so a loadSettings call right after sees the new value.
     */
    public static void saveQuoteSize(Context context, int size) {

        SharedPreferences.Editor prefs = context.getSharedPreferences("WIDGET",MODE_PRIVATE).edit();
        prefs.putInt("textSize", size);
        prefs.apply();
    }

    /**
     * Stores the full ARGB int, alpha included, under "color".
     */
    public static void saveQuoteColor(Context context, int color) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("WIDGET",MODE_PRIVATE).edit();
        prefs.putInt("color", color);
        prefs.apply();
    }

    /**
     * Stores the full ARGB int under "background"; onCreate and loadSettings read it back.
     */
    public static void saveBackColor(Context context, int color) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("WIDGET",MODE_PRIVATE).edit();
        prefs.putInt("background", color);
        prefs.apply();
    }
    /**
     * Packs colour, background and size as decimal ints joined by "&", the form updateAppWidget
     * splits. Colours can be negative, e.g. the defaults give "-1&0&18" for white, transparent and
     * 18 sp. No number contains "&", so the split always yields three parts.
     */
    public static String loadSettings(Context context){
        SharedPreferences prefs = context.getSharedPreferences("WIDGET", MODE_PRIVATE);
        int c = prefs.getInt("color", Color.WHITE), b = prefs.getInt("background", Color.TRANSPARENT), s = prefs.getInt("textSize", 18);
        return (c+"&"+b+"&"+s);
    }
}

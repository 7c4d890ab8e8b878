/*
 * Builds a settings screen for notification scheduling and for a home-screen widget's text size,
 * text color, background and refresh interval. Stored values are kept in the SharedPreferences
 * files NOTIFICATIONS, SCHEDULE, WEEK DAYS, FREQUENCY and WIDGET. getNotification copies them into
 * the views when the screen opens, and each control or dialog writes its own key back.
 * Notification changes end in NoticeService.schedule, and refresh changes end in
 * WidgetActivity.scheduleRefresh. The dialogs are built on demand and share the operationDialog
 * field, and the color dialog also shares the red, green and blue fields.
 */
package priletra.entwicklers.org.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.notification.schedular.NoticeService;
import priletra.entwicklers.org.saved.RecyclerItemClickListener;
import priletra.entwicklers.org.widget.BackgroundMain;
import priletra.entwicklers.org.widget.BackgroundMainAdapter;
import priletra.entwicklers.org.widget.WidgetActivity;

/**
 * Acts as the item-selected listener for both spinners and tells them apart by view id in
 * onItemSelected.
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    RadioGroup memLocation;

    /**
     * notifyMsg shows the day summary built by createString and opens the schedule dialog when
     * tapped. It, divideNoti and freqNotify are shown or hidden together with the notification
     * switch.
     */
    TextView errorLocation,notifyMsg,divideNoti;

    Switch switchNotify;

    /**
     * Clickable rows; the three widget rows each build and show a dialog through operationDialog.
     */
    RelativeLayout sizeWidget,freqNotify, backWidget, textColorWidget;

    Spinner freq,refWidget;

    /**
     * valueSize holds the text size as plain digits, which the size dialog parses back with
     * Integer.parseInt, so it must only ever be set from an int. colorWidget's background color is
     * the current widget text color, and the color dialog reads it back.
     */
    TextView valueSize,colorWidget,valueBack;

    /**
     * Spinner positions 0 to 2 are what gets stored as the int "frequency" in FREQUENCY, so
     * reordering these labels changes the meaning of stored values.
     */
    private static final String[] freqOption={"Once a day","Twice a day","Thrice a day"};

    /**
     * The selected index, not the label, is stored as "refresh" in WIDGET and passed to
     * WidgetActivity.scheduleRefresh, so new entries should only be appended.
     */
    private static final String[] refOption={"30 Minutes","45 Minutes","1 Hour","2 Hours","3 Hours"
            ,"6 Hours","12 Hours","24 Hours"};

    /**
     * Used only as labels in prepareBackMain, which lists them in a different order from this
     * array.
     */
    private static final String[] backOption={"Light","Dark","Light Translucent","Dark Translucent",
            "Transparent"};

    /**
     * Holds whichever dialog was built last; each dialog's confirm handler dismisses through this
     * field, so it must still point at that dialog when the handler runs.
     */
    AlertDialog operationDialog;

    /**
     * Recreated each time the background dialog opens and filled by prepareBackMain; list
     * positions must match the cases in the click switch.
     */
    private List<BackgroundMain> backList;
    RecyclerView recyclerView;
    /**
     * Current channel values, each 0 to 255, shared by the three color seek bars and the okay
     * button so any bar can rebuild the full color with Color.rgb.
     */
    int red,green,blue;
    /**
     * Written by createString and read right after by getNotification; it has no meaning between
     * those calls.
     */
    String notifyString;
    /**
     * Finds the views, fills both spinners and restores stored state before any listener that
     * writes preferences is attached. It then wires the notification switch, the summary text and
     * the three widget rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Needs a theme that has an action bar; the resulting up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        memLocation=(RadioGroup)findViewById(R.id.location);
        errorLocation=(TextView) findViewById(R.id.errorLocation);

        switchNotify=(Switch)findViewById(R.id.notification);
        notifyMsg=(TextView)findViewById(R.id.notifyMsg);
        divideNoti=(TextView)findViewById(R.id.divideNoti);
        freqNotify=(RelativeLayout)findViewById(R.id.freqNotify);
        freq=(Spinner)findViewById(R.id.freq);

        refWidget=(Spinner)findViewById(R.id.refWidget);
        colorWidget=(TextView)findViewById(R.id.colorWidget);
        textColorWidget=(RelativeLayout)findViewById(R.id.textColorWidget);
        valueSize=(TextView)findViewById(R.id.valueSize);
        sizeWidget=(RelativeLayout)findViewById(R.id.sizeWidget);
        valueBack=(TextView)findViewById(R.id.valueBack);
        backWidget=(RelativeLayout)findViewById(R.id.backWidget);

        // Spinner positions equal indices into freqOption, which is how onItemSelected and
        // getNotification map between the spinner and the stored int.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(SettingsActivity.this,
                android.R.layout.simple_spinner_item,freqOption);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        freq.setAdapter(adapter);
        freq.setOnItemSelectedListener(this);

        ArrayAdapter<String> adapterRef=new ArrayAdapter<String>(SettingsActivity.this,
                android.R.layout.simple_spinner_item,refOption);
        adapterRef.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refWidget.setAdapter(adapterRef);
        refWidget.setOnItemSelectedListener(this);

        // Runs before the switch listener is set, so restoring the checked state here neither
        // rewrites "notice" nor reschedules notifications.
        getNotification();
        switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Shows or hides the schedule rows and stores the new state in "notice", the same
                // key the schedule dialog's set button turns on.
                if(b){
                    notifyMsg.setVisibility(View.VISIBLE);
                    divideNoti.setVisibility(View.VISIBLE);
                    freqNotify.setVisibility(View.VISIBLE);

                    SharedPreferences settings=getApplicationContext().getSharedPreferences("NOTIFICATIONS",MODE_PRIVATE);
                    SharedPreferences.Editor editor=settings.edit();
                    editor.putBoolean("notice",true);
                    editor.apply();

                }else {
                    notifyMsg.setVisibility(View.GONE);
                    divideNoti.setVisibility(View.GONE);
                    freqNotify.setVisibility(View.GONE);

                    SharedPreferences settings=getApplicationContext().getSharedPreferences("NOTIFICATIONS",MODE_PRIVATE);
                    SharedPreferences.Editor editor=settings.edit();
                    editor.putBoolean("notice",false);
                    editor.apply();
                }
                // Called for both on and off, so NoticeService reads the "notice" flag just
                // written and works out the schedule itself.
                NoticeService.schedule(getApplicationContext());
            }
        });

        // Tapping the summary opens the weekday schedule dialog.
        notifyMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleNotification();
            }
        });

        sizeWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh dialog and layout are inflated on every tap, so no seek bar state
                // carries over between openings.
                operationDialog=new AlertDialog.Builder(SettingsActivity.this).create();
                LayoutInflater inflater=getLayoutInflater();
                View opView=inflater.inflate(R.layout.textsize_dialog,null);

                final SeekBar seekSizeWidget=(SeekBar)opView.findViewById(R.id.seekSizeWidget);
                Button setSize=(Button)opView.findViewById(R.id.setSize);
                final TextView value=(TextView)opView.findViewById(R.id.value);

                value.setVisibility(View.VISIBLE);
                // Strips digits and other symbols from the label and keeps letters, spaces and
                // colons; for example a label "Size: 18" becomes "Size: ", and the current size is
                // appended to it.
                String s=value.getText().toString().replaceAll("[^a-zA-Z :]","");
                value.setText(s+valueSize.getText());
                // Progress is set while the bar still has its default maximum; setMax(54)
                // afterwards clamps any larger stored size down to 54 on the bar.
                seekSizeWidget.setProgress(Integer.parseInt(valueSize.getText().toString()));
                seekSizeWidget.setMax(54);

                // Rebuilds the label on each move the same way as above, so the number shown
                // always follows the bar.
                seekSizeWidget.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        String s=value.getText().toString().replaceAll("[^a-zA-Z :]","");

                        value.setText(s+i);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                setSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the chosen size both to the visible row and to "textSize" in
                        // WIDGET, the same key getNotification reads with a default of 18.
                        valueSize.setText(""+seekSizeWidget.getProgress());
                        SharedPreferences set=getApplicationContext().getSharedPreferences("WIDGET",MODE_PRIVATE);
                        SharedPreferences.Editor ed=set.edit();
                        ed.putInt("textSize",seekSizeWidget.getProgress());
                        ed.apply();
                        operationDialog.dismiss();
                    }
                });

                operationDialog.setView(opView);
                operationDialog.show();
            }
        });

        backWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a one-column grid of background previews; the click handler maps each
                // position to a background color and a matching text color.
                operationDialog=new AlertDialog.Builder(SettingsActivity.this).create();
                LayoutInflater inflater=getLayoutInflater();
                View opView=inflater.inflate(R.layout.background_dialog,null);

                recyclerView = (RecyclerView) opView.findViewById(R.id.background_view);
                // Replaced on each opening so prepareBackMain never appends a second set of five
                // entries to an old list.
                backList = new ArrayList<>();

                final BackgroundMainAdapter adapter = new BackgroundMainAdapter(SettingsActivity.this, backList);

                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                // The durations are in milliseconds.
                itemAnimator.setAddDuration(900);
                itemAnimator.setRemoveDuration(1200);

                recyclerView.setItemAnimator(itemAnimator);

                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(SettingsActivity.this, 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                // Must run after setAdapter so notifyDataSetChanged reaches the adapter that the
                // view is showing.
                prepareBackMain(adapter);

                 // Selection is taken from touch position rather than an adapter callback, so the
                 // cases below depend on the order prepareBackMain adds entries.
                 recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // One editor collects the background and text color and commits both
                        // together with the single apply below.
                        SharedPreferences.Editor prefs = getApplicationContext().getSharedPreferences("WIDGET", MODE_PRIVATE).edit();

                        // Each case also resets the text color to white or black, overwriting any
                        // custom color chosen in the color dialog, since both write the same
                        // "color" key.
                        switch (position){
                            case 0:
                                valueBack.setText("Transparent");
                                // Fully transparent background, paired with white text.
                                prefs.putInt("background",Color.TRANSPARENT);

                                colorWidget.setBackgroundColor(Color.WHITE);
                                prefs.putInt("color",Color.WHITE);
                                break;
                            case 1:
                                valueBack.setText("Dark");
                                // Opaque dark grey with RGB 36,36,36.
                                prefs.putInt("background",Color.rgb(36,36,36));

                                colorWidget.setBackgroundColor(Color.WHITE);
                                prefs.putInt("color",Color.WHITE);
                                break;
                            case 2:
                                valueBack.setText("Light Translucent");
                                // White with alpha 120 out of 255.
                                prefs.putInt("background",Color.argb(120,255,255,255));

                                colorWidget.setBackgroundColor(Color.BLACK);
                                prefs.putInt("color",Color.BLACK);
                                break;
                            case 3:
                                valueBack.setText("Dark Translucent");
                                // Black with alpha 108 out of 255.
                                prefs.putInt("background",Color.argb(108,0,0,0));

                                colorWidget.setBackgroundColor(Color.WHITE);
                                prefs.putInt("color",Color.WHITE);
                                break;
                            case 4:
                                valueBack.setText("Light");
                                prefs.putInt("background",Color.WHITE);

                                colorWidget.setBackgroundColor(Color.BLACK);
                                prefs.putInt("color",Color.BLACK);
                                break;
                        }
                        // A position outside 0 to 4 changes nothing, yet the dialog is still
                        // dismissed.
                        prefs.apply();
                        operationDialog.dismiss();
                    }
                }));

                operationDialog.setView(opView);
                operationDialog.show();
            }

            // Adds five entries in the order Transparent, Dark, Light Translucent, Dark
            // Translucent and Light, pairing each backOption label with a preview drawable by
            // index. This order must match the position cases in the click handler above.
            private void prepareBackMain(BackgroundMainAdapter adapter) {
                int[] main_pic=new int[]{
                        R.drawable.img5,
                        R.drawable.img4,
                        R.drawable.img2,
                        R.drawable.img3,
                        R.drawable.img1,
                };

                BackgroundMain m=new BackgroundMain(backOption[4],main_pic[0]);
                backList.add(m);

                m=new BackgroundMain(backOption[1],main_pic[1]);
                backList.add(m);

                m=new BackgroundMain(backOption[2],main_pic[2]);
                backList.add(m);


                m=new BackgroundMain(backOption[3],main_pic[3]);
                backList.add(m);

                m=new BackgroundMain(backOption[0],main_pic[4]);
                backList.add(m);

                // The list was filled after setAdapter, so the adapter has to be told its data
                // changed.
                adapter.notifyDataSetChanged();
            }
        });

        textColorWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens an RGB picker that starts from the current text color and shows a live
                // preview in colorPicker.
                operationDialog=new AlertDialog.Builder(SettingsActivity.this).create();
                LayoutInflater inflater=getLayoutInflater();
                View opView=inflater.inflate(R.layout.color_dialog,null);

                final SeekBar red=(SeekBar) opView.findViewById(R.id.red);
                final SeekBar green=(SeekBar) opView.findViewById(R.id.green);
                final SeekBar blue=(SeekBar) opView.findViewById(R.id.blue);
                final TextView colorPicker=(TextView) opView.findViewById(R.id.colorPicker);
                Button okay=(Button)opView.findViewById(R.id.button);

                red.setMax(255);
                green.setMax(255);
                blue.setMax(255);
                // The cast requires colorWidget's background to be a plain color; getNotification
                // sets it with setBackgroundColor before any click can happen.
                ColorDrawable currentColor=(ColorDrawable) colorWidget.getBackground();
                colorPicker.setBackgroundColor(currentColor.getColor());

                // split the current text color into its RGB channels
                SettingsActivity.this.red=(currentColor.getColor()>>16)&0xff;
                // With a stored color of 0xFF3366CC this gives red 0x33 (51), green 0x66 (102) and
                // blue 0xCC (204); the alpha byte is dropped, so the picker always rebuilds an
                // opaque color.
                red.setProgress(SettingsActivity.this.red);

                SettingsActivity.this.green=(currentColor.getColor()>>8)&0xff;
                green.setProgress(SettingsActivity.this.green);

                SettingsActivity.this.blue=(currentColor.getColor()>>0)&0xff;
                blue.setProgress(SettingsActivity.this.blue);

                // Logs the raw color int under the tag "hell".
                Log.i("hell",""+currentColor.getColor());
                // Each bar updates only its own channel field and rebuilds the preview from all
                // three fields. The other two fields therefore must already hold the starting
                // color, which the split above ensures.
                red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        SettingsActivity.this.red=i;
                        colorPicker.setBackgroundColor(Color.rgb(SettingsActivity.this.red,SettingsActivity.this.green,
                                SettingsActivity.this.blue));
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
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        SettingsActivity.this.green=i;
                        colorPicker.setBackgroundColor(Color.rgb(SettingsActivity.this.red,SettingsActivity.this.green,
                                SettingsActivity.this.blue));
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
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        SettingsActivity.this.blue=i;
                        colorPicker.setBackgroundColor(Color.rgb(SettingsActivity.this.red,SettingsActivity.this.green,
                                SettingsActivity.this.blue));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Applies the composed color to the row and to "color" in WIDGET; closing the
                // dialog any other way keeps the old color.
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorWidget.setBackgroundColor(Color.rgb(SettingsActivity.this.red,SettingsActivity.this.green,
                                SettingsActivity.this.blue));
                        SharedPreferences set=getApplicationContext().getSharedPreferences("WIDGET",MODE_PRIVATE);
                        SharedPreferences.Editor ed=set.edit();
                        ed.putInt("color",Color.rgb(SettingsActivity.this.red,SettingsActivity.this.green,
                                SettingsActivity.this.blue));
                        ed.apply();
                        operationDialog.dismiss();
                    }
                });

                operationDialog.setView(opView);
                operationDialog.show();

            }
        });
    }

    /**
     * Shows the day-of-week schedule dialog with four presets (daily, weekdays, weekends, custom)
     * and seven day toggles. It first restores the saved preset and days, then attaches the preset
     * listeners. On confirm it saves the preset and days and reschedules.
     */
    private void scheduleNotification() {

        operationDialog=new AlertDialog.Builder(SettingsActivity.this).create();
        LayoutInflater inflater=getLayoutInflater();
        View opView=inflater.inflate(R.layout.schedule_notification,null);
        final LinearLayout weekD=(LinearLayout) opView.findViewById(R.id.weekdays);
        final LinearLayout weekE=(LinearLayout) opView.findViewById(R.id.weekends);
        Button setNotify=(Button) opView.findViewById(R.id.setNotify);
        final RadioButton daily=(RadioButton) opView.findViewById(R.id.daily);
        final RadioButton weekdays=(RadioButton) opView.findViewById(R.id.weekdaysSelect);
        final RadioButton weekends=(RadioButton) opView.findViewById(R.id.weekendsSelect);
        final RadioButton custom=(RadioButton) opView.findViewById(R.id.customDays);
        final ToggleButton mon=(ToggleButton)opView.findViewById(R.id.Mon);
        final ToggleButton tue=(ToggleButton)opView.findViewById(R.id.Tue);
        final ToggleButton wed=(ToggleButton)opView.findViewById(R.id.Wed);
        final ToggleButton thu=(ToggleButton)opView.findViewById(R.id.Thu);
        final ToggleButton fri=(ToggleButton)opView.findViewById(R.id.Fri);
        final ToggleButton sat=(ToggleButton)opView.findViewById(R.id.Sat);
        final ToggleButton sun=(ToggleButton)opView.findViewById(R.id.Sun);

        SharedPreferences s=getApplicationContext().getSharedPreferences("SCHEDULE",MODE_PRIVATE);
        // A missing option reads as an empty string and falls through to the custom branch below.
        String option=s.getString("option","");

        // The first three presets fix the toggles to their pattern and disable them so only the
        // custom preset allows editing single days.
        if(option.equals("daily")){

            daily.setChecked(true);
            mon.setChecked(true);
            tue.setChecked(true);
            wed.setChecked(true);
            thu.setChecked(true);
            fri.setChecked(true);
            sat.setChecked(true);
            sun.setChecked(true);

            // Walks the weekday row and, for the first two indices, also the weekend row, so weekD
            // needs at least two children for the weekend toggles to be reached.
            for (int i = 0; i < weekD.getChildCount(); i++) {
                View child1 = weekD.getChildAt(i);
                child1.setEnabled(false);
                if(i<2) {
                    View child2 = weekE.getChildAt(i);
                    child2.setEnabled(false);
                }
            }
        }else if(option.equals("weekdays")){

            weekdays.setChecked(true);
            mon.setChecked(true);
            tue.setChecked(true);
            wed.setChecked(true);
            thu.setChecked(true);
            fri.setChecked(true);
            sat.setChecked(false);
            sun.setChecked(false);

            for (int i = 0; i < weekD.getChildCount(); i++) {
                View child1 = weekD.getChildAt(i);
                child1.setEnabled(false);
                if(i<2) {
                    View child2 = weekE.getChildAt(i);
                    child2.setEnabled(false);
                }
            }

        }else if(option.equals("weekends")){

            weekends.setChecked(true);
            mon.setChecked(false);
            tue.setChecked(false);
            wed.setChecked(false);
            thu.setChecked(false);
            fri.setChecked(false);
            sat.setChecked(true);
            sun.setChecked(true);

            for (int i = 0; i < weekD.getChildCount(); i++) {
                View child1 = weekD.getChildAt(i);
                child1.setEnabled(false);
                if(i<2) {
                    View child2 = weekE.getChildAt(i);
                    child2.setEnabled(false);
                }
            }

        }else{

            // Custom restores each day from WEEK DAYS, where a missing key counts as unselected,
            // and enables the toggles for editing.
            custom.setChecked(true);
            SharedPreferences settings=getApplicationContext().getSharedPreferences("WEEK DAYS",MODE_PRIVATE);

            mon.setChecked(settings.getBoolean("mon",false));
            tue.setChecked(settings.getBoolean("tue",false));
            wed.setChecked(settings.getBoolean("wed",false));
            thu.setChecked(settings.getBoolean("thu",false));
            fri.setChecked(settings.getBoolean("fri",false));
            sat.setChecked(settings.getBoolean("sat",false));
            sun.setChecked(settings.getBoolean("sun",false));


            for (int i = 0; i < weekD.getChildCount(); i++) {
                View child1 = weekD.getChildAt(i);
                child1.setEnabled(true);
                if(i<2) {
                    View child2 = weekE.getChildAt(i);
                    child2.setEnabled(true);
                }
            }
        }

        // Listeners are attached only after restoring, so the restoring setChecked calls above
        // don't trigger them; otherwise restoring custom would run its handler and clear the saved
        // days.
        daily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Acts only when this preset becomes checked, not when it is unchecked.
                if(b){

                   mon.setChecked(true);
                   tue.setChecked(true);
                   wed.setChecked(true);
                   thu.setChecked(true);
                   fri.setChecked(true);
                   sat.setChecked(true);
                   sun.setChecked(true);

                   for (int i = 0; i < weekD.getChildCount(); i++) {
                      View child1 = weekD.getChildAt(i);
                      child1.setEnabled(false);
                      if(i<2) {
                            View child2 = weekE.getChildAt(i);
                            child2.setEnabled(false);
                        }
                    }
                }
            }
        });

        // Selects Monday to Friday, clears Saturday and Sunday and locks the toggles.
        weekdays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b){

                    mon.setChecked(true);
                    tue.setChecked(true);
                    wed.setChecked(true);
                    thu.setChecked(true);
                    fri.setChecked(true);
                    sat.setChecked(false);
                    sun.setChecked(false);

                    for (int i = 0; i < weekD.getChildCount(); i++) {
                        View child1 = weekD.getChildAt(i);
                        child1.setEnabled(false);
                        if(i<2) {
                            View child2 = weekE.getChildAt(i);
                            child2.setEnabled(false);
                        }
                    }
                }
            }
        });

        // Selects only Saturday and Sunday and locks the toggles.
        weekends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){

                    mon.setChecked(false);
                    tue.setChecked(false);
                    wed.setChecked(false);
                    thu.setChecked(false);
                    fri.setChecked(false);
                    sat.setChecked(true);
                    sun.setChecked(true);

                    for (int i = 0; i < weekD.getChildCount(); i++) {
                        View child1 = weekD.getChildAt(i);
                        child1.setEnabled(false);
                        if(i<2) {
                            View child2 = weekE.getChildAt(i);
                            child2.setEnabled(false);
                        }
                    }
                }
            }
        });

        // Choosing custom starts from all days cleared and unlocks the toggles, so the user builds
        // the set from scratch.
        custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){

                    mon.setChecked(false);
                    tue.setChecked(false);
                    wed.setChecked(false);
                    thu.setChecked(false);
                    fri.setChecked(false);
                    sat.setChecked(false);
                    sun.setChecked(false);

                    for (int i = 0; i < weekD.getChildCount(); i++) {
                        View child1 = weekD.getChildAt(i);
                        child1.setEnabled(true);
                        if(i<2) {
                            View child2 = weekE.getChildAt(i);
                            child2.setEnabled(true);
                        }
                    }
                }
            }
        });

        // Confirming always turns notifications on, whatever the switch showed before.
        setNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences setting=getApplicationContext().getSharedPreferences("NOTIFICATIONS",MODE_PRIVATE);
                SharedPreferences.Editor edit=setting.edit();
                edit.putBoolean("notice",true);
                edit.apply();

                SharedPreferences set=getApplicationContext().getSharedPreferences("SCHEDULE",MODE_PRIVATE);
                SharedPreferences.Editor ed=set.edit();


                // The preset is taken from the first checked radio in this order, and custom is
                // stored when none of the first three is checked.
                if(daily.isChecked()) {
                    ed.putString("option","daily");
                }else if(weekdays.isChecked()){
                    ed.putString("option","weekdays");
                }else if(weekends.isChecked()){
                    ed.putString("option","weekends");
                }else{
                    ed.putString("option","custom");
                }
                ed.apply();

                // Filled only as a step between the toggles and the editor.
                final Boolean[] weeks=new Boolean[7];

                SharedPreferences settings=getApplicationContext().getSharedPreferences("WEEK DAYS",MODE_PRIVATE);
                SharedPreferences.Editor editor=settings.edit();

                // Each pass writes one day key from mon to sun and applies the editor, so all
                // seven keys are saved by the end of the loop.
                for (int i=0;i<weeks.length;i++){
                    switch (i){
                        case 0:
                            weeks[0]=mon.isChecked();
                            editor.putBoolean("mon",weeks[0]);
                            break;
                        case 1:
                            weeks[1]=tue.isChecked();
                            editor.putBoolean("tue",weeks[1]);
                            break;
                        case 2:
                            weeks[2]=wed.isChecked();
                            editor.putBoolean("wed",weeks[2]);
                            break;
                        case 3:
                            weeks[3]=thu.isChecked();
                            editor.putBoolean("thu",weeks[3]);
                            break;
                        case 4:
                            weeks[4]=fri.isChecked();
                            editor.putBoolean("fri",weeks[4]);
                            break;
                        case 5:
                            weeks[5]=sat.isChecked();
                            editor.putBoolean("sat",weeks[5]);
                            break;
                        case 6:
                            weeks[6]=sun.isChecked();
                            editor.putBoolean("sun",weeks[6]);
                            break;

                    }
                    editor.apply();
                }
                // Refreshes the switch and summary text from the values just saved. By now the
                // switch listener is attached, so turning the switch on here also runs its
                // handler.
                getNotification();
                NoticeService.schedule(getApplicationContext());
                operationDialog.dismiss();

            }
        });

        operationDialog.setView(opView);
        operationDialog.show();
    }

    /**
     * Copies stored state into the views: the notice switch and the visibility of its rows, the
     * day summary, the frequency spinner and the widget color, size and refresh rows.
     */
    private void getNotification() {

        SharedPreferences settings=getApplicationContext().getSharedPreferences("NOTIFICATIONS",MODE_PRIVATE);
        // A missing "notice" key counts as on, so notifications start enabled.
        switchNotify.setChecked(settings.getBoolean("notice",true));
        if(switchNotify.isChecked()){
            notifyMsg.setVisibility(View.VISIBLE);
            divideNoti.setVisibility(View.VISIBLE);
            freqNotify.setVisibility(View.VISIBLE);
        }else {
            notifyMsg.setVisibility(View.GONE);
            divideNoti.setVisibility(View.GONE);
            freqNotify.setVisibility(View.GONE);
        }

        // createString always assigns notifyString, so resetting it here only matters if that
        // changes.
        notifyString="";
        createString();
        notifyMsg.setText(notifyString);

        SharedPreferences s=getApplicationContext().getSharedPreferences("FREQUENCY",MODE_PRIVATE);

        // Only the stored values 0, 1 and 2 move the spinner; any other value leaves it on its
        // current item, which is the first after setAdapter.
        int freqValue=s.getInt("frequency",0);
        if(freqValue==0){
            freq.setSelection(0);
        }else if(freqValue==1){
            freq.setSelection(1);
        }else if(freqValue==2){
            freq.setSelection(2);
        }

        // WIDGET defaults are a white text color, a size of 18 and refresh index 0; these must
        // match what the widget side expects when keys are missing.
        SharedPreferences setW1=getApplicationContext().getSharedPreferences("WIDGET",MODE_PRIVATE);
        colorWidget.setBackgroundColor(setW1.getInt("color", Color.WHITE));
        valueSize.setText(""+setW1.getInt("textSize",18));
        // setSelection later fires onItemSelected for the refresh spinner, so opening the screen
        // passes the stored index to WidgetActivity.scheduleRefresh again.
        refWidget.setSelection(setW1.getInt("refresh",0));

    }

    /**
     * Reads the seven day flags from WEEK DAYS and picks a summary sentence for notifyString, with
     * missing keys counting as unselected.
     */
    private void createString() {

        final Boolean[] weeks = new Boolean[7];

        SharedPreferences settings = getApplicationContext().getSharedPreferences("WEEK DAYS", MODE_PRIVATE);

        weeks[0] = settings.getBoolean("mon", false);
        weeks[1] = settings.getBoolean("tue", false);
        weeks[2] = settings.getBoolean("wed", false);
        weeks[3] = settings.getBoolean("thu", false);
        weeks[4] = settings.getBoolean("fri", false);
        weeks[5] = settings.getBoolean("sat", false);
        weeks[6] = settings.getBoolean("sun", false);

        // Checks run in order: all seven days, exactly Monday to Friday, exactly Saturday and
        // Sunday, then none, then one. For example Monday and Wednesday match none of the first
        // three patterns and count to 2, so they give the custom message. Saturday alone counts to
        // 1 and gives the single-day message.
        if(weeks[0]&&weeks[1]&&weeks[2]&&weeks[3]&&weeks[4]&&weeks[5]&&weeks[6]){
            notifyString="All days of a week have been selected";
        }else if(weeks[0]&&weeks[1]&&weeks[2]&&weeks[3]&&weeks[4]&&!weeks[5]&&!weeks[6]){
            notifyString="Weekdays have been selected";
        }else if(!weeks[0]&&!weeks[1]&&!weeks[2]&&!weeks[3]&&!weeks[4]&&weeks[5]&&weeks[6]){
            notifyString="Weekends have been selected";
        }else if(countDays(weeks)==0){
            notifyString="None of days has been selected";
        }else if (countDays(weeks)==1){
            notifyString="Only a day has been selected";
        }else{
            notifyString="Custom days have been selected";
        }
    }

    /**
     * Counts true entries; every element must be non-null, since each one is unboxed.
     */
    private int countDays(Boolean[] weeks) {
        int c=0;
        for(Boolean week:weeks){
            if(week){
                c++;
            }
        }
        return c;
    }

    /**
     * Returns true only when primary external storage is mounted and the platform reports it as
     * removable; otherwise false.
     */
    private boolean checkForExternalMemory(){
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        // Converts the array of cache directories to a string only so it can be logged.
        String secondaryStorage = ContextCompat.getExternalCacheDirs(getApplicationContext()).toString();

        Log.i("hell",""+secondaryStorage);
        return isSDPresent? Environment.isExternalStorageRemovable() : false;
    }

    /**
     * The home/up button goes through onBackPressed so it gets the same exit animation; the super
     * result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * overridePendingTransition is called right after finish so the left-side enter and leave
     * animations apply to this exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.animation_enter_left,R.anim.animation_leave_left);
    }

    /**
     * Tells the two spinners apart by id; any spinner other than refWidget is treated as the
     * frequency spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The refresh spinner stores its choice with the widget settings and refreshes the widget on it.
        if(adapterView.getId()==R.id.refWidget){
            SharedPreferences.Editor edit=getApplicationContext().getSharedPreferences("WIDGET",MODE_PRIVATE).edit();
            edit.putInt("refresh",i);
            edit.apply();
            WidgetActivity.scheduleRefresh(getApplicationContext(),i);
            return;
        }

        // The selected position is the index into freqOption and is stored as "frequency".
        SharedPreferences set=getApplicationContext().getSharedPreferences("FREQUENCY",MODE_PRIVATE);
        // The selection restored on opening the screen is no change, and must not put the alarm off.
        boolean changed=set.getInt("frequency",0)!=adapterView.getSelectedItemPosition();
        SharedPreferences.Editor ed=set.edit();
        ed.putInt("frequency",adapterView.getSelectedItemPosition());
        ed.apply();
        if(changed){
            NoticeService.schedule(getApplicationContext());
        }
    }

    /**
     * No stored value changes when a spinner reports no selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

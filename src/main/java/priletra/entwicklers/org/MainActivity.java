/*
 * Shows a random quotation on the home screen and lets the user swipe for another one, copy it,
 * share it or open it in the editor, and reach the app's other screens from a drawer and the
 * action bar. onCreate wires the views, loads the full quote list once through QuotesPullParser
 * and shows one random entry. Touches on the scroll view go through a gesture detector whose fling
 * handler picks a new random entry and slides it in along the swipe direction. The current text
 * lives in the two TextViews and in quoteParts, which the first display and each fling overwrite.
 * The floating buttons read the text back from the views, so they act on what is on screen. At the
 * end of onCreate a two-step intro overlay points first at the swipe area and then at the button
 * menu.
 */
package priletra.entwicklers.org;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.util.List;
import java.util.Random;

import priletra.entwicklers.org.about.InfoActivity;
import priletra.entwicklers.org.about.WebActivity;
import priletra.entwicklers.org.category.CategoryActivity;
import priletra.entwicklers.org.create.CreateActivity;
import priletra.entwicklers.org.database.Quotes;
import priletra.entwicklers.org.database.QuotesPullParser;
import priletra.entwicklers.org.notification.schedular.NoticeService;
import priletra.entwicklers.org.quoters.QuotersActivity;
import priletra.entwicklers.org.saved.SavedActivity;
import priletra.entwicklers.org.settings.SettingsActivity;

/**
 * Acts as its own drawer-menu listener, scroll-view touch listener and listener for all five slide
 * and shake animations, so each of those callbacks is routed to a method below.
 */
public class MainActivity extends AppCompatActivity
implements NavigationView.OnNavigationItemSelectedListener,
View.OnTouchListener, Animation.AnimationListener {

	/**
	 * Hold the quote body and its author; both the fling handler and the three floating buttons
	 * use them.
	 */
	TextView quote, quoter;
	FloatingActionButton fabCopy, fabShare, fabCustomize;
	FloatingActionMenu fab;
	LinearLayout showcase, home;
	android.support.design.widget.FloatingActionButton falseFloat;
	/**
	 * Loaded once in onCreate and only read afterwards; every display picks an index in 0..size-1
	 * from it.
	 */
	List<Quotes> quotes;
	QuotesPullParser parser;
	DrawerLayout drawer;
	Animation animSlideUp, animSlideDown;
	Animation animSlideRight, animSlideLeft;
	Animation shakeEffect;
	Random randomGenerator;
	/**
	 * Parts of the current entry's toString() split on newlines: index 0 is shown as the quote and
	 * index 1 as the author. The entry's string must therefore contain at least one newline.
	 */
	String[] quoteParts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById (R.id.toolbar);
		setSupportActionBar (toolbar);

		fab = (FloatingActionMenu) findViewById (R.id.fab);
		fabCopy = (FloatingActionButton) findViewById (R.id.fabCopy);
		fabShare = (FloatingActionButton) findViewById (R.id.fabShare);
		fabCustomize = (FloatingActionButton) findViewById (R.id.fabCustomize);
		falseFloat = (android.support.design.widget.FloatingActionButton) findViewById (R.id.falseFloat);
		drawer = (DrawerLayout) findViewById (R.id.drawer_layout);
		// The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
		// the drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle (this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener (toggle);
		toggle.syncState ();

		NavigationView navigationView = (NavigationView) findViewById (R.id.nav_view);
		navigationView.setNavigationItemSelectedListener (this);
		// The header is view 0 of the navigation view; tapping its home area only closes the
		// drawer and does not start any screen.
		home = navigationView.getHeaderView (0).findViewById (R.id.home);
		home.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				closeDrawer ();
			}
		});

		String path = "fonts/JosefinSansRegular.ttf";
		quote = (TextView) findViewById (R.id.quote);
		quoter = (TextView) findViewById (R.id.quoter);
		showcase = (LinearLayout) findViewById (R.id.showCase);

		Typeface tf = Typeface.createFromAsset (getAssets (), path);
		// The font is applied only when both text views exist in the inflated layout.
		if (quote != null && quoter != null) {
			quote.setTypeface (tf);
			quoter.setTypeface (tf);
		}

		ScrollView layout = (ScrollView) findViewById (R.id.gesture);
		layout.setOnTouchListener (this);
		// mDetector must be created here before any touch reaches onTouch, which calls it
		// unconditionally.
		mDetector = new GestureDetectorCompat (this, new MyGestureListener ());

		parser = new QuotesPullParser ();
		quotes = parser.parseXML (this);
		randomGenerator = new Random ();
		// nextInt(size) needs a non-empty list; an empty parse result makes it throw. For example,
		// with 500 entries the index is drawn from 0 to 499.
		quoteParts = quotes.get (randomGenerator.nextInt (quotes.size ())).toString ().split ("\n");
		quote.setText (quoteParts[0]);
		quoter.setText (quoteParts[1]);
		// The text size follows the quote body's length, not the author's, so a long author name
		// never changes it.
		autoAdjustTextSize (quoteParts[0].length ());

		animSlideUp = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.slide_up);
		animSlideDown = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.slide_down);
		animSlideLeft = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.slide_left);
		animSlideRight = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.slide_right);
		shakeEffect = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.shake_effect);
		animSlideUp.setAnimationListener (this);
		animSlideDown.setAnimationListener (this);
		animSlideLeft.setAnimationListener (this);
		animSlideRight.setAnimationListener (this);
		shakeEffect.setAnimationListener (this);

		// The menu icon does not animate when the menu opens or closes.
		fab.setIconAnimated (false);
		fabCopy.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Each button closes the menu first and then joins quote and author with a
				// newline, the same shape that quoteParts was split from.
				fab.close (true);
				copyQuote (quote.getText ().toString () + "\n" + quoter.getText ().toString ());
			}
		});
		fabShare.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				fab.close (true);
				shareQuote (quote.getText ().toString () + "\n" + quoter.getText ().toString ());
			}
		});
		fabCustomize.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				fab.close (true);
				customizeQuote (quote.getText ().toString () + "\n" + quoter.getText ().toString ());
			}
		});

		// The quote of the moment is scheduled when the app starts, unless it already is.
		NoticeService.scheduleIfNone (this);

		// Started last, after the text and listeners are ready, so the overlay highlights a
		// showcase that already shows a quote.
		showIntro1 (showcase, "showCase", "Swipe in any manner ,i.e. UP, DOWN, LEFT or RIGHT to view more quotations.", FocusGravity.CENTER);
	}

	/**
	 * The usage id keys this overlay in the intro library. The view is the target, helpText is the
	 * info text and focusGravity sets the focus gravity.
	 */
	public void showIntro1(View view, String id, String helpText, FocusGravity focusGravity) {
		// The first overlay uses a rectangle around the showcase and a 300 ms delay. Its click
		// listener is the only place that starts the second overlay, so the button hint appears
		// only after the user taps through the swipe hint.
		new MaterialIntroView.Builder (this)
				.enableDotAnimation (true)
				.setUsageId (id)
				.setFocusGravity (focusGravity)
				.setFocusType (Focus.MINIMUM)
				.setDelayMillis (300)
				.enableFadeAnimation (true)
				.performClick (true)
				.setShape (ShapeType.RECTANGLE)
				.setInfoText (helpText)
				.setTarget (view)
				.setListener (new MaterialIntroListener () {
					@Override
					public void onUserClicked(String materialIntroViewId) {
						showIntro (falseFloat, "falseFloat", "Tap to COPY or SHARE the current displayed quotation.\n\nYou can also tap to CREATE a beautiful quote-image.", FocusGravity.CENTER);
					}
				}).show ();
	}

	/**
	 * Second step of the intro chain: a circular overlay on falseFloat with a 60 ms delay. A tap
	 * on it ends the chain with a toast instead of another overlay.
	 */
	public void showIntro(View view, String id, String helpText, FocusGravity focusGravity) {
		new MaterialIntroView.Builder (this)
				.enableDotAnimation (false)
				.setUsageId (id)
				.setFocusGravity (focusGravity)
				.setFocusType (Focus.MINIMUM)
				.setDelayMillis (60)
				.enableFadeAnimation (true)
				.performClick (true)
				.setShape (ShapeType.CIRCLE)
				.setInfoText (helpText)
				.setTarget (view)
				.setIdempotent (true)
				.setListener (new MaterialIntroListener () {
					@Override
					public void onUserClicked(String materialIntroViewId) {
						Toast.makeText (MainActivity.this, "\t\t\tLET'S GET STARTED\t\t\t", Toast.LENGTH_LONG).show ();
					}
				}).show ();
	}

	public void copyQuote(String s) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService (CLIPBOARD_SERVICE);
		// The clip label is empty; only the text s ends up on the clipboard.
		ClipData clip = ClipData.newPlainText ("", s);
		clipboard.setPrimaryClip (clip);
		Toast.makeText (this, "\tQuote Copied\t", Toast.LENGTH_SHORT).show ();
	}

	public void shareQuote(String s) {
		Intent sendIntent = new Intent ();
		sendIntent.setAction (Intent.ACTION_SEND);
		sendIntent.putExtra (Intent.EXTRA_TEXT, s);
		sendIntent.setType ("text/plain");
		// Wrapping the send intent in a chooser lets the user pick the target app each time.
		startActivity (Intent.createChooser (sendIntent, "Share quote with..."));
	}

	public void customizeQuote(String s) {
		Intent createIntent = new Intent (MainActivity.this, CreateActivity.class);
		// CreateActivity receives the joined quote text under the key "QUOTE".
		createIntent.putExtra ("QUOTE", s);
		startActivity (createIntent);
		overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, then an open button menu, and finishes the activity
		// only when neither is open.
		if (drawer.isDrawerOpen (GravityCompat.START)) {
			drawer.closeDrawer (GravityCompat.START);
		} else {
			if (fab.isOpened ()) {
				fab.close (true);
			} else {
				finish ();
			}
		}
		// This runs in all three branches, so the slide-left transition is requested even when
		// back only closes the drawer or the menu.
		overridePendingTransition (R.anim.animation_enter_left, R.anim.animation_leave_left);
	}

	public void closeDrawer() {
		drawer.closeDrawer (GravityCompat.START);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		//this file is at res>menu
		getMenuInflater ().inflate (R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId ();

		// Both branches pass the item on to super afterwards, so the method returns whatever the
		// base class returns, even for items handled here.
		if (id == R.id.action_settings) {
			Intent intent = new Intent (this, SettingsActivity.class);
			startActivity (intent);
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.action_saved) {
			try {
				// The folder sits directly under external storage as "Priletra".
				File directory = new File (Environment.getExternalStorageDirectory () + File.separator + "Priletra");
				// list() returns null when the directory is missing. The exists() check is
				// evaluated first, so a missing folder never reaches files.length. An existing
				// folder that cannot be listed throws there and is caught below.
				String[] files = directory.list ();
				if (!directory.exists () || files.length <= 0) {
					Log.i ("hell", "fuck");
					Toast.makeText (this, "There aren't any saved files for now.", Toast.LENGTH_LONG).show ();
				} else {
					Log.i ("hell", "suck");
					Intent intent = new Intent (this, SavedActivity.class);
					startActivity (intent);
					overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
				}
			} catch (Exception e) {
				// Any exception during the check, such as reading length on a folder that exists
				// but cannot be listed, shows this hint instead of opening the saved screen.
				Toast.makeText (this, "Create a quote image first.", Toast.LENGTH_LONG).show ();
			}
		}
		return super.onOptionsItemSelected (item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId ();
		Intent intent;
		if (id == R.id.quoters) {
			intent = new Intent (this, QuotersActivity.class);
			startActivity (intent);
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.categories) {
			intent = new Intent (this, CategoryActivity.class);
			startActivity (intent);
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.create) {
			intent = new Intent (this, CreateActivity.class);
			startActivity (intent);
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.saved) {
			// File collapses the doubled separator here, so this names the same folder as the
			// options-menu check. Unlike that check, this one only tests that the folder exists,
			// so an empty folder still opens the saved screen.
			String path = Environment.getExternalStorageDirectory () + File.separator + "/Priletra";
			File direct = new File (path);
			if (direct.exists ()) {
				intent = new Intent (this, SavedActivity.class);
				startActivity (intent);
				overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
			} else {
				Toast.makeText (this, "There aren't any saved files for now.", Toast.LENGTH_LONG).show ();
			}
		} else if (id == R.id.settings) {
			intent = new Intent (this, SettingsActivity.class);
			startActivity (intent);
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.suggest) {
			intent = new Intent (this, WebActivity.class).putExtra ("web", "https://links.example/suggest");
			startActivity (intent);
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.shareApp) {
			Intent sendIntent = new Intent ();
			sendIntent.setAction (Intent.ACTION_SEND);
			sendIntent.putExtra (Intent.EXTRA_TEXT, "To read, learn, create & share thousands of quotations,\n\n" + "DOWNLOAD APP NOW !\n\n" + "https://links.example/app");
			sendIntent.setType ("text/plain");
			startActivity (Intent.createChooser (sendIntent, "Share about Priletra via ... .. ."));
		} else if (id == R.id.about) {
			// InfoActivity serves both the About and the Disclaimer pages; the "ACTIVITY_INFO"
			// extra selects which one.
			startActivity (new Intent (this, InfoActivity.class).putExtra ("ACTIVITY_INFO", "About"));
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.disclaimer) {
			startActivity (new Intent (this, InfoActivity.class).putExtra ("ACTIVITY_INFO", "Disclaimer"));
			overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
		} else if (id == R.id.more) {
			// This market: URI is opened with ACTION_VIEW; when no app handles that scheme, a toast
			// says so.
			try {
				startActivity (new Intent (Intent.ACTION_VIEW).setData (Uri.parse ("market://search?q=pub:\"Sample Studio\"")));
				overridePendingTransition (R.anim.animation_enter_right, R.anim.animation_leave_right);
			} catch (ActivityNotFoundException e) {
				Toast.makeText (this, "There isn't any app store to open.", Toast.LENGTH_LONG).show ();
			}
		}
		// Returning true for every item, including unmatched ids, tells the navigation view that
		// the selection was handled.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch on the scroll view is fed to the gesture detector first, so flings are seen.
		// The return value then comes from the activity's own onTouchEvent.
		this.mDetector.onTouchEvent (event);
		return super.onTouchEvent (event);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Called for all five animations registered in onCreate; the animSlideUp check leaves a place
	 * for slide-up-specific handling.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == animSlideUp) {
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			// A new random quote is drawn on every fling, whatever its direction, before the
			// direction picks the animation.
			quoteParts = quotes.get (randomGenerator.nextInt (quotes.size ())).toString ().split ("\n");
			autoAdjustTextSize (quoteParts[0].length ());

			// The axis with the larger absolute speed wins. For example, velocityX -800 and
			// velocityY 300 goes horizontal and, since -800 is negative, slides left. Equal
			// magnitudes fall to the vertical branch.
			if (Math.abs (velocityX) > Math.abs (velocityY)) {
				if (velocityX > 0) {
					quote.setText (quoteParts[0]);
					quote.startAnimation (animSlideRight);
					quoter.setText (quoteParts[1]);
					quoter.startAnimation (animSlideRight);
				} else {
					quote.setText (quoteParts[0]);
					quote.startAnimation (animSlideLeft);
					quoter.setText (quoteParts[1]);
					quoter.startAnimation (animSlideLeft);
				}
			} else {
				if (velocityY > 0) {
					quote.setText (quoteParts[0]);
					quote.startAnimation (animSlideDown);
					quoter.setText (quoteParts[1]);
					quoter.startAnimation (animSlideDown);
				} else if (velocityY <= 0) {
					quote.setText (quoteParts[0]);
					quote.startAnimation (animSlideUp);
					quoter.setText (quoteParts[1]);
					quoter.startAnimation (animSlideUp);
				}
			}
			// Returning true marks the fling as consumed by the detector.
			return true;
		}
	}

	/**
	 * Declared after its use in onCreate and onTouch; Java fields are visible anywhere in the
	 * class.
	 */
	private GestureDetectorCompat mDetector;

	// Longer quotes get smaller text
	private void autoAdjustTextSize(int length) {

		// Three bands by body length: above 240 characters gives 24/20 sp, below 144 gives 36/30
		// sp, and 144 to 240 inclusive gives 30/25 sp. For example, a length of 200 matches
		// neither of the first two tests and gets 30 sp for the quote and 25 sp for the author.
		if (length > 240) {
			quote.setTextSize (TypedValue.COMPLEX_UNIT_SP, 24);
			quoter.setTextSize (TypedValue.COMPLEX_UNIT_SP, 20);
		} else if (length < 144 || length > 240) {
			quote.setTextSize (TypedValue.COMPLEX_UNIT_SP, 36);
			quoter.setTextSize (TypedValue.COMPLEX_UNIT_SP, 30);
		} else {
			quote.setTextSize (TypedValue.COMPLEX_UNIT_SP, 30);
			quoter.setTextSize (TypedValue.COMPLEX_UNIT_SP, 25);
		}
	}
}

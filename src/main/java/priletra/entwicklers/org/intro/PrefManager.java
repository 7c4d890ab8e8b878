package priletra.entwicklers.org.intro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "hello-welcome" preferences file, which stores whether the app is being launched for
 * the first time.
 */
public class PrefManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;

    // Shared preferences mode for the preference
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preference file name
    private static final String PREF_NAME = "hello-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    // Constructor for the PrefManager class
    public PrefManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // A method that records if the application has been opened the first time or not
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit() writes synchronously and blocks until the value is saved to disk.
        editor.commit();
    }

    // A method that returns whether the application has been opened the first time or not
    public boolean isFirstTimeLaunch() {
        // Returns true when the flag has never been written, so a fresh install counts as a first
        // launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}

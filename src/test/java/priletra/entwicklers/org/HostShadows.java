package priletra.entwicklers.org;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * What Robolectric 4.18.1 lacks as the app's host on SDK 35, set for every run in
 * robolectric.properties.
 */
public class HostShadows {

    /** The widget host's update by provider, which Android applies to each of the provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Spreads one update to each widget id the provider has, so tests can read the views
            // per widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Robolectric's own wallpaper shadow refers to android.app.wallpaper.WallpaperDescription, which
     * SDK 35 lacks, so it cannot load; this one takes its place and gives the host's wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * One fixed instance, so tests can compare by identity what the app received.
         */
        public static final Drawable WALLPAPER = new ColorDrawable(Color.BLUE);

        @Implementation
        protected Drawable getDrawable() {
            return WALLPAPER;
        }
    }
}

/*
 * Resolves themed resources (strings, drawables, colors, color state lists, integers, bitmaps and
 * style ids) from either the app's own package or an installed theme package, which is found by
 * querying activities that answer a fixed intent action. All state is static, and `initialize`
 * must run first: resource lookups return null, 0 or -1 until it has set the context, the package
 * manager and the initialized flag. `loadThemes` builds the list of available themes, and
 * `loadThemeSettings` reads the selected package from preferences, picks the matching `Resources`
 * and fills `currentTheme`. Lookups cache results under "package:id" keys and fall back to the
 * app's own resource of the same name when the theme package lacks it.
 */
package it.jalteno.PillReminderLite.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ThemeManager {
    
    private static final String LOG_TAG = "PillReminderThemeMng";
    
    private static final Logger logger = Logger.getLogger(LOG_TAG);
    
    /**
     * Holds `Theme` objects, with the app's default theme at index 0 after `loadThemes`;
     * `getThemeNames`, `getThemePackageNames` and `getThumbnails` walk it in the same order, so
     * their arrays line up by index.
     */
    private static Vector themes = null; // available themes

    /**
     * Created in `initialize`; getters that read it without checking the initialized flag need
     * `initialize` to have run first.
     */
    private static Theme currentTheme = null; // current theme

    // global variables
    private static SharedPreferences preferences = null;
    private static Context context = null;
    /**
     * Resources of the package named by `currentTheme`, set only by `loadThemeSettings`; lookups
     * use it whenever the requested package equals the current one, so it must change together
     * with the current package name.
     */
    private static Resources resources = null;
    private static PackageManager packageManager = null;
    /**
     * Stays -1 if reading the package info fails, in which case a theme requirement of 0 no longer
     * satisfies `requirement <= versionCode`.
     */
    private static int versionCode = -1;
    private static String versionName = "";
    private static boolean initialized = false;
    
    // caches
    private static final DrawableLruCache drawableCache;
    /**
     * Cached colors as `Integer`; like the other caches it is keyed by "package:id" and bounded by
     * entry count.
     */
    private static final android.support.v4.util.LruCache integerCache;
    private static final android.support.v4.util.LruCache colorStateListCache;
    private static final android.support.v4.util.LruCache stringCache;
    private static final ColorFilterCache colorFilterCache;
    /**
     * SRC_IN keeps the drawable's alpha and replaces its color with the filter color, so opaque
     * pixels take the tint and transparent ones stay transparent.
     */
    private static final PorterDuff.Mode filterMode;
    
    // predefined item styles
    public final static int ITEM_STYLE_AB = 0;
    /**
     * Item styles choose which theme attribute `applyItemColorFilter` reads; any other value
     * leaves the drawable untinted.
     */
    public final static int ITEM_STYLE_MY_ND = 1;
    
    // init caches and filter modes
    static {
        // Capacities are entry counts: 10 drawables, 20 colors, 20 color state lists, 30 strings
        // and 6 color filters.
        drawableCache = new DrawableLruCache(10);
        integerCache = new android.support.v4.util.LruCache(20);
        colorStateListCache = new android.support.v4.util.LruCache(20);
        stringCache = new android.support.v4.util.LruCache(30);
        filterMode = PorterDuff.Mode.SRC_IN;
        colorFilterCache = new ColorFilterCache(6);
    }
    
    /**
     * setup 
     */
    public static void initialize(Context context) {
        // The guard makes setup run once, but the loads below run on every call, so calling
        // `initialize` again refreshes the theme list and the selection.
        if (!initialized) {
            logger.trace("initialize():");
            // Stores the application context rather than the caller's, since this static field
            // keeps it for the life of the process.
            ThemeManager.context = context.getApplicationContext();
            packageManager = context.getPackageManager();
            // The cast needs the application context to be a `ContextWrapper`; any other type
            // throws `ClassCastException`.
            preferences = SettingsActivity.getAppPreferences((ContextWrapper) ThemeManager.context);
            // The theme object is created once and then updated in place by `loadThemeSettings`,
            // so references to it stay valid across reloads.
            if (null == currentTheme) {
                currentTheme = new Theme();
                // mark the initial theme as compatible
                currentTheme.setCompatible(true);
            }
            // load themes
            if (null == themes) {
                themes = new Vector();
            }
            // A failure here is only logged; `versionCode` stays -1 and `versionName` stays empty.
            try {
                PackageInfo pInfo = ThemeManager.context.getPackageManager().getPackageInfo(ThemeManager.context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
                versionName = pInfo.versionName;

            } catch (Exception e) {
                logger.error("initialize(): Error: ", e);
            }
            
            // Set after the fields are filled, so the guards in `loadThemes` and
            // `loadThemeSettings` pass only once the context and package manager exist.
            initialized = true;
        }
        
        // Order matters: `loadThemeSettings` tests `themes.size() == 1`, so the list must be built
        // first.
        loadThemes();        
        loadThemeSettings();
    }
    
    /**
     * Returns "pink" for any input, so every theme's color becomes "pink" whatever its
     * `theme_style_color` string holds.
     */
    private static String resolveStyleColor(String themeStyleColor) {
        return "pink";
    }
    
    private static void loadThemes() {
        
        if (!initialized)
            return;

        // load installed theme packages
        Intent intent = new Intent("it.jalteno.PillReminder.Themes");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Each matching activity gives one entry; its package name is taken as a theme package.
        List availableThemePackages = packageManager.queryIntentActivities(intent, 0);
        logger.trace("loadThemes(): found themes: " + availableThemePackages.size());
        // Cleared and refilled on every call, so repeated loads do not duplicate entries.
        themes.clear();

        // load default theme
        Theme defaultTheme = new Theme(
                context.getResources().getString(R.string.theme_name),
                context.getPackageName(),
                "light",
                "pink");
        // The default theme is always marked compatible and always sits at index 0.
        defaultTheme.setCompatible(true); // compatible
        themes.add(defaultTheme);

        // load themes
		for (int i = 0; i < availableThemePackages.size(); i++) {
		    
		    Theme theme = new Theme();
		    
		    try {
		        
		        boolean incompatible = false;
	            // The package name is set first so that the catch blocks below can log it.
	            theme.setPackageName(((ResolveInfo)availableThemePackages.get(i)).activityInfo.packageName.toString());
	            
	            Resources rsrc = packageManager.getResourcesForApplication(theme.getPackageName());
	            // `getIdentifier` returns 0 for a missing name, and `getString(0)` throws; the
	            // outer catch then skips the package, so a theme without `theme_name` is never
	            // added.
	            theme.setName(rsrc.getString(rsrc.getIdentifier("theme_name", "string", theme.getPackageName())));
	            
	            // load theme preferences
	            try {

	                // load all minimum preferences for determining theme compatibility
	                theme.setStyle(rsrc.getString(rsrc.getIdentifier("theme_style", "string", theme.getPackageName())));
	                
	            } catch (Exception e) {
	                // theme not compatible
	                logger.warn("Theme not compatible: style missing => Name: " + theme.getName() + " Package: " + theme.getPackageName());
	                // A missing style only marks the theme incompatible; the theme is still added
	                // below.
	                incompatible = true;
	            }
	            try {
	                // The color string is read only to prove that it exists, since
	                // `resolveStyleColor` ignores it.
	                theme.setColor(resolveStyleColor(rsrc.getString(rsrc.getIdentifier("theme_style_color", "string", theme.getPackageName()))));
	            } catch (Exception e) {
	                // theme not compatible
	                logger.warn("Theme not compatible: style color missing => Name: " + theme.getName() + " Package: " + theme.getPackageName());
	                incompatible = true;
	            }
	            try {
	                // When the integer is missing, the requirement defaults to 0, which passes for
	                // any non-negative installed version code.
	                int resourceId = rsrc.getIdentifier("theme_app_version_requirement", "integer", theme.getPackageName());
	                if(resourceId != 0) {
	                    theme.setAppVersionRequirement(rsrc.getInteger(resourceId));
	                } else { // integer not found -> set to default value
                        theme.setAppVersionRequirement(0);
	                }
	                // check app version requirement
    	            if (!incompatible) {
    	                // compare theme app version requirement with installed version code
                        theme.setCompatible(theme.getAppVersionRequirement() <= versionCode);
    	            } else { // skip version requirement test -> theme incompatible
    	                theme.setCompatible(false);
    	            }
    	            logger.trace("loadThemes(): " + theme);
    	            // Incompatible themes are still listed, with their compatible flag false; only
    	            // a failure in this block or the outer one leaves a package out.
    	            themes.add(theme);
	            } catch (Exception e){
                    // theme not compatible
                    logger.error("loadThemes(): ERROR: ThemePackageName: " + theme.getPackageName() + " not compatible!", e);
	            }
	            
            } catch (Exception e) {
                // theme not compatible
                logger.error("loadThemes(): ERROR: ThemePackageName: " + theme.getPackageName() + " not compatible!", e);
            }
            
		}

    }
    
    /**
     * Reads the `p_theme_selection` preference, which defaults to the app package, and makes
     * `resources` and `currentTheme` match it. The caches are not cleared here; their keys include
     * the package name, so a switch reads different entries.
     */
    private static void loadThemeSettings() {
        if (!initialized)
            return;

        // load current package name and resources
        currentTheme.setPackageName(preferences.getString("p_theme_selection", context.getPackageName()));
        // With only the default theme listed, any stored selection is replaced in memory by the
        // app package. The preference itself is rewritten only by the two fallbacks below.
        if(currentTheme.getPackageName().contentEquals(context.getPackageName())
                || themes.size() == 1) { // app's package selected (= default style also possible) => just load resources
            resources = context.getResources();
            currentTheme.setPackageName(context.getPackageName());
        } else {
        
            try {
                // get resources from this package
                resources = packageManager.getResourcesForApplication(currentTheme.getPackageName());
                
            } catch (PackageManager.NameNotFoundException e) {
                // theme package not found
                // => load default (app) theme resources and set default theme
                logger.error("loadThememSettings(): ThemePackageName: " + currentTheme.getPackageName() + " not found, falling back to default!", e);
                resources = context.getResources();
                currentTheme.setPackageName(context.getPackageName());
                // Persists the fallback so the next load does not retry the missing package.
                preferences.edit().putString("p_theme_selection", currentTheme.getPackageName()).commit(); // save default package name
            }
        }
        
        // if app version requirement not fulfilled load default theme
        int appVersionRequirement = getInteger("theme_app_version_requirement");
        if(appVersionRequirement == -1 || appVersionRequirement > versionCode) { // check app version requirement
            resources = context.getResources();
            currentTheme.setPackageName(context.getPackageName());
            preferences.edit().putString("p_theme_selection", currentTheme.getPackageName()).commit(); // save default package name
        }
        
        // load theme 
        currentTheme.setName(getString("theme_name"));

        // load preferred theme style
        currentTheme.setStyle(getString("theme_style"));
        // Always "pink", because `resolveStyleColor` ignores its argument.
        currentTheme.setColor(resolveStyleColor(getString("theme_style_color")));
        
    }

    /**
     * reload themes
     *
     * call it when available themes changed
     *
     */
    public static void reloadThemes() {
        // Rebuilds only the list; `currentTheme` keeps its package until `reloadThemeSettings` or
        // a style-id getter reloads the settings.
        loadThemes();
    }

    /**
     * reload theme settings
     *
     * call it if theme settings changed
     *
     */
    public static void reloadThemeSettings() {
        loadThemeSettings();
    }

    /**
     * get current theme name
     *
     * @return theme name
     */
    public static String getThemeName() {
        // Has no initialized check; it reads whatever the last `loadThemeSettings` set.
        return currentTheme.getName();
    }

    /**
     * checks if current theme is dark theme
     *
     * @return true if current theme is dark theme, false if light theme
     */
    public static boolean isDarkTheme() {
        return currentTheme.isDark();
    }
    
    /**
     * get current theme package name
     *
     * @return theme package name
     */
    public static String getThemePackageName() {
        return currentTheme.getPackageName();
    }
    
    /**
     * get style id of current theme
     */
    public static int getThemeStyleId() {
        // Each style-id getter reloads the settings first, so it reflects a preference changed
        // since the last load. It resolves the name in the app's own package, not the theme
        // package, and returns 0 when no such style exists.
        loadThemeSettings();
        return context.getResources().getIdentifier(currentTheme.getStyleResourceName(), "style", context.getPackageName());
    }

    /**
     * The colorPrimary of the given context's theme, pink when the theme gives none.
     */
    public static int getPrimaryColor(Context themed) {
        // Starts from the app's pink color; `getColor(0, color)` keeps that value when the given
        // context's theme does not define `colorPrimary`.
        int color = themed.getResources().getColor(R.color.color_primary_pink);
        android.content.res.TypedArray a = themed.obtainStyledAttributes(new int[] {R.attr.colorPrimary});
        if (a != null) {
            color = a.getColor(0, color);
            // Returns the styled-attribute array to the system pool; it must not be read after
            // this.
            a.recycle();
        }
        return color;
    }

    /**
     * get current theme version
     */
    public static int getThemeVersion() {
        // Gives -1 when not initialized or when neither the theme nor the app defines the integer.
        return getInteger("theme_app_version_requirement");
    }
    
    /**
     * get style id of current header style
     */
    public static int getHeaderStyleId() {
        loadThemeSettings();
        // Same pattern as `getThemeStyleId`: reload the settings, then look up a name from
        // `currentTheme` among the app's styles.
        return context.getResources().getIdentifier(currentTheme.getDialogStyleName(), "style", context.getPackageName());
    }
    
    /**
     * get style id of current dialog style
     */
    public static int getDialogStyleId() {
        loadThemeSettings();
        // Returns 0 when the app has no style with the name that `currentTheme` gives.
        return context.getResources().getIdentifier(currentTheme.getDialogStyleVariantName(), "style", context.getPackageName());
    }
    
    /**
     * get style id of current primary style
     */
    public static int getPrimaryStyleId() {
        loadThemeSettings();
        // The style name comes from `currentTheme`, and the id is resolved in the app's package.
        return context.getResources().getIdentifier(currentTheme.getNotificationStyleName(), "style", context.getPackageName());
    }

    /**
     * get available theme names as array
     */
    public static String[] getThemeNames() {
        // Reads `themes` directly, so `initialize` must have run or the list is null.
        String[] themeNames = new String[themes.size()];
        for(int i = 0; i < themes.size(); i ++) {
            themeNames[i] = ((Theme)themes.get(i)).getName();
        }
        return themeNames;
    }
    
    /**
     * get available theme package names as array
     */
    public static String[] getThemePackageNames() {
        String[] themePackageNames = new String[themes.size()];
        for(int i = 0; i < themes.size(); i ++) {
            themePackageNames[i] = ((Theme)themes.get(i)).getPackageName();
        }
        return themePackageNames;
    }

    /**
     * get a copy of the available themes list
     */
    public static List getThemes() {
        // `Vector.clone` copies the list but not its elements, so callers share the `Theme`
        // objects with this class.
        return (List)themes.clone();
    }
    
    public static String getString(String id) {
        // Each lookup family has overloads that default to the current package and optionally add
        // the light/dark suffix before reaching the two-argument form.
        return getString(id, currentTheme.getPackageName());
    }
    
    private static String withThemeSuffix(String id) {
        // For example, "header_bg" becomes "header_bg_dark" for a dark theme and "header_bg_light"
        // otherwise.
        return currentTheme.isDark()?id.concat("_dark"):id.concat("_light");
    }
    
    public static String getString(String id, boolean with_theme_suffix) {
        return getString(with_theme_suffix?withThemeSuffix(id):id, currentTheme.getPackageName());
    }
    
    public static String getString(String id, String theme_package, boolean with_theme_suffix) {
        return getString(with_theme_suffix?withThemeSuffix(id):id, theme_package);
    }

    public static String getString(String id, String theme_package) {
        
        if (!initialized)
            return null;
        
        try {
            
            String string = null;
            Resources themeResources = null;
            
            // Only the current package uses the stored `resources`; any other package gets its
            // `Resources` from the package manager on every call. That happens before the cache is
            // read, so an uninstalled package returns null even if an entry is cached.
            if (theme_package.contentEquals(currentTheme.getPackageName())) {
                themeResources = resources;
            } else {
                themeResources = packageManager.getResourcesForApplication(theme_package);
            }
            
            // use cache
            string = (String)stringCache.get(theme_package + ":" + id);
            if (null != string)
                return new String(string);
                        
            int resourceId = themeResources.getIdentifier(id, "string", theme_package);
            // A name missing in the theme falls back to the app's own string; if the app lacks it
            // too, `getString(0)` throws, the result is null and nothing is cached.
            if (resourceId == 0) {
                Resources res = context.getResources();
                string = res.getString(res.getIdentifier(id, "string", context.getPackageName()));
            } else {
                string = themeResources.getString(resourceId);
            }
            stringCache.put(theme_package + ":" + id, string);
            
            return string;
        } catch (Exception e) {
            logger.error("getString(): ERROR: ", e);
            return null;
        }
    }

    public static Drawable getDrawable(String id) {
        return getDrawable(id, currentTheme.getPackageName());
    }
    public static Drawable getDrawable(String id, boolean with_theme_suffix) {
        return getDrawable(with_theme_suffix?withThemeSuffix(id):id, currentTheme.getPackageName());
    }    
    public static Drawable getDrawable(String id, String theme_package, boolean with_theme_suffix) {
        return getDrawable(with_theme_suffix?withThemeSuffix(id):id, theme_package);
    }
    
    public static Drawable getDrawable(String id, String theme_package) {

        if (!initialized)
            return null;
        try {
            Drawable drawable = null;
            Resources themeResources = null;
            
            if (theme_package.contentEquals(currentTheme.getPackageName())) {
                themeResources = resources;
            } else {
                themeResources = packageManager.getResourcesForApplication(theme_package);
            }
            
            // use drawable cache
            drawable = (Drawable)drawableCache.get(context, theme_package + ":" + id);
            if (null != drawable)
                return drawable.getConstantState().newDrawable();
            
            // Always true here, since a non-null cache hit has already returned.
            if (null == drawable) {
                int resourceId = themeResources.getIdentifier(id, "drawable", theme_package);
                if (resourceId == 0) {
                    // load from pill reminder app resources therefore load from context
                    Resources res = context.getResources();
                    drawable = res.getDrawable(res.getIdentifier(id, "drawable", context.getPackageName()));
                } else {
                    drawable = themeResources.getDrawable(resourceId);
                }
            }
            
            if (drawable != null) {
                // Dithering is set before caching, so instances built from the cached state have
                // it too.
                drawable.setDither(true);
                // place in cache
                drawableCache.put(theme_package + ":" + id, drawable);
            } 

            return drawable;
        } catch (Exception e) {
            logger.error("getDrawable(): ERROR: ", e);
            return null;
        }
    }
    
    public static int getColor(String id) {
        return getColor(id, currentTheme.getPackageName());
    }
    public static int getColor(String id, boolean with_theme_suffix) {
        return getColor(with_theme_suffix?withThemeSuffix(id):id, currentTheme.getPackageName());
    }
    public static int getColor(String id, String theme_package, boolean with_theme_suffix) {
        return getColor(with_theme_suffix?withThemeSuffix(id):id, theme_package);
    }
    
    public static int getColor(String id, String theme_package) {

        if (!initialized)
            return 0;
        
        try {

            Integer color = null;
            Resources themeResources = null;
            
            if (theme_package.contentEquals(currentTheme.getPackageName())) {
                themeResources = resources;
            } else {
                themeResources = packageManager.getResourcesForApplication(theme_package);
            }
            
            // use color cache
            color = (Integer)integerCache.get(theme_package + ":" + id);
            if (null != color)
                return new Integer(color);
            
            // Always true at this point, because a cache hit has already returned.
            if (null == color) {
                int resourceId = themeResources.getIdentifier(id, "color", theme_package);
                if (resourceId == 0) {
                    // load from pill reminder app resources therefore load from context
                    Resources res = context.getResources();
                    color = res.getColor(res.getIdentifier(id, "color", context.getPackageName()));
                } else {
                    // `Resources.getColor` gives ARGB as an int, boxed here for the cache.
                    color = themeResources.getColor(resourceId);
                }
            }
            
            // place in cache
            integerCache.put(theme_package + ":" + id, color);
            
            // Failures return 0 below, which is also the value of fully transparent black, so
            // callers cannot tell the two apart.
            return color.intValue();
        } catch (Exception e) {
            logger.error("getColor(): ERROR: ", e);
        }
        return 0;
    }
    
    public static ColorStateList getColorStateList(String id) {
        return getColorStateList(id, currentTheme.getPackageName());
      }
    public static ColorStateList getColorStateList(String id, boolean with_theme_suffix) {
        return getColorStateList(with_theme_suffix?withThemeSuffix(id):id, currentTheme.getPackageName());
    }      
    public static ColorStateList getColorStateList(String id, String theme_package, boolean with_theme_suffix) {
        return getColorStateList(with_theme_suffix?withThemeSuffix(id):id, theme_package);
    }
    
    public static ColorStateList getColorStateList(String id, String theme_package) {

        if (!initialized)
            return null;
        
        try {

            ColorStateList colorStateList = null;
            Resources themeResources = null;
            
            if (theme_package.contentEquals(currentTheme.getPackageName())) {
                themeResources = resources;
            } else {
                themeResources = packageManager.getResourcesForApplication(theme_package);
            }
            
            // use cache
            colorStateList = (ColorStateList)colorStateListCache.get(theme_package + ":" + id);
            if (null != colorStateList)
                return colorStateList;
            
            // Color state lists share the "color" resource type with plain colors, so one name can
            // serve both `getColor` and this method.
            int resourceId = themeResources.getIdentifier(id, "color", theme_package);
            if (resourceId == 0) {
                Resources res = context.getResources();
                colorStateList = res.getColorStateList(res.getIdentifier(id, "color", context.getPackageName()));
            } else {
                colorStateList = themeResources.getColorStateList(resourceId);
            }
            // The same `ColorStateList` object goes to every caller that hits this key.
            colorStateListCache.put(theme_package + ":" + id, colorStateList);
            
            return colorStateList;
        } catch (Exception e) {
            logger.error("getColorStateList(): ERROR: ", e);
        }
        return null;
      }

    /**
     * clear theme caches
     * 
     * call it if theme settings change
     * 
     */
    public static void clearCaches() {
        // The color filter cache is left as it is, since its entries are keyed by color and mode
        // and do not depend on the theme. The settings are reloaded afterwards, so the next
        // lookups refill the caches from the current package.
        logger.trace("clearCaches(): clearing theme caches...");
        // clear caches
        integerCache.evictAll();
        colorStateListCache.evictAll();
        stringCache.evictAll();
        drawableCache.clear();
        
        loadThemeSettings();
    }
    
    /**
     * returns the thumbnails of the available themes
     */
    public static Drawable[] getThumbnails() {
        // Each entry comes from that theme's own package, falling back to the app's
        // `theme_thumbnail`, and is null where both lookups fail.
        Drawable[] thumbnails = new Drawable[themes.size()];
        for(int i = 0; i < themes.size(); i ++) {
            thumbnails[i] = getDrawable("theme_thumbnail", ((Theme)themes.get(i)).getPackageName());
        }
        return thumbnails;
    }
    
    /**
     * returns the thumbnail of a theme
     */
    public static Drawable getThumbnail(Theme theme) {
        return getDrawable("theme_thumbnail", theme.getPackageName());
    }
    
    public static Bitmap getBitmap(String id) {
        // -1 for width and height means no scaling; scaling happens only when both differ from -1.
        return getBitmap(id, -1, -1, currentTheme.getPackageName());
    }
    
    public static Bitmap getBitmap(String id, int width, int height) {
        return getBitmap(id, width, height, currentTheme.getPackageName());
    }
    
    public static Bitmap getBitmap(String id, int width, int height, String theme_package) {

        if (!initialized)
            return null;
        
        try {
            Bitmap bitmap = null;
            Resources themeResources = null;
            
            if (theme_package.contentEquals(currentTheme.getPackageName())) {
                themeResources = resources;
            } else {
                themeResources = packageManager.getResourcesForApplication(theme_package);
            }

            // Bitmaps are neither cached nor shared; each call decodes a new one.
            int resourceId = themeResources.getIdentifier(id, "drawable", theme_package);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Dithering applies when the decoder reduces color depth.
            o.inDither = true;
            if (resourceId == 0) {
                // load from pill reminder app resources therefore load from context
                Resources res = context.getResources();
                int InternalResourceId = res.getIdentifier(id, "drawable", context.getPackageName());
                // Scaling is filtered; for example, a 96x96 source with a 48x48 request gives a
                // new 48x48 bitmap.
                if (width != -1 && height != -1) {
                    Bitmap tmpBitmap = BitmapFactory.decodeResource(res, InternalResourceId, o);
                    bitmap = Bitmap.createScaledBitmap(tmpBitmap, width, height, true);
                    // `createScaledBitmap` can return the source itself when the size already
                    // matches, so the temporary bitmap is recycled only when the size differs;
                    // otherwise the returned bitmap would be recycled.
                    if (tmpBitmap.getWidth() != width || tmpBitmap.getHeight() != height)
                        tmpBitmap.recycle();  
                } else {
                    bitmap = BitmapFactory.decodeResource(res, InternalResourceId, o);
                }
            } else {
                if (width != -1 && height != -1) {
                    Bitmap tmpBitmap = BitmapFactory.decodeResource(themeResources, resourceId, o);
                    bitmap = Bitmap.createScaledBitmap(tmpBitmap, width, height, true);
                    // Same rule as the app branch: recycling the source when the sizes match would
                    // recycle the bitmap being returned.
                    if (tmpBitmap.getWidth() != width || tmpBitmap.getHeight() != height)
                        tmpBitmap.recycle();   
                } else {
                    bitmap = BitmapFactory.decodeResource(themeResources, resourceId, o);
                }
            }
            
            return bitmap;
        } catch (Exception e) {
            logger.error("getBitmap(): ERROR: ", e);
            return null;
        }
    }
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    public static int getInteger(String id) {
        return getInteger(id, currentTheme.getPackageName());
    }
    
    public static int getInteger(String id, String theme_package) {
        if (!initialized)
            return -1;

        try {
            int value = -1;
            Resources themeResources = null;
            
            if (theme_package.contentEquals(currentTheme.getPackageName())) {
                themeResources = resources;
            } else {
                themeResources = packageManager.getResourcesForApplication(theme_package);
            }
            
            // Integers are not cached. A theme without the name falls back to the app's integer,
            // and -1 is returned when both lack it.
            int resourceId = themeResources.getIdentifier(id, "integer", theme_package);
            if (resourceId == 0) {
                // load from pill reminder app resources therefore load from context
                Resources res = context.getResources();
                value = res.getInteger(res.getIdentifier(id, "integer", context.getPackageName()));
            } else {
                value = themeResources.getInteger(resourceId);
            }
            
            return value;
        } catch (Exception e) {
            logger.error("getString(): ERROR: ", e);
            return -1;
        }
    }
    
    public static BitmapDrawable getGrayscaleDrawable(String tintDrawableThemeResourceName) {
        // Loaded from the current package at its natural size.
        Bitmap drawableBitmap = getBitmap(tintDrawableThemeResourceName);
        if(null != drawableBitmap) {
            Canvas c = new Canvas();
            // Draws into a new ARGB_8888 bitmap of the same size, so the source bitmap is left
            // unchanged.
            Bitmap bm = Bitmap.createBitmap(drawableBitmap.getWidth(), drawableBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            c.setBitmap(bm);
            Paint p = new Paint();
            p.setFilterBitmap(false);
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 maps each pixel to its gray level and keeps alpha.
            cm.setSaturation(0);
            p.setColorFilter(new ColorMatrixColorFilter(cm));
            c.drawBitmap(drawableBitmap, 0.0f, 0.0f, p);
            drawableBitmap = bm;
        }
        // If `getBitmap` returned null, this wraps a null bitmap.
        return new BitmapDrawable(drawableBitmap);
    }
    
    /**
     * applies the default item color filter 
     * 
     * @param tintedDrawable the drawable object to which the filter will be applied 
     * @return the tinted drawable
     */
    public static Drawable applyItemColorFilter(Drawable tintedDrawable) {
        // Uses the AB item color.
        return applyItemColorFilter(tintedDrawable, ITEM_STYLE_AB);
    }
    
    /**
     * conveniency function to load an app drawable and apply the item color filter of the given style
     * 
     * @param resId the app resource identifier
     * @param itemStyle the item style (ITEM_STYLE_AB or ITEM_STYLE_MY_ND)
     * @return the tinted drawable
     */
    public static Drawable getTintedDrawable(int resId, int itemStyle) {
        // `resId` is an id from the app's own resources, not a theme name; only the tint comes
        // from the theme.
        return applyItemColorFilter(context.getResources().getDrawable(resId), itemStyle);
    }

    /**
     * applies the selected item color filter 
     * 
     * @param tintedDrawable the drawable object to which the filter will be applied
     * @param itemStyle the item style (ITEM_STYLE_AB or ITEM_STYLE_MY_ND)
     * @return the tinted drawable
     */
    public static Drawable applyItemColorFilter(Drawable tintedDrawable, int itemStyle) {
        int attrId = 0;
        boolean applyFilter = true;
        
        switch (itemStyle) {
            case ITEM_STYLE_AB:
                attrId = R.attr.ABItemColor;
                break;
            case ITEM_STYLE_MY_ND:
                attrId = R.attr.MyNDItemColor;
                break;
            default:
                applyFilter = false;
                break;
        }
        
        Resources.Theme theme;
        TypedValue itemColorValue = new TypedValue();
        // `getThemeStyleId` reloads the settings, so the attribute resolves against the app style
        // that matches the current selection.
        Context themedContext = new ContextThemeWrapper(context, ThemeManager.getThemeStyleId());
        // `mutate` gives the passed drawable its own state; if no filter applies, that same
        // drawable is returned.
        Drawable originDrawable = tintedDrawable.mutate();
        Drawable result = originDrawable;

        if (applyFilter) {
            // use filter mode SRC_IN
            try {
                theme = themedContext.getTheme();            
                // Returns false when the style lacks the attribute, which leaves the drawable
                // untinted. A literal color value has a `resourceId` of 0, so `getColor` throws
                // `NotFoundException`, and the catch also keeps the drawable untinted.
                if (theme.resolveAttribute(attrId, itemColorValue, true)) {
                    PorterDuff.Mode mode = null;
                    // The mode is always `filterMode`, which is SRC_IN.
                    if (0 == 0) mode = filterMode;
                    int color = themedContext.getResources().getColor(itemColorValue.resourceId);
                    // Filters are reused by color and mode, so repeated tints with the same color
                    // share one filter object.
                    PorterDuffColorFilter filter = colorFilterCache.get(color, mode);
                    if(null == filter) {
                        filter = new PorterDuffColorFilter(color, mode);
                        // put this filter in cache
                        colorFilterCache.put(color, mode, filter);
                    }
                    // The tint goes on a new instance built from the mutated state, not on the
                    // drawable that was passed in.
                    result = originDrawable.getConstantState().newDrawable();
                    result.setColorFilter(filter);
                }
            } catch(Resources.NotFoundException ex) {
                // color not found: keep the untinted drawable
            }
        }
        return result;
    }
    
}

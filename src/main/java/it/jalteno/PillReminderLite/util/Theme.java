/*
 * Describes a UI theme as a name, a package, a style that is either light or dark, and a color.
 * The style and color are turned into the style resource names the app looks up. setStyle keeps
 * style and the dark flag in step and falls back to light for null or unknown input, while
 * setColor falls back to pink for null. Instances can travel in a Parcel, and writeToParcel and
 * readFromParcel must list the fields in the same order.
 */
package it.jalteno.PillReminderLite.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Theme implements Parcelable {

    public static final String STYLE_LIGHT = "light";

    public static final String COLOR_PINK = "pink";

    public static final Parcelable.Creator CREATOR = new ThemeCreator();

    protected boolean custom = false;

    /**
     * Stays -1 until setThemeId is called.
     */
    protected int themeId = -1;

    protected String packageName = null;

    protected String name = null;

    protected String style = STYLE_LIGHT;

    protected String color = COLOR_PINK;

    /**
     * Stays -1 until setResId is called.
     */
    private int resId = -1;

    /**
     * Derived from style in setStyle; readFromParcel restores it from its own parceled value
     * instead.
     */
    private boolean dark = false;

    /**
     * Whether this app version can use the theme (set by ThemeManager; not parceled).
     */
    private boolean compatible = false;

    /**
     * The app version the theme package asks for, 0 when it names none (not parceled).
     */
    private int appVersionRequirement = 0;

    public Theme() {

    }

    public Theme(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Style and color go through their setters, so nulls and unknown styles are normalised.
     * themeId, resId and custom keep their defaults.
     */
    public Theme(String name, String packageName, String style, String color) {
        this.name = name;
        this.packageName = packageName;
        setStyle(style);
        setColor(color);
    }

    public Theme(String name, String packageName, String style) {
        this(name, packageName, style, COLOR_PINK);
    }

    public Theme(String name, String packageName) {
        this(name, packageName, STYLE_LIGHT, COLOR_PINK);
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Only null is replaced; any other string is kept as given and ends up in the resource names
     * built below.
     */
    public void setColor(String color) {
        if (color != null) {
            this.color = color;
        } else
            this.color = COLOR_PINK;
    }

    public String getColor() {
        return color;
    }

    public void setStyle(String newStyle) {
        if (newStyle != null) {
            String lowerStyle = newStyle.toLowerCase(Locale.US);
            // Matching ignores case, so "Dark" is stored as "dark" with dark set to true, and any
            // other value such as "sepia" becomes light.
            if (lowerStyle.contentEquals("dark")) {
                style = lowerStyle;
                dark = true;
            } else if (lowerStyle.contentEquals("light")) {
                style = lowerStyle;
                dark = false;
            } else {
                style = STYLE_LIGHT;
                dark = false;
            }
        } else {
            style = STYLE_LIGHT;
            dark = false;
        }
    }

    public String getStyle() {
        return style;
    }

    public boolean isDark() {
        return dark;
    }

    public void setNameAndPackage(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Theme=> Name: ");
        builder.append(name);
        builder.append(" Package: ");
        builder.append(packageName);
        builder.append(" Style: ");
        builder.append(style);
        builder.append(" Style Color: ");
        builder.append(color);
        return builder.toString();
    }

    /**
     * With the defaults this gives ABSTheme.pink_light, and a blue dark theme would give
     * ABSTheme.blue_dark. The three builders below follow the same color_style pattern, each under
     * its own prefix.
     */
    public String getStyleResourceName() {
        StringBuilder builder = new StringBuilder();
        builder.append("ABSTheme.");
        builder.append(color);
        builder.append("_");
        builder.append(style);
        return builder.toString();
    }

    public String getDialogStyleName() {
        StringBuilder builder = new StringBuilder();
        builder.append("ABSTheme.Dialog.");
        builder.append(color);
        builder.append("_");
        builder.append(style);
        return builder.toString();
    }

    public String getNotificationStyleName() {
        StringBuilder builder = new StringBuilder();
        builder.append("ABSTheme.Notification.");
        builder.append(color);
        builder.append("_");
        builder.append(style);
        return builder.toString();
    }

    public String getDialogStyleVariantName() {
        StringBuilder builder = new StringBuilder();
        builder.append("ABSTheme.DialogStyle.");
        builder.append(color);
        builder.append("_");
        builder.append(style);
        return builder.toString();
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Always false here; being public and non-final, a subclass can override it.
     */
    public boolean isOverridable() {
        return false;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
    }

    public void setAppVersionRequirement(int appVersionRequirement) {
        this.appVersionRequirement = appVersionRequirement;
    }

    public int getAppVersionRequirement() {
        return appVersionRequirement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans are written as 0 for true and 1 for false, and readFromParcel maps 0 back to
        // true, so both encodings must change together.
        out.writeInt(custom ? 0 : 1);
        out.writeInt(themeId);
        out.writeString(packageName);
        out.writeString(name);
        out.writeString(style);
        out.writeString(color);
        out.writeInt(resId);
        out.writeInt(dark ? 0 : 1);
    }

    /**
     * Reads in the same order writeToParcel wrote. style is assigned directly rather than through
     * setStyle, so dark comes from its own parceled value at the end. compatible and
     * appVersionRequirement keep whatever values the instance already had.
     */
    public void readFromParcel(Parcel in) {
        custom = in.readInt() == 0;
        themeId = in.readInt();
        packageName = in.readString();
        name = in.readString();
        style = in.readString();
        color = in.readString();
        resId = in.readInt();
        dark = in.readInt() == 0;
    }
}

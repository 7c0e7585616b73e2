/*
 * An entry with a title, an icon and an EnumProfileItem type. All three are set once in the
 * constructor, then only read through getters. Null values are kept as given.
 */
package logistic.driver.apk.Models.FgProfile;

import android.graphics.drawable.Drawable;

import logistic.driver.apk.Enums.EnumProfileItem;

public class ProfileItem {
    private String title;
    private Drawable icon;
    private EnumProfileItem profileType;

    public ProfileItem(String title, Drawable icon, EnumProfileItem profileType) {
        this.title = title;
        this.icon = icon;
        this.profileType = profileType;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public EnumProfileItem getProfileType() {
        return profileType;
    }
}

/*
 * Holds one control entry: a numeric type, a title, an optional subtitle, an icon, a tag and an
 * enabled flag that starts as false. Equality goes by type, and the tag is compared only for type
 * 2000. Several type-2000 entries with different tags can therefore sit in one collection, while
 * every other type compares equal to any item of the same type.
 */
package com.example.Aspi.app.Centercontrollpack.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ControlItem implements Serializable {
    public String subtitle;
    public boolean enabled = false;
    public int type;
    public String title;
    public Drawable icon;
    public String tag;

    public ControlItem() {
    }

    public ControlItem(int type, String title, Drawable icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    public ControlItem(int type, String title, Drawable icon, boolean enabled, String tag) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.enabled = enabled;
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: two type-5 items tagged "a" and "b" are equal, while two type-2000 items with
        // those tags are not.
        ControlItem control = ((ControlItem) obj);
        // items of type 2000 are additionally told apart by their tag
        return (type == control.getType()) && (type != 2000 || tag.equals(control.getTag()));
    }

    @Override
    public int hashCode() {
        // Hashing by type alone stays consistent with equals, because equal items always share a
        // type; type-2000 items with different tags share a hash but compare unequal.
        return type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

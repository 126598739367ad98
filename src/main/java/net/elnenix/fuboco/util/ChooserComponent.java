/*
 * Immutable after construction, since every field is final and set once. The constructor checks
 * nothing, so a null passed in comes back unchanged from its getter.
 */
package net.elnenix.fuboco.util;

import android.graphics.drawable.Drawable;

/**
 * An app that can take a shared text: its label, icon, package and activity class.
 */
public class ChooserComponent {

    private final String name;
    private final Drawable icon;
    private final String packageName;
    private final String packageClassName;

    public ChooserComponent(String name, Drawable icon, String packageName, String packageClassName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.packageClassName = packageClassName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageClassName() {
        return packageClassName;
    }
}

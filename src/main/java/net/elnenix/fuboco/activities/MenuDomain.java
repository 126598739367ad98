/*
 * Plain holder for a menu entry's id, label and two bitmaps, filled through setters by the code
 * that builds the menu lists.
 */
package net.elnenix.fuboco.activities;

import android.graphics.Bitmap;

/**
 * One row of the navigation and settings menus: its id, its label and its images.
 */
public class MenuDomain {

    private String id;
    private String name;
    private Bitmap firstImg;
    private Bitmap lastImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(Bitmap firstImg) {
        this.firstImg = firstImg;
    }

    public Bitmap getLastImg() {
        return lastImg;
    }
}

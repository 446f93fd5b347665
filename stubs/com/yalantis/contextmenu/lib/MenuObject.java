// Stand-in for the context-menu library, which no package registry serves: see README, "stubs/".
package com.yalantis.contextmenu.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One menu entry: a title and a picture given as a resource, a bitmap or a drawable.
 */
public class MenuObject {

    String title;
    int resource;
    Bitmap bitmap;
    Drawable drawable;

    public MenuObject() {
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}

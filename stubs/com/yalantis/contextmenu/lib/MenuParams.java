// Stand-in for the context-menu library, which no package registry serves: see README, "stubs/".
package com.yalantis.contextmenu.lib;

import java.util.List;

/**
 * The menu's settings: the height of each entry, the entries, and whether a tap outside closes it.
 */
public class MenuParams {

    int actionBarSize;
    List<MenuObject> menuObjects;
    boolean closableOutside;

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}

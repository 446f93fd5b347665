// Stand-in for the context-menu library, which no package registry serves: see README, "stubs/".
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {

    void onMenuItemClick(View clickedView, int position);
}

// Stand-in for the context-menu library, which no package registry serves: see README, "stubs/".
package com.yalantis.contextmenu.lib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

/**
 * A dialog that lists the menu's entries, each with its picture and title. A tap or a long tap on an
 * entry reports its position to the listener, then closes the menu.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    private MenuParams mMenuParams;
    private OnMenuItemClickListener mItemClickListener;
    private OnMenuItemLongClickListener mItemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.mMenuParams = menuParams;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(mMenuParams.closableOutside);
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mMenuParams.menuObjects.size(); i++) {
            menu.addView(entry(mMenuParams.menuObjects.get(i), i));
        }
        return menu;
    }

    private View entry(MenuObject menuObject, final int position) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setMinimumHeight(mMenuParams.actionBarSize);
        ImageView picture = new ImageView(getActivity());
        if (menuObject.resource != 0) {
            picture.setImageResource(menuObject.resource);
        } else if (menuObject.bitmap != null) {
            picture.setImageBitmap(menuObject.bitmap);
        } else {
            picture.setImageDrawable(menuObject.drawable);
        }
        TextView title = new TextView(getActivity());
        title.setText(menuObject.title);
        row.addView(picture);
        row.addView(title);
        // In this stub, entries appear without animation and the menu is dismissed right after the
        // listener runs, while the Yalantis library animates the entries in and out.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onMenuItemClick(v, position);
                dismiss();
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mItemLongClickListener.onMenuItemLongClick(v, position);
                dismiss();
                return true;
            }
        });
        return row;
    }
}

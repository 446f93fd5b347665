package mcp.musicequilizer.moreapps;

import android.content.Context;

import java.util.ArrayList;

/**
 * The exit dialog's grid of other apps; its cells are those of the exit screen's grid.
 */
public class CloseLastDialogue extends CloseAppList {

    /**
     * Adds nothing: the dialog's cells behave exactly as the exit screen's.
     */
    public CloseLastDialogue(Context context, ArrayList<MoreHolder> apps) {
        super(context, apps);
    }
}

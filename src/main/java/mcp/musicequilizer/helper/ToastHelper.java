/*
 * Shows the given message as a short toast.
 */
package mcp.musicequilizer.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

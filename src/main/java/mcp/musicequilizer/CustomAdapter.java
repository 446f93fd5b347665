/*
 * Serves a spinner of preset names from a string array, building both the closed view and the
 * dropdown rows from the same spinner_row layout. Position 0 always reads "Custom", whatever the
 * array holds at index 0.
 */
package mcp.musicequilizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {

    private Context activity;
    String music_styles[];
    LayoutInflater inflater;

    public CustomAdapter(Context ctx, int txtViewResourceId,
                         String[] objects) {
        super(ctx, txtViewResourceId, objects);
        music_styles = objects;
        activity = ctx;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // The dropdown and the closed spinner share one builder, so both show the same labels.
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused.
        View mySpinner = inflater.inflate(R.layout.spinner_row, parent,
                false);
        TextView main_text = (TextView) mySpinner
                .findViewById(R.id.presetname);

        // Only the label of index 0 is replaced; e.g. with {"Normal","Rock"} the spinner shows
        // "Custom" then "Rock".
        if (position == 0) {
            main_text.setText("Custom");
        } else {
            main_text.setText(music_styles[position]);
        }

        return mySpinner;
    }
}

/*
 * Feeds the exit screen's grid from a list of MoreHolder entries. onCreateViewHolder inflates a
 * cell, and onBindViewHolder fills its name, starts loading its icon and sets its tap handler. The
 * context passed in must implement SCItemClickListener, because a tap casts it to that type to
 * deliver the app's link.
 */
package mcp.musicequilizer.moreapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import mcp.musicequilizer.R;

/**
 * The exit screen's grid of other apps: each cell shows the app's icon and name, and a tap hands its
 * link to the SCItemClickListener that is the context.
 */
public class CloseAppList extends RecyclerView.Adapter<CloseAppList.AppHolder> {

    private Context context;
    private ArrayList<MoreHolder> apps;

    public CloseAppList(Context context, ArrayList<MoreHolder> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.more_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final MoreHolder app = apps.get(position);
        holder.name.setText(app.getTitle());
        // Ion loads the icon asynchronously into the view, showing the placeholder until the image
        // arrives.
        Ion.with(holder.icon).placeholder(R.drawable.appholder).load(app.getLogo());
        // Each bind replaces the listener, so a recycled cell always reports its current app's
        // link.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SCItemClickListener) context).onSCItemClick(app.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Caches the icon and name views so binding needs no lookups.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.appicon);
            name = (TextView) itemView.findViewById(R.id.appname);
        }
    }
}

/*
 * Supplies the home screen's option tiles to a RecyclerView, turning each HomeOptionsModel in the
 * given array into one tile with its image and title. A tile click opens an activity chosen by the
 * tile's position, so the array's order decides which screen each tile opens. MyViewHolder looks
 * up a tile's views once, so binding only sets their content and click handler.
 */
package com.zenroren.buildingmanager.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.superadmin.models.HomeOptionsModel;
import com.zenroren.superadmin.view.activities.BuildingsActivity;
import com.zenroren.superadmin.view.activities.CompaniesActivity;
import com.zenroren.superadmin.view.activities.InvoiceActivity;
import com.zenroren.superadmin.view.activities.NotificationsActivity;
import com.zenroren.superadmin.view.activities.ReportsActivity;
import com.zenroren.superadmin.view.activities.TicketActivity;

public class BuildingManagerHomeOptionsAdapter extends RecyclerView.Adapter<BuildingManagerHomeOptionsAdapter.MyViewHolder> {

    /**
     * Held by reference as passed in, and its length is the item count.
     */
    private HomeOptionsModel[] dataList;
    /**
     * Used to start activities from tile clicks; the home activity passes itself.
     */
    private Context mContext;

    public BuildingManagerHomeOptionsAdapter(Context mContext, HomeOptionsModel[] dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_options, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The model supplies a drawable resource id for the image and a string for the title.
        holder.options_img.setImageResource(dataList[position].getOption_img());
        holder.options_title.setText(dataList[position].getOption_title());
        holder.linear_home_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = holder.options_title.getText().toString();
                // Positions 0 to 5 follow the order of the array built in
                // BuildingManagerHomeActivity, and any other position opens nothing.
                switch (position){
                    case 0:
                        mContext.startActivity(new Intent(mContext, BuildingsActivity.class));
                        break;
                    case 1:
                        mContext.startActivity(new Intent(mContext, CompaniesActivity.class));
                        break;
                    case 2:
                        mContext.startActivity(new Intent(mContext, NotificationsActivity.class));
                        break;
                    case 3:
                        mContext.startActivity(new Intent(mContext, ReportsActivity.class));
                        break;
                    case 4:
                        mContext.startActivity(new Intent(mContext, InvoiceActivity.class));
                        break;
                    case 5:
                        mContext.startActivity(new Intent(mContext, TicketActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    /**
     * Caches the tile's image, title and clickable container, whose click starts the tile's
     * activity.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView options_img;
        TextView options_title;
        LinearLayout linear_home_options;

        MyViewHolder(View view) {
            super(view);
            options_img = view.findViewById(R.id.options_img);
            options_title = view.findViewById(R.id.options_title);
            linear_home_options = view.findViewById(R.id.linear_home_options);
        }
    }
}

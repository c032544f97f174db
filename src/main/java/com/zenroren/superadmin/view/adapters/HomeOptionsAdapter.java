/*
 * Builds the home menu: each HomeOptionsModel supplies an icon resource and a title, and tapping
 * an entry starts an activity chosen only by its position. The array order must therefore match
 * the switch: 0 buildings, 1 companies, 2 notifications, 3 reports, 4 invoices, 5 tickets.
 */
package com.zenroren.superadmin.view.adapters;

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

public class HomeOptionsAdapter extends RecyclerView.Adapter<HomeOptionsAdapter.MyViewHolder> {

    Context mContext;
    HomeOptionsModel[] dataList;

    public HomeOptionsAdapter(Context mContext, HomeOptionsModel[] dataList){
        this.mContext = mContext;
        this.dataList = dataList;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_options,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // getOption_img must return a drawable resource id, since setImageResource takes an id
        // rather than an image.
        holder.options_img.setImageResource(dataList[position].getOption_img());
        holder.options_title.setText(dataList[position].getOption_title());
        holder.linear_home_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatch is by index, not by the item's title, so reordering the array changes
                // where each tile leads. Positions above 5 match no case, and a tap on them does
                // nothing.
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
        // The count comes from the array, so any entries past the sixth still display but have no
        // action.
        return dataList.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView options_img;
        TextView options_title;
        LinearLayout linear_home_options;
        public MyViewHolder(View itemView) {
            super(itemView);
            options_img = (ImageView) itemView.findViewById(R.id.options_img);
            options_title = (TextView) itemView.findViewById(R.id.options_title);
            linear_home_options = (LinearLayout) itemView.findViewById(R.id.linear_home_options);
        }
    }
}

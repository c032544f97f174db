/*
 * Feeds a RecyclerView with announcement rows: onCreateViewHolder inflates the row layout,
 * MyViewHolder looks up the row's views once, and onBindViewHolder fills the title and subtitle
 * from the list entry at the bound position. Tapping a row's card opens NotificationDetailActivity
 * with the building id, description, title and converted creation date of that same entry. The
 * constructor keeps the given list by reference, and getItemCount reads its current size.
 */
package com.zenroren.superadmin.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.AnnouncementModel;
import com.zenroren.superadmin.view.activities.NotificationDetailActivity;

import java.util.List;

public class AnnouncementNotificationAdapter extends RecyclerView.Adapter<AnnouncementNotificationAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Announcements shown one per row; every bind and every click looks its entry up here by
     * adapter position.
     */
    private List<AnnouncementModel> getAnnouncementList;

    public AnnouncementNotificationAdapter(Context mContext, List<AnnouncementModel> getAnnouncementList) {
        this.mContext = mContext;
        this.getAnnouncementList = getAnnouncementList;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView item_ticket_card_announcement;
        private TextView item_announcement_title,item_announcement_subtitle;
        private ImageView ticketNextIcon;

        public MyViewHolder(View view) {
            super(view);
            item_ticket_card_announcement = (CardView) view.findViewById(R.id.item_ticket_card_announcement);
            item_announcement_title = (TextView) view.findViewById(R.id.item_announcement_title);
            item_announcement_subtitle = (TextView) view.findViewById(R.id.item_announcement_subtitle);
            ticketNextIcon = (ImageView) view.findViewById(R.id.ticket_next_icon);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_announcement_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Upper-cases only the first character of the building name and keeps the rest unchanged,
        // so "tower a" becomes "Tower a"; an empty name makes substring(0,1) throw
        // StringIndexOutOfBoundsException.
        String capitalizeString = getAnnouncementList.get(position).getBuildingName().substring(0,1).toUpperCase()+getAnnouncementList.get(position).getBuildingName().substring(1);
        holder.item_announcement_title.setText(capitalizeString);
        holder.item_announcement_subtitle.setText(getAnnouncementList.get(position).getTitle());
        // The listener keeps the bound position and reads the list again when the tap happens, so
        // the extras come from the entry at that index at click time.
        holder.item_ticket_card_announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NotificationDetailActivity.class);
                intent.putExtra("buildingId",getAnnouncementList.get(position).getBuildingId());
                intent.putExtra("desc",getAnnouncementList.get(position).getDescription());
                intent.putExtra("title",getAnnouncementList.get(position).getTitle());
                // The raw creation timestamp is passed through Utils.parseDateToddMMyyyy, so the
                // detail screen receives the converted string rather than the model's value.
                intent.putExtra("date", Utils.parseDateToddMMyyyy(getAnnouncementList.get(position).getCreatedAt()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getAnnouncementList.size();
    }
}

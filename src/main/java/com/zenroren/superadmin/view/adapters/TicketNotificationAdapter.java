/*
 * Lists ticket notifications, one card per TicketNotificationModel.Datum. Each card shows the
 * capitalised company name as its title and the ticket title below it. The ArrayList given to the
 * constructor is kept by reference and indexed by position in both binding and getItemCount.
 * Tapping a card opens TicketChatActivity for that ticket, passing its id as "ticketsId".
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
import com.zenroren.superadmin.models.TicketNotificationModel;
import com.zenroren.superadmin.view.activities.TicketChatActivity;

import java.util.ArrayList;

public class TicketNotificationAdapter extends RecyclerView.Adapter<TicketNotificationAdapter.MyViewHolder> {

    TicketNotificationModel[] data;
    Context mContext;
    private ArrayList<TicketNotificationModel.Datum> notificationModelslist;

    public TicketNotificationAdapter(Context mContext, ArrayList<TicketNotificationModel.Datum> notificationModelslist) {
        this.mContext = mContext;
        this.notificationModelslist = notificationModelslist;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ticket_notification, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {

        // Upper-cases only the first letter, so "metro gas" becomes "Metro gas". The name must be
        // non-empty, or substring(0, 1) throws.
        String companyFirstLetter = notificationModelslist.get(i).getCompanyName().substring(0, 1).toUpperCase();
        String companyName = companyFirstLetter + notificationModelslist.get(i).getCompanyName().substring(1);

        myViewHolder.itemTicketTitle.setText(companyName);
        myViewHolder.itemTicketSubtitle.setText(notificationModelslist.get(i).getTicketTitle());

        // The click target is the card, and position i is captured when the row is bound. The
        // extra uses the same "ticketsId" key as the other ticket adapters here.
        myViewHolder.itemTicketCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TicketChatActivity.class);
                intent.putExtra("ticketsId",notificationModelslist.get(i).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationModelslist.size();
    }

    /**
     * Looks up the card's views once when the row is inflated, so repeated binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView itemTicketCard;
        private TextView itemTicketTitle, itemTicketSubtitle;
        private ImageView ticketNextIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTicketCard = itemView.findViewById(R.id.item_ticket_card);
            itemTicketTitle = itemView.findViewById(R.id.item_ticket_title);
            itemTicketSubtitle = itemView.findViewById(R.id.item_ticket_subtitle);
            ticketNextIcon = itemView.findViewById(R.id.ticket_next_icon);
        }
    }

}

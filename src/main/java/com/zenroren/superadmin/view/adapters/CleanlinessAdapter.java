/*
 * Lists tickets as cards showing company, title, posting date, open or closed status, a weekday
 * and time window, and an optional star rating. onBindViewHolder reads each value from the ticket
 * at the row's position as it needs it, and tapping the card opens TicketChatActivity with that
 * ticket's id. The day and time fields treat the literal text "null" as absent and blank the view.
 * Times arrive as 24-hour HH:mm:ss text and are shown in 12-hour form.
 */
package com.zenroren.superadmin.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.ElectricityModel;
import com.zenroren.superadmin.view.activities.TicketChatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CleanlinessAdapter extends RecyclerView.Adapter<CleanlinessAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Tickets shown one per row, looked up by position for every field and for the click.
     */
    private List<ElectricityModel> getTicketList;

    public CleanlinessAdapter(Context mContext, List<ElectricityModel> getTicketList) {
        this.mContext = mContext;
        this.getTicketList = getTicketList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_clean_company_name, title_tv_clean, item_clean_posted_date, start_day_tv_clean, end_day_tv_clean;
        private CardView item_clean_card;
        TextView start_time_tv_clean, end_time_tv_clean;
        TextView ticketStatus;

        private LinearLayout linearRating;
        private RatingBar ratingBar;

        public MyViewHolder(View view) {
            super(view);
            start_time_tv_clean = (TextView) view.findViewById(R.id.start_time_tv_clean);
            end_time_tv_clean = (TextView) view.findViewById(R.id.end_time_tv_clean);
            title_tv_clean = (TextView) view.findViewById(R.id.title_tv_clean);
            start_day_tv_clean = (TextView) view.findViewById(R.id.start_day_tv_clean);
            end_day_tv_clean = (TextView) view.findViewById(R.id.end_day_tv_clean);
            item_clean_card = (CardView) view.findViewById(R.id.item_clean_card);
            item_clean_company_name = (TextView) view.findViewById(R.id.item_clean_company_name);
            item_clean_posted_date = (TextView) view.findViewById(R.id.item_clean_posted_date);
            linearRating = (LinearLayout) view.findViewById(R.id.linear_rating);
            ratingBar = view.findViewById(R.id.ratingBar);
            ticketStatus = (TextView) view.findViewById(R.id.ticket_status);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cleanliness, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Upper-cases the first letter of the company name only, so "acme ltd" becomes "Acme ltd";
        // an empty name throws.
        String capitalizeString = getTicketList.get(position).getCompanyName().substring(0, 1).toUpperCase() + getTicketList.get(position).getCompanyName().substring(1);
        holder.item_clean_company_name.setText(capitalizeString);
        holder.title_tv_clean.setText(getTicketList.get(position).getTicketTitle());
        holder.item_clean_posted_date.setText(Utils.parseDateToddMMyyyy(getTicketList.get(position).getCreatedAt()));
        // Only a status of "1" counts as open; "0", "2" or any other text shows the red Closed
        // label.
        if (getTicketList.get(position).getTicketStatus().equalsIgnoreCase("1")) {
            holder.ticketStatus.setText("Open");
            holder.ticketStatus.setTextColor(mContext.getResources().getColor(R.color.green_color));
            holder.ticketStatus.setBackground(mContext.getResources().getDrawable(R.drawable.open_text_bg));
        } else {
            holder.ticketStatus.setText("Closed");
            holder.ticketStatus.setTextColor(mContext.getResources().getColor(R.color.red_color));
            holder.ticketStatus.setBackground(mContext.getResources().getDrawable(R.drawable.closed_text_bg));
        }
        holder.item_clean_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TicketChatActivity.class);
                // The chat screen receives the ticket id under the key "ticketsId".
                intent.putExtra("ticketsId", getTicketList.get(position).getId());
                mContext.startActivity(intent);
            }
        });


        // Compares against the four-letter text "null", not a Java null, so a real null here would
        // throw NullPointerException.
        if (getTicketList.get(position).getFromWeekDay().equals("null")) {

            holder.start_day_tv_clean.setText("");
        } else {
            // Appends " to" so the start and end views read together, for example "Monday to"
            // followed by "Friday".
            holder.start_day_tv_clean.setText(getTicketList.get(position).getFromWeekDay() + " " + "to");
        }

        if (getTicketList.get(position).getToWeekDay().equals("null")) {

            holder.end_day_tv_clean.setText("");
        } else {
            holder.end_day_tv_clean.setText(getTicketList.get(position).getToWeekDay() + "");
        }

        if (getTicketList.get(position).getFromTime().equals("null")) {

            holder.start_time_tv_clean.setText("");
        } else {

            String time = getTicketList.get(position).getFromTime();
            String time2 = "";
            try {

                // Parses 24-hour text and reformats it with hours 01 to 12 plus an AM/PM marker,
                // so "14:05:00" becomes "02:05 PM" after upper-casing.
                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                final Date dateObj = sdf.parse(time);
                time2 = new SimpleDateFormat("hh:mm aa").format(dateObj);

            } catch (Exception e) {
                // On a parse failure time2 stays empty, so the view shows only " to".
                Log.e("Error", "" + e);
            }
            holder.start_time_tv_clean.setText(time2.toUpperCase() + " " + "to");

        }

        if (getTicketList.get(position).getToTime().equals("null")) {

            holder.end_time_tv_clean.setText("");
        } else {

            String time = getTicketList.get(position).getToTime();
            String time2 = "";
            try {

                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                final Date dateObj = sdf.parse(time);
                // Same 24-hour to 12-hour conversion as the start time; a failed parse leaves this
                // view empty.
                time2 = new SimpleDateFormat("hh:mm aa").format(dateObj);

            } catch (Exception e) {
                Log.e("Error", "" + e);
            }
            holder.end_time_tv_clean.setText(time2.toUpperCase());

        }

        String rateStatus = getTicketList.get(position).getRateStatus();
        String rate = getTicketList.get(position).getRate();
        // The rating row is hidden when either the status or the rate is "0", and shown only for
        // status "1" with a non-zero rate.
        if (rateStatus.equals("0") || rate.equals("0")) {
            holder.linearRating.setVisibility(View.GONE);
        } else if (rateStatus.equals("1")) {
            holder.linearRating.setVisibility(View.VISIBLE);
            // A rate of "3.5" fills three and a half stars; text that is not a number makes
            // parseFloat throw NumberFormatException.
            float floatRate = Float.parseFloat(getTicketList.get(position).getRate());
            holder.ratingBar.setRating(floatRate);
            Log.e("rate", "" + getTicketList.get(position).getRate());
        } else {
            // Any rate status other than "0" or "1" also hides the rating row.
            holder.linearRating.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return getTicketList.size();
    }


}

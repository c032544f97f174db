/*
 * Lists tickets as cards. Each card shows the title, the capitalized company name, an Open/Closed
 * badge, weekday and 12-hour time ranges, the posted date and an optional star rating. Tapping a
 * card opens TicketChatActivity for that ticket's id. The weekday and time fields are compared
 * with the text "null" before use. The status, day, time and rating views are set on every branch,
 * so a recycled card never keeps another ticket's text or visibility.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ElectricityAdapter extends RecyclerView.Adapter<ElectricityAdapter.MyViewHolder> {
    Context mContext;
    private List<ElectricityModel> getTicketList;

    public ElectricityAdapter(Context mContext, List<ElectricityModel> ticketTypeList) {
        this.mContext = mContext;
        this.getTicketList = ticketTypeList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_electricity, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // The bar has a scale of 5 stars in half-star steps, so a rate such as "3.5" shows as
        // three and a half stars.
        holder.ratingBar.setStepSize(0.5f);

        // Uppercases the first character, so "volt ltd" becomes "Volt ltd". The name must be
        // non-empty, or substring(0, 1) throws.
        String companyName = getTicketList.get(position).getCompanyName().substring(0, 1).toUpperCase()
                + getTicketList.get(position).getCompanyName().substring(1);
        holder.itemElectricityCompanyName.setText(companyName);

        //Time
        SimpleDateFormat sdf_input = new SimpleDateFormat("hh:mm:ss");
        SimpleDateFormat sdf_output = new SimpleDateFormat("hh:mm:ss aa");



        String status = getTicketList.get(position).getTicketStatus();

        // Only "1" counts as open. Any other value, including "0" or empty, shows "Closed" in red
        // with the closed background.
        if (status.equalsIgnoreCase("1")){
            holder.ticketStatus.setText("Open");
            holder.ticketStatus.setTextColor(mContext.getResources().getColor(R.color.green_color));
            holder.ticketStatus.setBackground(mContext.getResources().getDrawable(R.drawable.open_text_bg));
        }else {
            holder.ticketStatus.setText("Closed");
            holder.ticketStatus.setTextColor(mContext.getResources().getColor(R.color.red_color));
            holder.ticketStatus.setBackground(mContext.getResources().getDrawable(R.drawable.closed_text_bg));
        }

        try {

            Date inputDateobj = sdf_input.parse(getTicketList.get(position).getFromWeekDay());

            String outPutDate = sdf_output.format(inputDateobj);

            Log.e("Time", "" + outPutDate);

        } catch (ParseException pe) {

        }

        //WeekDays

        if (getTicketList.get(position).getFromWeekDay().equals("null")) {
            // A missing day comes as the text "null" and clears the view. Otherwise the start day
            // gets a " to" suffix to pair with the end day.
            holder.start_day_tv.setText("");
        } else {
            holder.start_day_tv.setText(getTicketList.get(position).getFromWeekDay() + " to");
        }
        if (getTicketList.get(position).getToWeekDay().equals("null")) {
            holder.end_day_tv.setText("");
        } else {
            holder.end_day_tv.setText(getTicketList.get(position).getToWeekDay());
        }

        //Time
        if (getTicketList.get(position).getFromTime().equals("null")) {
            // A missing time clears the view. Otherwise the 24-hour value is reformatted, so
            // "09:05:00" becomes "09:05 am", then "09:05 AM" once uppercased.
            holder.start_time_tv.setText("");
        } else {
            String start_time = "";

            String t = getTicketList.get(position).getFromTime();

            try {

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date date1 = sdf.parse(t);

                SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
                start_time = sdf2.format(date1);


            } catch (Exception e) {
                // If parsing fails, start_time stays empty and the view shows only " to".
                Log.e("Error", "" + e);

            }


            holder.start_time_tv.setText(start_time.toUpperCase() + " to");

        }

        // Same conversion as the start time, but with no " to" suffix.
        if (getTicketList.get(position).getToTime().equals("null")) {
            holder.end_time_tv.setText("");
        } else {

            String end_time = "";

            String t = getTicketList.get(position).getToTime();

            try {

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date date1 = sdf.parse(t);

                SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
                end_time = sdf2.format(date1);


            } catch (Exception e) {
                Log.e("Error", "" + e);

            }


            holder.end_time_tv.setText(end_time.toUpperCase());

        }
        holder.title_tv.setText(getTicketList.get(position).getTicketTitle());
        holder.itemElectricityPostedDate.setText(Utils.parseDateToddMMyyyy(getTicketList.get(position).getCreatedAt()));
        // The listener sits on the CardView, and the intent passes the id under "ticketsId" for
        // the position captured at bind time.
        holder.itemElectricityCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, TicketChatActivity.class);
                i.putExtra("ticketsId", getTicketList.get(position).getId());
                mContext.startActivity(i);
            }
        });


        String statusRate = getTicketList.get(position).getRateStatus();
        String rate = getTicketList.get(position).getRate();

        // Rating rules: a rateStatus of "0" or a rate of "0" hides the row. A rateStatus of "1"
        // with any other rate shows it, so "4" gives four stars. Any other rateStatus hides it.
        if (statusRate.equals("0") || (rate.equals("0"))) {
            holder.linearRating.setVisibility(View.GONE);
        } else {
            if (statusRate.equals("1")) {
                holder.linearRating.setVisibility(View.VISIBLE);

                // The rate must be numeric text at this point, since Float.parseFloat throws
                // NumberFormatException otherwise.
                float floatRate = Float.parseFloat(getTicketList.get(position).getRate());

                holder.ratingBar.setRating(floatRate);


                Log.e("rate", "" + getTicketList.get(position).getRate());
            } else {
                holder.linearRating.setVisibility(View.GONE);
            }


        }


    }

    @Override
    public int getItemCount() {
        return getTicketList.size();
    }

    /**
     * Holds the card's views, found once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title_tv;
        private TextView start_day_tv, end_day_tv, start_time_tv, end_time_tv, ticketStatus;
        private TextView itemElectricityCompanyName, itemElectricityPostedDate;
        private CardView itemElectricityCard;


        private LinearLayout linearRating;
        private RatingBar ratingBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            start_time_tv = (TextView) itemView.findViewById(R.id.start_time_tv);
            ticketStatus = (TextView) itemView.findViewById(R.id.ticket_status);
            end_time_tv = (TextView) itemView.findViewById(R.id.end_time_tv);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            start_day_tv = (TextView) itemView.findViewById(R.id.start_day_tv);
            end_day_tv = (TextView) itemView.findViewById(R.id.end_day_tv);
            itemElectricityCompanyName = (TextView) itemView.findViewById(R.id.item_electricity_company_name);
            itemElectricityPostedDate = (TextView) itemView.findViewById(R.id.item_electricity_posted_date);
            itemElectricityCard = (CardView) itemView.findViewById(R.id.item_electricity_card);

            linearRating = itemView.findViewById(R.id.linear_rating);
            ratingBar = itemView.findViewById(R.id.ratingBar);

        }
    }

}

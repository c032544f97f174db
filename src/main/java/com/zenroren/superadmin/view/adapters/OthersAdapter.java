/*
 * Binds a list of ElectricityModel tickets into cards. Each card shows the company, title, posted
 * date, an Open/Closed badge, the weekday range, a 12-hour time range and an optional star rating.
 * The constructor keeps the caller's list by reference, onCreateViewHolder inflates item_others,
 * and MyViewHolder caches the card's views. onBindViewHolder reads the item at position i for
 * every field. Start and end times are converted separately, so a "null" or unparsable start time
 * leaves the end time unaffected. Tapping the card starts TicketChatActivity with the ticket id in
 * the "ticketsId" extra.
 */
package com.zenroren.superadmin.view.adapters;

import android.annotation.SuppressLint;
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

public class OthersAdapter extends RecyclerView.Adapter<OthersAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Held by reference and indexed by adapter position in binding, getItemCount and the click
     * handler.
     */
    private List<ElectricityModel> getTicketList;

    public OthersAdapter(Context mContext, List<ElectricityModel> getTicketList) {
        this.mContext = mContext;
        this.getTicketList = getTicketList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_others, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int i) {
        // Upper-cases only the first letter, so "water board" becomes "Water board". An empty name
        // makes substring(0, 1) throw.
        String companyFirstLetter = getTicketList.get(i).getCompanyName().substring(0, 1).toUpperCase();
        String companyName = companyFirstLetter + getTicketList.get(i).getCompanyName().substring(1);

        myViewHolder.item_other_company_name.setText(companyName);
        myViewHolder.title_tv_other.setText(getTicketList.get(i).getTicketTitle());
        myViewHolder.item_other_posted_date.setText(Utils.parseDateToddMMyyyy(getTicketList.get(i).getCreatedAt()));

        // Only "1" (in any case) means open, shown with green text and the open background. Every
        // other value, such as "0" or an empty string, falls to Closed with red styling. Both
        // branches set the text, colour and background, because a recycled card may still show the
        // other state.
        if (getTicketList.get(i).getTicketStatus().equalsIgnoreCase("1")) {
            myViewHolder.ticketStatus.setText("Open");
            myViewHolder.ticketStatus.setTextColor(mContext.getResources().getColor(R.color.green_color));
            myViewHolder.ticketStatus.setBackground(mContext.getResources().getDrawable(R.drawable.open_text_bg));
        } else {
            myViewHolder.ticketStatus.setText("Closed");
            myViewHolder.ticketStatus.setTextColor(mContext.getResources().getColor(R.color.red_color));
            myViewHolder.ticketStatus.setBackground(mContext.getResources().getDrawable(R.drawable.closed_text_bg));
        }

        // The listener goes on the card view rather than itemView and captures position i at bind
        // time.
        myViewHolder.item_other_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TicketChatActivity.class);
                intent.putExtra("ticketsId",getTicketList.get(i).getId());
                mContext.startActivity(intent);
            }
        });

        //Show start_day and End_day of ticket

        if (getTicketList.get(i).getFromWeekDay().equals("null")) {
            myViewHolder.start_day_tv_other.setText("");
        } else {
            myViewHolder.start_day_tv_other.setText(getTicketList.get(i).getFromWeekDay() + " to");
        }
        if (getTicketList.get(i).getToWeekDay().equals("null")) {
            myViewHolder.end_day_tv_other.setText("");
        } else {
            myViewHolder.end_day_tv_other.setText(getTicketList.get(i).getToWeekDay());
        }

        //Format and get time

        if (getTicketList.get(i).getFromTime().equals("null")) {
            myViewHolder.start_time_tv_other.setText("");
        } else {
            String start_time = getTicketList.get(i).getFromTime();
            Date _24HourDt = null;
            String _12HourStartTime = "";
            try {
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
                _24HourDt = _24HourSDF.parse(start_time);
                SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");
                _12HourStartTime = _12HourSDF.format(_24HourDt);
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }
            myViewHolder.start_time_tv_other.setText(_12HourStartTime.toUpperCase() + " to");
        }

        // The end time follows the same steps on its own and gets no " to" suffix, so "18:00:00"
        // is shown as "06:00 PM".
        if (getTicketList.get(i).getToTime().equals("null")) {
            myViewHolder.end_time_tv_other.setText("");
        } else {
            String end_time = getTicketList.get(i).getToTime();
            Date _24HourDt2 = null;
            String _12HourEndTime = "";
            try {
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
                _24HourDt2 = _24HourSDF.parse(end_time);

                SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");
                _12HourEndTime = _12HourSDF.format(_24HourDt2);
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }
            myViewHolder.end_time_tv_other.setText(_12HourEndTime.toUpperCase());
        }

        // Rating is hidden when either the status or the value is "0". It is shown only when the
        // status is exactly "1"; any other status hides it too.
        String rateStatus = getTicketList.get(i).getRateStatus();
        String rate = getTicketList.get(i).getRate();
        // Worked cases: status "1" with rate "4" shows the bar with four stars. Status "1" with
        // rate "0" is hidden by this first test. Status "2" with rate "4" reaches the inner else
        // and is hidden.
        if (rateStatus.equals("0") || rate.equals("0")) {
            myViewHolder.linearRating.setVisibility(View.GONE);
        } else {
            if (rateStatus.equals("1")) {
                myViewHolder.linearRating.setVisibility(View.VISIBLE);
                // rate must be numeric text here; for example "3.5" sets three and a half stars.
                float floatRate = Float.parseFloat(getTicketList.get(i).getRate());
                myViewHolder.ratingBar.setRating(floatRate);

                Log.e("rate", "" + getTicketList.get(i).getRate());
            } else {
                myViewHolder.linearRating.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return getTicketList.size();
    }


     public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the card's views, looked up once per inflation. Each bind refills them, and the
         * rating bar is set only when the rating row is visible.
         */
        TextView start_time_tv_other, end_time_tv_other,ticketStatus;
        private TextView title_tv_other, start_day_tv_other, end_day_tv_other;
        private CardView item_other_card;
        private TextView item_other_company_name,item_other_posted_date;
        private LinearLayout linearRating;
        private RatingBar ratingBar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            start_time_tv_other = itemView.findViewById(R.id.start_time_tv_other);
            end_time_tv_other = itemView.findViewById(R.id.end_time_tv_other);
            ticketStatus = itemView.findViewById(R.id.ticket_status);
            title_tv_other = itemView.findViewById(R.id.title_tv_other);
            start_day_tv_other = itemView.findViewById(R.id.start_day_tv_other);
            end_day_tv_other = itemView.findViewById(R.id.end_day_tv_other);
            item_other_card = itemView.findViewById(R.id.item_other_card);
            item_other_company_name = itemView.findViewById(R.id.item_other_company_name);
            item_other_posted_date = itemView.findViewById(R.id.item_other_posted_date);
            linearRating = itemView.findViewById(R.id.linear_rating);
            ratingBar = itemView.findViewById(R.id.ratingBar);

        }
    }

}

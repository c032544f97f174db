/*
 * Shows a list of open tickets, one row per OpenTicketsModel. onCreateViewHolder inflates the row
 * layout and MyViewHolder looks up its text views once. onBindViewHolder then fills in the company
 * name, weekday range, 12-hour time range and posted date for the row at the given position. The
 * constructor keeps the caller's list by reference, and binding, getItemCount and the click
 * handler all read from it, so the list and the adapter must stay in step. Tapping a row starts
 * TicketDetailActivity with the ticket id in the "ticketsId" extra.
 */
package com.zenroren.superadmin.view.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.view.activities.TicketDetailActivity;
import com.zenroren.superadmin.models.OpenTicketsModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OpenTicketsAdapter extends RecyclerView.Adapter<OpenTicketsAdapter.MyViewHolder>  {

    Context mContext;
    /**
     * Rows are indexed directly by RecyclerView position, so position i here is item i of this
     * list.
     */
    private List<OpenTicketsModel> getOpenTicketList;

    public OpenTicketsAdapter(Context mContext, List<OpenTicketsModel> getOpenTicketList) {
        this.mContext = mContext;
        this.getOpenTicketList = getOpenTicketList;
    }

    @NonNull
    @Override
    public OpenTicketsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_open_tickets_layout, viewGroup, false);
        return new OpenTicketsAdapter.MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {

        // Upper-cases only the first character, so "acme ltd" becomes "Acme ltd". The name must
        // have at least one character, or substring(0, 1) throws.
        String companyFirstLetter = getOpenTicketList.get(i).getCompanyName().substring(0, 1).toUpperCase();
        String companyName = companyFirstLetter + getOpenTicketList.get(i).getCompanyName().substring(1);
        myViewHolder.item_open_company_name.setText(companyName);

        // The literal text "null", not a Java null, marks a missing weekday and gives an empty
        // label. A present start day gets " to" added, so the two views read as "Mon to" and
        // "Fri".
        if (getOpenTicketList.get(i).getFromWeekDay().equals("null")){
            myViewHolder.start_day_tv_open.setText("");
        }else {
            myViewHolder.start_day_tv_open.setText(getOpenTicketList.get(i).getFromWeekDay() + " to");
        }

        if (getOpenTicketList.get(i).getToWeekDay().equals("null")){
            myViewHolder.end_day_tv_open.setText("");
        }else {
            myViewHolder.end_day_tv_open.setText(getOpenTicketList.get(i).getToWeekDay());
        }

        //Format and get time
        String start_time = getOpenTicketList.get(i).getFromTime();
        String end_time = getOpenTicketList.get(i).getToTime();

        // Both times are parsed before either is formatted. If either parse fails, the catch
        // leaves both strings empty, the row still binds and the start view shows only " to".
        Date _24HourDt = null;
        Date _24HourDt2 = null;
        String _12HourStartTime = "";
        String _12HourEndTime = "";
        try {
            // Turns 24-hour text into 12-hour text. For example, "14:30:00" becomes "02:30 pm" or
            // "02:30 PM" depending on the default locale's marker, and toUpperCase below makes it
            // "02:30 PM".
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
            _24HourDt = _24HourSDF.parse(start_time);
            _24HourDt2 = _24HourSDF.parse(end_time);
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");
            _12HourStartTime = _12HourSDF.format(_24HourDt);
            _12HourEndTime = _12HourSDF.format(_24HourDt2);
        } catch (Exception e) {
            Log.e("Error", "" + e);
        }

        myViewHolder.start_time_tv_open.setText(_12HourStartTime.toUpperCase() + " to");
        myViewHolder.end_time_tv_open.setText(_12HourEndTime.toUpperCase());

        myViewHolder.item_open_posted_date.setText(Utils.parseDateToddMMyyyy(getOpenTicketList.get(i).getCreatedAt()));
        // A row opens that ticket's details.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TicketDetailActivity.class);
                // i is final and captured when the row is bound, so the extra carries the id of
                // the item at the position this row was bound for.
                intent.putExtra("ticketsId", getOpenTicketList.get(i).getId());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return getOpenTicketList.size();
    }


    /**
     * Caches the row's views when the row is inflated, so each bind skips findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView start_time_tv_open, end_time_tv_open;
        private TextView title_tv, start_day_tv_open, end_day_tv_open;
        private TextView item_open_company_name,item_open_posted_date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            start_time_tv_open = itemView.findViewById(R.id.start_time_tv_open);
            end_time_tv_open = itemView.findViewById(R.id.end_time_tv_open);
            title_tv = itemView.findViewById(R.id.title_tv);
            start_day_tv_open = itemView.findViewById(R.id.start_day_tv_open);
            end_day_tv_open = itemView.findViewById(R.id.end_day_tv_open);
            item_open_company_name = itemView.findViewById(R.id.item_open_company_name);
            item_open_posted_date = itemView.findViewById(R.id.item_open_posted_date);

        }
    }

}

/*
 * Lists closed tickets in a RecyclerView, one row per ClosedTicketModel in the list passed to the
 * constructor. Each bind reads the item at its position, uppercases the first letter of the
 * company name, shows the weekday range and a 12-hour time range, formats the created date through
 * Utils, and makes the row open TicketDetailActivity for that ticket's id. The adapter keeps the
 * caller's list by reference, so getItemCount, binding and the click handler all read that one
 * list.
 */
package com.zenroren.superadmin.view.adapters;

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
import com.zenroren.superadmin.models.ClosedTicketModel;
import com.zenroren.superadmin.models.TicketNotificationModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClosedTicketsAdapter extends RecyclerView.Adapter<ClosedTicketsAdapter.MyViewHolder> {

    Context mContext;
    TicketNotificationModel[] data;

    /**
     * The caller's list itself, not a copy, so changes to it show only after the adapter is
     * notified and rows are re-bound.
     */
    private List<ClosedTicketModel> getCloseTicketList;

    public ClosedTicketsAdapter(Context mContext , List<ClosedTicketModel> closedTicket){
        this.mContext = mContext;
        this.getCloseTicketList = closedTicket;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_closed_ticket_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Only the first character is uppercased, so "acme corp" becomes "Acme corp". The name
        // needs at least one character, because substring(0, 1) throws on an empty string.
        String companyName = getCloseTicketList.get(position).getCompanyName().substring(0, 1).toUpperCase()
                + getCloseTicketList.get(position).getCompanyName().substring(1);

        holder.item_close_company_name.setText(companyName);

        //WeekDays

        if (getCloseTicketList.get(position).getFromWeekDay().equals("null")){
            // A missing weekday arrives as the text "null". The view is cleared rather than
            // skipped, because a reused holder would otherwise keep the previous row's day.
            holder.start_day_tv_close.setText("");
        }else{
            // The " to" suffix pairs with the end-day view beside it, giving for example "Monday
            // to" next to "Friday".
            holder.start_day_tv_close.setText(getCloseTicketList.get(position).getFromWeekDay() + " to");
        }
        if(getCloseTicketList.get(position).getToWeekDay().equals("null")){
            holder.end_day_tv_close.setText("");
        }else{
            holder.end_day_tv_close.setText(getCloseTicketList.get(position).getToWeekDay());
        }




        //Time
        String start_time = "";
        String end_time = "";

        String t1 = getCloseTicketList.get(position).getFromTime();
        String t2 = getCloseTicketList.get(position).getToTime();

        // Converts 24-hour server times to 12-hour text. For example, "14:30:00" parses and
        // formats as "02:30 pm", which the toUpperCase below turns into "02:30 PM". The AM/PM
        // marker follows the device's default locale.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date d1 = sdf.parse(t1);
            Date d2 = sdf.parse(t2);

            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
            start_time = sdf2.format(d1);
            end_time = sdf2.format(d2);


        } catch (Exception e) {
            // On a parse failure both strings stay empty, so the row shows only " to" and a blank
            // end time.
            Log.e("Error",""+e);

        }
        holder.start_time_tv_close.setText(start_time.toUpperCase() + " to");
        holder.end_time_tv_close.setText(end_time.toUpperCase());

        holder.item_close_posted_date.setText(Utils.parseDateToddMMyyyy(getCloseTicketList.get(position).getCreatedAt()));
        // A row opens that ticket's details.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this row was bound. The intent carries that
                // item's id under the key "ticketsId".
                Intent intent = new Intent(mContext, TicketDetailActivity.class);
                intent.putExtra("ticketsId", getCloseTicketList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getCloseTicketList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding never has to search the view
     * tree.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title_tv,start_day_tv_close,end_day_tv_close;
        TextView start_time_tv_close, end_time_tv_close;
        private TextView item_close_company_name, item_close_posted_date;

        public MyViewHolder(View itemView) {
            super(itemView);
            start_time_tv_close = (TextView) itemView.findViewById(R.id.start_time_tv_close);
            end_time_tv_close = (TextView) itemView.findViewById(R.id.end_time_tv_close);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            start_day_tv_close = (TextView) itemView.findViewById(R.id.start_day_tv_close);
            end_day_tv_close = (TextView) itemView.findViewById(R.id.end_day_tv_close);
            item_close_company_name = (TextView) itemView.findViewById(R.id.item_close_company_name);
            item_close_posted_date = (TextView) itemView.findViewById(R.id.item_close_posted_date);

        }
    }
}

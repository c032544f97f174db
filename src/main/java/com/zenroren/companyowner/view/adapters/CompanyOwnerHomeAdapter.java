/*
 * Fills each row of a RecyclerView with the icon and title of one HomeOptionsModel. When a row is
 * tapped, it opens a screen chosen only by the row's position: 0 opens company details, 1 tickets,
 * 2 invoices and 3 notifications, and any higher position does nothing. Each holder inflates
 * item_company_owner_home and looks up its views once; binding then sets the content and a fresh
 * click listener. Screens are started through the Context given to the constructor, so the order
 * of the data array must match the switch.
 */
package com.zenroren.companyowner.view.adapters;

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
import com.zenroren.superadmin.view.activities.CompanyDetailsActivity;
import com.zenroren.superadmin.view.activities.InvoiceActivity;
import com.zenroren.superadmin.view.activities.NotificationsActivity;
import com.zenroren.superadmin.view.activities.TicketActivity;

/**Adapter for CompanyOwner Home screen
 */

public class CompanyOwnerHomeAdapter extends RecyclerView.Adapter<CompanyOwnerHomeAdapter.MyViewHolder> {

    //Array of image and data text
    private HomeOptionsModel dataList[];
    //Context mContext
    private Context mContext;

    /**
     * The array is stored as given, so its order decides which screen each row opens, and changes
     * to its elements show on the next bind.
     */
    public CompanyOwnerHomeAdapter(Context mContext,HomeOptionsModel dataList[]){
        this.mContext=mContext;
        this.dataList=dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflating item_company_owner_home.xml
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_owner_home, parent, false);
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // since RecyclerView attaches the row itself.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        //setting image and data text according to position
        holder.companyOwnerOptionsImg.setImageResource(dataList[position].getOption_img());
        holder.companyOwnerOptionsTitle.setText(dataList[position].getOption_title());
            //clicking to listener
         holder.linearCompanyOwnerOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.companyOwnerOptionsTitle.getText().toString();
                            // Every bind replaces the old listener with a new one that holds this
                            // bind's position; for example, the third row (position 2) opens
                            // InvoiceActivity.
                            switch (position) {
                                case 0:
                                    //Move To CompanyDetailsActivity
                                    mContext.startActivity(new Intent(mContext, CompanyDetailsActivity.class));
                                    break;
                                case 1:
                                    //Move To TicketActivity
                                    mContext.startActivity(new Intent(mContext, TicketActivity.class));
                                    break;
                                case 2:
                                    //Move To InvoiceActivity
                                    mContext.startActivity(new Intent(mContext, InvoiceActivity.class));
                                    break;
                                case 3:
                                    //Move To Notification Activity
                                    mContext.startActivity(new Intent(mContext, NotificationsActivity.class));
                                    break;
                            }

                    }
            });

    }

    @Override
    public int getItemCount() {
        // One row per array element; a null array would throw here.
        return dataList.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        //instance variables
        private LinearLayout linearCompanyOwnerOptions;
        private ImageView companyOwnerOptionsImg;
        private TextView companyOwnerOptionsTitle;

        /**
         * Looks the three views up once, so binding avoids repeated findViewById calls.
         */
        private MyViewHolder (View view){
            super(view);
            linearCompanyOwnerOptions=view.findViewById(R.id.linear_company_owner_options);
            companyOwnerOptionsImg=view.findViewById(R.id.company_owner_options_img);
            companyOwnerOptionsTitle=view.findViewById(R.id.company_owner_options_title);

        }
    }
}

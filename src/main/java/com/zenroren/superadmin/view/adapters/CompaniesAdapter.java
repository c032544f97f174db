/*
 * Shows companies in a RecyclerView, one row per CompanyModel.Datum, with capitalized building and
 * company names and the floor. Clicks are not resolved here. Each row passes its view and
 * bind-time position to the OnItemClickListener given to the constructor, and the caller maps that
 * position back into its own list.
 */
package com.zenroren.superadmin.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.superadmin.models.CompanyModel;

import java.util.ArrayList;

public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.Myholder> {
    private Context context;
    private ArrayList<CompanyModel.Datum> companyModelslist;
    OnItemClickListener listener;

    /**
     * Callback for row taps. postion is the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view , int postion);
    }

    public CompaniesAdapter(Context context, ArrayList<CompanyModel.Datum> companyModelslist, OnItemClickListener lis) {
        this.context = context;
        this.companyModelslist = companyModelslist;
        this.listener = lis;
    }

    @NonNull
    @Override
    public Myholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_companies, parent, false);
        return new Myholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myholder myholder, final int pos) {
        final CompanyModel.Datum model = companyModelslist.get(pos);
        Log.e("id----", "" + companyModelslist.get(pos).getId());

        // Each name gets its first character uppercased, so "tower a" becomes "Tower a". Both
        // names must be non-empty, or substring(0, 1) throws.
        String buildingName = model.getBuildingName().substring(0,1).toUpperCase() + model.getBuildingName().substring(1);
        String companyName = model.getCompanyName().substring(0,1).toUpperCase() + model.getCompanyName().substring(1);

        myholder.company_building_name.setText(buildingName);
        myholder.company_name.setText(companyName);

        // A floor value of 3 shows as "Floor : 3".
        myholder.company_number.setText("Floor : "+model.getFloor());


        myholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so the constructor must always
                // receive one.
                listener.onItemClick(view , pos);
            }
        });


    }

    @Override
    public int getItemCount() {
        return companyModelslist.size();
    }

    class Myholder extends RecyclerView.ViewHolder {
        TextView company_building_name, company_name,company_number;

        Myholder(View itemView) {
            super(itemView);
            company_building_name = (TextView) itemView.findViewById(R.id.company_building_name);
            company_name = (TextView) itemView.findViewById(R.id.company_name);
            company_number = (TextView) itemView.findViewById(R.id.company_number);

        }

    }
}

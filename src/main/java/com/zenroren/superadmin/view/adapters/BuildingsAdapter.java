/*
 * Binds a list of buildings to RecyclerView rows that show a name, address, city and picture, and
 * reports row taps back to the caller. onCreateViewHolder inflates each row and Myholder caches
 * its four views. onBindViewHolder capitalises the three text fields, sets them, and either loads
 * the picture with Picasso or shows a default icon. This adapter decides nothing about clicks:
 * each row passes its building and id to the OnItemClickListener supplied to the constructor, so
 * the owning screen chooses what a tap does.
 */
package com.zenroren.superadmin.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.superadmin.models.BuildingModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BuildingsAdapter extends RecyclerView.Adapter<BuildingsAdapter.Myholder>{

    /**
     * Rows are drawn from this list by position; it is the caller's list, held by reference, so
     * its current size is the item count.
     */
    private ArrayList<BuildingModel.Datum> buildingModelslist;
    /**
     * Called on every row tap with no null check, so the constructor needs a non-null listener.
     */
    private OnItemClickListener listener;
    private Context context;

    //---------- Intialize data while create adapter ------------//
    public BuildingsAdapter(Context context, ArrayList<BuildingModel.Datum> buildingModelslist, OnItemClickListener listener) {
        this.context = context;
        this.buildingModelslist = buildingModelslist;
        this.listener = listener;
    }


    //---------- Overriden methods ------------//
    @NonNull
    @Override
    public BuildingsAdapter.Myholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_buildings, parent, false);
        return new Myholder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BuildingsAdapter.Myholder myholder, int position) {

        //---------- filling building details for this row ------------//
        BuildingModel.Datum buildingModel = buildingModelslist.get(position);
        // Final so the click listener created below can capture it.
        final String buildingId = buildingModel.getId();
        // Capitalises only the first letter, so "green park" becomes "Green park"; name, address
        // and city must each be non-empty, or substring(0,1) throws.
        String capitalizeString = buildingModel.getBuildingName().substring(0,1).toUpperCase()+buildingModel.getBuildingName().substring(1);
        myholder.buildingName.setText(capitalizeString);
        String capitalizeStringAddress = buildingModel.getBuildingAddress().substring(0,1).toUpperCase()+buildingModel.getBuildingAddress().substring(1);
        myholder.buildingAddress.setText(capitalizeStringAddress);
        String capitalizeCity = buildingModel.getCity().substring(0,1).toUpperCase()+buildingModel.getCity().substring(1);
        myholder.buildingCity.setText(capitalizeCity);
        Log.e("TAG","buildingId........"+buildingId);

//---------- onClickListener for item view  ------------//
        myholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole model and its id; the id is the value read from the model when
                // the row was bound.
                listener.onItemClick(buildingModel, buildingId);
            }
        });
//------------- picasso settings -----------------//
        final String url =  buildingModel.getImageUrl();
        Log.e("image--",""+url);

        if (url == null || url.equalsIgnoreCase("")) {
            // An absent or empty URL shows the default building icon directly, and Picasso is not
            // called.
            myholder.buildingImg.setImageResource(R.drawable.ic_build);

        }
        else {
            // fit() scales the download to the ImageView's measured size and centerCrop() fills
            // it; the placeholder and the error image are the same icon as the no-URL branch, so a
            // failed load looks identical to a missing URL.
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_build) //  this is optional the image to display while the url image is downloading
                    .error(R.drawable.ic_build)
                    .into(myholder.buildingImg);
        }



    }

    @Override
    public int getItemCount() {
        return buildingModelslist.size();
    }

    //----------  creating instances for views----------- //
    public class Myholder extends RecyclerView.ViewHolder {

        TextView buildingName,buildingAddress,buildingCity;
        ImageView buildingImg;

        Myholder(View itemView) {
            super(itemView);

            buildingName        = itemView.findViewById(R.id.building_name);
            buildingAddress     = itemView.findViewById(R.id.building_address);
            buildingCity        = itemView.findViewById(R.id.building_city);
            buildingImg         = itemView.findViewById(R.id.building_img);

        }
    }

    /**
     * Callback the hosting screen implements to receive row taps; onBindViewHolder calls it from
     * each row's click listener.
     */
    public interface OnItemClickListener {
        void onItemClick(BuildingModel.Datum buildingModel, String buildingId);
    }

}

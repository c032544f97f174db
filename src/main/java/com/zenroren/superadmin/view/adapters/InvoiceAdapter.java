/*
 * Lists monthly invoices, each row titled with its month and year and carrying a download icon.
 * Tapping the icon hands that row's InvoiceModel to invoice(), which builds an ACTION_VIEW intent
 * from the file reference so another app can open it.
 */
package com.zenroren.superadmin.view.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.R;
import com.zenroren.superadmin.models.InvoiceModel;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.MyViewHolder> {

    Context mContext;
    private ArrayList<InvoiceModel> invoiceModelsList;

    public InvoiceAdapter(Context mContext,  ArrayList<InvoiceModel> invoiceModelsList) {
        this.mContext = mContext;
        this.invoiceModelsList = invoiceModelsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The title and year are split across two views. Month "March" gives "Invoices for March",
        // and the year view text starts with ", ".
        holder.itemInoiceTitle.setText("Invoices for " + invoiceModelsList.get(position).getMonth());
        holder.item_invoice_year.setText(", " + invoiceModelsList.get(position).getYear());

        // Only the download icon is clickable, and it uses the position captured at bind time.
        holder.invoiceDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoice(invoiceModelsList.get(position));
            }
        });
    }

    /**
     * Opens the file with ACTION_VIEW. If no installed app handles the URI, a message says so.
     */
    private void invoice(InvoiceModel invoiceModel) {

        // Concatenating with "" turns invoiceFile into a String. A null field becomes the text
        // "null".
        String url =  invoiceModel.invoiceFile+"";
        Log.e("BB---",url);

        // Uri.parse does not validate its input, so a malformed value only fails when an app tries
        // to open it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No app can open this invoice", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return invoiceModelsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView itemInoiceTitle, item_invoice_year;
        private CardView itemInvoiceCard;
        private ImageView invoiceDownload;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_invoice_year = (TextView) itemView.findViewById(R.id.item_invoice_year);
            itemInvoiceCard = (CardView) itemView.findViewById(R.id.item_invoice_card);
            itemInoiceTitle = (TextView) itemView.findViewById(R.id.item_inoice_title);
            invoiceDownload = (ImageView) itemView.findViewById(R.id.invoice_download);
        }
    }
}

/*
 * Shows each string of the given array as the title of one row, in array order.
 */
package com.zenroren.superadmin.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroren.R;

public class FinancialReportAdapter extends RecyclerView.Adapter<FinancialReportAdapter.Myholder> {
    Context context;
    String data[];

    public FinancialReportAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public Myholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finanical_report, parent, false);
        return new Myholder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull FinancialReportAdapter.Myholder myholder, int postion) {
        // The row at postion shows data[postion]. getItemCount returns the array length, so the
        // index always stays in range.
        myholder.finanical_report_company_title.setText(data[postion]);

    }

    @Override
    public int getItemCount() {
        // An empty array gives no rows, and a null array makes this call throw.
        return data.length;
    }


    public class Myholder extends RecyclerView.ViewHolder {
        TextView finanical_report_company_title;

        public Myholder(View itemView) {
            super(itemView);
            finanical_report_company_title = (TextView) itemView.findViewById(R.id.finanical_report_company_title);

        }
    }
}

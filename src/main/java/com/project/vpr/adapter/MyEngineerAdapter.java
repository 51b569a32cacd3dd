/*
 * Shows a list of EngineerBean entries in a RecyclerView, one item_my_engineer row each. Every row
 * gets company name, start time, name and a state label from EngineerBean.getStateStr. setData
 * replaces the list and redraws all rows. A row click passes the row's adapter position to an
 * optional OnitemClickListener.
 */
package com.project.vpr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.vpr.R;
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.bean.EngineerBean;
import com.project.vpr.utils.RxView;

import java.util.List;

public class MyEngineerAdapter extends RecyclerView.Adapter<MyEngineerAdapter.MyEngineerViewHolder> {

    private Context context;
    /**
     * Optional; when null, row clicks do nothing.
     */
    private OnitemClickListener listener;
    private List<EngineerBean> data;

    public MyEngineerAdapter(Context context, List<EngineerBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Stores the given reference without copying and rebinds all visible rows.
     */
    public void setData(List<EngineerBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyEngineerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_engineer, viewGroup, false);
        return new MyEngineerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyEngineerViewHolder myEngineerViewHolder, final int position) {
        EngineerBean bean = data.get(position);
        // Appending "" shows a null value as "null" and turns non-text values into their string
        // form.
        myEngineerViewHolder.companyName.setText(bean.getCompanyName() + "");
        // The date view, not the startTime view, receives getStartTime().
        myEngineerViewHolder.date.setText(bean.getStartTime() + "");
        myEngineerViewHolder.name.setText(bean.getName() + "");
        // The state number is turned into display text by EngineerBean.getStateStr before being
        // shown.
        myEngineerViewHolder.state.setText(EngineerBean.getStateStr(bean.getState()) + "");

        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the position captured when this holder was bound.
                    listener.onItemClick(position);
                }
            }
        }, myEngineerViewHolder.itemView);
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; a null list throws here.
        return data.size();
    }

    class MyEngineerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.start_time)
        TextView startTime;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.company_name)
        TextView companyName;

        public MyEngineerViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Lists engineer history records in a RecyclerView, one row per EngineerBean showing company,
 * start and end dates, engineer name and a state label. The record list is kept by reference and
 * replaced through setData, which redraws all rows. Its size is the item count, so it must be
 * non-null. Taps on a row reach the optional OnitemClickListener with the row index.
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

public class EngineerHistoryAdapter extends RecyclerView.Adapter<EngineerHistoryAdapter.EngineerHistoryViewHolder> {
    private Context context;
    private List<EngineerBean> data;
    private OnitemClickListener listener;

    public EngineerHistoryAdapter(Context context, List<EngineerBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<EngineerBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EngineerHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_engineer_history, parent, false);
        return new EngineerHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EngineerHistoryViewHolder holder, final int position) {
        EngineerBean bean = data.get(position);
        // Concatenating with an empty string lets setText take any value type and turns a null
        // value into the text null rather than throwing.
        holder.companyName.setText("" + bean.getCompanyName());
        // The bean's start time fills the date view, and its end time fills the endDate view
        // below.
        holder.date.setText("" + bean.getStartTime());
        holder.endDate.setText("" + bean.getEndTime());
        holder.name.setText("" + bean.getName());
        // The numeric state is turned into display text by EngineerBean.getStateStr before being
        // shown.
        holder.state.setText("" + EngineerBean.getStateStr(bean.getState()));
        // A tap reports the position captured at bind time and is ignored while no listener is
        // set.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        }, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class EngineerHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.start_time)
        TextView startTime;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.end_time)
        TextView endTime;
        @BindView(R.id.end_date)
        TextView endDate;
        @BindView(R.id.company_name)
        TextView companyName;

        public EngineerHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

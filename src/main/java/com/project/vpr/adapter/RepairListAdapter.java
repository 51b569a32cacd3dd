/*
 * Shows repair records in a RecyclerView, inflating one item_repair row per RepairBean. The
 * adapter keeps the caller's list reference, and setData swaps in a new list and redraws every
 * row. onBindViewHolder turns each bean into text: the prefixed code, a fault-type label, plate,
 * repairer, the request time split into date and time by DateUtils, and a label for state codes 1,
 * 2, 4 and 8. A tap on a row reaches the optional listener as that row's position.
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
import com.project.vpr.bean.RepairBean;
import com.project.vpr.utils.DateUtils;

import java.util.List;

public class RepairListAdapter extends RecyclerView.Adapter<RepairListAdapter.RepairListViewHolder> {

    private Context context;
    /**
     * getItemCount and onBindViewHolder read this list directly, so it must not be null. Changes
     * made to it elsewhere appear only after a notify call such as setData.
     */
    private List<RepairBean> data;

    public RepairListAdapter(Context context, List<RepairBean> data) {
        this.context = context;
        this.data = data;
    }

    private OnitemClickListener listener;

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }


    public void setData(List<RepairBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RepairListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout's own size params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_repair, parent, false);
        return new RepairListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RepairListViewHolder holder, int position) {
        final RepairBean bean = data.get(position);
        holder.orderNumber.setText("工单号：" + bean.getCode());
        // Only code 1 gets the vehicle-fault label. Every other value, including 0, gets the
        // on-board equipment label.
        String gzTypeText = bean.getFaultType() == 1 ? "车辆故障" : "车载设备故障";
        holder.gzType.setText(gzTypeText);
        holder.carNumber.setText(bean.getPlateNumber());
        holder.name.setText(bean.getRepairer());
        holder.time.setText(DateUtils.getYMD(bean.getRequestTime()));
        holder.hours.setText(DateUtils.getHHmmss(bean.getRequestTime()));
        // State codes other than 1, 2, 4 and 8 leave the state text as it was.
        switch (bean.getState()) {
            case 1:
                holder.state.setText("待处理");
                break;
            case 2:
                holder.state.setText("已派单");
                break;
            case 4:
                holder.state.setText("维修中");
                break;
            case 8:
                holder.state.setText("已关闭");
                break;

        }
        // A fresh click listener is attached on each bind, and it reports the position passed to
        // this bind call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner, non-static holder, so it keeps a reference to the adapter. Its view fields are filled
     * by ButterKnife.bind in the constructor.
     */
    class RepairListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.order_number)
        TextView orderNumber;
        @BindView(R.id.gz_type)
        TextView gzType;
        @BindView(R.id.car_number)
        TextView carNumber;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.hours)
        TextView hours;
        @BindView(R.id.state)
        TextView state;

        public RepairListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

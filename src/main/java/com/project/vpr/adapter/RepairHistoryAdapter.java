/*
 * Shows a read-only list of RepairBean repair orders in a RecyclerView, one item_repair_history
 * row per entry. Binding turns codes into labels: the fault type picks one of two texts, and the
 * state picks one of four. Request and completion times are each split into a date view and a
 * time-of-day view by DateUtils. setData swaps the list and redraws. No click handling is set up.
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
import com.project.vpr.bean.RepairBean;
import com.project.vpr.utils.DateUtils;

import java.util.List;

public class RepairHistoryAdapter extends RecyclerView.Adapter<RepairHistoryAdapter.RepairHistoryViewHolder> {
    private Context context;
    /**
     * The list must be non-null; getItemCount and onBindViewHolder read it directly.
     */
    private List<RepairBean> data;

    public RepairHistoryAdapter(Context context, List<RepairBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the given reference as is and asks the RecyclerView to rebind every visible row.
     */
    public void setData(List<RepairBean> data) {
        this.data = data;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RepairHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repair_history, viewGroup, false);
        return new RepairHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RepairHistoryViewHolder repairHistoryViewHolder, int i) {
        RepairBean bean = data.get(i);
        // The order code is shown after the "工单号：" prefix; a null code shows as "null".
        repairHistoryViewHolder.orderNumber.setText("工单号：" + bean.getCode());
        String FaulType = "";
        // Only fault type 1 gives "车辆故障". Any other value, for example 0 or 2, gives "车载设备故障".
        if (bean.getFaultType() == 1)
            FaulType = "车辆故障";
        else
            FaulType = "车载设备故障";
        repairHistoryViewHolder.gzType.setText(FaulType);
        repairHistoryViewHolder.carNumber.setText(bean.getPlateNumber());
        repairHistoryViewHolder.name.setText(bean.getRepairer());
        repairHistoryViewHolder.weiXiuChang.setText(bean.getMaintenancePosition());

        // DateUtils.getYMD and getHHmmss are applied to the same request time, filling the date
        // view and the time-of-day view.
        repairHistoryViewHolder.time.setText(DateUtils.getYMD(bean.getRequestTime()));
        repairHistoryViewHolder.hours.setText(DateUtils.getHHmmss(bean.getRequestTime()));

        // The completion time is split the same way into finishTime and finishHours.
        repairHistoryViewHolder.finishTime.setText(DateUtils.getYMD(bean.getCompleteTime()));
        repairHistoryViewHolder.finishHours.setText(DateUtils.getHHmmss(bean.getCompleteTime()));
        // Only states 1, 2, 4 and 8 set a label. For example, state 4 shows "维修中", while a value
        // such as 3 matches no case and leaves the state view's text unchanged.
        switch (bean.getState()) {
            case 1:
                repairHistoryViewHolder.state.setText("待处理");
                break;
            case 2:
                repairHistoryViewHolder.state.setText("已派单");
                break;
            case 4:
                repairHistoryViewHolder.state.setText("维修中");
                break;
            case 8:
                repairHistoryViewHolder.state.setText("已关闭");
                break;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class RepairHistoryViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.finish_time)
        TextView finishTime;
        @BindView(R.id.finish_hours)
        TextView finishHours;
        @BindView(R.id.wei_xiu_chang)
        TextView weiXiuChang;
        @BindView(R.id.state)
        TextView state;

        public RepairHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

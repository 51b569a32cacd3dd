/*
 * Lists DriverOutHistoryBean records in a RecyclerView, one item_drivehistory row each. Each row
 * shows the driver name, the plate number, and the in and out times, with each time split into a
 * date text and a clock text through DateUtils. Rows have no click handling. The constructor keeps
 * the given list by reference, and setData swaps in another list and redraws.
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
import com.project.vpr.bean.DriverOutHistoryBean;
import com.project.vpr.utils.DateUtils;

import java.util.List;

public class DriveHistoryAdapter extends RecyclerView.Adapter<DriveHistoryAdapter.DriveHistoryViewHolder> {
    private Context context;
    private List<DriverOutHistoryBean> data;

    public DriveHistoryAdapter(Context context, List<DriverOutHistoryBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<DriverOutHistoryBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DriveHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_drivehistory, parent, false);
        return new DriveHistoryAdapter.DriveHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DriveHistoryViewHolder holder, int position) {
        DriverOutHistoryBean bean = data.get(position);
        holder.name.setText(bean.getDriverName());
        holder.carNumber.setText(bean.getPlateNumber());
        // The cc views show inTime and the xb views show outTime; getYMD and getHHmmss each format
        // the same timestamp, so every time fills one day view and one hour view.
        holder.ccTimeDay.setText(DateUtils.getYMD(bean.getInTime()));
        holder.ccTimeHour.setText(DateUtils.getHHmmss(bean.getInTime()));
        holder.xbTimeDay.setText(DateUtils.getYMD(bean.getOutTime()));
        holder.xbTimeHour.setText(DateUtils.getHHmmss(bean.getOutTime()));
    }

    @Override
    public int getItemCount() {
        // data must be non-null when the count is requested.
        return data.size();
    }
    class DriveHistoryViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.car_number)
        TextView carNumber;
        @BindView(R.id.cc_time_day)
        TextView ccTimeDay;
        @BindView(R.id.cc_time_hour)
        TextView ccTimeHour;
        @BindView(R.id.xb_time_day)
        TextView xbTimeDay;
        @BindView(R.id.xb_time_hour)
        TextView xbTimeHour;
        public DriveHistoryViewHolder(View view){
            super(view);

            // Must run before onBindViewHolder reads the annotated fields.
            ButterKnife.bind(this, view);

        }

    }
}

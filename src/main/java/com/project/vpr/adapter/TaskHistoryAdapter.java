/*
 * Lists task history in a RecyclerView, inflating item_task_history for each TaskBean in the held
 * list. onBindViewHolder writes the task name, a state label from TaskBean.getStateStr, and the
 * raw start and end times. The car number comes from SystemParamShared under CAR_NUMBER, not from
 * the bean, so every row shows the same value. A click is handed, through
 * RxView.setOnClickListeners, to the optional listener with the bound position. setData replaces
 * the list and redraws all rows.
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
import com.project.vpr.bean.TaskBean;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.SystemParamShared;

import java.util.List;

public class TaskHistoryAdapter extends RecyclerView.Adapter<TaskHistoryAdapter.TaskHistoryViewHolder> {

    /**
     * Optional. Set through setOnitemClickListener and checked for null on every click.
     */
    private OnitemClickListener onitemClickListener;

    public void setOnitemClickListener(OnitemClickListener onitemClickListener) {
        this.onitemClickListener = onitemClickListener;
    }

    private Context context;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null. Outside edits
     * show only after setData or another notify call.
     */
    private List<TaskBean> data;

    public TaskHistoryAdapter(Context context, List<TaskBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<TaskBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_history, parent, false);
        return new TaskHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHistoryViewHolder holder, final int position) {
        TaskBean bean = data.get(position);
        holder.carNumber.setText(SystemParamShared.getString("CAR_NUMBER",context));
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.taskName.setText(bean.getName() + "");
        holder.state.setText(TaskBean.getStateStr(bean.getState()));
        // The start and end times are shown exactly as the bean holds them, with no date
        // formatting applied.
        holder.date.setText(bean.getStartTime() + "");
        holder.endDate.setText(bean.getEndTime() + "");
        // The action reports the position captured at this bind, not a position looked up at click
        // time.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View data) {
                if (onitemClickListener != null) {
                    onitemClickListener.onItemClick(position);
                }
            }
        },holder.itemView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner holder whose ten views are injected by ButterKnife.bind in the constructor before any
     * bind call reads them.
     */
    class TaskHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.task_name)
        TextView taskName;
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
        @BindView(R.id.renwudian)
        TextView renwudian;
        @BindView(R.id.renwudian_count)
        TextView renwudianCount;
        @BindView(R.id.car_number)
        TextView carNumber;

        public TaskHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

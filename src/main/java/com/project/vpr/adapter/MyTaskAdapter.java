/*
 * Lists TaskBean tasks in a RecyclerView using the item_my_task row layout. Each row shows the
 * task name, a state label from TaskBean.getStateStr, the start time in the date view, and a car
 * number read from SystemParamShared. setData swaps the list and redraws. A row click forwards the
 * row position to the optional OnitemClickListener.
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

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.MyTaskViewHolder> {
    private Context context;
    /**
     * Optional; a null listener makes row clicks do nothing.
     */
    private OnitemClickListener onitemClickListener;
    private List<TaskBean> data;

    public void setOnitemClickListener(OnitemClickListener onitemClickListener) {
        this.onitemClickListener = onitemClickListener;
    }

    public MyTaskAdapter(Context context, List<TaskBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so all visible rows are rebound.
     */
    public void setData(List<TaskBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyTaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_task, viewGroup, false);
        return new MyTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTaskViewHolder myTaskViewHolder, final int position) {
        TaskBean bean = data.get(position);
        // The car number comes from the stored value under "CAR_NUMBER", not from the bean, so
        // every row shows the same text.
        myTaskViewHolder.carNumber.setText(SystemParamShared.getString("CAR_NUMBER", context));
        myTaskViewHolder.taskName.setText(bean.getName() + "");
        // getStateStr's result goes straight to setText, with no "" appended as on the other
        // lines.
        myTaskViewHolder.state.setText(TaskBean.getStateStr(bean.getState()));
        // Appending "" shows a null start time as "null".
        myTaskViewHolder.date.setText(bean.getStartTime() + "");

        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View view) {
                if (onitemClickListener != null) {
                    // Passes the position captured when this holder was bound.
                    onitemClickListener.onItemClick(position);
                }
            }
        }, myTaskViewHolder.itemView);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null or counting fails here.
        return data.size();
    }

    class MyTaskViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.renwudian)
        TextView renwudian;
        @BindView(R.id.renwudian_count)
        TextView renwudianCount;
        @BindView(R.id.car_number)
        TextView carNumber;

        public MyTaskViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}

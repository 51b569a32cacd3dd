/*
 * Shows a list of drivers in a RecyclerView, one row per DriverListBean with avatar, name, phone,
 * plate number and a work state badge. The list is held by reference: setData swaps it and redraws
 * every row, and getItemCount reads its size, so it must not be null. Rows are inflated in
 * onCreateViewHolder, whose holder looks up its widgets through ButterKnife. They are filled in
 * onBindViewHolder, which also forwards a row tap to the optional OnitemClickListener as the row's
 * index.
 */
package com.project.vpr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.vpr.R;
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.bean.DriverListBean;
import com.project.vpr.utils.GlideUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.views.RatingBarView;

import java.util.List;

public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.DriverListViewHolder> {
    private Context context;
    private List<DriverListBean> data;
    private OnitemClickListener listener;

    public DriverListAdapter(Context context, List<DriverListBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<DriverListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DriverListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_driver_list, parent, false);
        return new DriverListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DriverListViewHolder holder, final int position) {
        // Throws if position is outside the list, so the list must not shrink without setData or
        // another notify call.
        DriverListBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhone());
        holder.carNumber.setText(bean.getPlateNumber());

        // A null or empty icon URL falls back to the bundled head_ic image instead of asking
        // GlideUtils to load it.
        if (TextUtils.isEmpty(bean.getHeadIcon())) {
            holder.headImg.setImageResource(R.mipmap.head_ic);
        } else {
            GlideUtils.displayImage(context, holder.headImg, bean.getHeadIcon());
        }
        // Work state 1 shows the idle badge and 2 the at-work badge. Any other value, including 0
        // or negative codes, shows the off-work badge; for example, a state of 3 shows the
        // off-work text.
        if (bean.getWorkStates() == 1) {
            holder.state.setBackgroundResource(R.drawable.dv_kong_xian);
            holder.state.setText("空闲");
        } else if (bean.getWorkStates() == 2) {
            holder.state.setBackgroundResource(R.drawable.dv_xx);
            holder.state.setText("上班中");
        } else {
            holder.state.setBackgroundResource(R.drawable.dv_xiu_xi);
            holder.state.setText("下班中");
        }
        // The tap handler captures the position given at bind time and does nothing while no
        // listener is set.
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

    class DriverListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.rating)
        RatingBarView rating;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.head_img)
        ImageView headImg;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.car_number)
        TextView carNumber;

        public DriverListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

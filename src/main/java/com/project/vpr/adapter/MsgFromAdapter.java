/*
 * Lists MessageTS messages in a RecyclerView, each row showing title, send date and time, and a
 * status text with an unread dot. The message list is held by reference: setData replaces it and
 * redraws all rows, and its size is the item count, so it must not be null. A row tap goes to the
 * optional OnitemClickListener with the row index.
 */
package com.project.vpr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.vpr.R;
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.bean.MessageTS;
import com.project.vpr.utils.DateUtils;
import com.project.vpr.utils.RxView;

import java.util.List;

public class MsgFromAdapter extends RecyclerView.Adapter<MsgFromAdapter.MsgFromViewHolder> {
    private Context context;
    private List<MessageTS> data;
    private OnitemClickListener listener;

    public MsgFromAdapter(Context context, List<MessageTS> data) {
        this.context = context;
        this.data = data;
    }

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MessageTS> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MsgFromViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_form, parent, false);
        return new MsgFromViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgFromViewHolder holder, final int position) {
        MessageTS ts = data.get(position);
        // Concatenation turns a null title into the text null instead of throwing.
        holder.title.setText("" + ts.getTitle());
        // The send time is passed to DateUtils as a string, once for the year-month-day part and
        // once for the hour-minute-second part.
        holder.date.setText(DateUtils.getYMD(ts.getSendTime() + ""));
        holder.time.setText(DateUtils.getHHmmss(ts.getSendTime() + ""));
        // Only state 4 counts as submitted and hides the dot; every other state code shows the
        // unread label and the dot.
        if (ts.getState() == 4) {
            holder.state.setText("已提交");
            holder.point.setVisibility(View.GONE);
        } else {
            holder.state.setText("未读");
            holder.point.setVisibility(View.VISIBLE);
        }
        // The handler keeps the position of this bind and does nothing without a listener.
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

    class MsgFromViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.we_du_ll)
        LinearLayout weDuLl;
        @BindView(R.id.open)
        TextView open;
        @BindView(R.id.point)
        TextView point;
        @BindView(R.id.state)
        TextView state;

        public MsgFromViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

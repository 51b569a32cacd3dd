/*
 * Shows MessageTS messages in a RecyclerView, with a title, send date and time, a read or unread
 * label and an unread dot per row. setData replaces the held list and refreshes every row. The
 * list's size is the item count, so a null list fails there. A tap on a row is forwarded by index
 * to the OnitemClickListener, if one is set.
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

public class MsgSafeAdapter extends RecyclerView.Adapter<MsgSafeAdapter.MsgSafeViewHolder> {
    private Context context;
    private List<MessageTS> data;
    private OnitemClickListener listener;

    public MsgSafeAdapter(Context context, List<MessageTS> data) {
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
    public MsgSafeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_safe, parent, false);
        return new MsgSafeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgSafeViewHolder holder, final int position) {
        MessageTS ts = data.get(position);
        holder.title.setText("" + ts.getTitle());
        // The send time value is formatted twice by DateUtils, as year-month-day here and as
        // hour-minute-second below; the empty-string prefix makes a null result print as null.
        holder.date.setText("" + DateUtils.getYMD(ts.getSendTime()));
        holder.time.setText("" + DateUtils.getHHmmss(ts.getSendTime()));
        // State 4 is shown as read with the dot hidden; any other code, for example state 0 or 3,
        // shows unread with the dot visible.
        if (ts.getState() == 4) {
            holder.state.setText("已读");
            holder.point.setVisibility(View.GONE);
        } else {
            holder.state.setText("未读");
            holder.point.setVisibility(View.VISIBLE);
        }
        // The captured position is sent on tap only when a listener exists.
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

    class MsgSafeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.we_du_ll)
        LinearLayout weDuLl;
        @BindView(R.id.look)
        TextView look;
        @BindView(R.id.point)
        TextView point;
        @BindView(R.id.state)
        TextView state;

        public MsgSafeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

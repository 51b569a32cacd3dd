/*
 * Feeds a RecyclerView a list of MessageTS messages, one item_msg_text row each, showing title,
 * content and a read or unread marker. The list and a TextToSpeech engine come in through the
 * constructor, and setData swaps the list and redraws every row. Binding a row sets up two click
 * handlers. The imgGb image passes the message content to WayUtils.Speech, and the row itself
 * reports its adapter position to the listener given by setListener.
 */
package com.project.vpr.adapter;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.vpr.R;
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.bean.MessageTS;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.WayUtils;

import java.util.List;

public class MsgTextAdapter extends RecyclerView.Adapter<MsgTextAdapter.MsgTextViewHolder> {

    private Context context;
    private List<MessageTS> data;
    /**
     * Shared by all rows and used only when an imgGb view is clicked.
     */
    private TextToSpeech textToSpeech;
    /**
     * May stay null; row clicks are then ignored.
     */
    private OnitemClickListener listener;

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    public MsgTextAdapter(Context context, List<MessageTS> data, TextToSpeech textToSpeech) {
        this.textToSpeech = textToSpeech;
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the caller's list reference as is; notifyDataSetChanged makes the RecyclerView rebind
     * all visible rows from it.
     */
    public void setData(List<MessageTS> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MsgTextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_text, viewGroup, false);
        return new MsgTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgTextViewHolder msgTextViewHolder, final int position) {
        // Position must be below data.size(); the RecyclerView only asks for positions under
        // getItemCount.
        final MessageTS item = data.get(position);

        // Appending "" makes a null title or content show as the text "null" instead of failing.
        msgTextViewHolder.title.setText(item.getTitle() + "");
        msgTextViewHolder.content.setText(item.getContent() + "");

        // Only state 4 counts as read: it shows "已读" and hides the point view. Any other value,
        // for example 0 or 1, shows "未读" with the point visible. Both branches set both views
        // because a recycled holder still carries the previous row's values.
        if (item.getState() == 4) {
            msgTextViewHolder.state.setText("已读");
            msgTextViewHolder.point.setVisibility(View.GONE);

        } else {
            msgTextViewHolder.state.setText("未读");
            msgTextViewHolder.point.setVisibility(View.VISIBLE);
        }

        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View view) {
                // Uses the final item captured at bind time, so the spoken text is this row's
                // content.
                WayUtils.Speech(textToSpeech, item.getContent());
            }
        }, msgTextViewHolder.imgGb);

        // The position passed on is the one this holder was bound with.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        }, msgTextViewHolder.itemView);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; a null list fails here on the first count.
        return data.size();
    }

    class MsgTextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.point)
        TextView point;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.we_du_ll)
        LinearLayout weDuLl;
        @BindView(R.id.img_gb)
        ImageView imgGb;

        public MsgTextViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

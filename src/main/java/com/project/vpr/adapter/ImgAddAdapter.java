/*
 * Shows picked pictures in a RecyclerView grid followed by one extra add cell, so the item count
 * is always the image count plus one. Each bind sizes the cell as a square from the screen width.
 * Picture cells load their path through Glide and show a remove button, while the last cell shows
 * the add icon. Taps go by position to the ImgAddListener, and setImages swaps in a new list and
 * redraws every cell.
 */
package com.project.vpr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.vpr.R;
import com.project.vpr.utils.ScreenUtils;

import java.util.ArrayList;

public class ImgAddAdapter extends RecyclerView.Adapter<ImgAddAdapter.ImgViewHolder> {
    private Context context;
    private ArrayList<LocalMedia> images = new ArrayList<>();
    private int width;
    /**
     * Receives the clickImg and reduce callbacks; while none is set, taps do nothing.
     */
    private ImgAddListener imgAddListener;

    public ImgAddAdapter(Context context, ArrayList<LocalMedia> images) {
        this.context = context;
        this.images = images;
    }

    public void setImgAddListener(ImgAddListener imgAddListener) {
        this.imgAddListener = imgAddListener;
    }

    public void setImages(ArrayList<LocalMedia> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_img_add, parent, false);
        return new ImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImgViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.parant.getLayoutParams();
        width = ScreenUtils.getScreenWidth(context);
        // Each cell is a fifth of the screen width on both sides; on a 1080 pixel wide screen that
        // is 216 by 216.
        layoutParams.width = width / 5;
        layoutParams.height = width / 5;
        holder.parant.setLayoutParams(layoutParams);
        // A position equal to the list size is the trailing add cell; with an empty list, position
        // 0 is that cell.
        if (position == images.size()) {
            Glide.with(context).load(R.mipmap.img_add_ic).into(holder.addImg);
            holder.addImg.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.remove.setVisibility(View.GONE);
        } else {
            holder.remove.setVisibility(View.VISIBLE);
            Glide.with(context).load(images.get(position).getPath()).into(holder.addImg);
            holder.addImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgAddListener != null) {
                    imgAddListener.reduce(position);
                }
            }
        });
        // clickImg fires for both the add cell and picture cells, so the listener must compare
        // position with the image count to tell them apart.
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgAddListener != null) {
                    imgAddListener.clickImg(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size() + 1;
    }

    class ImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.add_img)
        ImageView addImg;
        @BindView(R.id.remove)
        ImageView remove;
        @BindView(R.id.parant)
        RelativeLayout parant;

        public ImgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks from the cells: clickImg for a tap on the image area and reduce for a tap on the
     * remove button, each with the cell position.
     */
    public interface ImgAddListener {
        void clickImg(int position);

        void reduce(int position);
    }
}

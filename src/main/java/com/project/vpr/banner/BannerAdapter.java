/*
 * Supplies one ImageView page per banner image to a RecyclerView, loads each through GlideUtils
 * and reports taps by the image's real index. With two or more images it reports Integer.MAX_VALUE
 * pages and maps each position back with a modulo, so scrolling never reaches an end. With one
 * image or none it shows exactly that many pages.
 */
package com.project.vpr.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.project.vpr.utils.GlideUtils;

import java.util.List;

/**
 * Pages of the banner: one image each. With more than one image the list seems endless (positions
 * wrap around), as BannerView starts at 500 laps in.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    private Context context;
    private List<BannerBean> data;
    /**
     * height and scaleType are read only in onCreateViewHolder, so a change shapes only the
     * holders created after it.
     */
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    private OnitemClickListener onitemClickListener;

    public BannerAdapter(Context context, List<BannerBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setImageStyle(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnitemClickListener(OnitemClickListener onitemClickListener) {
        this.onitemClickListener = onitemClickListener;
    }

    /**
     * Replaces the list and the page height together and rebinds every page.
     */
    public void updata(List<BannerBean> data, int height) {
        this.data = data;
        this.height = height;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(scaleType);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // With 3 images at position 1501, 1501 % 3 = 1, so the second image shows and a tap
        // reports 1. An empty list never reaches this line, because the count is then 0.
        final int real = position % data.size();
        GlideUtils.displayImagebn(context, holder.imageView, data.get(real).getImgUrl());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onitemClickListener != null) {
                    onitemClickListener.onItemClick(real);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE only when there is more than one image, so a single image neither
        // wraps nor repeats.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BannerViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}

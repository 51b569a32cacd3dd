/*
 * Shows a five-star rating in which each star displays one of eleven fill images. Either
 * constructor inflates the layout and looks up the five star views. setStar splits the score into
 * a whole part and its first decimal digit. It then fills every star before the partial one, gives
 * the partial star an image for that digit, and shows the rest as empty.
 */
package com.project.vpr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.project.vpr.R;

public class RatingBarView extends RelativeLayout {

    private Context context;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    public RatingBarView(Context context) {
        super(context);
        init(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors, so the stars are found whichever one the view is created with.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.rating_bar_view, this, true);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
    }

    /**
     * Backgrounds are reset here while setImg sets the foreground image source, so these are two
     * separate layers on each star.
     */
    public void setStar(float star) {
        //先把五颗星的背景都重置为未选中图片
        star1.setBackgroundResource(R.mipmap.rating_bar_null);
        star2.setBackgroundResource(R.mipmap.rating_bar_null);
        star3.setBackgroundResource(R.mipmap.rating_bar_null);
        star4.setBackgroundResource(R.mipmap.rating_bar_null);
        star5.setBackgroundResource(R.mipmap.rating_bar_null);

        //整数部分（例如：4.2 时 mScore 为 4，tenths 为 2）
        int mScore = (int) star;
        //小数点后一位折算成0-9的值
        int tenths = (int) (star * 10) % 10;

        // mScore + 1 is the position of the star that gets the partial image. For example, 2.5
        // gives mScore 2 and tenths 5, so stars 1 and 2 are full, star 3 shows rating_bar5, and
        // stars 4 and 5 are empty. Any score from 5.0 up to below 6 gives case 6, all full. A
        // score of 6 or more matches no case, so the image sources from the previous call stay.
        switch (mScore + 1) {
            case 1:
                setImg(star1, tenths);
                setImg(star2, 0);
                setImg(star3, 0);
                setImg(star4, 0);
                setImg(star5, 0);
                break;
            case 2:
                setImg(star1, 10);
                setImg(star2, tenths);
                setImg(star3, 0);
                setImg(star4, 0);
                setImg(star5, 0);
                break;
            case 3:
                setImg(star1, 10);
                setImg(star2, 10);
                setImg(star3, tenths);
                setImg(star4, 0);
                setImg(star5, 0);
                break;
            case 4:
                setImg(star1, 10);
                setImg(star2, 10);
                setImg(star3, 10);
                setImg(star4, tenths);
                setImg(star5, 0);
                break;
            case 5:
                setImg(star1, 10);
                setImg(star2, 10);
                setImg(star3, 10);
                setImg(star4, 10);
                setImg(star5, tenths);
                break;
            case 6:
                setImg(star1, 10);
                setImg(star2, 10);
                setImg(star3, 10);
                setImg(star4, 10);
                setImg(star5, 10);
                break;
        }
    }

    /**
     * score 0 shows the empty image, 10 the full image, and 1 to 9 the matching partial image. Any
     * other value leaves the current image unchanged.
     */
    private void setImg(ImageView imageView, int score) {
        switch (score) {
            case 0:
                imageView.setImageResource(R.mipmap.rating_bar_null);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.rating_bar1);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.rating_bar2);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.rating_bar3);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.rating_bar4);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.rating_bar5);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.rating_bar6);
                break;
            case 7:
                imageView.setImageResource(R.mipmap.rating_bar7);
                break;
            case 8:
                imageView.setImageResource(R.mipmap.rating_bar8);
                break;
            case 9:
                imageView.setImageResource(R.mipmap.rating_bar9);
                break;
            case 10:
                imageView.setImageResource(R.mipmap.rating_bar_full);
                break;
        }
    }
}

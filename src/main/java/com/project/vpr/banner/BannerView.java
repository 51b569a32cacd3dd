/*
 * Auto-scrolling banner: a horizontal RecyclerView with a PagerSnapHelper shows one BannerBean per
 * page, alongside either a row of dot indicators or a "current/total" text. The constructor reads
 * autoplay, interval, indicator type, image scale type and height ratio from attributes, then init
 * builds the views and listeners. setdata supplies the list, jumps to position 500 × size, and
 * starts a Handler loop that moves one page every time milliseconds when autoplay is on and there
 * are at least two items. The page index is taken modulo the list size. Dragging stops the loop
 * and releasing restarts it. Detaching stops it and attaching re-arms it.
 */
package com.project.vpr.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.vpr.R;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

//自动轮播的广播
public class BannerView extends RelativeLayout {

    private Context mcontext;
    /**
     * Starts empty so init can build the adapter and dots before setdata arrives. setdata later
     * replaces this reference.
     */
    private List<BannerBean> data = new ArrayList<>();
    private RecyclerView recycler;
    private ScrollSpeedLinearLayoutManger manager;
    private BannerAdapter bannerAdapter;
    private TextView text;
    private LinearLayout linearLayout;
    private boolean broadcast;//自动轮播
    /**
     * Screen width in pixels, set in init and used as the banner width by both init and setdata.
     */
    private int width;
    private int time;//自动轮播的时间
    private int type;//指示器类型，默认1为点指示器，2为数字指示器，其他不显示
    private int scaleType;//图片的缩放类型
    private float proportion;//图片的缩放比例
    private RelativeLayout parent;
    private int mtype = 0;//点击事件的类型

    /**
     * Attributes are read by index in R.styleable.BannerView order. The defaults are autoplay
     * true, interval 2000 ms, dot indicator, scale type 0 (FIT_XY) and ratio 0.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These two values are overwritten by the attribute reads below.
        time = 3000;
        broadcast = false;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        broadcast = typedArray.getBoolean(0, true);
        time = typedArray.getInteger(1, 2000);
        type = typedArray.getInteger(2, 1);
        scaleType = typedArray.getInteger(3, 0);
        proportion = typedArray.getFloat(4, 0);
        typedArray.recycle();
        // Must come after the attribute reads, because init uses proportion, scaleType and type.
        init(context);
    }

    public void init(Context context) {
        mcontext = context;
        LayoutInflater.from(mcontext).inflate(R.layout.banner_layout, this, true);
        width = ScreenUtils.getScreenWidth(mcontext);
        parent = findViewById(R.id.parent);
        ViewGroup.LayoutParams layoutParams1 = parent.getLayoutParams();
        layoutParams1.width = width;
        // A ratio of 0 means wrap content. Otherwise height = width × ratio, so a 1080 px screen
        // with 0.5 gives 540 px.
        if (proportion == 0) {
            layoutParams1.height = LayoutParams.WRAP_CONTENT;
        } else
            layoutParams1.height = (int) (width * proportion);
        parent.setLayoutParams(layoutParams1);
        recycler = findViewById(R.id.recycler);
        linearLayout = findViewById(R.id.rg);
        text = findViewById(R.id.text);
        manager = new ScrollSpeedLinearLayoutManger(mcontext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);
        //设置一页滑动
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recycler);
        // The adapter starts with the same empty list object. setdata hands it the new list
        // through updata.
        bannerAdapter = new BannerAdapter(mcontext, data);
        // Values outside 0–3 fall back to FIT_XY, the same as 0.
        switch (scaleType) {
            case 0:
                bannerAdapter.setImageStyle(ImageView.ScaleType.FIT_XY);
                break;
            case 1:
                bannerAdapter.setImageStyle(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                bannerAdapter.setImageStyle(ImageView.ScaleType.MATRIX);
                break;
            case 3:
                bannerAdapter.setImageStyle(ImageView.ScaleType.CENTER);
                break;
            default:
                bannerAdapter.setImageStyle(ImageView.ScaleType.FIT_XY);
                break;
        }
        recycler.setAdapter(bannerAdapter);
        bannerAdapter.setOnitemClickListener(new OnitemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mtype == 0) {
                    TextUtils.isEmpty(data.get(position).getLinkUrl());
                }
            }
        });
        // Any type other than 1 or 2 hides both indicators.
        if (type == 1) {//设置成指示器
            linearLayout.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else if (type == 2)//设置成数字指示器
        {
            linearLayout.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
        recycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {//手指滑动停止自动轮播
                    handler.removeMessages(0);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (broadcast) {
                        handler.sendEmptyMessageDelayed(0, time);
                    }
                }
                // Returning false leaves the event to RecyclerView, so dragging and page snapping
                // still work.
                return false;
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With zero or one item there is nothing to move. This also keeps the modulo below
                // from dividing by zero.
                if (data.size() > 1) {
                    //获取滚动到那一页
                    LinearLayoutManager manager2 = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Adapter positions keep growing as pages pass, so the modulo maps them back
                    // to an item. With 3 items, position 1502 gives 2 and the text 3/3.
                    int position = manager2.findFirstVisibleItemPosition() % data.size();
                    text.setText((position + 1) + "/" + data.size());
                    for (int i = 0; i < data.size(); i++) {
                        // Expects one dot child per item, as built by setRadioGroup. Every dot is
                        // reset, then only the current one gets the highlighted shape.
                        linearLayout.getChildAt(i).setBackgroundResource(R.drawable.shape_point_whit_rb);
                    }
                    linearLayout.getChildAt(position).setBackgroundResource(R.drawable.shape_point_main_rb);
                }
            }
        });
        setRadioGroup(data);
    }

    /**
     * 设置点击事件的类型
     *
     * @param type 0网页链接
     */
    public void setType(int type) {
        this.mtype = type;
    }

    /**
     * 设置数据,宽度为屏幕宽度
     *
     * @param data   数据源
     * @param height banner的高度
     */
    public void setdata(List<BannerBean> data, int height) {
        // The list is held, not copied. The two lines after it leave broadcast and time at their
        // attribute values.
        this.data = data;
        this.broadcast = broadcast;
        this.time = time;
        text.setText("1/" + data.size());
        ViewGroup.LayoutParams layoutParams1 = parent.getLayoutParams();
        layoutParams1.width = width;
        // This height replaces the ratio-based height set in init.
        layoutParams1.height = height;
        parent.setLayoutParams(layoutParams1);
        bannerAdapter.updata(data, height);
        if (data.size() > 1) {//开始轮播
            setRadioGroup(data);
            // Starting at 500 × size lands on item 0 with 500 full cycles before it to swipe back
            // through. For example, 4 items start at position 2000, and 2000 % 4 = 0.
            recycler.scrollToPosition(500 * data.size());
            if (broadcast) {//自动轮播
                handler.sendEmptyMessageDelayed(0, time);
            }
        } else {//不轮播
            // One item turns autoplay off, so neither a touch release nor a re-attach starts the
            // loop later.
            broadcast = false;
        }
    }

    /**
     * 设置指示器的位置
     *
     * @param gravity LinearLayout.Gravity
     */
    public void setRgposition(int gravity, int bottomPadding) {
        // Moves only the dot row. The number text keeps its place.
        linearLayout.setHorizontalGravity(gravity);
        linearLayout.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * @param data 生成指示器
     */
    private void setRadioGroup(List<BannerBean> data) {
        // Clearing first leaves exactly one dot per item across repeated calls: init calls this
        // with the empty list and setdata calls it again.
        linearLayout.removeAllViews();
        LogUtils.e("sssssssssssssssss" + data.size());
        text.setText("1/" + data.size());
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(mcontext);
            // Each dot is 9 × 3 dp with 2 dp on each side, so n dots take n × 13 dp. For example,
            // 5 dots take 65 dp.
            textView.setWidth(ScreenUtils.dip2px(mcontext, 9));
            textView.setHeight(ScreenUtils.dip2px(mcontext, 3));
            textView.setBackgroundResource(R.drawable.shape_point_whit_rb);
            int mtop = ScreenUtils.dip2px(mcontext, 2);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mtop, 0, mtop, 0);
            textView.setLayoutParams(layoutParams);
            linearLayout.addView(textView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a single pending tick when the view is attached again, so
        // the interval does not shrink.
        if (broadcast && data.size() > 1) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending ticks keeps the handler from scrolling a view that is no longer in a
        // window.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    //自动轮播：0滚动到下一页并继续计时，1停止轮播
    private Handler handler = new Handler() {
        // The Handler is built without a Looper argument, so it runs on the thread that created
        // the view.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //获取滚动到那一页
                    ScrollSpeedLinearLayoutManger manager1 = (ScrollSpeedLinearLayoutManger) recycler.getLayoutManager();
                    int position1 = manager1.findFirstVisibleItemPosition();
                    // Moving to first visible + 1 always goes forward, which the large start
                    // position in setdata leaves room for.
                    recycler.smoothScrollToPosition(position1 + 1);//后一页
                    // Removing before re-posting keeps at most one tick queued, even if a touch
                    // release has already posted one.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, time);
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };


}

/*
 * Lists StationCarBean entries in a RecyclerView, one item_car_rescur row each, showing name,
 * position, phone and distance. onCreateViewHolder inflates the row and the holder binds its views
 * through ButterKnife. onBindViewHolder fills those views and attaches three handlers to each row:
 * open WeiXiuZhanDetailActivity with the bean, dial the bean's phone, or start NaviActivity from
 * the current location to the bean. The adapter keeps the list reference it is given, so a new
 * list should go through setData so that the rows are redrawn.
 */
package com.project.vpr.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbetra.mapapi.model.LatLng;
import com.project.vpr.R;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.activity_workbench.WeiXiuZhanDetailActivity;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.MapUtils;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

import java.util.List;

public class CarRescurAdapter extends RecyclerView.Adapter<CarRescurAdapter.CarRescurViewHolder> {
    private Context context;
    private List<StationCarBean> data;

    /**
     * Replaces the list reference and redraws every row; notifyDataSetChanged gives no per-item
     * change animation.
     */
    public void setData(List<StationCarBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public CarRescurAdapter(Context context, List<StationCarBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public CarRescurViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_rescur, parent, false);
        CarRescurAdapter.CarRescurViewHolder carRescurViewHolder = new CarRescurAdapter.CarRescurViewHolder(view);
        return carRescurViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CarRescurViewHolder holder, int position) {
         final StationCarBean item = data.get(position);
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        holder.name.setText(""+item.getName());
        holder.address.setText(""+item.getPosition());
        holder.phone.setText("电话"+item.getPhone());
        // Distance from MapUtils.GetDistence for the bean's cldLat/cldLon with "km" appended; a
        // result of 3.2 shows as "3.2km".
        holder.juLi.setText(MapUtils.GetDistence(new LatLng(item.getCldLat(),item.getCldLon()))+"km");
        // Listeners are set again on every bind and replace those left from the item the recycled
        // holder showed before; item is final, so each closure keeps the bean of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra accepts the whole bean under VALUE_BEAN, which compiles only because
                // StationCarBean is Serializable or Parcelable.
                context.startActivity(new Intent(context, WeiXiuZhanDetailActivity.class).putExtra("VALUE_BEAN", item));
            }
        });
        holder.callImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WayUtils.callPhone(item.getPhone(),context);
            }
        });
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is read at click time, so it is whatever LocationSevice holds then;
                // null gives a toast and no navigation.
                LocationBean locationBean = LocationSevice.getMlocationBean();
                if (locationBean == null) {
                    ViewUtils.showToast(context,"获取定位数据失败");
                    return;
                }
                MyLatlng myLatlng1 = new MyLatlng(locationBean.getLat(),locationBean.getLon());
                MyLatlng myLatlng2 = new MyLatlng(item.getCldLat(),item.getCldLon());
                // Start and end points travel as MyLatlng extras under LATLNG_START and
                // LATLNG_END.
                Intent intent = new Intent(context, NaviActivity.class).putExtra("LATLNG_START", myLatlng1).putExtra("LATLNG_END", myLatlng2);
                WayUtils.StartNaviActivity(context,intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        // data must be non-null before the RecyclerView asks for a count.
        return data.size();
    }
    class CarRescurViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.ju_li)
        TextView juLi;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.call_img)
        ImageView callImg;
        @BindView(R.id.add_img)
        ImageView addImg;

        public CarRescurViewHolder(View view) {
            super(view);
            // Fills the annotated fields above; this must happen before onBindViewHolder touches
            // them.
            ButterKnife.bind(this,view);

        }
    }
}

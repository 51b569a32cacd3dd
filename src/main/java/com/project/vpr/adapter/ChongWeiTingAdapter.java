/*
 * Shows a mixed list of BaseBean entries in one RecyclerView. For each item, the code tp decides
 * which subclass the item is cast to and which icon is shown. Each row displays name, distance,
 * phone and position. It also offers a row click forwarded to an optional OnitemClickListener with
 * the position, a call button that dials the item's phone, and a navigation button that opens
 * NaviActivity from the current map location to the item. Every branch relies on tp matching the
 * bean's real class, because otherwise its cast throws ClassCastException.
 */
package com.project.vpr.adapter;

import android.app.Activity;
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
import com.project.vpr.banner.OnitemClickListener;
import com.project.vpr.bean.BaseBean;
import com.project.vpr.bean.CarParkBean;
import com.project.vpr.bean.ChargingStationBean;
import com.project.vpr.bean.JYZbean;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.MapUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

import java.util.List;

public class ChongWeiTingAdapter extends RecyclerView.Adapter<ChongWeiTingAdapter.ChongWeiTingViewHolder> {
    private Activity context;
    private List<BaseBean> data;
    /**
     * Optional; while null, row clicks do nothing.
     */
    private OnitemClickListener listener;

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    public ChongWeiTingAdapter(Activity context, List<BaseBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Swaps in a new list by reference and redraws all rows.
     */
    public void Updata(List<BaseBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChongWeiTingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chong_wei_ting, parent, false);
        return new ChongWeiTingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChongWeiTingViewHolder holder, final int position) {
            // tp picks the cast and the icon: 1 ChargingStationBean with cwt_jyz, 2 StationCarBean
            // with cwt_wxz, 3 CarParkBean with cwt_tcc, 4 JYZbean with jyz_ic. For any other code
            // no branch runs, and the row keeps the icon and texts from the item the recycled
            // holder showed before.
            final BaseBean tp = data.get(position);
            if (tp.getTp() == 1) {
                ChargingStationBean bean = (ChargingStationBean) tp;
                holder.img.setImageResource(R.mipmap.cwt_jyz);
                holder.name.setText(bean.getName());
                holder.juLi.setText(MapUtils.GetDistence(new LatLng(bean.getCldLat(), bean.getCldLon())) + "km");
                holder.phone.setText(bean.getPhone());
                holder.address.setText(bean.getPosition());
            }
            if (tp.getTp() == 2) {
                StationCarBean bean = (StationCarBean) tp;
                holder.img.setImageResource(R.mipmap.cwt_wxz);
                holder.name.setText(bean.getName());
                holder.juLi.setText(MapUtils.GetDistence(new LatLng(bean.getCldLat(), bean.getCldLon())) + "km");
                holder.address.setText(bean.getPosition());
                holder.phone.setText(bean.getPhone());
            }
            if (tp.getTp() == 3) {
                CarParkBean bean = (CarParkBean) tp;
                holder.img.setImageResource(R.mipmap.cwt_tcc);
                holder.name.setText(bean.getName());
                holder.juLi.setText(MapUtils.GetDistence(new LatLng(bean.getCldLat(), bean.getCldLon())) + "km");
                holder.address.setText(bean.getPosition());
                holder.phone.setText(bean.getPhone());
            }
            if (tp.getTp() == 4) {
                JYZbean zbean = (JYZbean) tp;
                holder.img.setImageResource(R.mipmap.jyz_ic);
                holder.name.setText(zbean.getName());
                holder.juLi.setText(MapUtils.GetDistence(new LatLng(zbean.getCldLat(), zbean.getCldLon())) + "km");
                holder.address.setText(zbean.getPosition());
                holder.phone.setText(zbean.getPhone());
            }
        // The row click passes the position captured at this bind to the listener, and only when a
        // listener is set.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        }, holder.itemView);
        holder.callImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is chosen by tp again at click time; for a tp outside 1 to 4 it stays
                // "" and the empty string goes to callPhone.
                String phone = "";
                if (tp.getTp() == 3) {
                    phone = ((CarParkBean) tp).getPhone();
                }
                if (tp.getTp() == 2) {
                    phone = ((StationCarBean) tp).getPhone();
                }
                if (tp.getTp() == 1) {
                    phone = ((ChargingStationBean) tp).getPhone();
                }
                if (tp.getTp() == 4) {
                    phone = ((JYZbean) tp).getPhone();
                }
                WayUtils.callPhone(phone,context);
            }
        });
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast order here is 3, 2, 1, and every other tp value falls into the JYZbean
                // cast in the final else.
                MyLatlng myLatlng = new MyLatlng();
                if (tp.getTp() == 3) {
                    CarParkBean bean = ((CarParkBean) tp);
                    myLatlng.setLat(bean.getCldLat());
                    myLatlng.setLon(bean.getCldLon());
                }else if (tp.getTp() == 2) {
                    StationCarBean bean = ((StationCarBean) tp);
                    myLatlng.setLat(bean.getCldLat());
                    myLatlng.setLon(bean.getCldLon());
                }else if (tp.getTp() == 1) {
                    ChargingStationBean bean = ((ChargingStationBean) tp);
                    myLatlng.setLat(bean.getCldLat());
                    myLatlng.setLon(bean.getCldLon());
                }else {
                    JYZbean bean = ((JYZbean) tp);
                    myLatlng.setLat(bean.getCldLat());
                    myLatlng.setLon(bean.getCldLon());
                }
                // This uses getMlocationBeanMap, whereas CarRescurAdapter uses getMlocationBean; a
                // null result shows a toast and skips navigation.
                LocationBean locationBean = LocationSevice.getMlocationBeanMap();
                if (locationBean == null) {
                    ViewUtils.showToast(context,"获取定位数据失败");
                    return;
                }
                MyLatlng myLatlng1 = new MyLatlng(locationBean.getLat(),locationBean.getLon());
                // The current location is the start and the item's coordinates are the end, under
                // the same LATLNG_START and LATLNG_END keys as CarRescurAdapter.
                Intent intent = new Intent(context, NaviActivity.class).putExtra("LATLNG_START", myLatlng1).putExtra("LATLNG_END", myLatlng);
                WayUtils.StartNaviActivity(context,intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // data must be non-null by the time a count is requested.
        return data.size();
    }

    class ChongWeiTingViewHolder extends RecyclerView.ViewHolder {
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

        public ChongWeiTingViewHolder(View view) {
            super(view);
            // Fills the annotated fields above before any bind uses them.
            ButterKnife.bind(this, view);

        }
    }
}

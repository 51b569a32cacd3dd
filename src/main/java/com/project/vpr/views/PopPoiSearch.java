/*
 * Shows a full-width popup of fixed height listing points of interest, each row with name, address
 * and distance from the current location. The constructor inflates the layout, binds the list view
 * and attaches an adapter that reads the popup's list and location fields directly. setUpdata must
 * run before rows are bound, because it captures the location each row's distance is measured
 * from. Tapping a row passes that row's PoiInfo to the registered listener and closes the popup.
 */
package com.project.vpr.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.project.vpr.R;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.MapUtils;
import com.project.vpr.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PopPoiSearch extends PopupWindow {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private Context mContext;
    private View mMenuView;

    private LocationBean locationThis;
    /**
     * Starts empty, so the adapter reports zero rows until setUpdata supplies data.
     */
    private List<PoiInfo> listPoi = new ArrayList();
    private CwtShowAdapter cwtShowAdapter;
    private PopPoiClickLisetner lisetner;

    public interface PopPoiClickLisetner {
        void clickItem(PoiInfo poiInfo);
    }

    public void setLisetner(PopPoiClickLisetner lisetner) {
        this.lisetner = lisetner;

    }

    public PopPoiSearch(Context context) {
        super(context);
        mContext = context;
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_poi_search, null);
        // Has to run before recyclerview is used below, because this call is what assigns that
        // field from the inflated layout.
        ButterKnife.bind(this, mMenuView);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 300 dp converted to pixels for this device's screen density.
        this.setHeight(ScreenUtils.dip2px(mContext, 300));
        this.setFocusable(true);
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));

        recyclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(layoutManager);

        cwtShowAdapter = new CwtShowAdapter();
        recyclerview.setAdapter(cwtShowAdapter);


    }

    /**
     * Stores the given list reference itself and re-reads the current location, so every distance
     * shown is measured from where the device was at this call.
     */
    public void setUpdata(List<PoiInfo> listPoi) {
        locationThis = LocationSevice.getMlocationBeanMap();
        this.listPoi = listPoi;
        cwtShowAdapter.notifyDataSetChanged();
    }

    class CwtShowAdapter extends RecyclerView.Adapter<CwtShowAdapter.CwtShowViewHolder> {


        @Override
        @NonNull
        public CwtShowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_cwt_show, parent, false);
            return new CwtShowViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull CwtShowViewHolder holder, int position) {
            // Declared final so the click listener below can capture the row's own item.
            final PoiInfo item = listPoi.get(position);
            holder.name.setText(item.name);
            holder.address.setText(item.address);

            // The value from GetDistence is divided by 1000 and shown with two decimals and a km
            // suffix, e.g. 1500 becomes "1.50km". String.format uses the default locale, so the
            // decimal separator can differ.
            double geo = MapUtils.GetDistence(item.location, new LatLng(locationThis.getLat(), locationThis.getLon())) / 1000.0;
            holder.distence.setText(String.format("%.2f", geo) + "km");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener, a tap neither reports the item nor closes the popup.
                    if (lisetner != null) {
                        lisetner.clickItem(item);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listPoi.size();
        }

        class CwtShowViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.address)
            TextView address;
            @BindView(R.id.distence)
            TextView distence;


            public CwtShowViewHolder(View itemView) {
                super(itemView);
                // Fills name, address and distence through the generated binding class for this
                // holder.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}

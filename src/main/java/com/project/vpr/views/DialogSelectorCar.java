/*
 * A centered list dialog for picking one car name from a list of strings, with cancel and confirm
 * buttons. The constructor builds everything: it finds the index of the preselected name, sizes
 * the container from the screen width, and attaches a RecyclerView whose adapter checks only the
 * row at selectorPositong. Tapping a row moves that index and redraws the list. Confirm passes
 * data.get(selectorPositong) to the ButtonClick callback, if one is set, and dismisses. Cancel
 * only dismisses.
 */
package com.project.vpr.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.project.vpr.R;
import com.project.vpr.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车辆
 */
public class DialogSelectorCar extends Dialog {
    private Context context;
    private int width;
    /**
     * The constructor keeps the caller's list object itself, and it is read on every row bind and
     * on confirm.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Index of the checked row; it stays 0 unless the preselected name is found in the list.
     */
    private int selectorPositong = 0;
    private String selected;

    public DialogSelectorCar(@NonNull Context context, int themeResId, List<String> data, String selected) {
        super(context, themeResId);
        this.context = context;
        this.data = data;
        this.selected = selected;
        init();
    }

    private RecyclerView recyclerView;
    private DialogSelectorCarAdapter adapter;
    private LinearLayout parant;
    private TextView diss;
    private TextView sure;


    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        width = ScreenUtils.getScreenWidth(getContext());
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selector_car, null);
        // The first exact match wins: for data [A, B, B] with selected B the index becomes 1.
        // selected must be non-null because equals is called on it, and no match leaves the index
        // at 0.
        for (int i = 0; i < data.size(); i++) {
            if (selected.equals(data.get(i))) {
                selectorPositong = i;
                break;
            }
        }
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview);
        parant = (LinearLayout) inflate.findViewById(R.id.parant);
        diss = (TextView) inflate.findViewById(R.id.diss);
        sure = (TextView) inflate.findViewById(R.id.sure);
        // With a screen width of 1080 the container becomes 864 pixels wide and 884 tall (864 +
        // 20).
        ViewGroup.LayoutParams layoutParams = parant.getLayoutParams();
        layoutParams.width = width * 4 / 5;
        layoutParams.height = width * 4 / 5 + 20;
        parant.setLayoutParams(layoutParams);
        setContentView(inflate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Rows are separated by a divider whose size is ScreenUtils.dip2px(context, 1) and whose
        // color is main_bg.
        recyclerView.addItemDecoration(new RecycleViewDivider(context,
                LinearLayoutManager.HORIZONTAL, ScreenUtils.dip2px(context, 1), ContextCompat.getColor(context, R.color.main_bg)));
        adapter = new DialogSelectorCarAdapter();
        recyclerView.setAdapter(adapter);
        diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; with none set, confirm only dismisses. data must hold
                // at least one item, since the checked index is read with data.get.
                if (buttonClick != null) {
                    buttonClick.onclick(data.get(selectorPositong));
                }
                dismiss();
            }
        });
    }

    /**
     * The adapter has no list of its own; it reads the dialog's data and selectorPositong
     * directly.
     */
    class DialogSelectorCarAdapter extends RecyclerView.Adapter<DialogSelectorCarAdapter.DialogSelectorCarViewHolder> {
        @NonNull
        @Override
        public DialogSelectorCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            DialogSelectorCarViewHolder dialogSelectorCarViewHolder = new DialogSelectorCarViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_selector_car, parent, false));
            return dialogSelectorCarViewHolder;
        }

        /**
         * Every bind sets the checkbox from the shared index, so a recycled row never keeps a
         * stale check.
         */
        @Override
        public void onBindViewHolder(@NonNull DialogSelectorCarViewHolder holder, final int position) {
            holder.boxCar.setText(data.get(position));
            if (selectorPositong == position) {
                holder.boxCar.setChecked(true);
            } else {
                holder.boxCar.setChecked(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked row does nothing. Any other row becomes the index, and
                    // notifyDataSetChanged rebinds the visible rows so that the old check clears.
                    if (selectorPositong != position) {
                        selectorPositong = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class DialogSelectorCarViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.box_car)
            CheckBox boxCar;

            /**
             * Binding here sets boxCar before onBindViewHolder uses it.
             */
            public DialogSelectorCarViewHolder(View inflate) {
                super(inflate);
                ButterKnife.bind(this, inflate);
            }
        }
    }

    /**
     * Optional confirm callback; it may be set at any time before confirm is tapped.
     */
    private ButtonClick buttonClick;

    public void setButtonClick(ButtonClick buttonClick) {
        this.buttonClick = buttonClick;
    }

    public interface ButtonClick {
        void onclick(String car);
    }
}

/*
 * Hosts four tab fragments in one container and switches between them by showing one and hiding
 * the rest. onCreate builds the fragments and swaps in any the system kept from an earlier
 * instance under the tags tab0 to tab3. It then wires the four tab views and shows tab 0. showTab
 * keeps current and the tabs' selected state in step.
 */
package com.project.vpr;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.StopSpeeking;
import com.project.vpr.fragment.MsgFormFragment;
import com.project.vpr.fragment.MsgSafeFragment;
import com.project.vpr.fragment.MsgTextFragment;
import com.project.vpr.fragment_nav.NavHomeCaptainFragment;
import com.project.vpr.fragment_nav.NavHomeFragment;
import com.project.vpr.receiver.LocationSevice;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen of a signed-in user: the home tab (driver: NavHomeFragment; fleet leader:
 * NavHomeCaptainFragment) and the three message tabs, switched by the bottom bar. Starts the
 * location service the screens measure from.
 */
public class MainActivity extends BaseActivity {

    private final Fragment[] fragments = new Fragment[4];
    private final View[] tabs = new View[4];
    private int current = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, LocationSevice.class));
        // The home tab type depends on the user's role at creation time.
        fragments[0] = UserInfo.isLeder(this) ? new NavHomeCaptainFragment() : new NavHomeFragment();
        fragments[1] = new MsgTextFragment();
        fragments[2] = new MsgSafeFragment();
        fragments[3] = new MsgFormFragment();
        FragmentTransaction restoreTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the fragment manager already holds the old fragments. Reusing them
            // by tag and hiding them avoids adding a second copy and leaves showTab to reveal one.
            // A restored home fragment is therefore kept even if the role check above chose the
            // other type.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
                restoreTransaction.hide(restored);
            }
        }
        // commitAllowingStateLoss commits even after the state is saved, accepting that the change
        // may then be lost.
        restoreTransaction.commitAllowingStateLoss();
        tabs[0] = findViewById(R.id.tab_home);
        tabs[1] = findViewById(R.id.tab_msg_text);
        tabs[2] = findViewById(R.id.tab_msg_safe);
        tabs[3] = findViewById(R.id.tab_msg_form);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    /**
     * Each tab's fragment is added on first show and hidden, not removed, when another tab shows.
     */
    public void showTab(int index) {
        // A repeated tap on the selected tab does nothing; index must be 0 to 3.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            // This tag is what lets onCreate find the fragment again after recreation.
            transaction.add(R.id.main_content, fragments[index], "tab" + index);
        }
        transaction.commitAllowingStateLoss();
        tabs[index].setSelected(true);
        current = index;
    }

    @Override
    protected void onDestroy() {
        // the text tab stops reading messages aloud
        EventBus.getDefault().post(new StopSpeeking(1));
        // The location service started in onCreate lives only as long as this screen.
        stopService(new Intent(this, LocationSevice.class));
        super.onDestroy();
    }
}

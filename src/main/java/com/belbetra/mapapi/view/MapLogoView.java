/*
 * Empty View subclass for the map logo, built only from a Context.
 */
package com.belbetra.mapapi.view;

import android.content.Context;
import android.view.View;

/**
 * 地图logo控件
 */
public class MapLogoView extends View {

    public MapLogoView(Context context) {
        super(context);
    }
}

/*
 * Handles GL surface lifecycle callbacks and keeps the shared screen state in CldBaseGlobalvas and
 * CldMapApi in step with them. Creation initialises OpenGL under the renderer's map-view lock and
 * marks the map view created. A size change stores the size and landscape flag that
 * MapUpdateBeforeListener reads before each redraw. Destruction releases OpenGL only when the
 * created flag is set, then clears it.
 */
package com.belbetra.nv.map;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;

import hmi.facades.HWOpenGLFactory;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPOSEXAPI;

public class OnGLCompletedListener implements HPGLRenderer.HPOnGLCompletedInterface{
    private CldBaseGlobalvas baseGbvas = CldBaseGlobalvas.getInstance();

    @Override
    public void onGLChanged(int width, int height) {
        HPOSEXAPI hmi_OSEXAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        
        synchronized (HPGLRenderer.SynMapViewUpdate) {
            // Heights below 50 are raised to 50, so a 30-pixel surface is stored and passed on as
            // 50. Width is kept as given.
            if (height < 50) {
                height = 50;
            }

            baseGbvas.glScreenHeight = height;
            baseGbvas.glScreenWidth = width;
           
            hmi_OSEXAPI.resetScreenSize(width, height);
            hmi_OSEXAPI.setScreenLayout(width > height);
            baseGbvas.isLandScreen = (width > height);

        }
        
        CldLog.i("GL", "onGLChanged");
        CldLog.i("GL", "gl：width" + width + "height：" +height);
    }

    @Override
    public void onGLCreated() {
        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HWOpenGLFactory.initOpenGL(null, 1);
            baseGbvas.bInitGl = true;
        }

        CldMapApi.isMapViewCreated = true;
        CldMapApi.isMapViewLoaded = true;
        
        CldLog.i("GL", "onGLCreated");
        CldEngine.getInstance().init3DControlParam();
        CldEngine.getInstance().resetBuildingColor();
    }

    @Override
    public void onGLDestroyed() {
        CldLog.i("GL","onGLDestroyed");
        if (CldMapApi.isMapViewCreated) {
            HWOpenGLFactory.UninitOpenGL();
        }
        baseGbvas.bInitGl = false;
        CldMapApi.isMapViewCreated = false;
    }

}

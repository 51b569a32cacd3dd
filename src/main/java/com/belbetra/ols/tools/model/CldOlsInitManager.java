/*
 * Process-wide registry of module initializers. regist adds each module once and keeps
 * registration order. init and initOnlineData walk a copy of the list taken under the lock,
 * calling each module with the parameters its mInterface supplies, or with null when none is set.
 */
package com.belbetra.ols.tools.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线模块初始化管理：按注册顺序初始化各模块
 */
public class CldOlsInitManager {

    private static CldOlsInitManager instance;

    private final List<CldOlsInitMod> mods = new ArrayList<CldOlsInitMod>();

    private CldOlsInitManager() {
    }

    public static synchronized CldOlsInitManager getInstance() {
        if (instance == null) {
            instance = new CldOlsInitManager();
        }
        return instance;
    }

    /**
     * 注册模块
     */
    public synchronized void regist(CldOlsInitMod mod) {
        if (mod != null && !mods.contains(mod)) {
            mods.add(mod);
        }
    }

    /**
     * 按注册顺序初始化各模块
     */
    public void init() {
        // Walking a snapshot lets a module register others during this pass without a
        // ConcurrentModificationException; modules added that way are only reached on the next
        // pass. The int returned by each init is ignored.
        for (CldOlsInitMod mod : snapshot()) {
            mod.init(getParams(mod));
        }
    }

    /**
     * 按注册顺序初始化各模块的在线数据
     */
    public void initOnlineData() {
        for (CldOlsInitMod mod : snapshot()) {
            mod.initOnlineData(getParams(mod));
        }
    }

    private synchronized List<CldOlsInitMod> snapshot() {
        return new ArrayList<CldOlsInitMod>(mods);
    }

    private static Object getParams(CldOlsInitMod mod) {
        return mod.mInterface == null ? null : mod.mInterface.getInitParams();
    }
}

/*
 * Holds process-wide search switches and the dispatcher that turns a request parameter object into
 * a request URL. One lazily created instance is shared by everyone. CldKSearchAPI writes the
 * filter-menu and cache switches into it, and request builders call getDispatcher().dealParam to
 * fill CldKReturn.url. setDispatcher swaps the URL choice for every later request, not only the
 * caller's.
 */
package com.belbetra.ols.module.search;

import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoParam;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoParam;
import com.belbetra.ols.module.search.parse.ProtHotQuery.HotQueryParam;
import com.belbetra.ols.module.search.parse.ProtSuggest.SuggestParam;
import com.belbetra.olsbase.CldKReturn;

/**
 * 检索模块数据层：检索开关与请求分发
 */
public class CldDalKSearch {
    /**
     * Created on the first getInstance call; the private constructor makes this the only instance.
     */
    private static CldDalKSearch instance;

    /** 检索不返回筛选菜单 */
    private boolean searchNoFilterMenu = false;
    /** 检索不纠错 */
    private boolean searchNoCorrect = false;
    /** 不使用缓存 */
    private boolean unUseCach = false;

    /**
     * 默认分发：按参数类型拼检索域名下的接口名
     */
    private ICldSearchDispatcher dispatcher = new ICldSearchDispatcher() {
        @Override
        public void dealParam(CldKReturn ckr, Object obj) {
            // The domain is read on every call, so a change to the plugin init parameters applies
            // to the next request. The interface name is appended with no separator added.
            String domain = CldPluginsManager.getSearchInitParam().getSearchDomain();
            String api;
            if (obj instanceof GeoParam) {
                api = "geo";
            } else if (obj instanceof RGeoParam) {
                api = "rgeo";
            } else if (obj instanceof HotQueryParam) {
                api = "hot_query";
            } else if (obj instanceof SuggestParam) {
                api = "suggest";
            } else {
                // Any other type falls through to search, including SearchParam and null, since
                // instanceof is false for null.
                api = "search";
            }
            ckr.url = domain + api;
        }
    };

    public static CldDalKSearch getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (CldDalKSearch.class) {
                if (instance == null) {
                    instance = new CldDalKSearch();
                }
            }
        }
        return instance;
    }

    private CldDalKSearch() {
    }

    public ICldSearchDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(ICldSearchDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public boolean isSearchNoFilterMenu() {
        return searchNoFilterMenu;
    }

    public void setSearchNoFilterMenu(boolean searchNoFilterMenu) {
        this.searchNoFilterMenu = searchNoFilterMenu;
    }

    public boolean isSearchNoCorrect() {
        return searchNoCorrect;
    }

    public void setUnUseCach(boolean unUseCach) {
        this.unUseCach = unUseCach;
    }
}

/*
 * Builds the HTTP GET requests for the subway service. Every request carries the same four
 * protocol parameters and targets a script under the subway server base address. initKeyCode
 * fetches the key with a fixed code, and setKeyCode decodes the reply into a static field.
 * getFileVersion and getFileUrl sign their requests with that field, so setKeyCode must run before
 * them or they pass null.
 */
package com.belbetra.ols.module.metro;

import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：NS协议层地铁类
 */
public class CldSapKMetro {

    /**
     * Protocol parameters added to every request; the trailing comments give their meaning.
     */
    private final static int RSCHARSET = 1; // UTF-8
    private final static int RSFORMAT  = 1; // json
    private final static int UMSAVER   = 2; // 标准
    private final static int APIVER    = 1; // API 版本号
    //密钥
    private static String keyCode;

    public static CldKReturn initKeyCode() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apiver", APIVER);
        map.put("rscharset", RSCHARSET);
        map.put("rsformat", RSFORMAT);
        map.put("umsaver", UMSAVER);
        String url = CldDalKConfig.getNaviSvrSubWay() + "ksubway_get_code.php";
        return CldOlsNetUtils.getGetParms(map, url, "YOUR_KEY_CODE");
    }

    public static CldKReturn getFileVersion(int fileId, int cityId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apiver", APIVER);
        map.put("rscharset", RSCHARSET);
        map.put("rsformat", RSFORMAT);
        map.put("umsaver", UMSAVER);
        // type selects the file and regioncode the city.
        map.put("type", fileId);
        map.put("regioncode", cityId);
        String url = CldDalKConfig.getNaviSvrSubWay() + "ksubway_get_file_version.php";
        return CldOlsNetUtils.getGetParms(map, url, keyCode);
    }

    public static CldKReturn getFileUrl(int fileId, int cityId){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apiver", APIVER);
        map.put("rscharset", RSCHARSET);
        map.put("rsformat", RSFORMAT);
        map.put("umsaver", UMSAVER);
        map.put("type", fileId);
        CldSapParser.putIntToMap(map, "regioncode", cityId);
        String url = CldDalKConfig.getNaviSvrSubWay() + "ksubway_get_file_url.php";
        return CldOlsNetUtils.getGetParms(map, url, keyCode);
    }




    // 保存解码后的密钥
    public static void setKeyCode(String data){
        // Stored statically, so the decoded key is shared by all later requests until it is set
        // again.
        keyCode = CldPubFuction.decodeKey(data);
    }
}

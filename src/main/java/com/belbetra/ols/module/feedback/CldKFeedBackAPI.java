/*
 * Exposes the feedback features as a lazily created singleton whose public methods each forward
 * unchanged to the CldBllKFeedBack singleton, with results returned through the listener
 * interfaces declared here. The caller fills a CldFeedBackParam, choosing its type from the
 * CldFeedBackType constants. CldSapFBParam is built from that param: it copies the caller's
 * fields, cleans the description and adds device, account, network and environment data. It then
 * replaces the caller's type constant with the server's type, subtype, errortype and sourcepage
 * codes. checkInValid tells whether the result is complete enough to send, and logToFile appends
 * it to a text log.
 */
package com.belbetra.ols.module.feedback;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.feedback.bean.CldAddClaimParm;
import com.belbetra.ols.module.feedback.bean.CldAddPoiMarkParm;
import com.belbetra.ols.module.feedback.bean.CldMarkClaimBean;
import com.belbetra.ols.module.feedback.bean.CldMarkClaimBeanDetail;
import com.belbetra.ols.module.feedback.bean.CldUpdateClaimParm;
import com.belbetra.ols.module.feedback.bean.CldUpdatePoiMarkParm;
import com.belbetra.ols.tools.CldFileWrite;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;
import com.belbetra.olsbase.CldShapeCoords;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户反馈
 */
public class CldKFeedBackAPI {
    /**
     * Private so the only instance is the one getInstance creates.
     */
    private CldKFeedBackAPI() {
    }

    /**
     * Stays null until the first getInstance call, and then holds the one shared facade.
     */
    private static CldKFeedBackAPI instance;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists. The inner
     * test, made under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static CldKFeedBackAPI getInstance() {
        if (instance == null) {
            synchronized (CldKFeedBackAPI.class) {
                if (instance == null) {
                    instance = new CldKFeedBackAPI();
                }
            }
        }
        return instance;
    }
    
    /**
     * 设置货车参数
     * 
     * @param truckheight
     * @param truckwidth
     * @param truckweight
     */
    public void setTruckParm(float truckheight, float truckwidth, float truckweight){
        // The dimensions are stored on CldBllKFeedBack's singleton, not on a param object; the
        // CldSapFBParam constructor later takes trucktype from that same singleton through
        // getTrucktype.
        CldBllKFeedBack.getInstance().setTrucktype(truckheight, truckwidth, truckweight);
    }
    
    /**
     * 执行用户反馈
     * 
     * @param param
     * @param listener
     */
    public void userFeedBack(CldFeedBackParam param, ICldFeedBackListener listener) {
        // The outcome arrives as a plain int through ICldFeedBackListener.onFeedBackResult, not as
        // a CldErrCode.
        CldBllKFeedBack.getInstance().userFeedBack(param, listener);
    }

    /**
     * 地图添加兴趣点、违章点标注信息
     *
     * @param param
     * @param listener
     */
    public void addPoiMark(CldAddPoiMarkParm param, ICldOlsResultListener listener) {
        // Takes the same parameter type as addTXPoiMark; only the CldBllKFeedBack method that is
        // called differs.
        CldBllKFeedBack.getInstance().addPoiMark(param, listener);
    }

    /**
     * 地图添加兴趣点、违章点标注信息-腾讯
     *
     * @param param
     * @param listener
     */
    public void addTXPoiMark(CldAddPoiMarkParm param, ICldOlsResultListener listener) {
        // Same inputs as addPoiMark, forwarded to the separate addTXPoiMark path of
        // CldBllKFeedBack.
        CldBllKFeedBack.getInstance().addTXPoiMark(param, listener);
    }

    /**
     * 地图修改兴趣点、违章点标注信息
     *
     * @param param
     * @param listener
     */
    public void updatePoiMark(CldUpdatePoiMarkParm param, ICldOlsResultListener listener) {
        // Edits an existing mark, so it takes CldUpdatePoiMarkParm rather than the add parameter
        // type.
        CldBllKFeedBack.getInstance().updatePoiMark(param, listener);
    }

    /**
     * 地图添加商户认领信息
     *
     * @param param
     * @param listener
     */
    public void addMerchantClaim(CldAddClaimParm param, ICldOlsResultListener listener) {
        // Claims use their own parameter beans, separate from the POI mark beans, but report
        // through the same ICldOlsResultListener.
        CldBllKFeedBack.getInstance().addMerchantClaim(param, listener);
    }

    /**
     * 地图修改商户认领信息
     *
     * @param param
     * @param listener
     */
    public void updateMerchantClaim(CldUpdateClaimParm param, ICldOlsResultListener listener) {
        // Counterpart of addMerchantClaim for editing a claim that has already been submitted.
        CldBllKFeedBack.getInstance().updateMerchantClaim(param, listener);
    }

    /**
     * 地图请求地图标注历史记录
     *
     * @param curPage
     * @param cntPerPage
     * @param listener
     */
    public void requestPoiMarkList(int curPage, int cntPerPage, ICldGetLstOfMarkClaimListener listener) {
        // curPage and cntPerPage pass through unchanged; the page of records and the total count
        // come back through ICldGetLstOfMarkClaimListener.
        CldBllKFeedBack.getInstance().requestPoiMarkList(curPage, cntPerPage, listener);
    }

    /**
     * 地图请求商户认领历史记录
     *
     * @param curPage
     * @param cntPerPage
     * @param listener
     */
    public void requestMerchantClaimList(int curPage, int cntPerPage, ICldGetLstOfMarkClaimListener listener) {
        // Uses the same paging inputs and the same list listener as requestPoiMarkList, so both
        // histories yield CldMarkClaimBean items.
        CldBllKFeedBack.getInstance().requestMerchantClaimList(curPage, cntPerPage, listener);
    }

    /**
     * 地图请求地图标注详情
     *
     * @param uuid
     * @param listener
     */
    public void requestPoiMarkDetail(String uuid, ICldGetMarkClaimDetailListener listener) {
        // The uuid selects one record; its full data comes back as a CldMarkClaimBeanDetail.
        CldBllKFeedBack.getInstance().requestPoiMarkDetail(uuid, listener);
    }

    /**
     * 地图请求商户认领详情
     *
     * @param uuid
     * @param listener
     */
    public void requestMerchantClaimDetail(String uuid, ICldGetMarkClaimDetailListener listener) {
        // Shares ICldGetMarkClaimDetailListener with the POI mark detail request.
        CldBllKFeedBack.getInstance().requestMerchantClaimDetail(uuid, listener);
    }

    /**
     * 地图撤销地图标注
     *
     * @param uuid
     * @param listener
     */
    public void revokePoiMark(String uuid, ICldOlsResultListener listener) {
        // Takes only the record's uuid; success or failure is reported through
        // ICldOlsResultListener.
        CldBllKFeedBack.getInstance().revokePoiMark(uuid, listener);
    }

    /**
     * 地图撤销商户认领
     *
     * @param uuid
     * @param listener
     */
    public void revokeMerchantClaim(String uuid, ICldOlsResultListener listener) {
        // Same shape as revokePoiMark, applied to a merchant claim record.
        CldBllKFeedBack.getInstance().revokeMerchantClaim(uuid, listener);
    }

    /**
     * Callback for userFeedBack, carrying only an integer result code.
     */
    public interface ICldFeedBackListener {
        void onFeedBackResult(int errorCode);
    }

    public interface ICldGetLstOfMarkClaimListener {
        /**
         * totalSize comes alongside one page of records, so a caller can work out how many pages
         * exist from cntPerPage.
         */
        void onGetResult(CldErrCode errCode, List<CldMarkClaimBean> lstOfData, int totalSize);
    }

    public interface ICldGetMarkClaimDetailListener {
        /**
         * Delivers one record's detail together with its error code.
         */
        void onGetDetail(CldErrCode errCode, CldMarkClaimBeanDetail postData);
    }

    /**
     * 反馈参数
     * 
     */
    public static class CldFeedBackParam {
        /** 反馈对象 type */
        public int type = -1;

        /** 反馈描述 description */
        public String description = "empty";

        /** 反馈参数 poiid */
        public String poiid = "";

        /** 反馈参数 buslineid */
        public String buslineid = "";

        /** 反馈参数 buslinename */
        public List<String> buslinename = new ArrayList<String>();

        /** 反馈参数 roadid */
        public List<String> roadid = new ArrayList<String>();

        /** 反馈参数 category */
        public String category = "";

        /** 反馈参数 name */
        public String name = "";

        /** 反馈参数 poiaddr */
        public String poiaddr = "";

        /** 反馈参数 poitel */
        public String poitel = "";

        /**
         * 用户重要点 userpoint 用户操作点比如：地图，地球点击时的点
         */
        public CldShapeCoords userpoint = null;

        /**
         * 用户开机首次定位点 initialpoint
         */
        public CldShapeCoords initialpoint;

        /** 反馈错误点 errorpoint */
        public CldShapeCoords errorpoint = null;

        /** startpoint */
        public CldShapeCoords startpoint = null;

        /** endpoint */
        public CldShapeCoords endpoint = null;

        /** 途经点 lstOfWaypoint */
        public List<CldShapeCoords> lstOfWaypoint = null;

        /** contact */
        public String contact = "";

        /** linkinfo */
        public String linkinfo = "";

        /** servicecode */
        public String servicecode = "";

        /** 引擎版本 */
        public String engineversion = "";

        /** 数据版本 */
        public String dataversion = "";

        /** 反馈时选择的选项 */
        public List<String> userSelectItem = new ArrayList<String>();

        /** 上传图片数据 */
        public byte[][] upLoadImgData;
        
        /**
         * The truck dimensions are copied as they are into CldSapFBParam.
         */
        public float truckHeight;
        public float truckWidth;
        public float truckWeight;
        
        /**
         * The CldSapFBParam constructor does not read this field; it sets its own trucktype from
         * CldBllKFeedBack.getTrucktype().
         */
        public String trucktype = "";
    }

    /**
     * The complete report built from a CldFeedBackParam: caller fields plus device, account,
     * environment and server classification fields. The inherited type field ends up holding the
     * server code that addParam chooses.
     */
    public static class CldSapFBParam extends CldFeedBackParam {
        /** kuid */
        public long kuid = 0;
        /** 设备唯一标示 */
        public long duid = 0;
        /** reporttime */
        public long reporttime = 0;
        /** 设备型号 */
        public String devmodel = "";
        /** 设备操作系统 */
        public int devsystem = -1;
        /** 设备网络类型 */
        public int devnettype = -1;
        /** 设备定位状态,0:GPS没打开 1:GPS打开 */
        public int devgps = -1;
        /** 用逗号分隔：apptype,ostype,prover,cid */
        public String dip = "";
        /** sourcepage */
        public String sourcepage = "";
        /** 错误类型 */
        public int errortype = -1;
        /** 反馈子类型，反馈对象的子类型 */
        public int subtype = -1;
        /** 反馈的来源 */
        public int source = 1;

        /**
         * Leaves every field at its default, so type stays -1 and duid stays 0, and checkInValid
         * returns false until those fields are set.
         */
        public CldSapFBParam() {
        }

        /**
         * Fills the report in a fixed order: description, caller fields, environment data,
         * description tags, images and truck data, and the type mapping last.
         */
        public CldSapFBParam(CldFeedBackParam param) {
            // A null param leaves a default object, which checkInValid rejects.
            if (param == null)
                return;

            // A description made only of removed characters becomes empty; it is then reset to
            // "empty" so the description check in checkInValid still passes.
            if (!TextUtils.isEmpty(param.description)) {
                this.description = removeEmoji(param.description);
                if (TextUtils.isEmpty(this.description)) {
                    this.description = "empty";
                }
            } else {
                this.description = "empty";
            }
            // Strings, lists and coordinate objects are assigned by reference, so the caller's
            // lists and coordinates are shared with this object.
            this.poiid = param.poiid;
            this.buslineid = param.buslineid;
            this.buslinename = param.buslinename;
            this.roadid = param.roadid;
            this.category = param.category;
            this.name = param.name;
            this.poiaddr = param.poiaddr;
            this.poitel = param.poitel;
            this.userpoint = param.userpoint;
            this.initialpoint = param.initialpoint;
            this.errorpoint = param.errorpoint;
            this.startpoint = param.startpoint;
            this.endpoint = param.endpoint;
            this.lstOfWaypoint = param.lstOfWaypoint;
            this.contact = param.contact;
            this.linkinfo = param.linkinfo;
            this.servicecode = param.servicecode;
            this.engineversion = param.engineversion;
            // The caller's dataversion is not copied. It is taken from the map version string,
            // characters 7 through 10 (four characters), and only when that string has at least 11
            // characters. For an 11-character string these are its last four characters; a shorter
            // string leaves dataversion as "".
            String str = CldOlsEnv.getInstance().getMapver();
            if (!TextUtils.isEmpty(str) && str.length() >= 11) {
                this.dataversion = str.substring(7, 11);
            }
            this.userSelectItem = param.userSelectItem;
            // kuid, duid and reporttime come from the environment, not from the caller. A duid of
            // 0 or less, or a reporttime of 0, makes checkInValid fail.
            this.kuid = CldKDecoupAPI.getInstance().getKuid();
            this.duid = CldKDeviceAPI.getDuid();
            this.reporttime = CldKDeviceAPI.getSvrTime();
            this.devmodel = CldOlsEnv.getInstance().getModel();
            this.devsystem = CldOlsEnv.getInstance().getOsType();
            // Stores the remapped network level from getNetType, not the raw value from
            // CldPhoneNet.
            this.devnettype = getNetType();
            // Reduced to 1 when GPS is enabled and 0 otherwise, replacing the -1 default.
            this.devgps = CldLocationManager.getInstance().isGpsEnabled() ? 1 : 0;
            // Joins apptype, ostype, prover and cid with commas, in the order described on the dip
            // field.
            StringBuilder sfb = new StringBuilder();
            sfb.append(CldOlsEnv.getInstance().getApptype()).append(",");
            sfb.append(CldOlsEnv.getInstance().getOsType()).append(",");
            sfb.append(CldOlsEnv.getInstance().getProver()).append(",");
            sfb.append(CldOlsEnv.getInstance().getCid());
            this.dip = sfb.toString();
            // Overwrites the default source of 1 with the app type.
            this.source = CldOlsEnv.getInstance().getApptype();
            // Must follow the userSelectItem assignment above. Before that assignment the field is
            // still the default empty list, and addDescription would return the description
            // unchanged.
            this.description = addDescription(this.description, userSelectItem);
            // When the caller sends no images, the array field stays null.
            if (null != param.upLoadImgData) {
                this.upLoadImgData = param.upLoadImgData;
            }
            this.truckHeight = param.truckHeight;
            this.truckWidth = param.truckWidth;
            this.truckWeight = param.truckWeight;
            this.trucktype = CldBllKFeedBack.getInstance().getTrucktype();
            // Runs last and overwrites the inherited type field, which was never copied and still
            // holds -1. The caller's CldFeedBackType constant is consumed here and replaced by the
            // server code.
            this.addParam(param.type);
        }

        /**
         * Appends the report's fields as labeled lines to feedback.txt under the app path's log
         * folder, creating the file first if it is missing. Any IOException, such as createNewFile
         * failing when the log folder does not exist, is printed and swallowed, so logging never
         * fails the caller.
         */
        public void logToFile() {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(CldOlsEnv.getInstance().getAppPath());
                sb.append("/log/");
                sb.append("feedback.txt");
                String logFilePath = sb.toString();
                File file = new File(logFilePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                CldFileWrite cldFileWrite = new CldFileWrite(logFilePath);
                cldFileWrite.write("------------------------------------");
                cldFileWrite.write("kuid:" + kuid);
                cldFileWrite.write("duid:" + duid);
                cldFileWrite.write("reporttime:" + reporttime);
                cldFileWrite.write("type:" + type);
                cldFileWrite.write("description:" + description);
                cldFileWrite.write("poiid:" + poiid);
                cldFileWrite.write("buslineid:" + buslineid);
                // Empty entries are skipped, but i keeps counting original positions, so the
                // segment numbers in the log can have gaps.
                if (roadid != null) {
                    for (int i = 0; i < roadid.size(); i++) {
                        if (!TextUtils.isEmpty(roadid.get(i)))
                            cldFileWrite.write("roadid:" + "第" + i + "段:" + roadid.get(i));
                    }
                }
                if (buslinename != null) {
                    for (int i = 0; i < buslinename.size(); i++) {
                        if (!TextUtils.isEmpty(buslinename.get(i)))
                            cldFileWrite.write("buslinename:" + "第" + i + "段:" + buslinename.get(i));
                    }
                }
                cldFileWrite.write("category:" + category);
                cldFileWrite.write("name:" + name);
                cldFileWrite.write("poiaddr:" + poiaddr);
                cldFileWrite.write("poitel:" + poitel);
                // Coordinates are written only when present; each one is formatted with
                // valueOfDot.
                if (userpoint != null) {
                    cldFileWrite.write("userpoint:" + userpoint.valueOfDot());
                }
                if (errorpoint != null) {
                    cldFileWrite.write("errorpoint:" + errorpoint.valueOfDot());
                }
                if (startpoint != null) {
                    cldFileWrite.write("startpoint:" + startpoint.valueOfDot());
                }
                if (endpoint != null) {
                    cldFileWrite.write("endpoint:" + endpoint.valueOfDot());
                }
                if (lstOfWaypoint != null) {
                    cldFileWrite.write("waypoint:" + CldShapeCoords.valueOfLstDot(lstOfWaypoint));
                }
                cldFileWrite.write("devmodel:" + devmodel);
                cldFileWrite.write("devsystem:" + devsystem);
                cldFileWrite.write("devnettype:" + devnettype);
                cldFileWrite.write("devgps:" + devgps);
                cldFileWrite.write("dip:" + dip);
                cldFileWrite.write("devgps:" + devgps);
                cldFileWrite.write("contact:" + contact);
                cldFileWrite.write("linkinfo:" + linkinfo);
                cldFileWrite.write("sourcepage:" + sourcepage);
                cldFileWrite.write("errortype:" + errortype);
                cldFileWrite.write("subtype:" + subtype);
                cldFileWrite.write("servicecode:" + servicecode);
                cldFileWrite.write("engineversion:" + engineversion);
                cldFileWrite.write("dataversion:" + dataversion);
                cldFileWrite.write("source:" + source);
                cldFileWrite.write("------------------------------------");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 为描述添加标签
         * 
         * @param description
         * @param userSelectItem
         * @return
         */
        private String addDescription(String description, List<String> userSelectItem) {
            // A null or empty item list, or an empty description, returns the description
            // unchanged.
            if (userSelectItem == null || userSelectItem.size() <= 0 || TextUtils.isEmpty(description)) {
                return description;
            }
            String itemStr = "";
            // Each non-empty item is followed by "|" and the description goes last. For example,
            // items ["A", "", "B"] with description "slow" give "A|B|slow".
            for (int i = 0; i < userSelectItem.size(); i++) {
                if (!TextUtils.isEmpty(userSelectItem.get(i))) {
                    itemStr += userSelectItem.get(i);
                    itemStr += "|";
                }
            }
            itemStr += description;
            return itemStr;
        }

        /**
         * 设备网络类型
         * 
         * @return
         */
        private int getNetType() {
            // Maps CldPhoneNet.getNetworkType() codes to report levels: 2 becomes 1, 4 becomes 3,
            // 8 becomes 2 and 32 becomes 4. Any other code becomes -1.
            int netLevel = 0;
            switch (CldPhoneNet.getNetworkType()) {
                case 2:
                    netLevel = 1;
                    break;

                case 4:
                    netLevel = 3;
                    break;

                case 8:
                    netLevel = 2;
                    break;

                case 32:
                    netLevel = 4;
                    break;

                default:
                    netLevel = -1;
                    break;
            }

            return netLevel;
        }

        /**
         * Translates a CldFeedBackType constant into the server's type, subtype, errortype and
         * sourcepage. Several constants share a type code and differ only in sourcepage. For
         * example, APP_FEEDBACK_POI, MY_LOC_POI, LONG_PRESS_POI and SEARCH_NO_RESULT_POI all give
         * 2001, 1, 0 with sourcepages AppFeedback, locatAddNew, mainAddNew and searchAddNew.
         */
        private void addParam(int type) {
            switch (type) {
                case CldFeedBackType.APP_FEEDBACK:
                    this.type = 1001;
                    this.subtype = 7;
                    this.errortype = 1;
                    this.sourcepage = "AppFeedback";
                    break;
                case CldFeedBackType.APP_FEEDBACK_POI:
                    this.type = 2001;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "AppFeedback";
                    break;
                case CldFeedBackType.APP_FEEDBACK_STATION:
                    this.type = 3001;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "AppFeedback";
                    break;
                case CldFeedBackType.APP_FEEDBACK_LINE:
                    this.type = 3011;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "AppFeedback";
                    break;
                case CldFeedBackType.APP_FEEDBACK_ROAD:
                    this.type = 4001;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "AppFeedback";
                    break;
                case CldFeedBackType.APP_FEEDBACK_CAMERA:
                    this.type = 6003;
                    this.subtype = 5;
                    this.errortype = 0;
                    this.sourcepage = "AppFeedback";
                    break;
                case CldFeedBackType.MY_LOC_POI:
                    this.type = 2001;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "locatAddNew";
                    break;
                case CldFeedBackType.MY_LOC_STATION:
                    this.type = 3001;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "locatAddNew";
                    break;
                case CldFeedBackType.MY_LOC_LINE:
                    this.type = 3011;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "locatAddNew";
                    break;
                case CldFeedBackType.MY_LOC_ROAD:
                    this.type = 4001;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "locatAddNew";
                    break;
                case CldFeedBackType.LONG_PRESS_POI:
                    this.type = 2001;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "mainAddNew";
                    break;
                case CldFeedBackType.LONG_PRESS_STATION:
                    this.type = 3001;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "mainAddNew";
                    break;
                case CldFeedBackType.LONG_PRESS_LINE:
                    this.type = 3011;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "mainAddNew";
                    break;
                case CldFeedBackType.LONG_PRESS_ROAD:
                    this.type = 4001;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "mainAddNew";
                    break;
                case CldFeedBackType.SEARCH_NO_RESULT_POI:
                    this.type = 2001;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "searchAddNew";
                    break;
                case CldFeedBackType.SEARCH_NO_RESULT_STATION:
                    this.type = 3001;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "searchAddNew";
                    break;
                case CldFeedBackType.SEARCH_NO_RESULT_LINE:
                    this.type = 3011;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "searchAddNew";
                    break;
                case CldFeedBackType.SEARCH_NO_RESULT_ROAD:
                    this.type = 4001;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "searchAddNew";
                    break;
                case CldFeedBackType.POI_DETAIL_INFO_ERR:
                    this.type = 2003;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "POIDetailspage";
                    break;
                case CldFeedBackType.POI_DETAIL_ADDR_ERR:
                    this.type = 2002;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "POIDetailspage";
                    break;
                case CldFeedBackType.POI_DETAIL_NOT_EXIST:
                    this.type = 2004;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "POIDetailspage";
                    break;
                case CldFeedBackType.POI_DETAIL_OTHER:
                    this.type = 2000;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "POIDetailspage";
                    break;
                case CldFeedBackType.STATION_DETAIL_NOT_EXIST:
                    this.type = 3003;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "StationDetailspage";
                    break;
                case CldFeedBackType.STATION_DETAIL_ADDR_ERR:
                    this.type = 3002;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "StationDetailspage";
                    break;
                case CldFeedBackType.STATION_DETAIL_INFO_ERR:
                    this.type = 3009;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "StationDetailspage";
                    break;
                case CldFeedBackType.STATION_DETAIL_PASSLINE_ERR:
                    this.type = 3004;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "StationDetailspage";
                    break;
                case CldFeedBackType.STATION_DETAIL_OTHER:
                    this.type = 3000;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "StationDetailspage";
                    break;
                case CldFeedBackType.LINE_DETAIL_NOT_EXIST:
                    this.type = 3005;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "BuslineDetailspage";
                    break;
                case CldFeedBackType.LINE_DETAIL_LINE_FIX:
                    this.type = 3006;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "BuslineDetailspage";
                    break;
                case CldFeedBackType.LINE_DETAIL_STATION_ERR:
                    this.type = 3007;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "BuslineDetailspage";
                    break;
                case CldFeedBackType.LINE_DETAIL_OTHER:
                    this.type = 3008;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "BuslineDetailspage";
                    break;
                case CldFeedBackType.ROAD_DETAIL_NAME_ERR:
                    this.type = 4002;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "RoadDetailspage";
                    break;
                case CldFeedBackType.ROAD_DETAIL_NOT_EXIST:
                    this.type = 4003;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "RoadDetailspage";
                    break;
                case CldFeedBackType.ROAD_DETAIL_OTHER:
                    this.type = 4000;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "RoadDetailspage";
                    break;
                // Destination errors from car, car-finished and walking navigation reuse 2002 with
                // subtype 1, the same codes as POI_DETAIL_ADDR_ERR; only sourcepage tells them
                // apart.
                case CldFeedBackType.CAR_NAVI_DEST_ERR:
                    this.type = 2002;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "CarNavipage";
                    break;
                case CldFeedBackType.CAR_NAVI_DETOUR:
                    this.type = 5101;
                    this.subtype = 4;
                    this.errortype = 0;
                    this.sourcepage = "CarNavipage";
                    break;
                case CldFeedBackType.CAR_NAVI_UNPASS_ROAD:
                    this.type = 4003;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "CarNavipage";
                    break;
                // errortype is 1 only for APP_FEEDBACK, CAR_NAVI_OTHER, CAR_NAVI_OVER_OTHER,
                // BUS_NAVI_UNREASONABLE, BUS_NAVI_OTHER, WALK_NAVI_DETOUR and WALK_NAVI_OTHER.
                // Every other listed constant gets 0.
                case CldFeedBackType.CAR_NAVI_OTHER:
                    this.type = 5102;
                    this.subtype = 4;
                    this.errortype = 1;
                    this.sourcepage = "CarNavipage";
                    break;
                case CldFeedBackType.CAR_NAVI_OVER_DEST_ERR:
                    this.type = 2002;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "CarNaviOverPage";
                    break;
                case CldFeedBackType.CAR_NAVI_OVER_DETOUR:
                    this.type = 5101;
                    this.subtype = 4;
                    this.errortype = 0;
                    this.sourcepage = "CarNaviOverPage";
                    break;
                case CldFeedBackType.CAR_NAVI_OVER_CAMERA_ERR:
                    this.type = 6001;
                    this.subtype = 5;
                    this.errortype = 0;
                    this.sourcepage = "CarNaviOverPage";
                    break;
                case CldFeedBackType.CAR_NAVI_OVER_BROADCAS_ERR:
                    this.type = 6002;
                    this.subtype = 6;
                    this.errortype = 0;
                    this.sourcepage = "CarNaviOverPage";
                    break;
                case CldFeedBackType.CAR_NAVI_OVER_UNPASS_ROAD:
                    this.type = 4003;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "CarNaviOverPage";
                    break;
                case CldFeedBackType.CAR_NAVI_OVER_OTHER:
                    this.type = 5103;
                    this.subtype = 4;
                    this.errortype = 1;
                    this.sourcepage = "CarNaviOverPage";
                    break;
                case CldFeedBackType.BUS_NAVI_UNREASONABLE:
                    this.type = 3101;
                    this.subtype = 13;
                    this.errortype = 1;
                    this.sourcepage = "BusNavipage";
                    break;
                case CldFeedBackType.BUS_NAVI_OTHER:
                    this.type = 3102;
                    this.subtype = 13;
                    this.errortype = 1;
                    this.sourcepage = "BusNavipage";
                    break;
                case CldFeedBackType.BUS_NAVI_LINE_ERR:
                    this.type = 3112;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "BusNavipage";
                    break;
                case CldFeedBackType.BUS_NAVI_STATION_ERR:
                    this.type = 3113;
                    this.subtype = 2;
                    this.errortype = 0;
                    this.sourcepage = "BusNavipage";
                    break;
                case CldFeedBackType.WALK_NAVI_DEST_ERR:
                    this.type = 2002;
                    this.subtype = 1;
                    this.errortype = 0;
                    this.sourcepage = "FootNavipage";
                    break;
                case CldFeedBackType.WALK_NAVI_DETOUR:
                    this.type = 7101;
                    this.subtype = 14;
                    this.errortype = 1;
                    this.sourcepage = "FootNavipage";
                    break;
                case CldFeedBackType.WALK_NAVI_UNPASS_ROAD:
                    this.type = 4003;
                    this.subtype = 3;
                    this.errortype = 0;
                    this.sourcepage = "FootNavipage";
                    break;
                case CldFeedBackType.WALK_NAVI_OTHER:
                    this.type = 7102;
                    this.subtype = 14;
                    this.errortype = 1;
                    this.sourcepage = "FootNavipage";
                    break;
                // An unlisted constant sets all four fields back to -1 or "", so checkInValid
                // rejects the report.
                default:
                    this.type = -1;
                    this.subtype = -1;
                    this.errortype = -1;
                    this.sourcepage = "";
                    break;
            }

        }

        /**
         * Returns true only when type is not -1, the description is non-empty, duid is positive
         * and reporttime is non-zero. Otherwise it logs those four values under the tag "ols" and
         * returns false.
         */
        public boolean checkInValid() {
            boolean isInvalid = false;
            if ((this.type == -1) || TextUtils.isEmpty(this.description) || this.duid <= 0 || this.reporttime == 0) {
                CldLog.e("ols", "type:" + this.type);
                CldLog.e("ols", "description:" + this.description);
                CldLog.e("ols", "duid:" + this.duid);
                CldLog.e("ols", "reporttime:" + this.reporttime);
                CldLog.e("ols", "feedBack param is invalid!!");
            } else {
                isInvalid = true;
            }
            return isInvalid;
        }

        /**
         * Keeps only the characters that isEmojiCharacter accepts; null or empty input is returned
         * as given.
         */
        public static String removeEmoji(String cs) {
            if (TextUtils.isEmpty(cs)) {
                return cs;
            }
            StringBuilder sb = new StringBuilder(cs);
            int index = 0;
            while (sb.length() != index) {
                if (!isEmojiCharacter(sb.charAt(index))) {
                    // Deleting shifts the following characters left, so index is stepped back. The
                    // index++ below then re-examines the same position. For example, "a" followed
                    // by a two-unit emoji and "b" becomes "ab".
                    sb.replace(index, index + 1, "");
                    index--;
                }
                index++;
            }
            return sb.toString();
        }

        /** 返回 true 表示该字符保留 */
        private static boolean isEmojiCharacter(char c) {
            // Keeps NUL, tab, newline, carriage return, U+0020 to U+D7FF and U+E000 to U+FFFD.
            // Surrogate halves (U+D800 to U+DFFF) fall outside these ranges, so every character
            // above U+FFFF is removed. Other control characters, U+FFFE and U+FFFF are removed as
            // well.
            return c == '\0' || c == '\t' || c == '\n' || c == '\r' || c >= ' ' && c <= '\ud7ff'
                    || c >= '\ue000' && c <= '\ufffd' || c >= 65536 && c <= 1114111;
        }
    }

    /**
     * 反馈类型
     * 
     */
    public static class CldFeedBackType {
        /**
         * Caller-side codes 1 to 52, grouped by the page the feedback comes from; they are set in
         * CldFeedBackParam.type and read only by addParam's switch.
         */
        public static final int APP_FEEDBACK = 1;
        public static final int APP_FEEDBACK_POI = 2;
        public static final int APP_FEEDBACK_STATION = 3;
        public static final int APP_FEEDBACK_LINE = 4;
        public static final int APP_FEEDBACK_ROAD = 5;
        public static final int APP_FEEDBACK_CAMERA = 6;

        public static final int SEARCH_NO_RESULT_POI = 7;
        public static final int SEARCH_NO_RESULT_STATION = 8;
        public static final int SEARCH_NO_RESULT_LINE = 9;
        public static final int SEARCH_NO_RESULT_ROAD = 10;

        public static final int LONG_PRESS_POI = 11;
        public static final int LONG_PRESS_STATION = 12;
        public static final int LONG_PRESS_LINE = 13;
        public static final int LONG_PRESS_ROAD = 14;

        public static final int MY_LOC_POI = 15;
        public static final int MY_LOC_STATION = 16;
        public static final int MY_LOC_LINE = 17;
        public static final int MY_LOC_ROAD = 18;

        public static final int POI_DETAIL_INFO_ERR = 19;
        public static final int POI_DETAIL_ADDR_ERR = 20;
        public static final int POI_DETAIL_NOT_EXIST = 21;
        public static final int POI_DETAIL_OTHER = 22;

        public static final int STATION_DETAIL_NOT_EXIST = 23;
        public static final int STATION_DETAIL_ADDR_ERR = 24;
        public static final int STATION_DETAIL_INFO_ERR = 25;
        public static final int STATION_DETAIL_PASSLINE_ERR = 26;
        public static final int STATION_DETAIL_OTHER = 27;

        public static final int LINE_DETAIL_NOT_EXIST = 28;
        public static final int LINE_DETAIL_LINE_FIX = 29;
        public static final int LINE_DETAIL_STATION_ERR = 30;
        public static final int LINE_DETAIL_OTHER = 31;

        public static final int ROAD_DETAIL_NAME_ERR = 32;
        public static final int ROAD_DETAIL_NOT_EXIST = 33;
        public static final int ROAD_DETAIL_OTHER = 34;

        public static final int CAR_NAVI_DEST_ERR = 35;
        public static final int CAR_NAVI_DETOUR = 36;
        public static final int CAR_NAVI_UNPASS_ROAD = 37;
        public static final int CAR_NAVI_OTHER = 38;

        public static final int CAR_NAVI_OVER_DEST_ERR = 39;
        public static final int CAR_NAVI_OVER_DETOUR = 40;
        public static final int CAR_NAVI_OVER_CAMERA_ERR = 41;
        public static final int CAR_NAVI_OVER_BROADCAS_ERR = 42;
        public static final int CAR_NAVI_OVER_UNPASS_ROAD = 43;
        public static final int CAR_NAVI_OVER_OTHER = 44;

        public static final int BUS_NAVI_UNREASONABLE = 45;
        public static final int BUS_NAVI_OTHER = 46;
        public static final int BUS_NAVI_LINE_ERR = 47;
        public static final int BUS_NAVI_STATION_ERR = 48;

        public static final int WALK_NAVI_DEST_ERR = 49;
        public static final int WALK_NAVI_DETOUR = 50;
        public static final int WALK_NAVI_UNPASS_ROAD = 51;
        public static final int WALK_NAVI_OTHER = 52;
    }
}

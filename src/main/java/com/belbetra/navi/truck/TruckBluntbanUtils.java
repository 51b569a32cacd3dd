/*
 * Loads a table of bluntban device records from a binary file in the app directory, sorts it by
 * broadcast ID, and uses it for spoken guidance and for map markers. init runs once: it makes sure
 * the data package is registered, reads the version and data files, registers a guidance plugin
 * whose two callbacks pick devices inside a polygon and build a sentence from their names, and
 * hooks route planning. After each route plan, the devices lying near each candidate route are
 * collected per route, and the first route's devices are drawn into one hot-spot group. Later
 * calls redraw that group for another route or remove it, and all of this per-route work runs
 * under one shared lock.
 */
package com.belbetra.navi.truck;

import com.belbetra.file.CldFile;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPRoutePlanAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 货车钝刀的引导和显示
 */
public class TruckBluntbanUtils {
    /**
     * 钝刀广播数据文件名称, 后面是私有文件后缀
     */
    private static final String STR_BLUNTBAN_FILE_NAME_DATA = "cldbluntban.cld";
    /**
     * 钝刀广播版本文件名称, 后面是私有文件后缀
     */
    private static final String STR_BLUNTBAN_FILE_NAME_VER = "cldbluntban.ver";
    /**
     * Package file that initVersionAndData copies out of the app assets when it is absent and then
     * registers with addPack.
     */
    private static final String STR_BLUNTBAN_FILE_NAME_NDZ = "cldbluntban.ndz";
    /**
     * 钝刀广播版本, 存储本地钝刀广播文件的版本信息
     */
    private static String mStrBluntbanVerion = "";
    /**
     * 设备信息
     */
    static BluntbanData[] mBluntbanDataArr;
    /**
     * 钝刀广播数据文件头
     */
    private static BluntbanFileHeader mBluntbanFileHeader;
    /**
     * 钝刀广播数据文件内容头
     */
    private static BluntbanFileDataHeader mBluntbanFileDataHeader;
    /**
     * 钝刀广播标识
     */
    private static int mBluntbanIdentifier = -1;
    /**
     * Besides holding the plugin settings, a non-null value marks that init has already run, and
     * the route handler reads its lRouteRange as the search radius.
     */
    private static HPGuidanceAPI.CldPluginGuidanceItemParam mPluginGuidanceItemParam;
    /** 钝刀险滩扎点图标ID */
    public static final int mBluntbanImageID = 7060;
    /** 钝刀关联的热点组ID */
    public static final String mBluntbanOverlayGroupKey = "BluntbanOverlayGroupKey";
    /** 所有路线关联的钝刀险滩集合列表 */
    private static Object[] mBluntbanRouteOverlayArry;
    /** 钝刀路线扎点操作锁 */
    private static Object mBluntbanRouteSymbolLock = new Object();

    /**
     * 初始化
     */
    public static synchronized void init() {
        // Acts as a run-once guard; because the method is synchronized, concurrent callers cannot
        // both pass it and register the plugin twice.
        if (mPluginGuidanceItemParam == null) {
            // Loads the device table before the callbacks are registered, so it can already be in
            // place when the guidance engine first calls them.
            initVersionAndData();
            // 注册引导回调接口
            HPGuidanceAPI.CldPluginGuidanceItemParam pluginGuidanceItemParam = new HPGuidanceAPI.CldPluginGuidanceItemParam() {
                @Override
                public int onGetFilterNodes(int[] vtxInfoList, int vtxInfoSize,
                        HPGuidanceAPI.CldPluginGuidanceBaseNode[] vtxNodeList, HPDefine.HPIntResult nodeSize) {
                    // Missing buffers or an empty polygon return -1 without touching nodeSize.
                    if (vtxInfoList == null || vtxInfoSize == 0 || vtxNodeList == null || nodeSize == null) {
                        return -1;
                    }
                    // With no device table there is nothing to match, so the engine gets -1 as
                    // well.
                    if (mBluntbanDataArr == null || mBluntbanDataArr.length == 0) {
                        return -1;
                    }
                    //mBluntbanDataArr为按 lBroadcastID的从小到大列表
                    int maxFilterNodes = nodeSize.getData();
                    int filterPlugins = 0;
                    // The scan follows the table's ascending lBroadcastID order, so when more
                    // devices fall inside than there are slots, the lowest IDs win. For example,
                    // with 2 slots and devices 5, 9 and 12 inside, only 5 and 9 are returned and
                    // nodeSize becomes 2.
                    for (int j = 0; j < mBluntbanDataArr.length; j++) {
                        if (filterPlugins >= maxFilterNodes)
                            break;
                        // 是否在多边形内
                        if(CldNvBaseEnv.getHpSysEnv().getMathAPI().isPointInPolygon(mBluntbanDataArr[j].tDevicePosX,
                                mBluntbanDataArr[j].tDevicePosY,
                                vtxInfoSize, vtxInfoList) > 0){
                            // Only fields are written here, so the caller must supply vtxNodeList
                            // already filled with node objects. Each node carries both the device
                            // position and its separate broadcast position.
                            vtxNodeList[filterPlugins].lNodeId = mBluntbanDataArr[j].lBroadcastID;
                            vtxNodeList[filterPlugins].lRealPointX = mBluntbanDataArr[j].tDevicePosX;
                            vtxNodeList[filterPlugins].lRealPointY = mBluntbanDataArr[j].tDevicePosY;
                            vtxNodeList[filterPlugins].lBroadcastPointX = mBluntbanDataArr[j].tBroadcastPosX;
                            vtxNodeList[filterPlugins].lBroadcastPointY = mBluntbanDataArr[j].tBroadcastPosY;
                            filterPlugins++;
                        }
                    }
                    // Zero matches still return 0, with nodeSize set to 0.
                    nodeSize.setData(filterPlugins);
                    return 0;
                }

                @Override
                public int onGetNodeVoice(HPGuidanceAPI.CldPluginGuidanceGdInfo[] mapList, int nodeSize,
                        HPDefine.HPString end, int param3) {
                    //“前方 ** 有高清摄像头 请按交通规则行驶”
                    //如果没有设备名称出现则只播“前方 有高清摄像头 请按交通规则行驶”
                    //多个设备名称用“、”隔开
                    StringBuffer stringBuffer = new StringBuffer();
                    // param3 is taken as the longest sentence allowed, counted in chars; a zero
                    // limit, zero nodes or a missing output string yields -1 and no sentence.
                    if (mBluntbanDataArr == null ||
                            mapList == null || mapList.length == 0 ||
                            end == null || nodeSize == 0 || param3 == 0) {
                        return -1;
                    }
                    // The budget is counted in Java chars via String.length(), not in bytes.
                    int maxVoiceLen = param3;
                    int usedVoiceLen = 0;
                    final String startVoice = "前方 ";
                    final String endVoice = "有高清摄像头";
                    final String tailVoice = " 请按交通规则行驶";
                    // The fixed parts are charged up front: 3 + 6 + 9 = 18 chars. With a limit of
                    // 25, a first name of 4 chars passes the check (18 + 1 + 4 = 23) and leaves 22
                    // used, since no separator is added before it. A second name of 3 chars then
                    // fails (22 + 1 + 3 = 26) and is dropped.
                    usedVoiceLen += startVoice.length() + endVoice.length() + tailVoice.length();
                    stringBuffer.append(startVoice);//"前方 "
                    //mapList.lNodeId可以表示lBroadcastID
                    BluntbanData bluntbanDataForSearch = new BluntbanData();
                    for (int i = 0; i < nodeSize; i++) {
                        // The node ID is matched against lBroadcastID. The binary search relies on
                        // initBluntbanData having sorted the table with this same comparator, and
                        // an ID missing from the table gives a negative index, which is skipped.
                        bluntbanDataForSearch.lBroadcastID = mapList[i].mBaseNodeInfo.lNodeId;
                        //利用二分法查找
                        final int findIndex = Arrays.binarySearch(
                                mBluntbanDataArr,
                                bluntbanDataForSearch,
                                new Comparator<BluntbanData>() {
                                    @Override
                                    public int compare(BluntbanData lhs, BluntbanData rhs) {
                                        return lhs.lBroadcastID - rhs.lBroadcastID;
                                    }

                                    @Override
                                    public boolean equals(Object object) {
                                        return false;
                                    }
                                });
                        if (findIndex >= 0 && findIndex < mBluntbanDataArr.length) {
                            String currRoadName = mBluntbanDataArr[findIndex].szDeviceName;
                            // Names already in the sentence are not repeated; the test is a
                            // substring search, so a name contained in an earlier one is also
                            // skipped.
                            if (stringBuffer.indexOf(currRoadName) < 0) {
                                // The check always counts one separator char, even though the
                                // first node appends none.
                                if (usedVoiceLen + "、".length() + currRoadName.length() <= maxVoiceLen) {
                                    // The separator depends on the node position i, not on whether
                                    // a name has been appended yet.
                                    if (i >= 1) {
                                        stringBuffer.append("、");
                                        usedVoiceLen += "、".length();
                                    }
                                    stringBuffer.append(currRoadName);
                                    usedVoiceLen += currRoadName.length();
                                }
                            }
                        }
                    }//for
                    // If no name fits or is found, the result is just the fixed opening, the
                    // camera phrase and the tail.
                    end.setData(stringBuffer.append(endVoice).append(tailVoice).toString());
                    return 0;
                }
            };
            // The fields below are set on the same object that is passed to AddPluginGuidanceItem,
            // so they must be filled before that registration call.
            mPluginGuidanceItemParam = pluginGuidanceItemParam;
            mPluginGuidanceItemParam.lBroadcastPointValid = 1;
            mPluginGuidanceItemParam.lPlayLevel = 2;
            mPluginGuidanceItemParam.lRoamDistance = 25;//获取下一条路线范围
            mPluginGuidanceItemParam.lRouteDistance = 1000;//获取第一触发点前最大路线搜索距离
            mPluginGuidanceItemParam.lRouteRange = 25;//偏航距离，如果超过则忽略该点
            mPluginGuidanceItemParam.lMergeRange = 0;//融合判断距离
            mPluginGuidanceItemParam.lPlayDistances[0] = 500;//在该距离播报
            //注册广播
            mBluntbanIdentifier = HPAppEnv.getSysEnv().getGuidanceAPI().AddPluginGuidanceItem(pluginGuidanceItemParam);

            //注册算路回调
            TruckRouteUtils.setOnRoutePlanDoneListener(new TruckRouteUtils.IOnRoutePlanDoneListener() {
                // Replaces whatever listener TruckRouteUtils held before, so this class's handling
                // runs on every completed route plan.
                @Override
                public void onRoutePlanDone(HPRoutePlanAPI.HPOnLineRouteParams param, String[] protobolContent) {
                    // First rebuilds the per-route device lists, then draws markers for route 1;
                    // the drawing step reads the lists the handler has just stored.
                    TruckBluntbanUtils.handleOnRoutePlanDone(param, protobolContent);
                    TruckBluntbanUtils.selectBluntbanRouteSymbol(1);
                }
            });
        }
    }

    /***
     * 算路回调中的处理
     */
    private static void handleOnRoutePlanDone(HPRoutePlanAPI.HPOnLineRouteParams param, String[] protobolContent) {
        // Shares its lock with selectBluntbanRouteSymbol and clearBluntbanRouteSymbol, so markers
        // are never built while the per-route array is being replaced.
        synchronized (mBluntbanRouteSymbolLock) {
            //处理多路线
            final HPDefine.HPNearestSugRouteInfo routeInfo = new HPDefine.HPNearestSugRouteInfo();
            final HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
            if (mBluntbanDataArr == null || param == null || protobolContent == null)
                return;
            // One slot is allocated per entry of protobolContent, and slot r belongs to 1-based
            // route r + 1.
            final int routesCount = protobolContent.length;//多路线个数
            mBluntbanRouteOverlayArry = new Object[routesCount];
            final int planMode = CldRoute.getCurrRoutePlanParam().planMode;
            for (int r = 0; r < routesCount; r++) {
                //利用HPRoutePlanAPI.select()方法选择路线
                final int selectPlan = CldRoute.getMulRouteIndexCondition(r + 1, planMode);
                // Selects route r + 1 under the current plan mode before the distance queries, so
                // the nearest-road lookups below run against that route.
                CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().select(selectPlan);//选路
                //查看钝刀险滩点在哪条路线上
                ArrayList<BluntbanData> aBluntbanDatas = new ArrayList<>();
                // The list is stored before it is filled, so the slot is already present if a
                // later step returns early.
                mBluntbanRouteOverlayArry[r] = aBluntbanDatas;
                for (int i = 0; i < mBluntbanDataArr.length; i++) {
                    wPoint.x = mBluntbanDataArr[i].tDevicePosX;
                    wPoint.y = mBluntbanDataArr[i].tDevicePosY;
                    // Each device position is tested against the selected route within
                    // lRouteRange, the same range the guidance plugin uses. A result code of 0
                    // counts the device as lying on this route.
                    final int retCode = CldNvBaseEnv.getHpSysEnv()
                            .getRoutePlanAPI().getNearestSugRoadInfoByPoint(wPoint, mPluginGuidanceItemParam.lRouteRange, 1, routeInfo);
                    if (retCode == 0) {
                        aBluntbanDatas.add(mBluntbanDataArr[i]);
                    }
                }
                // import
                int importRet = TruckRouteUtils.importMultiRoutePackages(param, protobolContent);
                // A non-zero import result ends the whole handler, so routes after r are not
                // scanned.
                if (importRet != 0) {
                    return;
                }
            }//for
        }
    }

    /**
     * 选路时扎点
     * @param selRouteIndex from 1
     */
    public static void selectBluntbanRouteSymbol(int selRouteIndex) {
        synchronized (mBluntbanRouteSymbolLock) {
            // Converts the 1-based route number to an array slot; for example, route 1 reads slot
            // 0.
            final int selectRouteIndex = selRouteIndex - 1;//index from 0
            // With no route data, or a number outside 1 to the route count, the map is left as it
            // is.
            if (mBluntbanRouteOverlayArry == null || selectRouteIndex < 0 || selectRouteIndex >= mBluntbanRouteOverlayArry.length)
                return;
            ArrayList<BluntbanData> aBluntbanDatas = (ArrayList<BluntbanData>) mBluntbanRouteOverlayArry[selectRouteIndex];

            //在aBluntbanDatas点的位置打标
            ArrayList<Overlay> list = new ArrayList<>();
            // One non-clickable marker is built for each device on the chosen route, placed at the
            // device position rather than the broadcast position.
            for (int i = 0; i < aBluntbanDatas.size(); i++) {
                {
                    MapMarker mapMarker = new MapMarker();
                    mapMarker.setAlignType(32);
                    mapMarker.setScal(1.0f);
                    mapMarker.setCanClick(false);
                    final MarkImageDesc id = new MarkImageDesc();
                    id.setImageData(Integer.valueOf(706000));
                    mapMarker.setImageDesc(id);
                    final HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
                    wPoint.x = aBluntbanDatas.get(i).tDevicePosX;
                    wPoint.y = aBluntbanDatas.get(i).tDevicePosY;
                    mapMarker.setPosition(wPoint);
                    list.add(mapMarker);
                }
            }
            //在mBluntbanOverlayGroupKey热点组上打上所有钝刀扎点图标
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(mBluntbanOverlayGroupKey);
            // The group is removed just before this add, so markers from a previously shown route
            // disappear instead of piling up.
            CldHotSpotManager.getInstatnce().addHotSpotGroup(mBluntbanOverlayGroupKey, 10, list);
        }
    }

    /**
     * 清理算路时的扎点
     */
    public static void clearBluntbanRouteSymbol() {
        synchronized (mBluntbanRouteSymbolLock) {
            // Takes the same lock, so the markers cannot be removed halfway through a redraw.
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(mBluntbanOverlayGroupKey);
        }
    }

    /**
     * 获取本地钝刀数据文件的版本
     */
    public static String getBluntbanVerion() {
        // Holds an empty string when the version file could not be opened.
        return mStrBluntbanVerion;
    }
    
    /**
     * 单个设备信息
     */
    public static class BluntbanDataBase {
        /**
         * 设备ID
         */
        public int lDeviceID;
        /**
         * 设备名称,  UTF-16 little endian 编码
         */
        public String szDeviceName;
        /**
         * 设备所在点X坐标
         */
        public int tDevicePosX;
        /**
         * 设备所在点Y坐标
         */
        public int tDevicePosY;
        /**
         * 设备所在道路名称, UTF-16 little endian 编码
         */
        public String szRoadName;
        /**
         * 设备所在道路走向
         */
        public int lDirection;
        /**
         * 是否是辅路
         */
        public int IsAuxRoad;
        /**
         * 距离
         */
        public int lDistance;
    }

    /**
     * 单个设备信息
     */
    public static class BluntbanData extends BluntbanDataBase{
        /**
         * 广播点ID
         */
        public int lBroadcastID;
        /**
         *  广播点X坐标
         */
        public int tBroadcastPosX;
        /**
         *   广播点Y坐标
         */
        public int tBroadcastPosY;
    }

    /**
     * 钝刀广播数据文件头
     */
    public static class BluntbanFileHeader {
        /**
         * 魔数
         */
        public int MagicNumber;
        /**
         * 文件类型标识
         */
        public int FileTypeID;
        /**
         * 主版本号
         */
        public int MajorVersion;
        /**
         * 副版本号
         */
        public int MinorVersion;
        /**
         * 所属行政区代码
         */
        public int DistrictID;
        /**
         * 文件长度
         */
        public int FileLength;
        /**
         * 文件头长度
         */
        public int SizeFileHeader;
        /**
         * 数据块头长度
         */
        public int SizeDataHeader;
        /**
         * 数据段定义头长度
         */
        public int SizeDataDefine;
        /**
         * 文件压缩方法
         */
        public int CompressType;
        /**
         * 数据加密类型
         */
        public int EncryType;
        /**
         * 校验类型
         */
        public int CheckType;
        /**
         * 保留
         */
        public int Reserved1;
        /**
         * 保留
         */
        public int Reserved2;
        /**
         * 校验码
         */
        public int CheckCode;
        /**
         * 数据段偏移
         */
        public int DataOffset;
        /**
         * 数据段数目
         */
        public int DataNum;
        /**
         * 保留
         */
        public int Reserved4;
    }

    /**
     * 钝刀广播数据文件内容头
     */
    public static class BluntbanFileDataHeader {
        /**
         * 已定义的数据类型数
         */
        public int NumDataTypes;
        /**
         * 第一条记录数据类型的数值相对块首地址的偏移字节数
         */
        public int DataTypeOffset;
        /**
         * 单位长度类型(对定长记录中每条记录长度进行编码)
         */
        public int UnitType;
        /**
         * 数据版本号
         */
        public int Version;
    }

    /**
     * 从 int 中取位: <p>
     *     start 从 0 开始, 低位->高位 <p>
     *     [注]: 不直接判断 start + count 是否超出范围
     * @param start 起始位(包含)
     * @param count 长度
     */
    private static int getIntBit(int n, int start, int count) {
        // A count outside 0 to 32 returns 0.
        if (count < 0 || count > 32) {
            return 0;
        }
        // Shifting right by start drops the low bits, and shifting left then right by 32 - count
        // keeps only count bits. For example, getIntBit(0xFF, 4, 2) gives 0xFF >>> 4 = 0xF, then
        // 0xF << 30 >>> 30 = 3.
        int height = (32 - count);
        return (start > 0 ? n >>> start : n) << height >>> height;
    }

    /**
     * Byte i is shifted by 8 * i, so the first byte is the least significant. For example, {0x01,
     * 0x02, 0x00, 0x00} gives 0x0201 = 513, and a one-byte buffer gives 0 to 255.
     */
    private static int BigEndianByteBufToInt(byte[] byteBuf) {
        int sum = 0;
        for (int i = 0; i < byteBuf.length; i++) {
            sum |= (byteBuf[i] & 0xFF) << 8 * i;
        }
        return sum;
    }

    private static String BigEndianByteBufToString(byte[] byteBuf) {
        StringBuilder sb = new StringBuilder();
        // Each pair of bytes forms one char, low byte first, so a 128-byte buffer holds at most 64
        // chars and a 64-byte buffer at most 32.
        for (int i = 0; i < byteBuf.length; i += 2) {
            char text = (char) ((byteBuf[i] & 0xFF) | ((byteBuf[i + 1] & 0xFF) << 8));
            // A zero char ends the text, which removes the zero padding from fixed-size name
            // fields.
            if (text == 0) {
                break;
            }
            sb.append(text);

        }
        return sb.toString();
    }

    private static void copyFormAssets(String assetsFileName, String full) {
        InputStream inputStream = null;
        try {
            // The asset stream is copied into the directory given by full under the same file
            // name.
            inputStream = CldNvBaseEnv.getAppContext().getAssets().open(assetsFileName);
            CldFile.copy(inputStream, assetsFileName, full);
        } catch (IOException e) {
            // An I/O failure is only printed, so the caller's later addPack still runs whether or
            // not the copy happened.
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released on both success and failure.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化文件版本和文件数据
     */
    public static void initVersionAndData() {
    	//加载广播数据包
    	String pkgName = CldNvBaseEnv.getAppPath() + File.separator + STR_BLUNTBAN_FILE_NAME_NDZ;
    	// Copies from assets only when the package is missing, so an existing package in the app
    	// directory is kept.
    	if (!CldFile.isExist(pkgName)) {
    	    copyFormAssets(STR_BLUNTBAN_FILE_NAME_NDZ, CldNvBaseEnv.getAppPath());
        }
        // The package is registered before the version and data files are read from the app
        // directory.
        CldNvBaseEnv.getHpSysEnv().getOSEXAPI().addPack(pkgName);
        //初始钝刀版本文件和钝刀数据
        initBluntbanVerion();
        // The version is read before the data, and the two reads do not depend on each other.
        initBluntbanData();
    }

    /**
     * 初始化钝刀广播版本
     */
    private static void initBluntbanVerion() {
        // Exactly 6 bytes are read; if the file is shorter, the unread bytes stay zero in the
        // buffer.
        byte[] byteBuf = new byte[6];
        final HPOSEXAPI iosexapi = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        String fileName = CldNvBaseEnv.getAppPath() + File.separator + STR_BLUNTBAN_FILE_NAME_VER;
        HPDefine.HPFile file = iosexapi.openFile(fileName, "rb");
        if (file != null) {
            iosexapi.seekFile(file, 0, 0);
            // Reads up to six one-byte items from the start of the file.
            iosexapi.readFile(byteBuf, 1, byteBuf.length, file);
            // Decodes the bytes with the platform default charset.
            mStrBluntbanVerion = new String(byteBuf);
            iosexapi.closeFile(file);
        } else {
            mStrBluntbanVerion = "";
        }
    }

    /**
     * 从文件读取数据 (需要按照协议的规范来读取,否则数据解档错误)
     */
    private static void initBluntbanData() {
        // Parsing is strictly sequential: file header, then data header, then DataNum fixed-size
        // records, each read from where the previous one ended.
        final HPOSEXAPI iosexapi = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        String fileName = CldNvBaseEnv.getAppPath() + File.separator + STR_BLUNTBAN_FILE_NAME_DATA;
        HPDefine.HPFile file = iosexapi.openFile(fileName, "rb");
        if (file == null)
            return;
        //读取头文件
        mBluntbanFileHeader = new BluntbanFileHeader();
        // On any read failure the method returns early. mBluntbanDataArr then keeps its previous
        // value, and both callbacks check for null before using it.
        if (getFileHeaderFromFile(iosexapi, file, mBluntbanFileHeader) != 0)
            return;

        //读取头文件中其他数据头
        mBluntbanFileDataHeader = new BluntbanFileDataHeader();
        // The data header follows directly after the 48-byte file header.
        if (getFileDataHeaderFromFile(iosexapi, file, mBluntbanFileDataHeader) != 0)
            return;

        //读取钝刀设备的数据
        BluntbanData[] bluntbanDataArr = new BluntbanData[mBluntbanFileHeader.DataNum];
        // The array is sized from DataNum in the header. A value of 0 gives an empty table, which
        // onGetFilterNodes answers with -1.
        if (getDataFromFile(iosexapi, file, bluntbanDataArr) != 0)
            return;
        // 对数据按 lBroadcastID 进行排序
        Arrays.sort(bluntbanDataArr, new Comparator<BluntbanData>() {
            // Sorting by lBroadcastID is what makes the binary search in onGetNodeVoice and the ID
            // order in onGetFilterNodes valid.
            @Override
            public int compare(BluntbanData lhs, BluntbanData rhs) {
                return lhs.lBroadcastID - rhs.lBroadcastID;
            }

            @Override
            public boolean equals(Object object) {
                return false;
            }
        });
        // The shared field is assigned only after the records are fully read and sorted, so the
        // callbacks never see a partial or unsorted table.
        mBluntbanDataArr = bluntbanDataArr;
    }

    /**
     * 从 file 中获取文件头信息
     */
    private static int getFileHeaderFromFile(HPOSEXAPI iosexapi, HPDefine.HPFile file, BluntbanFileHeader fileHeader) {
        // Header layout: six 4-byte ints (bytes 0 to 23), then eight 1-byte fields (24 to 31),
        // then four 4-byte ints (32 to 47), 48 bytes in all.
        byte[] byteBuf = new byte[1];
        byte[] byteBuf4 = new byte[4];
        int retCode = -1;
        // Rewinds to the start, so the header is read from offset 0 no matter where the file
        // position was before.
        iosexapi.seekFile(file, 0, 0);

        // Each read asks for one item of the buffer's length, and any count other than 1 ends the
        // parse with -1.
        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.MagicNumber = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.FileTypeID = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.MajorVersion = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.MinorVersion = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.DistrictID = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.FileLength = BigEndianByteBufToInt(byteBuf4);


        // From here the size, compression, encryption, check and reserved fields each take one
        // byte, giving values from 0 to 255.
        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.SizeFileHeader = BigEndianByteBufToInt(byteBuf);

        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.SizeDataHeader = BigEndianByteBufToInt(byteBuf);

        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.SizeDataDefine = BigEndianByteBufToInt(byteBuf);

        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.CompressType = BigEndianByteBufToInt(byteBuf);

        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.EncryType = BigEndianByteBufToInt(byteBuf);

        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.CheckType = BigEndianByteBufToInt(byteBuf);

        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.Reserved1 = BigEndianByteBufToInt(byteBuf);

        retCode = iosexapi.readFile(byteBuf, byteBuf.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.Reserved2 = BigEndianByteBufToInt(byteBuf);

        // The layout returns to 4-byte fields for the check code, data offset, record count and
        // the last reserved value.
        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.CheckCode = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.DataOffset = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.DataNum = BigEndianByteBufToInt(byteBuf4);

        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if (retCode != 1)
            return -1;
        fileHeader.Reserved4 = BigEndianByteBufToInt(byteBuf4);
        return 0;
    }

    /**
     * 从 file 中获取文件内容头
     */
    private static int getFileDataHeaderFromFile(HPOSEXAPI iosexapi, HPDefine.HPFile file, BluntbanFileDataHeader fileDataHeader) {
        // Reads from the current position, byte 48, which getFileHeaderFromFile left in place;
        // records then start at byte 52.
        byte[] byteBuf4 = new byte[4];
        int retCode = -1;
        retCode = iosexapi.readFile(byteBuf4, byteBuf4.length, 1, file);
        if(retCode != 1)
            return -1;
        int headerCode = BigEndianByteBufToInt(byteBuf4);
        // The 32-bit word is split low to high: bits 0 to 5 give the type count, bits 6 to 21 the
        // offset, bits 22 to 23 the unit type, and bits 24 to 31 the version.
        fileDataHeader.NumDataTypes = getIntBit(headerCode, 0, 6);
        fileDataHeader.DataTypeOffset = getIntBit(headerCode, 6, 16);
        fileDataHeader.UnitType = getIntBit(headerCode, 22, 2);
        fileDataHeader.Version = getIntBit(headerCode, 24, 8);
        return 0;
    }

    /**
     * 获取钝刀信息
     */
    private static int getDataFromFile(HPOSEXAPI iosexapi, HPDefine.HPFile file, BluntbanData[] bluntbanDatas) {
        // Each record is 228 bytes: ID 4, name 128, X 4, Y 4, road name 64, then six 4-byte ints
        // for direction, auxiliary-road flag, distance, broadcast ID and broadcast X and Y.
        byte[] tempByteBuf4 = new byte[4];
        byte[] tempByteBuf64 = new byte[64];
        byte[] tempByteBuf128 = new byte[128];
        // The scratch buffers are reused for every record; each value is converted right after its
        // read, before the buffer is overwritten.
        for (int i = 0; i < bluntbanDatas.length; i++) {
            BluntbanData bluntbanData = new BluntbanData();
            int retCode = -1;
            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.lDeviceID = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf128, tempByteBuf128.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.szDeviceName = BigEndianByteBufToString(tempByteBuf128);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.tDevicePosX = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.tDevicePosY = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf64, tempByteBuf64.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.szRoadName = BigEndianByteBufToString(tempByteBuf64);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.lDirection = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.IsAuxRoad = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.lDistance = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.lBroadcastID = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.tBroadcastPosX = BigEndianByteBufToInt(tempByteBuf4);

            retCode = iosexapi.readFile(tempByteBuf4, tempByteBuf4.length, 1, file);
            if(retCode != 1)
                return -1;
            bluntbanData.tBroadcastPosY = BigEndianByteBufToInt(tempByteBuf4);
            // A record is stored only after all its fields are read. On a failed read, -1 is
            // returned and the caller discards the whole array.
            bluntbanDatas[i] = bluntbanData;
        }

        return 0;
    }
}

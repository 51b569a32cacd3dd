/*
 * Manages favorite places and their groups in a native address book, through one shared instance
 * that holds an address-book API handle. Most reads first run a search (a group id, -1 for all
 * entries, or DEFAULT_GROUP for ungrouped ones), sometimes sort, and then read entries by position
 * from 0 to count - 1, so those positions depend on the search and sort just before. Name lookups
 * go through isSameName after the same all-entries search and sort. Each successful write is
 * followed by save and, in most paths, an address-book sync request.
 */
package com.belbetra.mapapi.favorites;

import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoriteUtil;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址簿收藏数据管理类
 */
public class FavoriteManager {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static FavoriteManager manager;
    /**
     * Comes from the system environment when it has one, otherwise from a new standalone instance;
     * add and addFavPoi2Group instead fetch the environment's handle directly.
     */
    private HPAddressBookAPI addressBookApi = null;
    public static final int MAX_GROUP_COUNT = 5;
    /**
     * Group id used to search for and report entries that belong to no group.
     */
    public static final int DEFAULT_GROUP = -2;

    private FavoriteManager() {
        init();
    }

    /**
     * The second null check covers both a missing environment and an environment that returns no
     * handle.
     */
    private void init() {
        if (addressBookApi == null) {
            HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
            if (hpSysEnv != null) {
                addressBookApi = hpSysEnv.getAddrBookAPI();
            }
        }
        if (addressBookApi == null) {
            addressBookApi = new HPAddressBookAPI();
        }
    }

    public static FavoriteManager getInstance() {
        if (manager == null) {
            manager = new FavoriteManager();
        }
        return manager;
    }

    /**
     * Returns 1 when the entry is stored, -1 when isExist finds a nearby entry with a matching
     * name, and 0 for missing location or display name or when the native add fails.
     */
    public int add(FavoritePoiInfo favoritePoiInfo) {
        if (null == favoritePoiInfo || favoritePoiInfo.location == null || TextUtils.isEmpty(favoritePoiInfo.displayName)) {
            return 0;
        }
        if(isExist(favoritePoiInfo)) {
            return -1;
        }
        // Truncation happens after the duplicate check, which truncates its own copies of the
        // names.
        favoritePoiInfo.displayName = CldFavoriteUtil.getFavoriteMaxLength(favoritePoiInfo.displayName);
        favoritePoiInfo.name = CldFavoriteUtil.getFavoriteMaxLength(favoritePoiInfo.name);

        // Writes through the environment's address-book handle, not the cached field.
        HPAddressBookAPI hpApi = CldNvBaseEnv.getHpSysEnv().getAddrBookAPI();
        // 添加
        HPAddressBookAPI.HPAddressBookItem addrBookItem = new HPAddressBookAPI.HPAddressBookItem();
        HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
        // Overwrites the caller's location with the converted value; longitude and latitude are
        // then truncated to whole numbers for the native point.
        favoritePoiInfo.location = CldModelUtil.convertLatLngInput(favoritePoiInfo.location);
        wPoint.x = (long) favoritePoiInfo.location.longitude;
        wPoint.y = (long) favoritePoiInfo.location.latitude;
        addrBookItem.setPoint(wPoint);
        addrBookItem.uiName = favoritePoiInfo.displayName;
        // An empty user name falls back to the display name, so both native name fields are
        // filled.
        if(TextUtils.isEmpty(favoritePoiInfo.name)) {
            favoritePoiInfo.name = favoritePoiInfo.displayName;
        }
        addrBookItem.uiUserName = favoritePoiInfo.name;
        addrBookItem.uiAddress = favoritePoiInfo.address;
        // New entries start ungrouped: a null group list and a group count of zero.
        addrBookItem.setGroupIndex(null);
        addrBookItem.b10GroupNum = 0;

        int iRet = hpApi.add(addrBookItem);
        // The native add reports success as 0; this maps it to 1 for callers and any other code to
        // 0.
        int ret = iRet == 0 ? 1 : 0;
        if (iRet == 0) {
            // 保存
            hpApi.save();
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        }

        return ret;
    }

    /**
     * Matches on the truncated name; isSameName gives a non-negative index on a hit.
     */
    public boolean isExist(String name) {
        if(TextUtils.isEmpty(name)) {
            return false;
        }
        String str = CldFavoriteUtil.getFavoriteMaxLength(name);

        int iRet = addressBookApi.isSameName(str, -1);
        return iRet >= 0;
    }

    /**
     * Reports a duplicate when an entry in any numbered group, or among ungrouped entries, lies
     * within 500 units on both axes and shares either the display name or the user name. For
     * example, input at (1000, 2000) matches a stored (1400, 1600) with the same display name, but
     * not (1501, 2000). A null location gives false. The location is converted in place.
     */
    public boolean isExist(FavoritePoiInfo favoritePoiInfo) {
        if(null == favoritePoiInfo) {
            return false;
        }
        if(null != favoritePoiInfo.location) {
            // The locals are crossed: displayName holds the truncated name and name holds the
            // truncated displayName, and each is compared with the matching stored field below.
            String displayName = CldFavoriteUtil.getFavoriteMaxLength(favoritePoiInfo.name);
            String name = CldFavoriteUtil.getFavoriteMaxLength(favoritePoiInfo.displayName);
            favoritePoiInfo.location = CldModelUtil.convertLatLngInput(favoritePoiInfo.location);
            long locX = (long) favoritePoiInfo.location.longitude;
            long locY = (long) favoritePoiInfo.location.latitude;
            int groupCount = addressBookApi.getGroupCount();
            int totalCount = 0;
            // Runs groupCount + 1 passes, and the extra last pass searches DEFAULT_GROUP; with 3
            // groups the passes search 0, 1, 2 and then DEFAULT_GROUP.
            for (int i = 0; i < groupCount + 1; i++) {
                if (i == groupCount) {
                    totalCount = addressBookApi.search(DEFAULT_GROUP, "", 0, null);
                } else {
                    totalCount = addressBookApi.search(i, "", 0, null);
                }
                for (int index = 0; index < totalCount; index++) {
                    HPAddressBookAPI.HPAddressBookItem info = new HPAddressBookAPI.HPAddressBookItem();
                    addressBookApi.getItem(index, info);
                    String uiUserName = info.uiUserName;
                    String uiName = info.uiName;
                    // Stored coordinates are narrowed to int before the distance test, while the
                    // input values stay long.
                    int infoLongitude = (int) info.getPoint().x;
                    int infoLatitude = (int) info.getPoint().y;
                    boolean isNearPoi = (Math.abs(locX - infoLongitude) <= 500 && Math.abs(locY - infoLatitude) <= 500);
                    if (isNearPoi) {
                        if (name.equals(uiName) || displayName.equals(uiUserName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deletes by position in the current search result; a negative index means not found. Save
     * runs whatever delete returns, and sync follows only a non-negative result.
     */
    private boolean deleteFavPois(int index) {
        if (index < 0) {
            return false;
        }
        int iRet =addressBookApi.delete(index);
        addressBookApi.save();
        boolean isSuc = iRet>=0;
        if (isSuc) {
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        }
        return isSuc;
    }

    /**
     * Resolves the truncated name to a position over all sorted entries, then deletes at that
     * position.
     */
    public boolean deleteFavPois(String name) {
        if ( TextUtils.isEmpty(name)) {
            return false;
        }
        int index = getFavPoiIndexByName(CldFavoriteUtil.getFavoriteMaxLength(name));
        return deleteFavPois(index);
    }

    /**
     * Searches all entries, sorts them, then asks isSameName for the key's position; callers treat
     * a negative result as not found.
     */
    public int getFavPoiIndexByName(String key) {
        addressBookApi.search(-1, "", 0, null);
        addressBookApi.sort(0, true);
        return addressBookApi.isSameName(key, -1);
    }

    /**
     * Reads the group's name into a string result, passing the same 31 argument as
     * getGroupInfoByGroupId and getAllGroups.
     */
    public String getGroupName(int index) {
        HPDefine.HPStringResult result = new HPDefine.HPStringResult();
        addressBookApi.getGroupInfo(index, result, 31, null);
        return result.getArrayList();
    }

    /**
     * An empty name never counts as taken; otherwise a non-negative isSameGroupName result means
     * some group already uses it.
     */
    private boolean isExistGroup(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        int index = addressBookApi.isSameGroupName(groupName);
        return index >= 0;
    }

    /**
     * Returns 1 on success, -1 for a duplicate name, and 0 for an empty name, a full group table
     * or a failed native add.
     */
    public int createGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // 判断输入分组名称是否重复
        if (isExistGroup(name)) {
            return -1;
        }
        // 判断组数是否大于19
        int groupCount = addressBookApi.getGroupCount();
        // With 19 groups one more is still allowed, making 20; from 20 on the call returns 0.
        if (groupCount > 19) {
            return 0;
        }
        // 添加分组
        int iRet = addressBookApi.addGroup(name, null);
        // Saves even when addGroup fails; sync runs only on success.
        addressBookApi.save();
        int ret = iRet == 0 ? 1 : 0;
        if (iRet == 0) {
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        }
        return ret;
    }

    /**
     * Counts every entry through an all-entries search, which also replaces the result set that
     * position-based reads use.
     */
    public int getAllFavPoisCount() {
        int count = addressBookApi.search(-1, "", 0, null);
        return count;
    }

    /**
     * Searches one group, reads its name, then copies each result entry into a FavoritePoiInfo.
     * When the group is empty, childCount and infos are left unassigned, and callers filter on
     * them.
     */
    public FavoriteGroupInfo getGroupInfoByGroupId(int index) {
        FavoriteGroupInfo groupInfo = new FavoriteGroupInfo();
        int childCount = addressBookApi.search(index, "", 0, null);   //按照组搜索
        groupInfo.groupId = index;
        HPDefine.HPStringResult result = new HPDefine.HPStringResult();
        addressBookApi.getGroupInfo(index, result, 31, null);
        // Ungrouped entries get a fixed label instead of the native group name.
        if (index == DEFAULT_GROUP) {
            groupInfo.groupName = "未分组地点";
        } else {
            groupInfo.groupName = result.getArrayList();
        }
        if (childCount > 0) {
            List<FavoritePoiInfo> infos = new ArrayList<FavoritePoiInfo>();
            FavoritePoiInfo info = null;
            for (int i = 0; i < childCount; i++) {
                HPAddressBookAPI.HPAddressBookItem tmpInfo = new HPAddressBookAPI.HPAddressBookItem();
                addressBookApi.getItem(i, tmpInfo);
                info = new FavoritePoiInfo();
                tmpInfo.uiName = CldFavoriteUtil.formatName(tmpInfo.uiName);
                info.address = tmpInfo.uiAddress;
                info.displayName = tmpInfo.uiName;
                // The point's y is the first argument and x the second, the reverse of how add
                // writes latitude and longitude into the point.
                info.location = new LatLng(tmpInfo.getPoint().y, tmpInfo.getPoint().x);
                // Only entries that have a user name get a name and an id; the id is the position
                // in this group's search result, not across all entries.
                if(!TextUtils.isEmpty(tmpInfo.uiUserName)) {
                    tmpInfo.uiUserName = CldFavoriteUtil.formatName(tmpInfo.uiUserName);
                    info.name = tmpInfo.uiUserName;
                    info.id = i;
                }
                infos.add(info);
            }
            groupInfo.childCount = childCount;
            groupInfo.infos = infos;
        }
        return groupInfo;
    }

    /**
     * Sorts once, then collects each numbered group in order and the ungrouped bucket last,
     * skipping empty ones.
     */
    public List<FavoriteGroupInfo> getAllFavPoisByGroup() {
        FavoriteGroupInfo groupInfo = null;
        List<FavoriteGroupInfo> infos = new ArrayList<FavoriteGroupInfo>();

        int groupCount = addressBookApi.getGroupCount();
        addressBookApi.sort(0, false);

        for (int i = 0; i < groupCount; i++) {
            groupInfo = getGroupInfoByGroupId(i);
            if (null != groupInfo && groupInfo.childCount > 0) {
                infos.add(groupInfo);
            }
        }
        //获取未分组的地址数据
        groupInfo = getGroupInfoByGroupId(DEFAULT_GROUP);
        if (null != groupInfo && groupInfo.childCount > 0) {
            infos.add(groupInfo);
        }
        return infos;
    }

    /**
     * Flattens the numbered groups and then the ungrouped entries into one list, merged by display
     * name, so an entry held in several groups appears once, at its first group.
     */
    public List<FavoritePoiInfo> getAllFavPois() {
        List<FavoritePoiInfo> total = new ArrayList<FavoritePoiInfo>();
        int groupCount = addressBookApi.getGroupCount();
        addressBookApi.sort(0, false);
        for (int i = 0; i < groupCount; i++) {
            FavoriteGroupInfo group = getGroupInfoByGroupId(i);
            if(null != group) {
                if (null != group.infos && group.infos.size() > 0) {
                    addPoiInfos2List(total, group.infos);
                }
            }
        }
        FavoriteGroupInfo group = getGroupInfoByGroupId(DEFAULT_GROUP);
        if(null != group) {
            if (null != group.infos && group.infos.size() > 0) {
                addPoiInfos2List(total, group.infos);
            }
        }
        return total;
    }

    //把item加入目标集合
    private void addPoiInfos2List(List<FavoritePoiInfo> list, List<FavoritePoiInfo> poiInfos) {
        // Appends each item whose displayName matches nothing already in the target; an empty
        // target takes the whole first batch unchecked, so duplicates inside that batch are kept.
        if(null == list) {
            list = new ArrayList<FavoritePoiInfo>();
        }
        if(null == poiInfos) {
            return;
        }
        if(list.size() == 0) {
            list.addAll(poiInfos);
            return;
        }
        for (FavoritePoiInfo poiInfo : poiInfos) {
            boolean isNotContains = true;
            for(FavoritePoiInfo tmpInfo : list) {
                // A null item on either side never matches, so a null item is always appended.
                if(poiInfo != null && tmpInfo != null && poiInfo.displayName.equals(tmpInfo.displayName)) {
                    isNotContains = false;
                    break;
                }
            }
            if(isNotContains) {
                list.add(poiInfo);
            }
        }
    }

    public int getGroupCount() {
        return addressBookApi.getGroupCount();
    }

    /**
     * Lists every numbered group with its name and entry count, empty groups included; ids run
     * from 0 upward, so the ungrouped bucket is not listed.
     */
    public List<FavoriteGroupInfo> getAllGroups() {
        List<FavoriteGroupInfo> infos = new ArrayList<FavoriteGroupInfo>();
        int groupCount = addressBookApi.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            FavoriteGroupInfo groupInfo = new FavoriteGroupInfo();
            int groupAddrCount = addressBookApi.search(i, "", 0, null);
            groupInfo.groupId = i;
            HPDefine.HPStringResult result = new HPDefine.HPStringResult();
            addressBookApi.getGroupInfo(i, result, 31, null);
            if (i == DEFAULT_GROUP) {
                groupInfo.groupName = "未分组地点";
            } else {
                groupInfo.groupName = result.getArrayList();
            }
            groupInfo.childCount = groupAddrCount;
            infos.add(groupInfo);
        }
        return infos;
    }

    /**
     * Returns 1 when the native rename reports 0, -1 when another group already has the name, and
     * 0 otherwise; save and sync run whatever the native result.
     */
    public int renameGroup(int index, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (isExistGroup(name)) {
            return -1;
        }
        int iRet = addressBookApi.renameGroup(index, name);
        addressBookApi.save();
        CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        int ret = iRet == 0 ? 1 : 0;
        return ret;
    }

    /**
     * Negative indices, DEFAULT_GROUP included, are rejected before any native call.
     */
    public boolean deleteGroup(int index) {
        if (index < 0) {
            return false;
        }
        int iRet = addressBookApi.deleteGroup(index);
        addressBookApi.save();
        boolean isSuc = iRet == 0;
        if (isSuc) {
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        }
        return isSuc;
    }

    /**
     * Reads one entry by position over all entries, sorted as in getFavPoiIndexByName. If count is
     * not above index, an empty FavoritePoiInfo is returned instead of null.
     */
    public FavoritePoiInfo getFavPoi(int index) {
        int count = addressBookApi.search(-1, "", 0, null);
        addressBookApi.sort(0, true);
        HPAddressBookAPI.HPAddressBookItem info = new HPAddressBookAPI.HPAddressBookItem();
        FavoritePoiInfo favInfo = new FavoritePoiInfo();
        if (count > index) {
            addressBookApi.getItem(index, info);
            favInfo.address = info.uiAddress;
            favInfo.name = info.uiUserName;
            favInfo.displayName = info.uiName;
            favInfo.location = new LatLng(info.getPoint().y, info.getPoint().x);
            favInfo.id = index;
        }

        return favInfo;
    }

    /**
     * Hit-tests stored entries around the point with room for iRadius results, and resolves each
     * returned value through getFavPoi(int). For example, with iRadius 3 and 5 reported hits, at
     * most 3 entries come back, because the loop stops at the array length.
     */
    public List<FavoritePoiInfo>  getFavPoi(float iX, float iY, int iRadius) {
        List<FavoritePoiInfo> listRet = new ArrayList<FavoritePoiInfo>();
        if(null == addressBookApi) {
            return listRet;
        }
        HPDefine.HPLPoint center = new HPDefine.HPLPoint();
        center.x = (long) iX;
        center.y = (long) iY;
        // Both arrays are filled with fresh objects before the call, one per possible result.
        HPDefine.HPLongResult[] resultnew = new HPDefine.HPLongResult[iRadius];
        HPDefine.HPLRect[] rect = new HPDefine.HPLRect[iRadius];
        for (int i = 0; i < iRadius; i++) {
            rect[i] = new HPDefine.HPLRect();
            resultnew[i] = new HPDefine.HPLongResult();
        }

        int iRet = addressBookApi.hittest(center, resultnew, rect, iRadius);
        FavoritePoiInfo poiInfo = null;
        if (iRet > 0) {
            for (int i = 0; i < iRet && i < resultnew.length; i++) {
                poiInfo = getFavPoi(resultnew[i].getData());
                listRet.add(poiInfo);
            }
        }

        return listRet;
    }

    /**
     * Removes an entry, found by displayName over all entries, from one group. An ungrouped entry
     * is deleted only when groudId is DEFAULT_GROUP, an entry in exactly one group is deleted
     * outright, and otherwise the entry is rewritten with the remaining groups. Returns false when
     * no entry matches.
     */
    public boolean deleteFavPoiFromGroup(FavoritePoiInfo poiInfo, int groudId) {
        if (null == poiInfo) {
            return false;
        }
        boolean isRet = false;
        String name = poiInfo.displayName;
        String uiUserName = "";
        if (!TextUtils.isEmpty(poiInfo.name)) {
            uiUserName = poiInfo.name;
        }
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        // Without a location the point keeps its default coordinates; it is used only when the
        // entry is rewritten.
        if (null != poiInfo.location) {
            point.x = (long) poiInfo.location.longitude;
            point.y = (long) poiInfo.location.latitude;
        }
        // 先搜索到对应的AddressItem
        addressBookApi.search(-1, "", 0, null);
        addressBookApi.sort(0, true);
        // 从地址簿中获取一条记录信息
        int index = addressBookApi.isSameName(name, -1);
        if (index < 0) {
            return isRet;
        }
        HPAddressBookAPI.HPAddressBookItem addrItem = new HPAddressBookAPI.HPAddressBookItem();
        addressBookApi.getItem(index, addrItem);

        short[] groups = addrItem.getGroupIndex();

        if (null == groups || groups.length <= 0) {
            //1、删除未分组地点
            if (groudId == DEFAULT_GROUP) {
                addressBookApi.delete(index);
                addressBookApi.save();
                isRet = true;
            }
            return isRet;
        }

        //2、删除单个分组条目
        if (groups.length != 1) {
            // Copies the group ids other than groudId into an array one shorter, and j stops at
            // the new length; for example, {1, 3, 4} with groudId 3 gives {1, 4}.
            short[] newgroups = new short[groups.length - 1];
            for (int i = 0, j = 0; i < groups.length; i++) {
                if (groudId != groups[i]) {
                    newgroups[j++] = groups[i];
                    if (j >= groups.length - 1) {
                        break;
                    }
                }
            }
            // The rewritten entry takes its names, address and point from poiInfo rather than from
            // the stored item, with a group count that matches the new array.
            HPAddressBookAPI.HPAddressBookItem item = new HPAddressBookAPI.HPAddressBookItem();
            item.setPoint(point);
            item.uiName = name;
            item.uiUserName = uiUserName;
            item.uiAddress = poiInfo.address;
            item.setGroupIndex(newgroups);
            item.b10GroupNum = (short) newgroups.length;
            addressBookApi.setItem(index, item);
        } else {
            // 删除分组等于零，就直接删除该条数据
            addressBookApi.delete(index);
        }
        addressBookApi.save();
        isRet = true;

        if (isRet) {
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        }

        return isRet;
    }

    /**
     * @param iIndex
     * @param name
     * @return
     */
    public int renameFavPoi(String iIndex, String name) {
        // Finds the entry whose name equals iIndex and replaces its display name with name.
        // Returns -1 when name already exists, 0 for empty input or no match, and 1 otherwise.
        if (TextUtils .isEmpty(iIndex) || TextUtils .isEmpty(name)) {
            return 0;
        }
        // The new name is checked before the old one is looked up.
        if (isExist(name)) {
            return -1;
        }
        addressBookApi.search(-1, "", 0, null);
        addressBookApi.sort(0, true);
        int index = addressBookApi.isSameName(iIndex, -1);
        if (index < 0) {
            return 0;
        }
        HPAddressBookAPI.HPAddressBookItem addrItem = new HPAddressBookAPI.HPAddressBookItem();
        addressBookApi.getItem(index, addrItem);
        // Only uiName changes; groups, address and point are written back as they were read.
        addrItem.uiName = name;
        addressBookApi.setItem(index, addrItem);
        addressBookApi.save();
        CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        return 1;
    }

    /**
     * @param name
     */
    public List<Short> getGroupIdsContainFavPoi(String name) {
        // Looks up the entry by name over all sorted entries and returns its stored group ids in
        // their stored order.
        List<Short> list = new ArrayList<Short>();
        if (TextUtils.isEmpty(name)) {
            return list;
        }
        addressBookApi.search(-1, "", 0, null);
        addressBookApi.sort(0, true);

        int index = addressBookApi.isSameName(name, -1);
        if (index < 0) {
            return list;
        }
        HPAddressBookAPI.HPAddressBookItem info = new HPAddressBookAPI.HPAddressBookItem();
        addressBookApi.getItem(index, info);
        short[] groupIndexs = info.getGroupIndex();
        // When isSameName finds no match or the item has no groups, the empty list is returned.
        if (null == groupIndexs) {
            return list;
        }
        for (int i = 0; i < groupIndexs.length; i++) {
            list.add(Short.valueOf(groupIndexs[i]));
        }
        return list;
    }

    /**
     * @param index
     * @param listGroupIndex
     * @param data
     * @return
     */
    public int addFavPoi2Group(int index, List<Short> listGroupIndex, FavoritePoiInfo data) {
        // Toggles group index in the caller's list, which is changed in place: an id already
        // present is removed, and an absent one is added unless five are already held, in which
        // case -1 is returned. The entry found by data.displayName is then rewritten with the
        // resulting groups. For example, [1, 2] with index 2 becomes [1], and with index 3 becomes
        // [1, 2, 3].
        HPAddressBookAPI hpApi = CldNvBaseEnv.getHpSysEnv().getAddrBookAPI();
        short groupIndex = (short) index;
        // contains boxes the short to Short, and remove is passed a Short so that it removes by
        // value, not by position.
        if (listGroupIndex.contains(groupIndex)) {
            listGroupIndex.remove(Short.valueOf(groupIndex));
        } else {
            if (listGroupIndex.size() >= 5) {
                return -1;
            }
            listGroupIndex.add(Short.valueOf(groupIndex));
        }
        short[] groups = null;
        if (listGroupIndex.size() > 0) {
            // DEFAULT_GROUP is never written into an entry's group array, so it is removed before
            // the array is built.
            if(listGroupIndex.contains((short) DEFAULT_GROUP)){
                listGroupIndex.remove(Short.valueOf((short) DEFAULT_GROUP));
            }
            groups = new short[listGroupIndex.size()];
            for (int i = 0; i < listGroupIndex.size(); i++) {
                groups[i] = listGroupIndex.get(i).shortValue();
            }
        }
        if (null != data && null != data.location) {
            HPAddressBookAPI.HPAddressBookItem item = new HPAddressBookAPI.HPAddressBookItem();
            HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
            wPoint.x = (long) data.location.longitude;
            wPoint.y = (long) data.location.latitude;
            item.setPoint(wPoint);
            item.uiName = data.displayName;
            item.uiAddress = data.address;
            item.uiUserName = data.name;
            // Checked after that removal, so a list that held only DEFAULT_GROUP also leaves the
            // entry ungrouped.
            if (listGroupIndex.size() == 0) {
                item.setGroupIndex(null);
                item.b10GroupNum = 0;
            } else {
                item.setGroupIndex(groups);
                item.b10GroupNum = (short) groups.length;
            }
            // The target position comes from a fresh all-entries search and sort by display name,
            // so data.displayName has to match a stored entry.
            hpApi.setItem(getFavPoiIndexByName(data.displayName), item);
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS, true);
        }
        // Saves even when data or its location is null; in that case only the caller's list has
        // changed.
        hpApi.save();
        return 1;
    }

    /**
     * Collects the ids of non-empty numbered groups, then DEFAULT_GROUP last if ungrouped entries
     * exist; entries only in group 2 plus some ungrouped ones give [2, -2].
     */
    public ArrayList<Integer> getGroupIdsContainFavInfos() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        int groupCount = addressBookApi.getGroupCount();
        int groupAddrCount = 0;
        for (int i = 0; i < groupCount; i++) {
            groupAddrCount = addressBookApi.search(i, "", 0, null);
            if (groupAddrCount > 0) {
                list.add(i);
            }
        }
        groupAddrCount = addressBookApi.search(DEFAULT_GROUP, "", 0, null);
        if (groupAddrCount > 0) {
            list.add(DEFAULT_GROUP);
        }
        return list;
    }
}

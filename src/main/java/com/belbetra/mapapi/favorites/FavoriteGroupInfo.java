package com.belbetra.mapapi.favorites;

import java.util.List;

/**
 * 收藏分组信息
 */
public class FavoriteGroupInfo {

    /** 分组id */
    public int groupId;
    /** 分组名称 */
    public String groupName;
    /** 组内收藏点数量 */
    public int childCount;
    /** 组内收藏点 */
    public List<FavoritePoiInfo> infos;
}

/*
 * Manages a fixed array of frequently used places held by HPOffenUsedAPI, where slots 0 and 1 keep
 * their positions and the slots from 2 upward are packed so that filled entries come first. sort()
 * does the packing and records the last filled slot in indexHasData, which add() and getCount()
 * rely on. add() and a matching delete() call sort() again to keep that marker current. Reads turn
 * slots into FavoritePoiInfo through convertOffenUsed2Info, with the slot index as the id. save()
 * and a matching delete() follow setItem with save() on the API and an automatic sync of the
 * frequently used list.
 */
package com.belbetra.mapapi.favorites;

import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavoriteUtil;
import com.belbetra.nv.favorites.CldFavorites.SynchType;
import com.belbetra.nv.favorites.CldFavoritesSync;

import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPOffenUsedAPI.HPOffenUsedItem;

import java.util.ArrayList;
import java.util.List;

public class OffenUsedManager {
	/**
	 * Lazily created single instance returned by getInstance().
	 */
	private static  OffenUsedManager offenUsedManager = null;
	private HPOffenUsedAPI mhoffenuseApi = null;
	/**
	 * Stays -1 until the first sort(). After that it holds the last slot above 1 that has data
	 * after packing, or 1 when none do, and add() writes to the slot after it.
	 */
	private int indexHasData = -1;
	/**
	 * Number of slots, read once from the API when the instance is built.
	 */
	private int maxCount = 0;
	private OffenUsedManager() {
		// Uses the API owned by the system environment when there is one, else a new standalone
		// one.
		if (CldNvBaseEnv.getHpSysEnv() != null) {
			mhoffenuseApi = CldNvBaseEnv.getHpSysEnv().getOffenUsedAPI();
		}else {
			mhoffenuseApi = new HPOffenUsedAPI();
		}
		maxCount  = mhoffenuseApi.getCount();
	}
	
	/**
	 * Packs slots from 2 upward by moving later filled items forward. Example with 5 slots where
	 * slot 3 alone has data: at index 2 the item from slot 3 moves in, slot 3 is cleared, and
	 * indexHasData ends at 2.
	 */
	private void sort() {
		indexHasData = 1;
		for (int index = 0; index < maxCount; index++) {
			HPOffenUsedItem offenUsed = new HPOffenUsedItem();
			mhoffenuseApi.getItem(index, offenUsed);
			if (offenUsed != null) {
				// Formatting only changes the local copy; it is not written back to the slot.
				offenUsed.uiName = CldFavoriteUtil.formatName(offenUsed.uiName);  
				offenUsed.uiTypeName = CldFavoriteUtil.formatName(offenUsed.uiTypeName);
				//如果前面有位置为空，迭代到后面找有数据，交换
				if (index > 1) {
					if (TextUtils.isEmpty(offenUsed.uiName)) {
						for (int i = index+1; i < maxCount; i++) {
							HPOffenUsedItem offenUsedNext = new HPOffenUsedItem();
							mhoffenuseApi.getItem(i, offenUsedNext);
							if (!TextUtils.isEmpty(offenUsedNext.uiName)) {
								mhoffenuseApi.setItem(index, offenUsedNext);
								mhoffenuseApi.setItem(i, new HPOffenUsedItem());
								// If no later slot has data, the marker is left as it was, so it
								// stays on the last filled slot.
								indexHasData = index;
								break;
							}
						}
					}else {
						indexHasData = index;
					}
				}
			}
		}
	}
	
	public static OffenUsedManager getInstance() {
		if (offenUsedManager == null) {
			offenUsedManager = new OffenUsedManager();
		}
		return offenUsedManager;
	}
	
	/**
	 * Packs first, then lists slots 0 and 1 followed by the other slots from the highest index
	 * down, up to count items.
	 */
	public List<FavoritePoiInfo> getAllOffenUsedInfos(int count) {
		sort();
		List<FavoritePoiInfo> list = new ArrayList<FavoritePoiInfo>();
		if (count < 0) return list;
		FavoritePoiInfo info = null;
		for (int index = 0; index < maxCount; index++) {
			//前两项按原顺序读取，其余位置倒序读取
			int nextIndex = 0;
			if (index > 1) {
				 // Reverses the packed range. With 5 slots, index 2, 3 and 4 read slots 4, 3 and
				 // 2.
				 nextIndex = maxCount - index + 1;
			}else {
				 nextIndex = index;
			}
			HPOffenUsedItem offen = new HPOffenUsedItem();
			mhoffenuseApi.getItem(nextIndex, offen);
			if (offen != null) {
				// Slots 0 and 1 are listed even when empty; the other slots are listed only when
				// they have a name.
				if ((!TextUtils.isEmpty(offen.uiName) && nextIndex>1)||nextIndex<=1) {
					// The loop runs on past count but adds nothing more, so a count of 0 gives an
					// empty list.
					if (list.size() < count) {
						info = convertOffenUsed2Info(offen,nextIndex);
						if (info != null) {
							list.add(info);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns null for a slot above 1 with no name, which is how callers drop empty slots.
	 */
	private FavoritePoiInfo convertOffenUsed2Info(HPOffenUsedItem offen,int id) {
		FavoritePoiInfo info = new FavoritePoiInfo();
		info.id = id;
		if (offen != null ) {
			if (!TextUtils.isEmpty(offen.uiName)||id<=1) {
				info.displayName = offen.uiName;
				info.name = offen.uiTypeName;
				info.location = new LatLng();
				if (offen.getPoint() != null) {
					// x becomes longitude and y latitude, copied without scaling.
					info.location.longitude = offen.getPoint().x;
					info.location.latitude  = offen.getPoint().y;
				}
			}else {
				info = null;
			}
		}else {
			info = null;
		}
		return info;
	}
	
	/**
	 * 是否已经存在
	 * @param favoritePoiInfo
	 * @return  ；-1入参有误或未找到，-2名称相同但坐标不同，大于等于0存在，返回存在的位置
	 */
	public int isExist(FavoritePoiInfo favoritePoiInfo) {
		// Returns the index of an exact hit, -2 when some slot matched by text but not by
		// coordinates, and -1 otherwise.
		if (favoritePoiInfo == null || TextUtils.isEmpty(favoritePoiInfo.displayName) || favoritePoiInfo.location == null) {
			return -1;
		}
		// Names on both sides are cut with getFavoriteMaxLength and coordinates are cut to int, so
		// stored and incoming values compare alike.
		String typeName = CldFavoriteUtil.getFavoriteMaxLength(favoritePoiInfo.name);
		String poiName = CldFavoriteUtil.getFavoriteMaxLength(favoritePoiInfo.displayName);
		int longitude = (int) favoritePoiInfo.location.longitude;
		int latitude = (int) favoritePoiInfo.location.latitude;
		int result = -1;
		for (int index = 0; index < maxCount; index++) {
			HPOffenUsedItem offenUsed = new HPOffenUsedItem();
			mhoffenuseApi.getItem(index, offenUsed);
			String typeNameTemp = CldFavoriteUtil.getFavoriteMaxLength(offenUsed.uiTypeName);
			String poiNameTemp = CldFavoriteUtil.getFavoriteMaxLength(offenUsed.uiName);
			int longitudeTemp = (int) offenUsed.getPoint().x;
			int latitudeTemp = (int) offenUsed.getPoint().y;
			// Each slot is keyed by its type name when it has one, else by its name. An exact hit
			// needs that key to equal the incoming type name (or the incoming name when the type
			// name is empty) with equal coordinates. A slot whose name merely equals the incoming
			// name reaches result = -2, and the loop keeps going so that a later exact hit still
			// wins.
			if (!TextUtils.isEmpty(typeNameTemp)) {				
				if (!TextUtils.isEmpty(typeName)) {
					//如果类型名称相同，并且与输入的坐标相同，则认为已存在
					if (typeNameTemp.equals(typeName)&&longitude == longitudeTemp&&latitude == latitudeTemp) {
						return index;
					}
					if (TextUtils.isEmpty(poiNameTemp) || !poiNameTemp.equals(poiName)) {
						continue;
					}
				}else {
					if (TextUtils.isEmpty(poiName)) {
						continue;
					}
					//如果类型名称与输入的位置名称相同，则与对于的坐标对比，相同则认为已存在
					if (typeNameTemp.equals(poiName)) {
						if (longitude == longitudeTemp&&latitude == latitudeTemp) {
							return index;
						}
						if (!poiName.equals(poiNameTemp)) {
							continue;
						}
					}else {
						if (TextUtils.isEmpty(poiNameTemp) || !poiNameTemp.equals(poiName)) {
							continue;
						}
					}
				}
			}else {
				//如果类型名称为空，并且位置简称和输入的位置名称相同时，和对于的坐标对比，则认为已存在
				if (TextUtils.isEmpty(poiNameTemp)) {
					continue;
				}
				if (!TextUtils.isEmpty(typeName)) {
					if (poiNameTemp.equals(typeName)) {
						if (longitude == longitudeTemp&&latitude == latitudeTemp) {
							return index;
						}
						if (!poiNameTemp.equals(poiName)) {
							continue;
						}
					}else {
						if (!poiNameTemp.equals(poiName)) {
							continue;
						}
					}
				}else {
					if (TextUtils.isEmpty(poiName)||!poiNameTemp.equals(poiName)) {
						continue;
					}
					if (longitude == longitudeTemp&&latitude == latitudeTemp) {
						return index;
					}
				}
			}
			// Reached only by a slot whose text matched without an exact hit.
			result = -2;
		}
		return result;
	}
	
	/**
	 * 是否已经存在
	 * @param typeNameTemp 位置名称
	 * @return  ；-1入参有误或不存在，大于等于0存在，返回存在的位置
	 */
	public int isExist(String typeNameTemp) {
		if (TextUtils.isEmpty(typeNameTemp)) {
			return -1;
		}
		int result = -1;
		for (int index = 0; index < maxCount; index++) {
			HPOffenUsedItem offenUsed = new HPOffenUsedItem();
			mhoffenuseApi.getItem(index, offenUsed);
			String poiNameTemp = CldFavoriteUtil.getFavoriteMaxLength(offenUsed.uiName);
			// The argument is compared as given against the cut stored name, and the first
			// matching slot wins.
			if (typeNameTemp.equals(poiNameTemp)) {
				return index;
			}
		}
		return result;
	}
	
	/**
	 * 删除常用位置
	 * @param favoritePoiInfo
	 * @return
	 */
	public int delete(FavoritePoiInfo favoritePoiInfo) {
		if (favoritePoiInfo == null || TextUtils.isEmpty(favoritePoiInfo.displayName) || favoritePoiInfo.location == null) {
			return -1;
		}
		String typeName = "";
		String name = "";
		if (!TextUtils.isEmpty(favoritePoiInfo.displayName)) {
			name = favoritePoiInfo.displayName;
		}
		if (!TextUtils.isEmpty(favoritePoiInfo.name)) {
			typeName = favoritePoiInfo.name;
		}
		int x = (int) favoritePoiInfo.location.longitude;
		int y = (int) favoritePoiInfo.location.latitude;
		
		for (int index = 0; index < maxCount; index++) {
			HPOffenUsedItem offenUsed = new HPOffenUsedItem();
			mhoffenuseApi.getItem(index, offenUsed);
			String typeNameTemp = offenUsed.uiTypeName;
			String poiNameTemp = offenUsed.uiName;
			
			int typeNumberX = (int) offenUsed.getPoint().x;
			int typeNumberY = (int) offenUsed.getPoint().y;

			// The key is the incoming type name when set, else the display name. It is compared
			// without cutting against the stored type name when that is set, else against the
			// stored name, and the int coordinates must also be equal.
			if (!TextUtils.isEmpty(typeName)) {
				if (!TextUtils.isEmpty(typeNameTemp)) {
					if (typeName.equals(typeNameTemp)&&x == typeNumberX&&y == typeNumberY) {
						HPOffenUsedItem item = new HPOffenUsedItem();
						mhoffenuseApi.setItem(index, item);
						mhoffenuseApi.save();
						// Packing moves later entries into the freed slot, so the index returned
						// is where the entry was before packing.
						sort();
						CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_OFFTENUSED, true);
						return index;
					}
				}else {
					if (!TextUtils.isEmpty(poiNameTemp)&&typeName.equals(poiNameTemp)&&x == typeNumberX&&y == typeNumberY) {
						HPOffenUsedItem item = new HPOffenUsedItem();
						mhoffenuseApi.setItem(index, item);
						mhoffenuseApi.save();
						sort();
						CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_OFFTENUSED, true);
						return index;
					}
				}
			}else {
				if (!TextUtils.isEmpty(name)) {
					if (!TextUtils.isEmpty(typeNameTemp)) {
						if (name.equals(typeNameTemp)&&x == typeNumberX&&y == typeNumberY) {
							HPOffenUsedItem item = new HPOffenUsedItem();
							mhoffenuseApi.setItem(index, item);
							mhoffenuseApi.save();
							sort();
							CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_OFFTENUSED, true);
							return index;
						}
					}else {
						if (!TextUtils.isEmpty(poiNameTemp)&&name.equals(poiNameTemp)&&x == typeNumberX&&y == typeNumberY) {
							HPOffenUsedItem item = new HPOffenUsedItem();
							mhoffenuseApi.setItem(index, item);
							mhoffenuseApi.save();
							sort();
							CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_OFFTENUSED, true);
							return index;
						}
					}
				}
			}
		}
		// -2 means no slot matched.
		mhoffenuseApi.save();
		return -2;
	}
	
	
	/**
	 * 获取地点临近的常用位置
	 * @param long x ;骨架坐标
	 * @param long y ;骨架坐标
	 * @param int  count ;数量
	 * @return
	 */
	public List<FavoritePoiInfo> getOffenUsed(long x,long y,int count) {
		List<FavoritePoiInfo> list = new ArrayList<FavoritePoiInfo>();
		// Uses the environment's API directly rather than mhoffenuseApi.
		HPOffenUsedAPI offenUsedAPI = CldNvBaseEnv.getHpSysEnv().getOffenUsedAPI();
		if (offenUsedAPI == null) return list;
		HPLPoint point = new HPLPoint();
		point.x = x;
		point.y = y;
		FavoritePoiInfo info;
		// Each array element is created before the call, so hittest gets no null entries; count
		// sets the array sizes.
		HPLongResult[] outResults = new HPLongResult[count];
		HPLRect[] hprect = new HPLRect[count];
		for(int i = 0; i < count; i++){
			hprect[i] = new HPLRect();
			outResults[i] = new HPLongResult();		
		}
		int resultCount = offenUsedAPI.hittest(point, outResults, hprect, count);
		
		for (int i = 0; i < resultCount; i++) {
			HPOffenUsedItem offen = new HPOffenUsedItem();
			// getData() of each hit serves as both the slot index and the id.
			offenUsedAPI.getItem(outResults[i].getData(), offen);
			info = convertOffenUsed2Info(offen,outResults[i].getData());
			if (info!=null) {
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * 添加常用位置
	 * @param poiInfo 含有经纬度
	 * @return int <p>值为为0时，表示没有找到空的常用位置而添加失败;</p><p>值为1时，表示添加成功</p><p> 值为-1时，表示该位置在常用位置中已经存在而添加失败</p>
	 */
	public int add(final FavoritePoiInfo poiInfo) {
		// indexHasData starts at -1 until the first sort, which then sets it to 1 or more.
		if (indexHasData < 0) sort();
		// Full once the marker reaches the last slot. Example with 10 slots: a marker of 4 writes
		// slot 5, and a marker of 9 returns 0. Because the marker is at least 1, add() never
		// writes slots 0 or 1.
		if (indexHasData>=maxCount-1) {
			return 0;
		}
		int result = save(indexHasData+1, poiInfo);
		if (result==1) {
			sort();
		}
		return result;
	}

	/**
	 * 修改
	 * @param index
	 * @param poiInfo
	 * @return
	 */
	public int modify(final int index,final FavoritePoiInfo poiInfo) {
		// Refuses the last slot with 0; slots 0 and 1 are allowed, and a negative index makes
		// save() return 0.
		if (index>=maxCount-1) {
			return 0;
		}
		return save(index, poiInfo);
	}

	/**
	 * 保存
	 * @param index
	 * @param poiInfo
	 * @return
	 */
	private int save(int index,final FavoritePoiInfo poiInfo) {
		if (poiInfo == null || TextUtils.isEmpty(poiInfo.displayName)
				|| (poiInfo.location==null||index<0)) {
			return 0;
		}
		// The name check covers every slot, including the target, so rewriting a slot under its
		// current name returns -1.
		if (isExist(poiInfo.displayName) != -1) {
			return -1;
		}
		HPOffenUsedItem hpoffenuse = new HPOffenUsedItem();
		hpoffenuse.uiName = CldFavoriteUtil.getFavoriteMaxLength(poiInfo.displayName);
		hpoffenuse.uiTypeName = CldFavoriteUtil.getFavoriteMaxLength(poiInfo.name);
		HPWPoint hpwpoint = new HPWPoint();
		// Casting to long drops any fractional part of the coordinates.
		hpwpoint.x = (long) poiInfo.location.longitude;
		hpwpoint.y = (long) poiInfo.location.latitude;
		hpoffenuse.setPoint(hpwpoint);
		mhoffenuseApi.setItem(index, hpoffenuse);
		mhoffenuseApi.save();
		CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_OFFTENUSED, true);
		return 1;
	}
	
	
	/**
	 * 获取常用位置点总数
	 * @return
	 */
	public int getCount() {
		if (indexHasData < 0) {
			sort();	
		}
		// At least 2 once sorted, since slots 0 and 1 always count; only calls that run sort()
		// refresh it.
		return indexHasData+1;
	}
	
	
}

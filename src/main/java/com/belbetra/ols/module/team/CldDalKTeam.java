/*
 * Keeps the team state of one process in memory: the list of the user's teams, the one joined
 * team, a member list per team, and a team key that is also persisted through CldSetting. Writes
 * to the team list and joined team are guarded by teamLock, and several of them are skipped when
 * CldKDecoupAPI reports the user as not logged in. Member lists are read and written under
 * teamMapLock and stored in a map keyed by the team id as a decimal string, so team 12 lives under
 * "12". uninit drops the joined team and swaps in empty collections without touching the persisted
 * key.
 */
package com.belbetra.ols.module.team;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldDalKTeam {

	/**
	 * Guards myTeamList and myTeam; teamMapLock below guards teamMap, so the two kinds of data can
	 * be updated independently.
	 */
	private Object teamLock = new Object();
	private Object teamMapLock = new Object();
	private static CldDalKTeam instance;

	private Map<String, List<CldKTeamMember>> teamMap;
	private List<ProtGetMyTeam.ProtTeamData> myTeamList;// 讨论组集合
	private CldKJoinTeam myTeam;

	private String cldKTeamKey;

	private CldDalKTeam() {
		init();
	}

	/**
	 * Created lazily on first call, with a second null check under the class lock so concurrent
	 * first calls build one instance.
	 */
	public static CldDalKTeam getInstance() {
		if (instance == null) {
			synchronized (CldDalKTeam.class) {
				if (instance == null) {
					instance = new CldDalKTeam();
				}
			}
		}
		return instance;
	}

	/**
	 * Also run from the constructor, so both collections are non-null from the start.
	 */
	public void init() {
		teamMap = new HashMap<String, List<CldKTeamMember>>();
		myTeamList = new ArrayList<ProtGetMyTeam.ProtTeamData>();
	}
	
	public void uninit() {
		myTeam = null;
		teamMap = new HashMap<String, List<CldKTeamMember>>();
		myTeamList = new ArrayList<ProtGetMyTeam.ProtTeamData>();
	}

	/**
	 * The in-memory key wins; when it is null or empty the persisted "CldKTeamKey" setting is read
	 * instead.
	 */
	public String getCldKTeamKey() {
		if (!TextUtils.isEmpty(cldKTeamKey)) {
			return cldKTeamKey;
		} else {
			return CldSetting.getString("CldKTeamKey");
		}
	}

	/**
	 * Writes the key both to memory and to the persisted setting so it survives a restart.
	 */
	public void setCldKTeamKey(String cldKTeamKey) {
		this.cldKTeamKey = cldKTeamKey;
		CldSetting.put("CldKTeamKey", cldKTeamKey);
	}

	/**
	 * Returns the cached list object itself, so changes made by the caller change the cache.
	 */
	public List<ProtGetMyTeam.ProtTeamData> getTeamList() {
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			return null;
		}
		return myTeamList;
	}
	
	/**
	 * Linear scan returning the first entry whose tid matches; null when the list is empty,
	 * nothing matches or the user is logged out.
	 */
	public ProtGetMyTeam.ProtTeamData getTeamById(int teamId) {
		if (myTeamList == null || myTeamList.size() == 0 || !CldKDecoupAPI.getInstance().isLogined()) {
			return null;
		}
		for (ProtGetMyTeam.ProtTeamData data : myTeamList) {
			if (data.tid == teamId) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Stores the caller's list reference as is; ignored entirely while logged out.
	 */
	public void setTeamList(List<ProtGetMyTeam.ProtTeamData> myTeamList) {
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			return;
		}
		synchronized (teamLock) {
			this.myTeamList = myTeamList;
		}
	}
	
	/**
	 * getTeamById returns null when logged out, so nothing is removed then. This removal runs
	 * under teamLock.
	 */
	void delTeamFromList(int teamId) {
		synchronized (teamLock) {
			ProtGetMyTeam.ProtTeamData data = getTeamById(teamId);
			if (data != null) {
				myTeamList.remove(data);
			}
		}
	}
	
	/**
	 * Marks teamId as the active team: its activetype becomes 0 and activetime the server time,
	 * every other team gets activetype 1. With tids 3 and 5 and teamId 5, team 3 gets 1 and team 5
	 * gets 0; with teamId 0 or below both get 1.
	 */
	void setActiveIdForList(int teamId) {
		if (myTeamList == null || myTeamList.size() == 0 || !CldKDecoupAPI.getInstance().isLogined()) {
			return;
		}
		
		synchronized (teamLock) {
			for (ProtGetMyTeam.ProtTeamData data : myTeamList) {
				if (teamId > 0) {
					if (data.tid == teamId) {
						data.activetype = 0;
						data.activetime = (int) CldKDeviceAPI.getSvrTime();
					} else {
						data.activetype = 1;
					}
				} else {
					data.activetype = 1;
				}
			}
		}
	}

	/**
	 * Returns null only when the user is logged out and the cached team list is non-empty;
	 * otherwise the cached joined team, which may itself be null.
	 */
	public CldKJoinTeam getMyTeam() {
		if (!CldKDecoupAPI.getInstance().isLogined() && myTeamList != null && myTeamList.size() > 0) {
			return null;
		}
		return myTeam;
	}

	/**
	 * Ignored while logged out, so the joined team can only be set for a logged-in user.
	 */
	public void setMyTeam(CldKJoinTeam myTeam) {
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			return;
		}
		synchronized (teamLock) {
			this.myTeam = myTeam;
		}
	}

	// /////////////////////////////////////////////////////
	// 成员状态
	// /////////////////////////////////////////////////////
	public void replaceTeamMembers(int teamId, List<CldKTeamMember> teamMembers) {
		// Accepts team ids above zero or exactly -1; an empty member list or a missing map leaves
		// the stored list as it was.
		synchronized (teamMapLock) {
			if (teamId <= 0 && teamId != -1) {
				return;
			}
			if (teamMembers.size() <= 0) {
				return;
			}
			if (teamMap == null) {
				return;
			}
			// 合并需在移除旧成员列表之前进行
			teamMembers = mergeTeamList(teamId, teamMembers);
			if (teamMap.containsKey(teamId + "")) {
				teamMap.remove(teamId + "");
			}
			// The stored list is the caller's own list object, now carrying any userInfo copied
			// over by the merge.
			teamMap.put(teamId + "", teamMembers);
			CldLog.d("ols_team", "relpaceTeamMembers sucess!");
		}
	}

	/**
	 * Copies userInfo from old members with the same kuid onto new members lacking it.
	 */
	private List<CldKTeamMember> mergeTeamList(int teamId, List<CldKTeamMember> teamMembers) {
		List<CldKTeamMember> myTeamMembers = teamMap.get(teamId + "");
		for (int i = 0; i < teamMembers.size(); i++) {
			CldKTeamMember tm1 = teamMembers.get(i);
			if (tm1.userInfo != null) {
				continue;
			}
			// Ends the whole loop rather than skipping: with no old members there is nothing to
			// copy for any later member either.
			if (myTeamMembers == null || myTeamMembers.size() <= 0) {
				break;
			}
			for (CldKTeamMember tm2 : myTeamMembers) {
				// The first old member with the same kuid supplies userInfo, which may itself be
				// null.
				if (tm2.kuid == tm1.kuid) {
					tm1.userInfo = tm2.userInfo;
					break;
				}
			}
		}
		return teamMembers;
	}

	/**
	 * Returns a fresh list holding the same member objects, so adding or removing entries does not
	 * touch the cache. Ids of 0 or below return null, so a list stored under -1 by
	 * replaceTeamMembers is not reachable here.
	 */
	public List<CldKTeamMember> getTeamMembers(int teamId) {
		synchronized (teamMapLock) {
			if (teamId <= 0) {
				return null;
			}
			if (teamMap == null) {
				return null;
			}
			if (!teamMap.containsKey(teamId + "")) {
				return null;
			}
			if (teamMap.get(teamId + "") == null) {
				return null;
			}
			List<CldKTeamMember> teamMembers = new ArrayList<CldKTeamMember>();
			teamMembers.addAll(teamMap.get(teamId + ""));
			return teamMembers;
		}
	}

	public void kickOutMember(int teamId, long kuid) {
		synchronized (teamMapLock) {
			if (teamId <= 0) {
				return;
			}
			if (teamMap == null) {
				return;
			}
			if (kuid <= 0) {
				return;
			}
			if (!teamMap.containsKey(teamId + "")) {
				return;
			}
			List<CldKTeamMember> teams = teamMap.get(teamId + "");
			if (teams != null && teams.size() > 0) {
				// Scans from the end and stops at the first hit, so only the last member with that
				// kuid goes: kuids [7, 9, 7] minus 7 leave [7, 9].
				for (int i = teams.size() - 1; i >= 0; i--) {
					if (teams.get(i) != null && teams.get(i).kuid == kuid) {
						teams.remove(i);
						break;
					}
				}
			}

			if (teamMap.containsKey(teamId + "")) {
				teamMap.remove(teamId + "");
			}
			teamMap.put(teamId + "", teams);
		}

	}

	/**
	 * Changes the flag only when teamId names the currently joined team.
	 */
	public void setMyTeamFlag(int teamId, int flag) {

		synchronized (teamLock) {
			if (teamId <= 0) {
				return;
			}
			if (myTeam == null) {
				return;
			}
			if (teamId != myTeam.tid) {
				return;
			}
			myTeam.groupflag = flag;
		}
	}

	/**
	 * Renames the joined team first; only when that succeeds is the current user's entry in the
	 * member list renamed too, matched by the kuid from CldKDecoupAPI.
	 */
	public void setNickName(int teamId, String nickName) {
		synchronized (teamLock) {
			if (teamId <= 0) {
				return;
			}
			if (TextUtils.isEmpty(nickName)) {
				return;
			}
			if (myTeam == null) {
				return;
			}
			if (teamId != myTeam.tid) {
				return;
			}
			myTeam.nickName = nickName;
		}

		synchronized (teamMapLock) {
			if (teamMap == null) {
				return;
			}
			List<CldKTeamMember> team = teamMap.get(teamId + "");
			if (team == null) {
				return;
			}
			long kuid = CldKDecoupAPI.getInstance().getKuid();
			for (int i = 0; i < team.size(); i++) {
				if (team.get(i) != null && kuid == team.get(i).kuid) {
					team.get(i).nickName = nickName;
					break;
				}
			}
		}
	}

	/**
	 * Empty string for an id of 0 or below, no joined team, or a different team; read without
	 * taking teamLock.
	 */
	public String getNickName(int teamId) {
		if (teamId <= 0) {
			return "";
		}
		if (myTeam == null) {
			return "";
		}
		if (teamId != myTeam.tid) {
			return "";
		}
		return myTeam.nickName;
	}

	public String getRoomId(int teamId) {
		if (teamId <= 0) {
			return "";
		}
		if (myTeam == null) {
			return "";
		}
		if (teamId != myTeam.tid) {
			return "";
		}
		return myTeam.roomid;
	}

	/**
	 * An empty roomId is ignored, so a room id cannot be cleared through this method.
	 */
	public void setTeamRoomId(int teamId, String roomId) {
		synchronized (teamLock) {
			if (teamId <= 0) {
				return;
			}
			if (TextUtils.isEmpty(roomId)) {
				return;
			}
			if (myTeam == null) {
				return;
			}
			if (teamId != myTeam.tid) {
				return;
			}
			myTeam.roomid = roomId;
		}
	}

	public String getTeamName(int teamId) {
		if (teamId <= 0) {
			return "";
		}
		if (myTeam == null) {
			return "";
		}
		if (teamId != myTeam.tid) {
			return "";
		}
		return myTeam.name;
	}

	public void setTeamName(int teamId, String teamName) {
		synchronized (teamLock) {
			if (teamId <= 0) {
				return;
			}
			if (TextUtils.isEmpty(teamName)) {
				return;
			}
			if (myTeam == null) {
				return;
			}
			if (teamId != myTeam.tid) {
				return;
			}
			myTeam.name = teamName;

			// Keeps the list entry in step with the joined team; while logged out getTeamById
			// returns null and only myTeam is renamed.
			ProtGetMyTeam.ProtTeamData data = getTeamById(teamId);
			if (data != null) {
				data.name = teamName;
			}
		}
	}

	/**
	 * Destination name and address are stored unchecked, so null or empty values are accepted,
	 * unlike the name and room setters.
	 */
	public void setTeamPos(int teamId, int destx, int desty, String destName, String destAddr) {
		synchronized (teamLock) {
			if (teamId <= 0) {
				return;
			}
			if (myTeam == null) {
				return;
			}
			if (teamId != myTeam.tid) {
				return;
			}
			myTeam.destx = destx;
			myTeam.desty = desty;
			myTeam.destaddr = destAddr;
			myTeam.destname = destName;
		}
	}

	/**
	 * True only when a non-empty list is stored for the id; unlike getTeamMembers it has no id
	 * range check and takes no lock.
	 */
	public boolean hasTeamMebers(int teamId) {
		if (teamMap == null) {
			return false;
		}
		if (!teamMap.containsKey(teamId + "")) {
			return false;
		}
		List<CldKTeamMember> team = teamMap.get(teamId + "");
		if (team != null && team.size() > 0) {
			return true;
		}
		return false;
	}
}

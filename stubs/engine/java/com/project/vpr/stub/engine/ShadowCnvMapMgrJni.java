// Stand-in for the native offline-map manager (CnvMapMgrJni), as a Robolectric shadow. Not the
// manager: the stand-in has no map list and no downloads.
package com.project.vpr.stub.engine;

import com.belbetra.kclan.download.CnvDownFileInfo;
import com.belbetra.mapmgr.CnvMapBase;
import com.belbetra.mapmgr.CnvMapDLTaskInfo;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapMgrJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The map list is empty: list and district lookups find nothing (-1), versions, URLs and file
 * names are "". Natives not written here answer 0 (tasks "done", counts 0).
 */
@Implements(value = CnvMapMgrJni.class, callNativeMethodsByDefault = false)
public class ShadowCnvMapMgrJni {

	static final int NOT_FOUND = -1;

	@Implementation
	protected int getMapListInfo(String mapNo, CnvMapBase base, CnvMapInfo[] info, Integer size) {
		return NOT_FOUND;
	}

	@Implementation
	protected int getAllMapInfo(CnvMapInfo[] info, Integer size, boolean flag) {
		return NOT_FOUND;
	}

	@Implementation
	protected int getMapInfo(String mapNo, CnvMapInfo info) {
		return NOT_FOUND;
	}

	@Implementation
	protected int getChildMapByIdx(String key, int index, CnvMapInfo info) {
		return NOT_FOUND;
	}

	@Implementation
	protected int getParentMapNode(String mapNo, CnvMapInfo info) {
		return NOT_FOUND;
	}

	@Implementation
	protected int getMapDLTaskByNo(String mapNo, CnvMapDLTaskInfo info) {
		return NOT_FOUND;
	}

	@Implementation
	protected int getMapDLTaskByIdx(int index, CnvMapDLTaskInfo info) {
		return NOT_FOUND;
	}

	@Implementation
	protected String getCurDownFile(Integer id, CnvDownFileInfo info) {
		return "";
	}

	@Implementation
	protected String getMapNoByName(String mapName) {
		return "";
	}

	@Implementation
	protected String getPatchListUrl(String mapNo, int newMapVersion) {
		return "";
	}

	@Implementation
	protected String getMapListVer() {
		return "";
	}

	@Implementation
	protected String getMapListBase2Ver() {
		return "";
	}

	@Implementation
	protected String getDownloadVer() {
		return "";
	}
}

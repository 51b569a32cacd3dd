// Stand-in for the native navigation engine (libhmi_package_android): the HPAddressBookAPI natives
// of the favorites (address book), as a Robolectric shadow over EngineState's store. Not the
// engine: the store lives in memory only.
package com.project.vpr.stub.engine;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPDefine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Comparator;

/**
 * A search picks the places of a group (-1 all, -2 those in no group) whose name holds the key
 * words; item indexes (get, set, delete, same name) count in the last search's result, which is
 * all places until the first search. Natives not written here answer 0/null.
 */
@Implements(value = HPAddressBookAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPAddressBookAPI {

	static final int ALL = -1, NO_GROUP = -2;

	@Implementation
	protected int hpAdd(Object item) {
		EngineState.addressBook.add(copy((HPAddressBookAPI.HPAddressBookItem) item, new HPAddressBookAPI.HPAddressBookItem()));
		resultIsAll();
		return 0;
	}

	@Implementation
	protected int hpSetItem(int index, Object item) {
		if (index < 0 || index >= EngineState.addressResult.size()) {
			return -1;
		}
		copy((HPAddressBookAPI.HPAddressBookItem) item, EngineState.addressResult.get(index));
		return 0;
	}

	@Implementation
	protected int hpGetItem(int index, Object item) {
		if (index < 0 || index >= EngineState.addressResult.size()) {
			return -1;
		}
		copy(EngineState.addressResult.get(index), (HPAddressBookAPI.HPAddressBookItem) item);
		return 0;
	}

	@Implementation
	protected int hpDelete(int index) {
		if (index < 0 || index >= EngineState.addressResult.size()) {
			return -1;
		}
		EngineState.addressBook.remove(EngineState.addressResult.remove(index));
		return 0;
	}

	@Implementation
	protected int hpSearch(int group, String keyWords, int flag, Object param) {
		EngineState.addressResult.clear();
		for (HPAddressBookAPI.HPAddressBookItem item : EngineState.addressBook) {
			if (inGroup(item, group) && (keyWords == null || keyWords.isEmpty()
					|| (item.uiName != null && item.uiName.contains(keyWords)))) {
				EngineState.addressResult.add(item);
			}
		}
		return EngineState.addressResult.size();
	}

	/** Sorts the last result by name. */
	@Implementation
	protected int hpSort(int sortType, final boolean ascending) {
		Collections.sort(EngineState.addressResult, new Comparator<HPAddressBookAPI.HPAddressBookItem>() {
			@Override
			public int compare(HPAddressBookAPI.HPAddressBookItem a, HPAddressBookAPI.HPAddressBookItem b) {
				int c = String.valueOf(a.uiName).compareTo(String.valueOf(b.uiName));
				return ascending ? c : -c;
			}
		});
		return 0;
	}

	/** Index in the last result of the place with this name (other than exceptIndex), or -1. */
	@Implementation
	protected int hpIsSameName(String name, int exceptIndex) {
		for (int i = 0; i < EngineState.addressResult.size(); i++) {
			if (i != exceptIndex && String.valueOf(name).equals(EngineState.addressResult.get(i).uiName)) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected int hpGetGroupCount() {
		return EngineState.addressGroups.size();
	}

	@Implementation
	protected int hpGetGroupInfo(int index, Object name, int maxLength, Object param) {
		if (index < 0 || index >= EngineState.addressGroups.size()) {
			return -1;
		}
		String groupName = EngineState.addressGroups.get(index);
		((HPDefine.HPStringResult) name).setArrayList(groupName.length() > maxLength ? groupName.substring(0, maxLength) : groupName);
		return 0;
	}

	@Implementation
	protected int hpAddGroup(String name, Object param) {
		EngineState.addressGroups.add(name);
		return 0;
	}

	@Implementation
	protected int hpRenameGroup(int index, String name) {
		if (index < 0 || index >= EngineState.addressGroups.size()) {
			return -1;
		}
		EngineState.addressGroups.set(index, name);
		return 0;
	}

	/** Deletes a group (-1: all groups); its places stay, in no group or their other groups. */
	@Implementation
	protected int hpDeleteGroup(int index) {
		if (index == ALL) {
			while (!EngineState.addressGroups.isEmpty()) {
				hpDeleteGroup(EngineState.addressGroups.size() - 1);
			}
			return 0;
		}
		if (index < 0 || index >= EngineState.addressGroups.size()) {
			return -1;
		}
		EngineState.addressGroups.remove(index);
		for (HPAddressBookAPI.HPAddressBookItem item : EngineState.addressBook) {
			short[] groups = item.getGroupIndex();
			short[] kept = new short[item.b10GroupNum];
			int n = 0;
			for (int i = 0; i < item.b10GroupNum; i++) {
				if (groups[i] != index) {
					kept[n++] = (short) (groups[i] > index ? groups[i] - 1 : groups[i]);
				}
			}
			item.setGroupIndex(java.util.Arrays.copyOf(kept, n));
			item.b10GroupNum = (short) n;
		}
		return 0;
	}

	@Implementation
	protected int hpIsSameGroupName(String name) {
		return EngineState.addressGroups.indexOf(name);
	}

	private static boolean inGroup(HPAddressBookAPI.HPAddressBookItem item, int group) {
		if (group == ALL) {
			return true;
		}
		if (group == NO_GROUP) {
			return item.b10GroupNum == 0;
		}
		for (int i = 0; i < item.b10GroupNum; i++) {
			if (item.getGroupIndex()[i] == group) {
				return true;
			}
		}
		return false;
	}

	private static void resultIsAll() {
		EngineState.addressResult.clear();
		EngineState.addressResult.addAll(EngineState.addressBook);
	}

	private static HPAddressBookAPI.HPAddressBookItem copy(HPAddressBookAPI.HPAddressBookItem from,
			HPAddressBookAPI.HPAddressBookItem to) {
		to.uiName = from.uiName;
		to.uiUserName = from.uiUserName;
		to.uiAddress = from.uiAddress;
		to.b10GroupNum = from.b10GroupNum;
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.x = from.getPoint().x;
		point.y = from.getPoint().y;
		to.setPoint(point);
		short[] groups = from.getGroupIndex();
		to.setGroupIndex(groups == null ? new short[0] : groups.clone());
		return to;
	}
}

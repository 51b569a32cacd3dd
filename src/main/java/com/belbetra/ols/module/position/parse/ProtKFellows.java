/*
 * Server reply for fellow positions. protParse converts the data list into CldKFellow objects
 * field by field, renaming name to kuName and dir to direction.
 */
package com.belbetra.ols.module.position.parse;

import com.belbetra.ols.module.position.bean.CldKFellow;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 酷友位置列表
 */
public class ProtKFellows extends ProtBase {
	public List<ProtKFellow> data;

	public static class ProtKFellow {
		public long duid;
		public String name;
		public long x;
		public long y;
		public int speed;
		public int speedlevel;
		public int dir;
	}

	/**
	 * 不返回null，空数据为空列表
	 */
	public List<CldKFellow> protParse() {
		List<CldKFellow> lst = new ArrayList<CldKFellow>();
		// A missing data list yields an empty list, so callers can iterate without a null check.
		if (data == null) {
			return lst;
		}
		for (ProtKFellow prot : data) {
			// Null entries are skipped, so the result can be shorter than data.
			if (prot == null) {
				continue;
			}
			CldKFellow fellow = new CldKFellow();
			fellow.setDuid(prot.duid);
			fellow.setKuName(prot.name);
			fellow.setX(prot.x);
			fellow.setY(prot.y);
			fellow.setSpeed(prot.speed);
			fellow.setSpeedlevel(prot.speedlevel);
			fellow.setDirection(prot.dir);
			lst.add(fellow);
		}
		return lst;
	}
}

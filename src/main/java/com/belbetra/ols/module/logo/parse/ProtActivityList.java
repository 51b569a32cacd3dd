/*
 * Maps a parsed activity-list response onto CldWebActivity objects. Here data holds one ProtData
 * per activity, each with enter entries naming a page code, title and icon, and protParse copies
 * these into a list the caller supplies.
 */
package com.belbetra.ols.module.logo.parse;

import com.google.gson.Gson;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.logo.CldBllKLogo.CldWebActivity;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

public class ProtActivityList extends ProtBase {

	public List<ProtData> data;

	public static class ProtData {
		public String id;
		public String title;
		public String desc;
		public long start;
		public long end;
		public String url;
		public String imgurl;
		public String opentype;
		public List<ProtEnter> enter;
		public String keyword;

		public static class ProtEnter {
			public String icon;
			public String title;
			public int page;
		}
	};

	public void protParse(List<CldWebActivity> list){

		// Nothing is added when the target list or the response data is missing.
		if (list == null || data == null || data.size() <= 0) {
			return;
		}
		Gson gson = new Gson();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) == null) {
				continue;
			}
			CldWebActivity act;
			// Each item is built separately, so a failure while building one activity is printed
			// and the rest are still added.
			try {
				act = new CldWebActivity();
				act.setDesc(data.get(i).desc);
				act.setTitle(data.get(i).title);
				act.setKeyword(data.get(i).keyword);
				act.setUrl(data.get(i).url);
				act.setStarttime(data.get(i).start);
				act.setEndtime(data.get(i).end);
				// The prover comes from the running environment, not from the response.
				act.setProver(CldOlsEnv.getInstance().getProver());
				act.setLstOfEnter(data.get(i).enter);
				// This serialization runs before id and opentype are assigned, so the stored JSON
				// is taken without them.
				act.setStrJson(gson.toJson(act));
				act.setId(data.get(i).id);
				act.setOpentype(data.get(i).opentype);
				list.add(act);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String toJsonString(){
		try {
			return new Gson().toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string when Gson fails.
		return "";
	}
}

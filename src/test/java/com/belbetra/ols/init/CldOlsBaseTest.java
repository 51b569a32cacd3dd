package com.belbetra.ols.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belbetra.ols.env.base.bean.CldOlsBaseParam;
import com.belbetra.ols.env.base.bean.CldOlsUpdateParam;
import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.kfriend.CldDalKFriendNavi;
import com.belbetra.ols.module.message.CldDalKMessage;
import com.belbetra.ols.module.paypoi.CldDalKPayPoi;
import com.belbetra.ols.module.scat.CldDalKScat;
import com.belbetra.ols.module.stat.CldDalKStat;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.project.vpr.stub.ols.OlsSign;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.TextUtils;

/**
 * The online modules' start as the engine start runs it (initBaseEnv, then updateBaseEnv once the
 * versions are known): every module fetches its signing key from the online services stand-in;
 * the get_code.php modules share one key, team and kfriend have their own.
 */
@RunWith(RobolectricTestRunner.class)
public class CldOlsBaseTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@Test
	public void onlineStartFetchesEveryModuleKey() throws Exception {
		// no keys from an earlier test
		CldDalKScat.getInstance().setCldKScatKey("");
		CldDalKStat.getInstance().setCldKStatKey("");
		CldDalKPayPoi.getInstance().setCldKPayPoiKey("");
		CldDalKMessage.getInstance().setCldKMKey("");
		CldDalKTeam.getInstance().setCldKTeamKey("");
		CldDalKFriendNavi.getInstance().setCldKFriendKey("");
		CldOlsBaseParam param = new CldOlsBaseParam();
		param.appid = 31;
		param.apptype = 59;
		param.bussinessid = 10;
		param.appname = "SDKAndroid";
		param.appPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		CldOlsBase.getInstance().initBaseEnv(param);
		CldOlsUpdateParam update = new CldOlsUpdateParam();
		update.appver = "1.0";
		update.mapver = "1.0";
		CldOlsBase.getInstance().updateBaseEnv(update);

		LocalOls.until(() -> !TextUtils.isEmpty(CldDalKFriendNavi.getInstance().getCldKFriendKey())
				&& !TextUtils.isEmpty(CldDalKPayPoi.getInstance().getCldKPayPoiKey())
				&& !TextUtils.isEmpty(CldDalKTeam.getInstance().getCldKTeamKey())
				&& !TextUtils.isEmpty(CldDalKStat.getInstance().getCldKStatKey())
				&& !TextUtils.isEmpty(CldDalKScat.getInstance().getCldKScatKey())
				&& !TextUtils.isEmpty(CldDalKMessage.getInstance().getCldKMKey()));
		String code = ols.server().sign().key(OlsSign.CODE);
		assertNotNull(code);
		assertEquals(code, CldDalKScat.getInstance().getCldKScatKey());
		assertEquals(code, CldDalKStat.getInstance().getCldKStatKey());
		assertEquals(code, CldDalKPayPoi.getInstance().getCldKPayPoiKey());
		assertEquals(code, CldDalKMessage.getInstance().getCldKMKey());
		assertEquals(ols.server().sign().key(OlsSign.TEAM), CldDalKTeam.getInstance().getCldKTeamKey());
		assertEquals(ols.server().sign().key(OlsSign.KFRIEND), CldDalKFriendNavi.getInstance().getCldKFriendKey());
	}
}

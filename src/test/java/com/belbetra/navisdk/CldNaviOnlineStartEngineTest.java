/*
 * Starts the SDK once through EngineStart, then waits until six online modules each hold a
 * non-empty key: friend navigation, team, scat, stat, pay POI and message. EngineStart.online()
 * returns the server that start used. The expected keys are therefore taken from the same server's
 * signer. Four modules must hold the shared CODE key, while team and friend navigation each hold
 * their own.
 */
package com.belbetra.navisdk;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.kfriend.CldDalKFriendNavi;
import com.belbetra.ols.module.message.CldDalKMessage;
import com.belbetra.ols.module.paypoi.CldDalKPayPoi;
import com.belbetra.ols.module.scat.CldDalKScat;
import com.belbetra.ols.module.stat.CldDalKStat;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.project.vpr.stub.ols.OlsServer;
import com.project.vpr.stub.ols.OlsSign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's start behind the key check (engine stand-in) runs the online bootstrap against the
 * online services stand-in: every module fetches its key (the get_code.php modules share one).
 */
@RunWith(RobolectricTestRunner.class)
public class CldNaviOnlineStartEngineTest {

	@Test
	public void startFetchesEveryModuleKey() throws Exception {
		EngineStart.start();
		final OlsServer server = EngineStart.online();
		// The keys arrive in the background after start returns, so all six are waited for in one
		// condition.
		LocalOls.until(() -> !TextUtils.isEmpty(CldDalKFriendNavi.getInstance().getCldKFriendKey())
				&& !TextUtils.isEmpty(CldDalKTeam.getInstance().getCldKTeamKey())
				&& !TextUtils.isEmpty(CldDalKScat.getInstance().getCldKScatKey())
				&& !TextUtils.isEmpty(CldDalKStat.getInstance().getCldKStatKey())
				&& !TextUtils.isEmpty(CldDalKPayPoi.getInstance().getCldKPayPoiKey())
				&& !TextUtils.isEmpty(CldDalKMessage.getInstance().getCldKMKey()));
		String code = server.sign().key(OlsSign.CODE);
		assertEquals(code, CldDalKScat.getInstance().getCldKScatKey());
		assertEquals(code, CldDalKStat.getInstance().getCldKStatKey());
		assertEquals(code, CldDalKPayPoi.getInstance().getCldKPayPoiKey());
		assertEquals(code, CldDalKMessage.getInstance().getCldKMKey());
		assertEquals(server.sign().key(OlsSign.TEAM), CldDalKTeam.getInstance().getCldKTeamKey());
		assertEquals(server.sign().key(OlsSign.KFRIEND), CldDalKFriendNavi.getInstance().getCldKFriendKey());
	}
}

/*
 * Runs CldOlsBase.initService against a com.sun.net.httpserver server on a free local port. It
 * checks how the domain config is fetched, merged, saved and handed out, and how nvconfig.ini sets
 * the message domain, the log switch and the test version. The server handler and the test share
 * two fields: the handler records each request URI in seen and answers with whatever reply holds.
 * startService waits for both the request and the saved setting, because the update runs on
 * another thread. setUp points CldBase at a temporary folder, and tearDown unsets it again.
 */
package com.belbetra.ols.env.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.file.CldIniFile;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.base.bean.CldOlsServiceParam;
import com.belbetra.ols.env.config.bean.CldDomainConfig;
import com.belbetra.ols.init.CldOlsBase;
import com.belbetra.setting.CldSetting;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server-domain config: the online services' start (CldOlsBase.initService) fetches the domain
 * config from the config service and saves it; CldKConfigAPI/CldDalKConfig hand the domains to
 * the modules, and the ols_svr_domain setting points every domain at one server (here a small
 * HTTP server the test starts on 127.0.0.1). Also the nvconfig.ini overrides read on that path.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKConfigAPITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The server thread appends to this while the test thread reads it, hence a copy-on-write
	 * list.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	/**
	 * The test writes this before each start and the server thread reads it; volatile makes the
	 * new reply visible there.
	 */
	private volatile String reply;

	private HttpServer server;

	private String base;

	@Before
	public void setUp() throws Exception {
		CldBaseParam p = new CldBaseParam();
		p.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(p);
		CldBase.setAppPath(tmp.getRoot().getPath());
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			seen.add(ex.getRequestURI().toString());
			// Every path gets the same reply, so a test must set reply before it triggers a
			// request.
			byte[] b = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// stop(0) returns without waiting for open exchanges, and the app path is unset so later
		// tests do not write into this test's folder.
		server.stop(0);
		CldBase.setAppPath(null);
	}

	/**
	 * Builds a config reply of class type 1 with the version, the account and team domains, a tmc
	 * domain of team + "tmc" and up_rate 25.
	 */
	private static String configReply(int errcode, int version, String acc, String team) {
		return "{\"errcode\":" + errcode + ",\"errmsg\":\"\",\"data\":[{\"classtype\":1,\"classname\":\"domain\","
				+ "\"version\":" + version + ",\"configitem\":{\"svr_kaccount\":\"" + acc
				+ "\",\"svr_kteam\":\"" + team + "\",\"svr_tmc\":\"" + team + "tmc\",\"up_rate\":25}}]}";
	}

	/** Starts the online services and waits for the config request and, when given, the merged version. */
	private void startService(int expectVersion) throws Exception {
		// Counting from the current size lets one test call this several times.
		int before = seen.size();
		CldOlsServiceParam sp = new CldOlsServiceParam();
		sp.isTestVer = false;
		sp.appPath = tmp.getRoot().getPath();
		CldOlsBase.getInstance().initService(sp);
		// the config update runs on the online thread pool
		for (int i = 0; i < 400 && seen.size() == before; i++) {
			Thread.sleep(25);
		}
		assertEquals(before + 1, seen.size());
		// merged, then saved
		for (int i = 0; i < 400 && expectVersion >= 0 && !CldSetting.getString(CldDalKConfig.KEY_DOMAIN_CONFIG, "")
				.contains("\"version\":" + expectVersion); i++) {
			Thread.sleep(25);
		}
	}

	private static void writeIni(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** The start fetches the config from the one server setting, merges it, saves it; domains follow. */
	@Test
	public void domainConfigFetchedSavedAndServed() throws Exception {
		// The request has to report the version held before the start.
		int before = CldDalKConfig.getDomainConfig().version;
		String acc = base + "/acc";
		String team = base + "/team/";
		reply = configReply(0, 3, acc, team);
		// base has no trailing '/', so the '/' on the returned domains comes from the code.
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, base);
		startService(3);

		assertTrue(seen.get(0), seen.get(0).startsWith("/kconfig/get_config.php?"));
		assertTrue(seen.get(0), seen.get(0).contains("version=" + before));
		assertTrue(seen.get(0), seen.get(0).contains("classtype=1"));
		// with the setting, every module's domain is that server (ending with '/')
		for (int id : new int[] { 6, 7, 10, 16, 18, 19, 23, 1010, 1014, 1016 }) {
			assertEquals(base + "/", CldKConfigAPI.getInstance().getSvrDomain(id));
		}
		assertEquals(base + "/", CldDalKConfig.getNaviSvrTeam());
		// The share page path goes after the server, giving base + /h5/navishare.html.
		assertEquals(base + "/h5/navishare.html", CldDalKConfig.getShareNaviH5Head());

		// the fetched config was merged and saved
		CldDomainConfig cfg = CldDalKConfig.getDomainConfig();
		assertEquals(3, cfg.version);
		assertEquals(acc, cfg.configitem.svr_kaccount);
		assertEquals(25, cfg.configitem.up_rate);
		CldDomainConfig saved = new CldDomainConfig();
		// Parsing the saved string on its own checks the stored copy, not the config in memory.
		saved.protParse(CldSetting.getString(CldDalKConfig.KEY_DOMAIN_CONFIG, ""));
		assertEquals(3, saved.version);
		assertEquals(team, saved.configitem.svr_kteam);

		// without the setting the modules get the config's own domains, '/' appended when missing
		CldSetting.remove(CldDalKConfig.KEY_SVR_DOMAIN);
		// acc has no trailing '/', so one is appended. team already ends with '/' and comes back
		// unchanged. The tmc domain is team + "tmc" with '/' appended.
		assertEquals(acc + "/", CldKConfigAPI.getInstance().getSvrDomain(6));
		assertEquals(team, CldDalKConfig.getNaviSvrTeam());
		assertEquals(team + "tmc/", CldKConfigAPI.getInstance().getSvrDomain(1016));
		// With one item emptied in memory, its id returns an empty string, the same as an id that
		// is not known.
		CldDalKConfig.getDomainConfig().configitem.svr_kopenplatform = "";
		assertEquals("", CldKConfigAPI.getInstance().getSvrDomain(1014)); // not configured
		assertEquals("", CldKConfigAPI.getInstance().getSvrDomain(12345)); // unknown id
	}

	/** A refused or unreadable reply leaves the config and the saved copy as they were. */
	@Test
	public void badReplyKeepsConfig() throws Exception {
		// This time the server setting already ends with '/'.
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, base + "/");
		reply = configReply(0, 5, base + "/acc5/", base + "/team5/");
		startService(5);
		assertEquals(5, CldDalKConfig.getDomainConfig().version);

		// refused (errcode), then not JSON; each followed by a good reply that brings only a team
		// domain, so a merged bad reply would show in the account domain or the version
		reply = configReply(1001, 6, base + "/acc6/", base + "/team6/");
		// A refused reply is not waited for, because no version should be saved from it.
		startService(-1);
		// A good reply with an empty account domain keeps the earlier account, so acc5 is still
		// expected at the end.
		reply = configReply(0, 7, "", base + "/team7/");
		startService(7);
		reply = "<html>busy</html>";
		startService(-1);
		reply = configReply(0, 8, "", base + "/team8/");
		startService(8);
		// Versions 7 and 8 were merged, while errcode 1001 and the HTML page changed nothing, so
		// the account is still the one from version 5.
		assertEquals(8, CldDalKConfig.getDomainConfig().version);
		assertEquals(base + "/acc5/", CldDalKConfig.getDomainConfig().configitem.svr_kaccount);
		assertEquals(base + "/team8/", CldDalKConfig.getDomainConfig().configitem.svr_kteam);
		CldDomainConfig saved = new CldDomainConfig();
		saved.protParse(CldSetting.getString(CldDalKConfig.KEY_DOMAIN_CONFIG, ""));
		assertEquals(8, saved.version);
		assertEquals(base + "/acc5/", saved.configitem.svr_kaccount);
	}

	/** nvconfig.ini in the app folder: the message test domain and a test build's version. */
	@Test
	public void iniFileOverrides() throws Exception {
		// The file holds comment lines starting with ; and #, the same key in another section that
		// must not be used, and spaces around a key and value that are trimmed.
		writeIni(new File(tmp.getRoot(), "nvconfig.ini"), "; test build settings\n[other]\nmsg_test_domain=wrong\n"
				+ "[config]\n msg_test_domain = " + base + "/msgtest \n# prover=0\nprover=9.9.9\nolslog=1\n"
				+ "passcode=" + base + "/pass/\n");
		CldOlsServiceParam sp = new CldOlsServiceParam();
		sp.appPath = tmp.getRoot().getPath();
		CldOlsBase.getInstance().initService(sp); // no server setting: nothing is fetched
		// The trimmed value gets '/' appended.
		assertEquals(base + "/msgtest/", CldDalKConfig.getNaviSvrMsg());
		assertTrue(CldDalKConfig.isOlsLogVer());
		assertEquals("", CldDalKConfig.getFBTestDomain());
		// init(true) is the test-build start, in which the prover line is read.
		CldOlsEnv.getInstance().init(true, tmp.getRoot().getPath());
		try {
			assertEquals("9.9.9", CldOlsEnv.getInstance().getProver());
		} finally {
			// leave a release build without the test version for the rest of the process
			CldOlsEnv.getInstance().init(false, tmp.getRoot().getPath());
			// CldOlsEnv is a singleton that outlives the test, so besides the re-init, m_Prover is
			// cleared through reflection.
			java.lang.reflect.Field f = CldOlsEnv.class.getDeclaredField("m_Prover");
			f.setAccessible(true);
			f.set(CldOlsEnv.getInstance(), null);
		}

		// the way the truck login reads its addresses: section, key, default
		CldIniFile ini = new CldIniFile(tmp.getRoot().getPath() + "/nvconfig.ini");
		assertEquals(base + "/pass/", ini.getValue("config", "passcode", "def"));
		assertEquals("def", ini.getValue("config", "msgcode", "def"));
		assertEquals("wrong", ini.getValue("other", "msg_test_domain", "def"));
		// A file that does not exist gives the default as well.
		assertEquals("def", new CldIniFile(tmp.getRoot().getPath() + "/none.ini").getValue("config", "passcode", "def"));
		// a non-number where a number is read gives the default
		writeIni(new File(tmp.getRoot(), "nvconfig.ini"), "[config]\nolslog=yes\n");
		// isOlsLogVer reads the file again: after the rewrite, the non-number yes gives false.
		assertEquals(false, CldDalKConfig.isOlsLogVer());
		// No server setting was made in this test, so initService sent nothing to the server.
		assertTrue(seen.isEmpty());
		CldDalKConfig.initMsgTestDomain(); // no test domains in the file any more
		assertEquals("", CldDalKConfig.getFBTestDomain());
	}
}

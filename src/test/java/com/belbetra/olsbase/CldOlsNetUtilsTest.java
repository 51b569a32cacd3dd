/*
 * Checks how the online modules build and sign requests through the shared net utilities against a
 * fixed server domain. setUp initialises the base layer and environment and points the
 * server-domain setting at a local address. It also clears the paid-POI key code by reflection, so
 * each test starts with none. The tests then recompute each signature as an MD5 of the name-sorted
 * parameter string with a key text appended, and compare it with the one in the request.
 */
package com.belbetra.olsbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.paypoi.CldSapKPayPoi;
import com.belbetra.ols.module.urltranser.CldSapKUrlTrans;
import com.belbetra.setting.CldSetting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Request building and signing (CldOlsNetUtils) as the online modules call it: the short-link
 * service (signed JSON POST) and the paid-POI service (signed/unsigned GET).
 */
@RunWith(RobolectricTestRunner.class)
public class CldOlsNetUtilsTest {

	/**
	 * Written into settings as the server domain; every expected url starts with it.
	 */
	private static final String SVR = "http://127.0.0.1:9/";

	@Before
	public void setUp() throws Exception {
		CldBaseParam p = new CldBaseParam();
		p.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(p);
		// The server domain comes from this setting; the last test removes it to see what happens
		// with no domain.
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, SVR);
		CldOlsEnv.getInstance().init(false, RuntimeEnvironment.getApplication().getFilesDir().getPath());
		// no paid-POI key fetched yet in this process
		java.lang.reflect.Field k = CldSapKPayPoi.class.getDeclaredField("keyCode");
		k.setAccessible(true);
		k.set(null, null);
	}

	/**
	 * Formats the MD5 as 32 lowercase hex digits. %032x pads with leading zeros, so a digest with
	 * a small leading value still gives 32 characters.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	/** query string of a GET url, decoded */
	private static Map<String, String> query(String url) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		// Keys are kept as sent and only values are decoded, so "a+b%26c%3Dd" reads back as "a
		// b&c=d".
		for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = kv.indexOf('=');
			m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	/** Short link: the JSON body carries the parameters and sign = MD5(sorted "k=v&..." + key). */
	@Test
	public void signedPostForShortLink() throws Exception {
		// initKey runs first so the module holds the key whose text the expected sign appends.
		CldSapKUrlTrans.initKey();
		String longUrl = "http://127.0.0.1:9/share?x=1&name=卡车";
		CldKReturn ret = CldSapKUrlTrans.urlTransfer(1, longUrl, null);

		assertEquals(SVR + "api/transfer.php", ret.url);
		JsonObject body = JsonParser.parseString(ret.jsonPost).getAsJsonObject();
		assertEquals(longUrl, body.get("longurl").getAsString());
		assertEquals(1, body.get("type").getAsInt());
		// The sign source lists every parameter in name order (apiver, longurl, rscharset,
		// rsformat, type, umsaver) as k=v joined with '&'. The key text follows with no separator,
		// and the long url is used raw, not encoded.
		assertEquals(md5("apiver=1&longurl=" + longUrl + "&rscharset=1&rsformat=1&type=1&umsaver=2"
				+ "KEY_CODE_PLACEHOLDER"), body.get("sign").getAsString());

		// short to long sends the short url only; another type sends no url at all
		body = JsonParser.parseString(CldSapKUrlTrans.urlTransfer(2, longUrl, "s1").jsonPost).getAsJsonObject();
		assertEquals("s1", body.get("shorturl").getAsString());
		assertFalse(body.has("longurl"));
		// Type 3 carries no url, so the sign source below has no url parameter either.
		body = JsonParser.parseString(CldSapKUrlTrans.urlTransfer(3, longUrl, "s1").jsonPost).getAsJsonObject();
		assertFalse(body.has("shorturl") || body.has("longurl"));
		assertEquals(md5("apiver=1&rscharset=1&rsformat=1&type=3&umsaver=2KEY_CODE_PLACEHOLDER"),
				body.get("sign").getAsString());
	}

	/** Paid POI: a signed GET with encoded values, and unsigned while no key code is set. */
	@Test
	public void getUrlsForPaidPoi() throws Exception {
		// initKeyCode builds the GET that fetches the key code; it is signed with a different key
		// text than the short-link request.
		CldKReturn ret = CldSapKPayPoi.initKeyCode();
		assertTrue(ret.url, ret.url.startsWith(SVR + "get_code.php?"));
		Map<String, String> q = query(ret.url);
		assertEquals("1", q.get("apiver"));
		// the source is the raw parameters sorted by name (apptype/prover come from the environment)
		assertEquals(md5("apiver=1&apptype=" + q.get("apptype") + "&prover=" + q.get("prover")
				+ "&rscharset=1&rsformat=1RELEASE_KEY_PLACEHOLDER"), q.remove("sign"));
		assertEquals(5, q.size());

		ret = CldSapKPayPoi.getPayPoiDetail("a b&c=d");
		// The uid is form-encoded in the url: space becomes '+', '&' becomes %26 and '=' becomes
		// %3D, so it cannot split into further parameters.
		assertTrue(ret.url, ret.url.contains("uid=a+b%26c%3Dd"));
		q = query(ret.url);
		assertEquals("a b&c=d", q.get("uid"));
		// setUp cleared the key code and nothing has set it since, so this request carries no
		// sign; being a GET, it has no POST body either.
		assertFalse(q.containsKey("sign"));
		assertNull(ret.jsonPost);

		// no setting and no config: the url starts at the bare path (no host is made up)
		CldSetting.remove(CldDalKConfig.KEY_SVR_DOMAIN);
		// Empties the configured paid-POI host as well, so neither source supplies a domain.
		CldDalKConfig.getDomainConfig().configitem.svr_kpaypoi = "";
		assertTrue(CldSapKPayPoi.getPayPoiDetail("1").url.startsWith("get_poi_info_by_uid.php?"));
	}
}

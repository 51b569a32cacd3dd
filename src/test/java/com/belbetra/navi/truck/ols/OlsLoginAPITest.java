/*
 * Tests OlsLoginAPI and OlsUtils on several jobs. These are the authorised phone and face feature
 * kept in CldSetting with an auth time, and the certification request and reply check built on
 * OlsUtils.getSign. They also cover pass-time windows and route filtering after an empty pass-code
 * reply. CldBase.init runs before each test with the application context, ahead of any setting
 * access. Values are round-tripped with Base64 NO_WRAP and Gson, matching how the code produces
 * them.
 */
package com.belbetra.navi.truck.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldAlg;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The truck SDK's Java-side jobs: keeping the driver's authorised phone and face id (Base64 in the
 * SDK settings, valid for a day), building and checking the signed certification request and
 * reply, and pass-time windows.
 */
@RunWith(RobolectricTestRunner.class)
public class OlsLoginAPITest {

	private final Gson gson = new Gson();

	@Before
	public void setUp() {
		// Initialised before each test, ahead of any setting access.
		CldBaseParam param = new CldBaseParam();
		param.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(param);
	}

	/** The authorised phone is kept Base64-encoded for a day and shown masked. */
	@Test
	public void authorisedPhoneIsKeptAndMasked() {
		OlsLoginAPI.saveAuthPhone("13812345678");
		// Stored as Base64 of the digits without line breaks, not as plain text.
		assertEquals(Base64.encodeToString("13812345678".getBytes(), Base64.NO_WRAP),
				CldSetting.getString("KEY_AUTH_PHONE"));
		assertEquals("13812345678", OlsLoginAPI.getAuthPhone());
		// Masking keeps the first three and last two of the eleven digits: 138, six stars, 78.
		assertEquals("138******78", OlsLoginAPI.getShowAuthPhone());
		// Saving the phone also records the auth time, so it is valid at once.
		assertTrue(OlsLoginAPI.isValidAuthTime());

		OlsLoginAPI.clearAuthTime();
		// Clearing the time leaves the stored phone in place; only validity changes.
		assertFalse(OlsLoginAPI.isValidAuthTime());
		OlsLoginAPI.saveAuthPhone("");            // ignored
		assertEquals("13812345678", OlsLoginAPI.getAuthPhone());
		CldSetting.put("KEY_AUTH_PHONE", "13900001111"); // stored plain by older versions
		assertEquals("13900001111", OlsLoginAPI.getAuthPhone());
	}

	/** A face feature is kept Base64-encoded; a stored value too short to be a feature is not returned. */
	@Test
	public void faceIdIsKeptOnlyWhenLongEnough() {
		OlsLoginAPI.saveAuthFaceId("short");
		// "short" is too short to count, so the getter returns null even though something was
		// saved.
		assertNull(OlsLoginAPI.getAuthFaceId());
		StringBuilder feature = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			feature.append("0123456789");
		}
		OlsLoginAPI.saveAuthFaceId(feature.toString());
		assertEquals(feature.toString(), OlsLoginAPI.getAuthFaceId());
		// Saving a face id also sets the auth time.
		assertTrue(OlsLoginAPI.isValidAuthTime());
	}

	/** The certification request carries the Base64 JSON, its serial number and an SHA-1 signature. */
	@Test
	public void certificationRequestIsSigned() {
		// The standard SHA-1 test vector for "abc", as lowercase hex.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", OlsUtils.getSHA1("abc"));
		// Empty input gives an empty string, not the hash of the empty string.
		assertEquals("", OlsUtils.getSHA1(""));

		TPInitReq req = new TPInitReq();
		req.certName = "张三";
		req.certNo = "110101199001011234";
		// The request is a TPRequest in JSON; its data field holds the Base64 of the inner
		// TPInitReq JSON.
		TPRequest sent = gson.fromJson(OlsUtils.getTPInitReqParam(req), TPRequest.class);
		String json = new String(Base64.decode(sent.data, Base64.NO_WRAP));
		TPInitReq back = gson.fromJson(json, TPInitReq.class);
		assertEquals("张三", back.certName);
		assertEquals("110101199001011234", back.certNo);
		assertEquals("aliCertifyInitApi", sent.method);
		// The timestamp is 14 characters long.
		assertEquals(14, sent.timeStamp.length());
		// serialNo is the lowercase MD5 of the inner JSON followed by the timestamp, so it depends
		// on both.
		assertEquals(CldAlg.getStringMd5(json + sent.timeStamp).toLowerCase(), sent.serialNo);
		// Forty characters, the length of a hex SHA-1.
		assertEquals(40, sent.sign.length());
		// Recomputing the signature over the sent request gives the same value.
		assertEquals(OlsUtils.getSign(sent), sent.sign);
	}

	/** A reply is taken only when its signature matches; its data is Base64 JSON. */
	@Test
	public void certificationReplyNeedsValidSignature() {
		TPInitRes res = new TPInitRes();
		res.bizNo = "B1";
		res.resultCode = "0";
		TPResponse reply = new TPResponse();
		reply.appId = "a";
		reply.method = "aliCertifyInitApi";
		reply.returnCode = "0000";
		reply.data = Base64.encodeToString(gson.toJson(res).getBytes(), Base64.NO_WRAP);
		// Signed after the other fields are set.
		reply.sign = OlsUtils.getSign(reply);
		// With a matching signature, the data is decoded and parsed.
		assertEquals("B1", OlsUtils.getTPInitResponse(reply).bizNo);

		String sign = reply.sign;
		reply.returnMsg = "changed";
		// returnMsg is among the signed fields: changing it after signing makes the reply rejected
		// with null.
		assertNull(OlsUtils.getTPInitResponse(reply));
		reply.returnMsg = null;
		reply.sign = null;
		// A reply without a signature is rejected as well.
		assertNull(OlsUtils.getTPInitResponse(reply));
		reply.sign = sign;
		// With the original message and signature restored, the same reply is accepted again.
		assertEquals("0", OlsUtils.getTPInitResponse(reply).resultCode);
	}

	/** A pass is valid in any of its time windows; no windows means always. */
	@Test
	public void passTimeWindows() {
		// An empty window list is valid at any time.
		assertTrue(OlsLoginAPI.isTimeValid(""));
		assertTrue(OlsLoginAPI.isTimeValid("00:00:00~23:59:59"));
		// Windows are comma-separated start~end pairs, and one matching window is enough; an hour
		// of 25 matches no time of day.
		assertTrue(OlsLoginAPI.isTimeValid("25:00:00~25:00:01,00:00:00~23:59:59"));
		assertFalse(OlsLoginAPI.isTimeValid("25:00:00~25:00:01"));
		// A value without the start~end form is not valid.
		assertFalse(OlsLoginAPI.isTimeValid("08:00"));
	}

	/** Filtering after a refused pass code fetch (a reply without data) leaves the shown routes as they were. */
	@Test
	public void filterAfterRefusedPassCodeFetch() {
		// After filtering, the same object must still be shown, not merely an equal copy.
		Object shown = OlsLoginAPI.getPasscodeShow().data;
		// A fresh PassCodeInfo, as kept after a reply without data.
		OlsLoginAPI.mPassCodeInfo = new PassCodeInfo();
		OlsLoginAPI.filerRouteList("京");
		assertSame(shown, OlsLoginAPI.getPasscodeShow().data);
	}
}

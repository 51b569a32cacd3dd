/*
 * Builds the request for adding a map mark and parses a mark-detail reply, both without a server.
 * addMarkClaim returns a CldKReturn whose url and mapPost the test reads, so the checks pin how
 * each field of CldAddPoiMarkParm is named and formatted in the post. The reply half passes a JSON
 * string through Gson into ProtMarkClaimDetail and protParse, then checks how the reply keys map
 * back onto CldMarkClaimBeanDetail fields.
 */
package com.belbetra.ols.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.feedback.bean.CldAddPoiMarkParm;
import com.belbetra.ols.module.feedback.bean.CldMarkClaimBeanDetail;
import com.belbetra.ols.module.feedback.parse.ProtMarkClaimDetail;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldShapeCoords;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Marking a new place on the map: the request carries the place, its contact, extra pairs and
 * photos; the server's detail of a mark comes back with the same fields (built and parsed without
 * network).
 */
@RunWith(RobolectricTestRunner.class)
public class CldSapKFeedBackTest {

	@Before
	public void setUp() throws Exception {
		// Gives the SDK base this test's application context and fresh database handles before
		// addMarkClaim runs.
		LocalStore.fresh();
	}

	@Test
	public void newMarkRequestAndMarkDetailReply() {
		CldAddPoiMarkParm mark = new CldAddPoiMarkParm();
		mark.name = "Truck park";
		mark.fType = "parking";
		mark.sType = "truck";
		mark.address = "Ring road 5";
		mark.tel = "0755-9";
		mark.errorpoint = new CldShapeCoords();
		// Integer coordinates; they reach the post as the decimal strings rpx and rpy.
		mark.errorpoint.setX(410400000);
		mark.errorpoint.setY(81000000);
		mark.contact = "Li";
		mark.linkinfo = "139000";
		// true is posted as isBusiness "1".
		mark.isMerchant = true;
		mark.submitType = 1;
		Map<String, String> extend = new LinkedHashMap<String, String>();
		extend.put("lots", "40");
		// The pair with an empty value is dropped. The others are joined as key:value with "|" in
		// the map's insertion order, giving lots:40|height:4.5.
		extend.put("empty", "");
		extend.put("height", "4.5");
		mark.extendMap = extend;
		// The null middle image is skipped. Post keys count only the images sent (photo1, photo2),
		// but the file name keeps the array index, so the third image becomes photo2 named 2.jpg
		// and there is no photo3.
		mark.upLoadImgData = new byte[][] { { 1 }, null, { 2 } };

		CldKReturn req = CldSapKFeedBack.addMarkClaim(mark, 1);
		Map<String, String> p = req.mapPost;
		assertTrue(req.url, req.url.endsWith("feedback_mark_phone.action"));
		assertEquals("add", p.get("f"));
		assertEquals("1", p.get("isBusiness"));
		assertEquals("Truck park", p.get("mark_name"));
		assertEquals("410400000", p.get("rpx"));
		assertEquals("81000000", p.get("rpy"));
		assertEquals("0", p.get("status"));
		assertEquals("Li", p.get("contact_man"));
		assertEquals("139000", p.get("contact"));
		assertEquals("lots:40|height:4.5", p.get("extend"));
		assertTrue(p.get("photo1").startsWith("0.jpg|"));
		assertTrue(p.get("photo2").startsWith("2.jpg|"));
		assertFalse(p.containsKey("photo3"));

		String reply = "{\"errcode\":0,\"markid\":\"m9\",\"status\":2,\"mark_name\":\"Truck park\","
				+ "\"mark_adr\":\"Ring road 5\",\"rpx\":410400000,\"rpy\":81000000,\"contact\":\"139000\","
				+ "\"contact_man\":\"Li\",\"mark_phone\":\"0755-9\",\"isBusiness\":1,"
				+ "\"extend\":\"lots:40|height:4.5\",\"photos\":[\"http://127.0.0.1/a.jpg\"],"
				+ "\"check_memo\":[{\"memo\":\"ok\",\"date\":1700000000}]}";
		// Keys map to fields as follows: markid to id, mark_adr to address, contact_man to
		// contact, contact to linkinfo, and mark_phone to tel. isBusiness 1 becomes isMerchant
		// true, and the first check_memo entry gives feedBackDesc and feedBackUtc. The extend
		// string is split back into a map, and photos becomes lstOfUpImgUrl.
		CldMarkClaimBeanDetail d = new Gson().fromJson(reply, ProtMarkClaimDetail.class).protParse();
		assertEquals("m9", d.id);
		assertEquals(2, d.status);
		assertEquals("Ring road 5", d.address);
		assertEquals(410400000, d.x);
		assertEquals("Li", d.contact);
		assertEquals("139000", d.linkinfo);
		assertEquals("0755-9", d.tel);
		assertTrue(d.isMerchant);
		assertEquals("ok", d.feedBackDesc);
		// The memo's date comes through as a long in seconds, unchanged.
		assertEquals(1700000000L, d.feedBackUtc);
		assertEquals("40", d.extendMap.get("lots"));
		assertEquals("4.5", d.extendMap.get("height"));
		assertEquals(Arrays.asList("http://127.0.0.1/a.jpg"), d.lstOfUpImgUrl);
	}
}

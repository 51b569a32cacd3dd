/*
 * Writes a CldKMessageEnity into an Android Parcel under Robolectric, reads it back through
 * CREATOR and checks each field set before writing.
 */
package com.belbetra.ols.module.mimessage.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CldKMessageEnityTest {

	/** A message handed between components through a Parcel comes back with every field in place. */
	@Test
	public void parcelRoundTripKeepsEveryField() {
		CldKMessageEnity msg = new CldKMessageEnity();
		msg.setMessageId("m-1");
		msg.setTitle("title");
		msg.setDownloadtime(123456789L);
		msg.setFollowAct(2);
		msg.setReadmark(0);

		Parcel parcel = Parcel.obtain();
		msg.writeToParcel(parcel, 0);
		// Rewinds to the start so createFromParcel reads what writeToParcel wrote; without this,
		// reading would begin at the end of the data.
		parcel.setDataPosition(0);
		CldKMessageEnity back = CldKMessageEnity.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals("m-1", back.getMessageId());
		assertEquals("title", back.getTitle());
		assertEquals(123456789L, back.getDownloadtime());
		assertEquals(2, back.getFollowAct());
		assertEquals(0, back.getReadmark());
	}
}

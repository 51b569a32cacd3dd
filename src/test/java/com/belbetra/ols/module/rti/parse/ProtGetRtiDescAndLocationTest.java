/*
 * Builds a little-endian ByteBuffer in the layout ProtGetRtiDescAndLocation.setData reads and
 * checks the parsed fields. The layout is: short counts of texts and images; an int length and
 * offset for each; the bytes; short shape flag and segment count; the place and cell sizes; then
 * for each segment a header of four ints followed by short point deltas.
 */
package com.belbetra.ols.module.rti.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belbetra.ols.module.rti.bean.CldShapeCoordsSegment;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Road-condition answer (type 2) as the server sends it after unwrapping: description texts,
 * images, the place and its cell sizes, and the road shape as start points plus deltas.
 */
public class ProtGetRtiDescAndLocationTest {

	@Test
	public void answerBlockGivesTextsImagesPlaceAndShape() {
		byte[] jam = "jam".getBytes(StandardCharsets.UTF_8);
		byte[] slow = "slow".getBytes(StandardCharsets.UTF_8);
		byte[] img = { 1, 2, 3, 4, 5 };
		// 84 bytes = 4 counts + 24 for three length/offset pairs + 12 data + 4 shape shorts + 16
		// place + 16 segment header + 8 deltas.
		ByteBuffer b = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 2).putShort((short) 1);          // 2 texts, 1 image
		// 24 is the size of the three pairs (3 × 8), so text 0 spans 24–27, text 1 spans 27–31 and
		// the image spans 31–36.
		b.putInt(3).putInt(24);                             // text 0: length, offset after the counts
		b.putInt(4).putInt(27);                             // text 1
		b.putInt(5).putInt(31);                             // image 0
		b.put(jam).put(slow).put(img);
		b.putShort((short) 1).putShort((short) 1);          // shape present, 1 segment
		b.putInt(1000).putInt(2000).putInt(30).putInt(40);  // x, y, cell width, cell height
		// Two points give three coordinates: the start plus one per delta.
		b.putInt(500).putInt(600).putInt(2).putInt(0);      // segment: start x, y, 2 points, at 0
		b.putShort((short) 10).putShort((short) -5);        // point deltas
		b.putShort((short) 3).putShort((short) 4);

		ProtGetRtiDescAndLocation p = new ProtGetRtiDescAndLocation();
		p.setData(b.array(), 0);

		assertEquals(Arrays.asList("jam", "slow"), p.descList);
		assertEquals(1, p.imgDataList.size());
		assertArrayEquals(img, p.imgDataList.get(0));
		assertEquals(1000, p.x);
		assertEquals(2000, p.y);
		assertEquals(30, p.midxLen);
		assertEquals(40, p.midyLen);
		assertEquals(1, p.segments.size());
		CldShapeCoordsSegment seg = p.segments.get(0);
		// Scaling by 3.6 drops fractions, so 1846.8 becomes 1846 and 2156.4 becomes 2156.
		assertEquals(3, seg.shapeCoords.size());
		assertEquals(1800, seg.shapeCoords.get(0).getX());    // 500 * 3.6
		assertEquals(2160, seg.shapeCoords.get(0).getY());
		assertEquals(1836, seg.shapeCoords.get(1).getX());    // + 10 * 3.6
		assertEquals(2142, seg.shapeCoords.get(1).getY());    // - 5 * 3.6
		assertEquals(1846, seg.shapeCoords.get(2).getX());    // + 3 * 3.6 (10.8)
		assertEquals(2156, seg.shapeCoords.get(2).getY());    // + 4 * 3.6 (14.4)
	}

	@Test
	public void blockWithoutShapeEndsAfterCellSizes() {
		// 24 bytes = 4 counts + 4 shape shorts + 16 place; zero counts mean no length/offset pairs
		// follow.
		ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0).putShort((short) 0);          // no texts, no images
		b.putShort((short) 0).putShort((short) 0);          // no shape
		b.putInt(1000).putInt(2000).putInt(30).putInt(40);  // x, y, cell width, cell height

		ProtGetRtiDescAndLocation p = new ProtGetRtiDescAndLocation();
		p.setData(b.array(), 0);

		assertEquals(1000, p.x);
		assertEquals(30, p.midxLen);
		assertEquals(40, p.midyLen);
		// Without a shape, segments is an empty list rather than null.
		assertEquals(0, p.segments.size());
	}
}

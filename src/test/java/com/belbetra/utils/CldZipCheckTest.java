/*
 * Tests the data-package tools. CldZip unpacks a zip and checks each file against its companion
 * .chk file, CldFileCheck refuses every kind of mismatch, and CldNumber parses numbers leniently
 * out of loose text. The helpers build the test data: chk writes a checksum file in the layout the
 * checker reads, data gives reproducible bytes, and zip packs name and content pairs into a zip
 * under the temporary folder.
 */
package com.belbetra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data packages: CldZip unpacks a downloaded zip and checks each file against its ".chk" file
 * (CldFileCheck: header with size, block size and per-block CRC32, closed by a CRC32 of the
 * header); and the lenient number parsing of CldNumber.
 */
@RunWith(RobolectricTestRunner.class)
public class CldZipCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * CRC32 of a byte range, returned as an unsigned value in a long.
	 */
	private static long crc(byte[] b, int off, int len) {
		CRC32 c = new CRC32();
		c.update(b, off, len);
		return c.getValue();
	}

	/** A checksum file for data: 64 bytes of name/padding, size, block size, count, CRCs, CRC of all that. */
	private static byte[] chk(byte[] data, int block, int blocksListed) {
		// Bytes 0-63 stay zero; 64 holds the data size, 68 the block size and 72 the number of
		// CRCs listed. From 76 come one 4-byte CRC per block, then a CRC of everything before it
		// in the last 4 bytes. For 3 blocks that is 76+12+4 = 92 bytes, for 1 block 84.
		byte[] out = new byte[76 + 4 * blocksListed + 4];
		CldSerializer.uintToBytes(data.length, out, 64);
		CldSerializer.uintToBytes(block, out, 68);
		CldSerializer.uintToBytes(blocksListed, out, 72);
		for (int i = 0; i < blocksListed; i++) {
			int off = i * block;
			// A block past the end of the data gets length 0, and the last block gets only what is
			// left: 2500 bytes in 1024-byte blocks give 1024, 1024 and 452.
			int len = Math.max(0, Math.min(block, data.length - off));
			// Math.min keeps the offset in range when a listed block starts beyond the data, so
			// such a block gets the CRC of no bytes.
			CldSerializer.uintToBytes(crc(data, Math.min(off, data.length), len), out, 76 + 4 * i);
		}
		CldSerializer.uintToBytes(crc(out, 0, out.length - 4), out, out.length - 4);
		return out;
	}

	private static byte[] data(int n) {
		byte[] d = new byte[n];
		for (int i = 0; i < n; i++) {
			// A repeating byte pattern, so any changed or shifted byte shows up in the CRCs and
			// the content compares.
			d[i] = (byte) (i * 31 + 7);
		}
		return d;
	}

	private File zip(String name, Object... entries) throws Exception {
		File f = new File(tmp.getRoot(), name);
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		// Entries alternate name and bytes; names are used as given, folders and ".." included.
		for (int i = 0; i < entries.length; i += 2) {
			z.putNextEntry(new ZipEntry((String) entries[i]));
			z.write((byte[]) entries[i + 1]);
			z.closeEntry();
		}
		z.close();
		return f;
	}

	/** A package unpacks, its files pass their checks, and the zip and its .chk are removed. */
	@Test
	public void unzipAndCheckPackage() throws Exception {
		byte[] map = data(2500);
		byte[] idx = data(100);
		// The "../evil.txt" name points one folder above the target; the test checks that nothing
		// is written there.
		File z = zip("city.zip", "map/city.dat", map, "map/city.dat.chk", chk(map, 1024, 3),
				"idx.bin", idx, "idx.bin.chk", chk(idx, 1024, 1), "../evil.txt", new byte[] { 1 });
		// An empty .chk beside the zip itself, which a successful checked unpack also deletes.
		new File(z.getPath() + ".chk").createNewFile();
		File out = new File(tmp.getRoot(), "out");

		// getUnZipSize sums the entry sizes: 2500 + 92 + 100 + 84 + 1 for the data, its 3-block
		// chk, the index, its 1-block chk and the one-byte entry.
		assertEquals(2500 + 92 + 100 + 84 + 1, CldZip.getUnZipSize(z.getPath()));
		// With both flags true the files are checked and, on success, the zip and its .chk are
		// deleted, as asserted below.
		assertTrue(CldZip.unZipFile(z.getPath(), out.getPath(), true, true));
		assertArrayEquals(map, Files.readAllBytes(new File(out, "map/city.dat").toPath()));
		assertArrayEquals(idx, Files.readAllBytes(new File(out, "idx.bin").toPath()));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertFalse(z.exists());
		assertFalse(new File(z.getPath() + ".chk").exists());
	}

	/** Each way a file can disagree with its checksum file is refused; a failed check keeps the zip. */
	@Test
	public void checkRefusals() throws Exception {
		byte[] d = data(2500);
		File f = new File(tmp.getRoot(), "a.dat");
		Files.write(f.toPath(), d);
		File c = new File(tmp.getRoot(), "a.dat.chk");

		// A block size of 1000 over 2500 bytes gives blocks of 1000, 1000 and 500, all three
		// listed.
		Files.write(c.toPath(), chk(d, 1000, 3));
		assertTrue(CldFileCheck.checkFile(c.getPath(), f.getPath()));

		byte[] bad = d.clone();
		// Byte 2100 lies in the third block (2000-2499), the short one, so the check must cover
		// partial blocks.
		bad[2100] ^= 1; // last, short block altered
		Files.write(f.toPath(), bad);
		assertFalse(CldFileCheck.checkFile(c.getPath(), f.getPath()));
		Files.write(f.toPath(), java.util.Arrays.copyOf(d, 2499)); // size differs
		assertFalse(CldFileCheck.checkFile(c.getPath(), f.getPath()));
		Files.write(f.toPath(), d);

		byte[] chk = chk(d, 1000, 3);
		// Offset 80 is the second block CRC (76 + 4).
		chk[80] ^= 1; // a block CRC altered: the checksum file's own CRC no longer matches
		Files.write(c.toPath(), chk);
		assertFalse(CldFileCheck.checkFile(c.getPath(), f.getPath()));
		// Two CRCs for three blocks of data: the list is incomplete, so the file is refused.
		Files.write(c.toPath(), chk(d, 1000, 2)); // more blocks than CRCs listed
		assertFalse(CldFileCheck.checkFile(c.getPath(), f.getPath()));
		Files.write(c.toPath(), new byte[] { 1, 2, 3 }); // too short
		assertFalse(CldFileCheck.checkFile(c.getPath(), f.getPath()));
		assertFalse(CldFileCheck.checkFile(new File(tmp.getRoot(), "none.chk").getPath(), f.getPath()));
		// A folder as the checksum path and an empty path are both refused with false.
		assertFalse(CldFileCheck.checkFile(tmp.getRoot().getPath(), f.getPath()));
		assertFalse(CldFileCheck.checkFile("", f.getPath()));

		// a package whose file fails its check is reported failed and kept
		File z = zip("p.zip", "a.dat", bad, "a.dat.chk", chk(d, 1000, 3));
		// The bad data is packed with a .chk made from the good data.
		assertFalse(CldZip.unZipFile(z.getPath(), new File(tmp.getRoot(), "o").getPath(), true, true));
		assertTrue(z.exists());
		// without checking it unpacks; a file that is not a zip fails
		assertTrue(CldZip.unZipFile(z.getPath(), new File(tmp.getRoot(), "o2").getPath(), false));
		assertFalse(CldZip.unZipFile(f.getPath(), new File(tmp.getRoot(), "o3").getPath(), false));
	}

	/** Numbers from loose text: units and junk are cut off, bad text gives the default. */
	@Test
	public void lenientNumbers() {
		// Leading digits are read and the rest is ignored: "12px" gives 12.
		assertEquals(12, CldNumber.parseInt("12px"));
		// Text before the number is skipped too, and the minus sign is kept.
		assertEquals(-35, CldNumber.parseInt("km -35 left"));
		assertEquals(7, CldNumber.parseInt("abc", 7));
		assertEquals(0, CldNumber.parseInt(null));
		// Radix parsing skips the '#' and stops at ';': hex ff00 is 65280.
		assertEquals(0xff00, CldNumber.parseIntByRadix("#ff00;", 16));
		assertEquals(5, CldNumber.parseIntByRadix("101", 2));
		// parseLong takes values beyond the int range: 3000000000 exceeds Integer.MAX_VALUE.
		assertEquals(3000000000L, CldNumber.parseLong("3000000000 m"));
		assertEquals(2.5, CldNumber.parseDouble("v=2.5t"), 0);
		// "1.x" yields 1.0 rather than the default 9, so a partial number still counts.
		assertEquals(1.0f, CldNumber.parseFloat("1.x", 9f), 0);
		// 99999 is above Short.MAX_VALUE (32767), so the default 4 comes back instead of a wrapped
		// value.
		assertEquals((short) 4, CldNumber.parseShort("99999", (short) 4));
	}
}

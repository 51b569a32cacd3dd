/*
 * Tests CldLog's static logging switches and its size-limited file. CldLog keeps its modes, file
 * name and size limits in static state. For that reason tearDown turns both file modes off, and
 * rollOver restores the limits in a finally, so later tests are not affected. linesToLogFile shows
 * which calls reach the file under each mode; rollOver writes five oversized records and checks
 * which of them survive as numbered copies.
 */
package com.belbetra.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The SDK log: lines written to the log file in e-mode, and the size-limited file with its
 * rolled-over copies.
 */
@RunWith(RobolectricTestRunner.class)
public class CldLogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		CldLog.setLogEMode(false);
		CldLog.setLogFile(false);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** In e-mode debug lines go to the log file with their tag; f() writes with file logging alone. */
	@Test
	public void linesToLogFile() throws Exception {
		// The logs/nv directories do not exist yet; setLogFileName creates them, as the next
		// assert shows.
		File log = new File(tmp.getRoot(), "logs/nv/cldlog.txt");
		CldLog.setLogFileName(log.getPath());
		assertTrue(log.getParentFile().isDirectory());

		// With neither e-mode nor file logging on, d() writes nothing and the file is never
		// created.
		CldLog.d("ols", "not written");
		assertFalse(CldLog.isLogOpen());
		assertFalse(log.exists());

		CldLog.setLogEMode(true);
		assertTrue(CldLog.isLogOpen());
		CldLog.d("ols", "route planned");
		CldLog.setLogEMode(false);
		CldLog.setLogFile(true);
		CldLog.d("ols", "not in file");
		CldLog.f("kclan", "tmc updated");
		String text = read(log);
		// Lines end in "\r\n". Each starts with month-day and time, then the tag in brackets and
		// the message, then '@' and further text that the pattern leaves open.
		String[] lines = text.split("\r\n");
		assertEquals(text, 2, lines.length);
		assertTrue(lines[0], lines[0].matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[ols\\]route planned @.*"));
		assertTrue(lines[1], lines[1].matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[kclan\\]tmc updated @.*"));
	}

	/** Past the size limit the file rolls over into numbered copies, the oldest dropped. */
	@Test
	public void rollOver() throws Exception {
		String path = new File(tmp.getRoot(), "app.log").getPath();
		// The limit is 200 KiB with three copies. Each 210 KiB write is over the limit by itself,
		// so every write after the first rolls the file over.
		CldLog.setLogFileSizeNum(200 * 1024, (short) 3);
		try {
			byte[] big = new byte[210 * 1024];
			java.util.Arrays.fill(big, (byte) 'x');
			for (int i = 0; i < 5; i++) {
				// The first byte marks which write this is, '0' to '4', so the first character of
				// each file names the write it holds.
				big[0] = (byte) ('0' + i);
				assertTrue(CldLog.logToFile(path, big, big.length, false));
			}
			// current file: the last write; app.log0..2 hold the three before it, oldest first
			assertTrue(read(new File(path)).startsWith("4"));
			assertTrue(read(new File(path + "0")).startsWith("1"));
			assertTrue(read(new File(path + "1")).startsWith("2"));
			assertTrue(read(new File(path + "2")).startsWith("3"));
			assertTrue(read(new File(path + "2")).endsWith("xx\r\n"));
			// Each record is followed by "\r\n": 210 * 1024 + 2 = 215042 bytes.
			assertEquals(big.length + 2, new File(path + "2").length());
			assertFalse(new File(path + "3").exists());
			// An empty write is refused with false.
			assertFalse(CldLog.logToFile(path, new byte[0], 0, false));
		} finally {
			CldLog.setLogFileSizeNum(1024 * 1024, (short) 10);
		}
	}
}

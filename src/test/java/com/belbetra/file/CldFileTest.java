/*
 * Checks CldFile.move when the target folder is the one already holding the file: the call must
 * succeed and leave the contents untouched.
 */
package com.belbetra.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Moving a file into a folder, as the map loader moves each file of a folder into its target. */
public class CldFileTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void moveIntoItsOwnFolderKeepsTheFile() throws Exception {
		File f = tmp.newFile("data1.ndz");
		Files.write(f.toPath(), "map".getBytes(StandardCharsets.UTF_8));
		// The target is the temporary root with a trailing slash, so the source and destination
		// resolve to the same path.
		assertTrue(CldFile.move(f.getPath(), tmp.getRoot().getPath() + "/"));
		assertEquals("map", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}
}

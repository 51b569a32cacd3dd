/*
 * Runs UploadService against the local collection service that the LocalOls rule provides. The
 * test sets the static Const identity, puts one file in the service's log directory and starts the
 * service. The service sends the file's bytes and then deletes the file; the test waits for the
 * deletion before it reads what the server stored. tearDown clears the identity so that later
 * tests start without it.
 */
package com.belbetra.locationex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.belbetra.locationex.Const;
import com.belbetra.ols.module.LocalOls;
import com.google.gson.JsonObject;
import com.project.vpr.stub.ols.CollectionEndpoints;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/**
 * The location service's log upload: each new log file goes to the collection service (the online
 * services stand-in keeps it with the device's identity) and is deleted once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@After
	public void tearDown() {
		Const.strImei = "";
		Const.strImsi = "";
	}

	@Test
	public void newLogFileIsUploadedAndDropped() throws Exception {
		Const.strImei = "123456789012345";
		Const.strImsi = "460001234567890";
		// Robolectric creates the service so it has a Context for getLogDir; onStart is called by
		// hand further down.
		UploadService service = Robolectric.buildService(UploadService.class).create().get();
		File dir = new File(Storage.getLogDir(service));
		dir.mkdirs();
		final File log = new File(dir, "20261214_new.zip");
		Files.write(log.toPath(), "zipped log".getBytes(StandardCharsets.UTF_8));

		service.onStart(new Intent(), 1);
		// The upload does not finish inside onStart, so the test polls until the file is gone
		// instead of asserting straight away.
		LocalOls.until(() -> !log.exists());
		assertFalse(log.exists());
		List<JsonObject> uploads = ols.server().store().records(CollectionEndpoints.UPLOADS, JsonObject.class);
		assertEquals(1, uploads.size());
		// The stored record carries the identity under "zei" and "zsi", and the file contents
		// Base64-encoded under "data".
		assertEquals("123456789012345", uploads.get(0).get("zei").getAsString());
		assertEquals("460001234567890", uploads.get(0).get("zsi").getAsString());
		assertEquals("zipped log", new String(Base64.getDecoder().decode(uploads.get(0).get("data").getAsString()),
				StandardCharsets.UTF_8));
	}
}

package com.dordarex.insect.app;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dordarex.insect.app.page.CameraSystemActivity;
import com.dordarex.insect.app.page.HomeActivity;
import com.dordarex.insect.app.page.IdentifyActivity;
import com.dordarex.insect.app.page.InsectInfoActivity;
import com.dordarex.insect.app.page.MyHomeActivity;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J10: photo identification from the camera to accept, an expert request, delete and again; the page's rules and location. */
public class PhotoIdentifyTest extends ImageJobsBase {

	@Test
	public void photoIsIdentifiedThenAcceptedAskedDeletedOrTakenAgain() throws Exception {
		HomeActivity home = login(newMobile());
		double lng = 100 + new Random().nextDouble(), lat = 30 + new Random().nextDouble();
		AppHost.fix(lng, lat, 12f);
		assertTrue(host.until(() -> String.valueOf(lat).equals(app().getMyLocationLat())));

		IdentifyActivity page = shoot(go(home, CameraSystemActivity.class, "sendCameraSearch"), Color.GREEN);
		assertTrue(new File(page.getIntent().getStringExtra("imagePath")).isFile());
		JSONObject answer = identify(page);
		String imageid = answer.getString("imageid");
		JSONArray result = answer.getJSONArray("result");
		assertEquals(3, result.length());
		InsectImageGetdetailResponse stored = detail(imageid);
		assertEquals(List.of(String.valueOf(lng), String.valueOf(lat), "12.0"), List.of(stored.getLongitude(), stored.getLatitude(), stored.getPrecision()));
		host.call(page, "getAllInsectImage");
		for (List<String> img : awaitCalls(page, "setImg", 0, 3))
			assertTrue(img.get(1), img.get(1).contains("/seed/" + result.getJSONObject(Integer.parseInt(img.get(0))).getString("id") + "_"));

		JSONObject first = result.getJSONObject(0);
		InsectInfoActivity info = go(page, InsectInfoActivity.class, "sendInsectDetail", first.getString("id"));
		host.call(info, "getJsonData");
		assertEquals(first.getString("id"), new JSONObject(awaitCalls(info, "setJsonData", 0, 1).get(0).get(0)).getJSONObject("species").getString("id"));
		assertEquals(4, awaitCalls(info, "addImg", 0, 4).size());

		MyHomeActivity myhome = go(page, MyHomeActivity.class, "accept", imageid, first.getString("id"), first.getString("type"), "memo");
		assertTrue(page.isFinishing());
		assertEquals(first.getString("id"), detail(imageid).getInsect().get(0).id);

		page = shoot(go(myhome, CameraSystemActivity.class, "sendCameraSearch"), Color.RED);
		imageid = identify(page).getString("imageid");
		go(page, MyHomeActivity.class, "identifySend", imageid, "what is it?");
		assertTrue(page.isFinishing());
		assertTrue(detail(imageid).getRequestid() > 0);

		page = shoot(go(home, CameraSystemActivity.class, "sendCameraSearch"), Color.BLUE);
		CameraSystemActivity camera = go(page, CameraSystemActivity.class, "again");
		assertTrue(page.isFinishing());
		IdentifyActivity last = shoot(camera, Color.YELLOW);
		answer = identify(last);
		host.call(last, "deleteImg", answer.getString("imageid"), answer.getString("imagekey"));
		assertTrue(host.until(last::isFinishing));
		assertEquals(404, detail(answer.getString("imageid")).getErrcode());
	}

	@Test
	public void uploadSendsStoredPlaceAndFileAndImagesFollowTheType() throws Exception {
		login(newMobile());
		File file = new File(app().getCacheDir(), "photo.jpg");
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		IdentifyActivity page = (IdentifyActivity) host.open(new Intent(app(), IdentifyActivity.class).putExtra("imagePath", file.getPath()));
		host.call(page, "setLocation", "116.25", "39.5", "25");
		InsectImageGetdetailResponse stored = detail(identify(page).getString("imageid"));
		assertEquals(List.of("116.25", "39.5", "25"), List.of(stored.getLongitude(), stored.getLatitude(), stored.getPrecision()));
		BufferedImage sent = ImageIO.read(new URL(stored.getUrl()));
		assertEquals(List.of(64, 48), List.of(sent.getWidth(), sent.getHeight()));

		String[][] cases = { { "2111", "1", "2111_3.png" }, { "1111", "1", "1111_2.png" }, { "2111", "0", "2111_0.png" } };
		for (int i = 0; i < cases.length; i++)
			host.call(page, "getInsectImage", String.valueOf(i), cases[i][0], cases[i][1]);
		List<List<String>> imgs = awaitCalls(page, "setImg", 0, cases.length);
		for (List<String> img : imgs)
			assertTrue(img.get(1), img.get(1).endsWith("/seed/" + cases[Integer.parseInt(img.get(0))][2]));
	}

	@Test
	public void locationStartsOnGrantAndAgainOnResume() throws Exception {
		Instrumentation phone = new Instrumentation();
		phone.callActivityOnPause(login(newMobile())); // the home page stops its own fixes
		String[] location = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
		shadowOf(app()).denyPermissions(location);
		IdentifyActivity page = (IdentifyActivity) host.open(new Intent(app(), IdentifyActivity.class).putExtra("imagePath", "photo.jpg"));
		shadowOf(app()).grantPermissions(location);
		page.onRequestPermissionsResult(1, location, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		AppHost.fix(101.5, 31.5, 5f);
		assertTrue(host.until(() -> "31.5".equals(app().getMyLocationLat())));
		phone.callActivityOnPause(page);
		phone.callActivityOnResume(page);
		AppHost.fix(102.5, 32.5, 5f);
		assertTrue(host.until(() -> "32.5".equals(app().getMyLocationLat())));
	}
}

package com.dordarex.insect.app;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.dordarex.insect.app.page.CameraSystemActivity;
import com.dordarex.insect.app.page.IdentifyActivity;
import com.dordarex.insect.app.page.ProfileActivity;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the J7-J12 tests: the camera, the profile, the share sheet, an image's detail. */
abstract class ImageJobsBase extends AppTestBase {
	private int shots;

	/** Answers the camera the screen asked with a photo of one colour; answers the identify page it opens. */
	IdentifyActivity shoot(CameraSystemActivity camera, int color) throws Exception {
		List<Intent> captures = new ArrayList<>();
		assertTrue(host.until(() -> {
			captures.clear();
			for (Intent i : host.intents)
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()))
					captures.add(i);
			return captures.size() > shots;
		}));
		int from = host.screens.size();
		shadowOf(camera).receiveResult(captures.get(shots++), Activity.RESULT_OK, AppHost.photo(color));
		IdentifyActivity page = opened(IdentifyActivity.class, from);
		assertNotNull(page);
		assertTrue(camera.isFinishing());
		return page;
	}

	/** The identify page's identify call: answers the upload's answer the page received. */
	JSONObject identify(IdentifyActivity page) throws Exception {
		int from = js(page).size();
		host.call(page, "identify");
		return new JSONObject(awaitCalls(page, "setJsonData", from, 1).get(0).get(0));
	}

	/** Saves a nickname on the profile page the home page opens for a new user. */
	void nickname(String name) throws Exception {
		ProfileActivity profile = opened(ProfileActivity.class, 0);
		assertNotNull(profile);
		host.call(profile, "save", new JSONObject().put("user_token", app().getUser_token()).put("nickname", name).put("gender", "2").toString());
		awaitCalls(profile, "showAlertSuccess", 0, 1);
	}

	/** The text of the newest share sheet started. */
	String shared() throws Exception {
		host.settle(200);
		Intent chooser = host.intents.get(host.intents.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The stored detail of an image, as its owner gets it. */
	InsectImageGetdetailResponse detail(String imageid) throws Exception {
		InsectImageGetdetailRequest r = as(app().getUser_token(), new InsectImageGetdetailRequest());
		r.setImageid(imageid);
		return sdk(cb -> InsectsSDK.InsectImageGetdetail(r, cb::accept));
	}
}

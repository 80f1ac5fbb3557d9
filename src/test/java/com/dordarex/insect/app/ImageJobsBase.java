package com.dordarex.insect.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;

import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.page.CameraSystemActivity;
import com.dordarex.insect.app.page.IdentifyActivity;
import com.dordarex.insect.app.page.ProfileActivity;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.*;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the J7-J12 tests: page calls, navigation, the camera, data put in through the SDK. */
abstract class ImageJobsBase extends AppTestBase {

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** The arguments of a page call as its script receives them: quoted texts unescaped, others as written. */
	static List<String> args(String call) {
		List<String> out = new ArrayList<>();
		int i = call.indexOf('(') + 1;
		while (i < call.length() && call.charAt(i) != ')') {
			char q = call.charAt(i);
			StringBuilder sb = new StringBuilder();
			if (q == '\'' || q == '"') {
				for (i++; call.charAt(i) != q; i++) {
					char c = call.charAt(i);
					if (c == '\\') {
						c = call.charAt(++i);
						if (c == 'u') {
							c = (char) Integer.parseInt(call.substring(i + 1, i + 5), 16);
							i += 4;
						} else if (c == 'n' || c == 'r')
							c = c == 'n' ? '\n' : '\r';
					}
					sb.append(c);
				}
				i++;
			} else
				for (; call.charAt(i) != ',' && call.charAt(i) != ')'; i++)
					sb.append(call.charAt(i));
			out.add(sb.toString());
			if (call.charAt(i) == ',')
				i++;
		}
		return out;
	}

	/** The arguments of each call of page function fn. */
	List<List<String>> calls(Activity page, String fn) {
		List<List<String>> out = new ArrayList<>();
		for (String call : js(page))
			if (call.startsWith(fn + "("))
				out.add(args(call));
		return out;
	}

	/** Waits until the page has had n calls of fn; answers all its calls of fn. */
	List<List<String>> awaitCalls(Activity page, String fn, int n) throws Exception {
		host.until(() -> calls(page, fn).size() >= n);
		return calls(page, fn);
	}

	/** Calls a bridge method and waits for the new screen of that kind it opens. */
	<T extends Activity> T go(Activity from, Class<T> type, String method, Object... args) throws Exception {
		T before = host.screen(type);
		host.call(from, method, args);
		assertTrue(method + " opens " + type.getSimpleName(), host.until(() -> host.screen(type) != before));
		return host.screen(type);
	}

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
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		IdentifyActivity before = host.screen(IdentifyActivity.class);
		shadowOf(camera).receiveResult(captures.get(shots++), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(host.until(() -> host.screen(IdentifyActivity.class) != before));
		assertTrue(camera.isFinishing());
		return host.screen(IdentifyActivity.class);
	}

	/** The identify page's identify call: answers the upload's answer the page received. */
	JSONObject identify(IdentifyActivity page) throws Exception {
		int n = calls(page, "setJsonData").size();
		host.call(page, "identify");
		return new JSONObject(awaitCalls(page, "setJsonData", n + 1).get(n).get(0));
	}

	/** Saves a nickname on the profile page the home page opens for a new user. */
	void nickname(String name) throws Exception {
		assertTrue(host.until(() -> host.screen(ProfileActivity.class) != null));
		ProfileActivity profile = host.screen(ProfileActivity.class);
		host.call(profile, "save", new JSONObject().put("user_token", app().getUser_token()).put("nickname", name).put("gender", "2").toString());
		awaitCalls(profile, "showAlertSuccess", 1);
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

	/** Gives the device a location fix, as its GPS would. */
	static void fix(double lng, double lat, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Runs one SDK call for the user logged in and waits for its answer. */
	@SuppressWarnings("unchecked")
	<R extends PublicRequest, T> T sdk(R request, java.util.function.BiConsumer<R, Consumer<T>> call) throws Exception {
		request.setSdk_url(app().getSdk_url());
		request.setAccess_token(app().getAccess_token());
		request.getClass().getMethod("setUser_token", String.class).invoke(request, app().getUser_token());
		Object[] answer = new Object[1];
		call.accept(request, r -> answer[0] = r);
		assertTrue(host.until(() -> answer[0] != null));
		return (T) answer[0];
	}

	InsectImageUploadResponse upload(byte[] data, double lng, double lat) throws Exception {
		File file = File.createTempFile("upload", ".bin", RuntimeEnvironment.getApplication().getCacheDir());
		Files.write(file.toPath(), data);
		InsectImageUploadRequest r = new InsectImageUploadRequest();
		r.setFile(file.getPath());
		r.setLongitude(String.valueOf(lng));
		r.setLatitude(String.valueOf(lat));
		r.setPrecision("10");
		InsectImageUploadResponse answer = sdk(r, (q, cb) -> InsectsSDK.InsectImageUpload(q, cb::accept));
		assertEquals(0, answer.getErrcode());
		return answer;
	}

	void accept(int imageid, String species) throws Exception {
		InsectImageAcceptRequest r = new InsectImageAcceptRequest();
		r.setImageid(String.valueOf(imageid));
		r.setId(species);
		r.setType("0");
		r.setMemo("");
		assertEquals(0, this.<InsectImageAcceptRequest, PublicResponse>sdk(r, (q, cb) -> InsectsSDK.InsectImageAccept(q, cb::accept)).getErrcode());
	}

	/** Asks the experts about an image and answers the request with a species. */
	void askAndAnswer(int imageid, String species, String message) throws Exception {
		InsectIdentifyRequestRequest r = new InsectIdentifyRequestRequest();
		r.setImageid(imageid);
		r.setMessage("?");
		InsectIdentifyRequestResponse asked = sdk(r, (q, cb) -> InsectsSDK.InsectIdentifyRequest(q, cb::accept));
		InsectIdentifySubmitRequest s = new InsectIdentifySubmitRequest();
		s.setRequestid(asked.getRequestid());
		s.setId(species);
		s.setType("0");
		s.setMessage(message);
		assertEquals(0, this.<InsectIdentifySubmitRequest, PublicResponse>sdk(s, (q, cb) -> InsectsSDK.InsectIdentifySubmit(q, cb::accept)).getErrcode());
	}

	InsectImageGetdetailResponse detail(String imageid) throws Exception {
		InsectImageGetdetailRequest r = new InsectImageGetdetailRequest();
		r.setImageid(imageid);
		return sdk(r, (q, cb) -> InsectsSDK.InsectImageGetdetail(q, cb::accept));
	}
}

package com.dordarex.insect.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Button;

import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.page.IndexActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.service.InsectService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: Robolectric stands in for the phone. It starts the service replacement from
 * stubs/, starts IndexActivity as the launcher does, opens each screen the app starts and prints
 * it, with every javascript: call its page receives, each dialog and each Toast. Lines typed on
 * standard input call the top page's appjs bridge as the page would: "register 13800000000 1234",
 * split on single spaces with the last argument the rest of the line;
 * or play the phone's and the service operator's parts (see device).
 */
public class AppHost {

	/** Keeps every URL a WebView is asked to load, where Robolectric keeps only the last. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		public final List<String> urls = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	public final InsectService service;
	public final List<Activity> screens = new ArrayList<>();
	public final List<Intent> intents = new ArrayList<>();
	public boolean verbose;
	private final List<Integer> printed = new ArrayList<>();
	private int dialogs, toasts;

	/** Points the app's auth setting at the service and grants what the manifest asks. */
	public AppHost(InsectService service) throws Exception {
		this.service = service;
		MyContext.SDK_AUTH_URL = service.url();
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
	}

	/** Starts the launcher activity, as the phone does. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(RuntimeEnvironment.getApplication(), IndexActivity.class.getName());
		return open(intent);
	}

	/** Opens the screen an intent names, through its whole start. */
	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (verbose)
				System.out.println("screen: " + type.getSimpleName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			screens.add(activity);
			printed.add(0);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The newest screen still open. */
	public Activity top() {
		for (int i = screens.size() - 1; i >= 0; i--)
			if (!screens.get(i).isFinishing())
				return screens.get(i);
		return null;
	}

	/** The newest screen of a kind, or null. */
	public <T extends Activity> T screen(Class<T> type) {
		for (int i = screens.size() - 1; i >= 0; i--)
			if (type.isInstance(screens.get(i)))
				return type.cast(screens.get(i));
		return null;
	}

	/** The javascript: calls a screen's page has received, in order. */
	public List<String> js(Activity activity) {
		WebView webview = activity.findViewById(R.id.webview);
		List<String> calls = new ArrayList<>();
		if (webview == null)
			return calls;
		for (String url : ((RecordingWebView) Shadow.extract(webview)).urls)
			if (url.startsWith("javascript:"))
				calls.add(url.substring("javascript:".length()));
		return calls;
	}

	private static Object appjs(Activity activity) {
		WebView webview = activity.findViewById(R.id.webview);
		return ((RecordingWebView) Shadow.extract(webview)).getJavascriptInterface("appjs");
	}

	/** How many arguments the method of that name on a screen's appjs bridge takes, or -1. */
	public int arity(Activity activity, String name) {
		for (Method m : appjs(activity).getClass().getDeclaredMethods())
			if (m.getName().equals(name))
				return m.getParameterCount();
		return -1;
	}

	/** Calls a method of a screen's appjs bridge, as its page does. */
	public Object call(Activity activity, String name, Object... args) throws Exception {
		Object appjs = appjs(activity);
		for (Method m : appjs.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(appjs, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Answers the newest request of the action that the screen started for a result, as the app it asks does. */
	public void answer(Activity screen, String action, Intent data) {
		for (int i = intents.size() - 1; i >= 0; i--)
			if (action.equals(intents.get(i).getAction())) {
				shadowOf(screen).receiveResult(intents.get(i), Activity.RESULT_OK, data);
				return;
			}
		throw new IllegalStateException("no request " + action);
	}

	/** The camera app's answer: a small photo of one colour in the "data" extra. */
	public static Intent photo(int color) {
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		return new Intent().putExtra("data", photo);
	}

	/** Gives the device a location fix, as its GPS would. */
	public static void fix(double lng, double lat, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/**
	 * The parts of the phone, its user and the service's operator, typed: "camera green" (a photo),
	 * "pick /path/file" (the file picker's choice), "fix 116.4 39.9 10" (a location fix), "press
	 * 以后再说" (a dialog's button), "launch" (the app's icon), "release 1.0.1 0 memo" (a newer
	 * version on the service, type "1" mandatory). Answers false for any other line.
	 */
	boolean device(String[] w) {
		switch (w[0]) {
		case "camera":
			answer(top(), MediaStore.ACTION_IMAGE_CAPTURE, photo(Color.parseColor(w[1])));
			return true;
		case "pick":
			answer(top(), Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(new File(w[1]))));
			return true;
		case "fix":
			fix(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Float.parseFloat(w[3]));
			return true;
		case "press":
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			for (Button b : buttons(dialog))
				if (dialog.isShowing() && b.getText().toString().equals(w[1])) {
					b.performClick();
					return true;
				}
			throw new IllegalArgumentException("no button " + w[1]);
		case "launch":
			launch();
			return true;
		case "release":
			service.appver = w[1];
			service.apptype = w[2];
			service.appmemo = String.join(" ", Arrays.copyOfRange(w, 3, w.length));
			return true;
		default:
			return false;
		}
	}

	private static List<Button> buttons(AlertDialog dialog) {
		List<Button> buttons = new ArrayList<>();
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
			if (dialog.getButton(which) != null && dialog.getButton(which).getVisibility() == Button.VISIBLE)
				buttons.add(dialog.getButton(which));
		return buttons;
	}

	/**
	 * Runs the app until the condition holds, or 15 seconds pass: the main looper's work, its clock
	 * 100 ms on each round, and each screen the app starts.
	 */
	public boolean until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				intents.add(next);
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
					open(next);
				else if (verbose)
					System.out.println("intent: " + next);
			}
			if (verbose)
				print();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	/** Runs the app for a while with nothing to wait for. */
	public void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		until(() -> System.currentTimeMillis() > end);
	}

	private void print() {
		for (int i = 0; i < screens.size(); i++) {
			List<String> calls = js(screens.get(i));
			for (int j = printed.get(i); j < calls.size(); j++)
				System.out.println(screens.get(i).getClass().getSimpleName() + " <- " + calls.get(j));
			printed.set(i, calls.size());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			Dialog d = shown.get(dialogs);
			String text = "dialog: " + shadowOf(d).getTitle();
			if (d instanceof AlertDialog) {
				text += " | " + shadowOf((AlertDialog) d).getMessage() + " |";
				for (Button b : buttons((AlertDialog) d))
					text += " [" + b.getText() + "]";
			}
			System.out.println(text);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The host's run: JUnit starts it inside Robolectric's sandbox. */
	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void run() throws Exception {
			InsectService service = InsectService.start(8765);
			try {
				AppHost host = new AppHost(service);
				host.verbose = true;
				host.launch();
				host.settle(4000);
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for (String line; (line = in.readLine()) != null;) {
					String[] words = line.trim().split("\\s+");
					if (words[0].length() == 0)
						continue;
					try {
						if (!host.device(words)) {
							// Split on single spaces into the method's arguments: the last is the rest of the line.
							String[] parts = line.stripLeading().split(" ", host.arity(host.top(), words[0]) + 1);
							Object answer = host.call(host.top(), words[0], (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
							if (answer != null)
								System.out.println("appjs." + words[0] + " -> " + answer);
						}
					} catch (Exception e) {
						System.out.println("not done on " + host.top().getClass().getSimpleName() + ": " + line + " (" + e + ")");
					}
					host.settle(3000);
				}
			} finally {
				service.stop();
			}
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

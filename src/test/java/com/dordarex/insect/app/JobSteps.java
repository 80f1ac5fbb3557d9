package com.dordarex.insect.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.context.MyContext;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Steps the job tests share: the app's state, screens opened later, page call arguments. */
public abstract class JobSteps extends AppTestBase {

	protected MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return app().getSharedPreferences(MyContext.SHARED_PREFERENCES_XML_NAME_USER, Context.MODE_PRIVATE);
	}

	/** Opens a screen with the plain Intent another page starts it with. */
	protected <T extends Activity> T open(Class<T> type) {
		return type.cast(host.open(new Intent(app(), type)));
	}

	/** Runs the app until a screen of the kind opens after the first `from` screens; answers it. */
	protected <T extends Activity> T opened(Class<T> type, int from) throws InterruptedException {
		host.until(() -> find(type, from) != null);
		return find(type, from);
	}

	private <T extends Activity> T find(Class<T> type, int from) {
		for (int i = from; i < host.screens.size(); i++)
			if (type.isInstance(host.screens.get(i)))
				return type.cast(host.screens.get(i));
		return null;
	}

	/** Runs the app for n rounds: n times 100 ms of its clock. */
	protected void rounds(int n) throws InterruptedException {
		int[] done = { 0 };
		host.until(() -> ++done[0] >= n);
	}

	/** The page calls that start with the text given. */
	protected List<String> calls(Activity activity, String start) {
		List<String> found = new ArrayList<>();
		for (String call : js(activity))
			if (call.startsWith(start))
				found.add(call);
		return found;
	}

	/** The JSON argument of a call such as setData('{...}'), with \\uXXXX escapes undone. */
	protected static JSONObject arg(String call) throws Exception {
		String s = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i)) {
				out.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else
				out.append(s.charAt(i));
		}
		return new JSONObject(out.toString());
	}
}

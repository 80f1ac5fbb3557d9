package com.dordarex.insect.app;

import com.dordarex.insect.app.page.HomeActivity;
import com.dordarex.insect.app.page.MyNoticeActivity;
import com.dordarex.insect.app.page.MyNoticeDetailActivity;
import com.dordarex.insect.app.page.SysNoticeActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** J5 and J6: the notices of the last day at launch; my notices and one notice's page. */
public class NoticeTest extends AppTestBase {
	/** The seed's notices, newest first; only the first is of the last day. */
	private static final List<String> SEED = Arrays.asList("识虫活动开始了", "新版本发布", "系统维护通知", "欢迎使用");

	@Test
	public void launchShowsTheLastDaysNoticesThenHome() throws Exception {
		login(newMobile());
		int from = host.screens.size();
		host.launch();
		SysNoticeActivity notices = opened(SysNoticeActivity.class, from);
		assertNotNull(notices);
		host.call(notices, "getNoticelist");
		assertNotNull(await(notices, "setData("));
		host.settle(500);
		List<List<String>> data = calls(notices, "setData", 0);
		assertEquals(1, data.size());
		assertEquals(SEED.get(0), new JSONObject(data.get(0).get(0)).getString("title"));

		from = host.screens.size();
		host.call(notices, "sendToHome");
		assertNotNull(opened(HomeActivity.class, from));
		assertTrue(notices.isFinishing());
	}

	@Test
	public void myNoticesListedAndOneOpened() throws Exception {
		login(newMobile());
		MyNoticeActivity list = open(MyNoticeActivity.class);
		host.call(list, "getNoticelist");
		assertNotNull(await(list, "setNextF()"));
		assertTrue(host.until(() -> calls(list, "setData", 0).size() >= SEED.size()));
		host.settle(300);
		List<JSONObject> shown = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		for (List<String> call : calls(list, "setData", 0)) {
			shown.add(new JSONObject(call.get(0)));
			titles.add(new JSONObject(call.get(0)).getString("title"));
		}
		titles.sort(null);
		List<String> seed = new ArrayList<>(SEED);
		seed.sort(null);
		assertEquals(seed, titles);
		assertTrue(calls(list, "setNextT", 0).isEmpty());

		JSONObject pick = shown.stream().filter(o -> o.optString("title").equals(SEED.get(2))).findFirst().get();
		int from = host.screens.size();
		host.call(list, "sendDetail", pick.getString("noticeid"));
		MyNoticeDetailActivity detail = opened(MyNoticeDetailActivity.class, from);
		host.call(detail, "getNoticelist");
		JSONObject one = new JSONObject(args(await(detail, "setData(")).get(0));
		assertEquals(pick.getString("noticeid"), one.getString("noticeid"));
		assertEquals(SEED.get(2), one.getString("title"));
		assertEquals(pick.getString("content"), one.getString("content"));
	}
}

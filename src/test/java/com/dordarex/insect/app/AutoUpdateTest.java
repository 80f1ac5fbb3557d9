package com.dordarex.insect.app;

import com.dordarex.insect.app.page.LoginActivity;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.AutoUpdateRequest;
import com.dordarex.insect.app.sdk.data.AutoUpdateResponse;

import org.junit.Test;

import static org.junit.Assert.*;

/** J21: the SDK's auto-update call answers the service's newest version. */
public class AutoUpdateTest extends AppTestBase {

	@Test
	public void autoUpdateAnswersTheServiceVersion() throws Exception {
		host.launch();
		assertNotNull(opened(LoginActivity.class, 0));
		String appver = service().appver, apptype = service().apptype, appmemo = service().appmemo;
		service().appver = "3.2.1";
		service().apptype = "1";
		service().appmemo = "修复定位";
		try {
			AutoUpdateRequest request = new AutoUpdateRequest();
			request.setSdk_url(app().getSdk_url());
			request.setAccess_token(app().getAccess_token());
			request.setAppid(app().getPackageName());
			request.setAppver("1.0.0");
			AutoUpdateResponse answer = sdk(cb -> InsectsSDK.AutoUpdate(request, cb::accept));
			assertEquals(0, answer.getErrcode());
			assertEquals("3.2.1", answer.getAppver());
			assertEquals("1", answer.getApptype());
			assertEquals("修复定位", answer.getAppmemo());
			assertEquals(service().url() + "app/insect.apk", answer.getAppurl());
		} finally {
			service().appver = appver;
			service().apptype = apptype;
			service().appmemo = appmemo;
		}
	}
}

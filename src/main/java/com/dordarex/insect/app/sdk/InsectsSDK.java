/*
 * Gives each kind of service request its own static entry point, and each entry point works the
 * same way: it builds a new task from the request and callback it is given and calls that task's
 * execute(). The class has no fields and keeps no state between calls, so the calls can be made in
 * any order. Every method returns void, so a caller gets its reply only through the callback it
 * passed in. Each request type is paired with the callback type of the same prefix, such as
 * AuthRequest with AuthCallback.
 */
package com.dordarex.insect.app.sdk;

import android.content.Context;

import com.dordarex.insect.app.sdk.async.AppVersionAsync;
import com.dordarex.insect.app.sdk.async.AuthAsync;
import com.dordarex.insect.app.sdk.async.AutoUpdateAsync;
import com.dordarex.insect.app.sdk.async.GetprofileAsync;
import com.dordarex.insect.app.sdk.async.InsectGetdetailAsync;
import com.dordarex.insect.app.sdk.async.InsectGetlistAsync;
import com.dordarex.insect.app.sdk.async.InsectIdentifyDeleteAsync;
import com.dordarex.insect.app.sdk.async.InsectIdentifyGetdetailAsync;
import com.dordarex.insect.app.sdk.async.InsectIdentifyGetlistAsync;
import com.dordarex.insect.app.sdk.async.InsectIdentifyRequestAsync;
import com.dordarex.insect.app.sdk.async.InsectIdentifySubmitAsync;
import com.dordarex.insect.app.sdk.async.InsectImageAcceptAsync;
import com.dordarex.insect.app.sdk.async.InsectImageDeleteAsync;
import com.dordarex.insect.app.sdk.async.InsectImageGetdetailAsync;
import com.dordarex.insect.app.sdk.async.InsectImageGetlistAsync;
import com.dordarex.insect.app.sdk.async.InsectImageIdentifyAsync;
import com.dordarex.insect.app.sdk.async.InsectImageUploadAsync;
import com.dordarex.insect.app.sdk.async.RegisterAsync;
import com.dordarex.insect.app.sdk.async.SetprofileAsync;
import com.dordarex.insect.app.sdk.async.UserDeleteFileAsync;
import com.dordarex.insect.app.sdk.async.UserGetFileDetailAsync;
import com.dordarex.insect.app.sdk.async.UserGetFileListAsync;
import com.dordarex.insect.app.sdk.async.UserGetMessageAsync;
import com.dordarex.insect.app.sdk.async.UserGetNoticeDetailAsync;
import com.dordarex.insect.app.sdk.async.UserGetNoticeListAsync;
import com.dordarex.insect.app.sdk.async.UserGetScoreAsync;
import com.dordarex.insect.app.sdk.async.UserUploadFileAsync;
import com.dordarex.insect.app.sdk.async.VerifyCodeAsync;

import com.dordarex.insect.app.sdk.data.AppVersionCallback;
import com.dordarex.insect.app.sdk.data.AppVersionRequest;
import com.dordarex.insect.app.sdk.data.AuthCallback;
import com.dordarex.insect.app.sdk.data.AuthRequest;
import com.dordarex.insect.app.sdk.data.AutoUpdateCallback;
import com.dordarex.insect.app.sdk.data.AutoUpdateRequest;
import com.dordarex.insect.app.sdk.data.GetprofileCallback;
import com.dordarex.insect.app.sdk.data.GetprofileRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitRequest;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptCallback;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptRequest;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteCallback;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyCallback;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyRequest;
import com.dordarex.insect.app.sdk.data.InsectImageUploadCallback;
import com.dordarex.insect.app.sdk.data.InsectImageUploadRequest;
import com.dordarex.insect.app.sdk.data.RegisterCallback;
import com.dordarex.insect.app.sdk.data.RegisterRequest;
import com.dordarex.insect.app.sdk.data.SetprofileCallback;
import com.dordarex.insect.app.sdk.data.SetprofileRequest;
import com.dordarex.insect.app.sdk.data.UserDeleteFileCallback;
import com.dordarex.insect.app.sdk.data.UserDeleteFileRequest;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailCallback;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailRequest;
import com.dordarex.insect.app.sdk.data.UserGetFileListCallback;
import com.dordarex.insect.app.sdk.data.UserGetFileListRequest;
import com.dordarex.insect.app.sdk.data.UserGetMessageCallback;
import com.dordarex.insect.app.sdk.data.UserGetMessageRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListRequest;
import com.dordarex.insect.app.sdk.data.UserGetScoreCallback;
import com.dordarex.insect.app.sdk.data.UserGetScoreRequest;
import com.dordarex.insect.app.sdk.data.UserUploadFileCallback;
import com.dordarex.insect.app.sdk.data.UserUploadFileRequest;
import com.dordarex.insect.app.sdk.data.VerifyCodeCallback;
import com.dordarex.insect.app.sdk.data.VerifyCodeRequest;

/**
 * One call per request kind: each runs its request in the background and hands the parsed reply to
 * the callback on the main thread.
 */
public class InsectsSDK {

	/** auth */
	public static void Auth(AuthRequest request, AuthCallback callback) {
		// A new task is built on every call, so two calls in a row, even with the same request and
		// callback, run as two separate tasks. This class reuses nothing between them.
		new AuthAsync(request, callback).execute();
	}

	/** the newest version of the app */
	public static void AppVersion(AppVersionRequest request, AppVersionCallback callback) {
		new AppVersionAsync(request, callback).execute();
	}

	/** the auto-update check */
	public static void AutoUpdate(AutoUpdateRequest request, AutoUpdateCallback callback) {
		new AutoUpdateAsync(request, callback).execute();
	}

	/** a verification code by SMS */
	public static void VerifyCode(VerifyCodeRequest request, VerifyCodeCallback callback) {
		new VerifyCodeAsync(request, callback).execute();
	}

	/** login with the verification code */
	public static void Register(RegisterRequest request, RegisterCallback callback) {
		// Register takes its own request type, separate from VerifyCode's, so the two calls share
		// nothing here. Whatever links a verification code to the login travels inside the
		// requests the caller builds.
		new RegisterAsync(request, callback).execute();
	}

	/** the user's profile */
	public static void Getprofile(GetprofileRequest request, GetprofileCallback callback) {
		new GetprofileAsync(request, callback).execute();
	}

	/** saving the user's profile */
	public static void Setprofile(SetprofileRequest request, SetprofileCallback callback) {
		new SetprofileAsync(request, callback).execute();
	}

	/** a list of orders, families, genera or species */
	public static void InsectGetlist(InsectGetlistRequest request, InsectGetlistCallback callback) {
		// One method serves every level of the list. Whichever level is wanted has to be carried
		// in the request, since the call itself takes no other argument.
		new InsectGetlistAsync(request, callback).execute();
	}

	/** one species */
	public static void InsectGetdetail(InsectGetdetailRequest request, InsectGetdetailCallback callback) {
		new InsectGetdetailAsync(request, callback).execute();
	}

	/** uploading a photo */
	public static void InsectImageUpload(InsectImageUploadRequest request, InsectImageUploadCallback callback) {
		// The upload goes through a task like every other call. This class does no file or HTTP
		// work itself.
		new InsectImageUploadAsync(request, callback).execute();
	}

	/** a page of image ids */
	public static void InsectImageGetlist(InsectImageGetlistRequest request, InsectImageGetlistCallback callback) {
		new InsectImageGetlistAsync(request, callback).execute();
	}

	/** one image */
	public static void InsectImageGetdetail(InsectImageGetdetailRequest request, InsectImageGetdetailCallback callback) {
		new InsectImageGetdetailAsync(request, callback).execute();
	}

	/** deleting an image */
	public static void InsectImageDelete(InsectImageDeleteRequest request, InsectImageDeleteCallback callback) {
		new InsectImageDeleteAsync(request, callback).execute();
	}

	/** accepting a species for an image */
	public static void InsectImageAccept(InsectImageAcceptRequest request, InsectImageAcceptCallback callback) {
		new InsectImageAcceptAsync(request, callback).execute();
	}

	/** ranking an image again */
	public static void InsectImageIdentify(InsectImageIdentifyRequest request, InsectImageIdentifyCallback callback) {
		new InsectImageIdentifyAsync(request, callback).execute();
	}

	/** asking the experts about an image */
	public static void InsectIdentifyRequest(InsectIdentifyRequestRequest request, InsectIdentifyRequestCallback callback) {
		new InsectIdentifyRequestAsync(request, callback).execute();
	}

	/** answering a request */
	public static void InsectIdentifySubmit(InsectIdentifySubmitRequest request, InsectIdentifySubmitCallback callback) {
		new InsectIdentifySubmitAsync(request, callback).execute();
	}

	/** a page of requests */
	public static void InsectIdentifyGetlist(InsectIdentifyGetlistRequest request, InsectIdentifyGetlistCallback callback) {
		new InsectIdentifyGetlistAsync(request, callback).execute();
	}

	/** one request with its answers */
	public static void InsectIdentifyGetdetail(InsectIdentifyGetdetailRequest request, InsectIdentifyGetdetailCallback callback) {
		new InsectIdentifyGetdetailAsync(request, callback).execute();
	}

	/** deleting a request */
	public static void InsectIdentifyDelete(InsectIdentifyDeleteRequest request, InsectIdentifyDeleteCallback callback) {
		new InsectIdentifyDeleteAsync(request, callback).execute();
	}

	/** the user's scores */
	public static void UserGetScore(UserGetScoreRequest request, UserGetScoreCallback callback) {
		new UserGetScoreAsync(request, callback).execute();
	}

	/** the answers on a request */
	public static void UserGetMessage(UserGetMessageRequest request, UserGetMessageCallback callback) {
		new UserGetMessageAsync(request, callback).execute();
	}

	/** a page of notices */
	public static void UserGetNoticeList(UserGetNoticeListRequest request, UserGetNoticeListCallback callback) {
		new UserGetNoticeListAsync(request, callback).execute();
	}

	/** one notice */
	public static void UserGetNoticeDetail(UserGetNoticeDetailRequest request, UserGetNoticeDetailCallback callback) {
		new UserGetNoticeDetailAsync(request, callback).execute();
	}

	/** a page of the user's files */
	public static void UserGetFileList(UserGetFileListRequest request, UserGetFileListCallback callback) {
		new UserGetFileListAsync(request, callback).execute();
	}

	/** one file */
	public static void UserGetFileDetail(UserGetFileDetailRequest request, UserGetFileDetailCallback callback) {
		new UserGetFileDetailAsync(request, callback).execute();
	}

	/** deleting a file */
	public static void UserDeleteFile(UserDeleteFileRequest request, UserDeleteFileCallback callback) {
		new UserDeleteFileAsync(request, callback).execute();
	}

	/** uploading one of the user's files; the context is the page that asks */
	public static void UserUploadFileAP(Context context, UserUploadFileRequest request, UserUploadFileCallback callback) {
		// Like the other calls, this one builds its task from only the request and the callback.
		new UserUploadFileAsync(request, callback).execute();
	}
}

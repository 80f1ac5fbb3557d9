package com.dordarex.insect.app.sdk.data;

/**
 * Receives the upload result; errcode carries the outcome and finished whether the file arrived.
 */
public interface UserUploadFileCallback 
{
	void onResult(UserUploadFileResponse resp);
}

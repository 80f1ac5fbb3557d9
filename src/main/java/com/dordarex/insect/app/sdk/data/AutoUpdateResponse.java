package com.dordarex.insect.app.sdk.data;

/**
 * 自动更新检查的应答, 字段同AppVersionResponse
 */
public class AutoUpdateResponse extends AppVersionResponse {
}

package com.hyphenate;

/**
 * Stand-in for the IM SDK's EMCallBack (the SDK is not served by the registries here).
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

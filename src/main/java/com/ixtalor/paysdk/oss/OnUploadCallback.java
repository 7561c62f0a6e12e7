/*
 * Receives upload events from ClientOssService on the main thread; onStart and onProgress are
 * optional no-ops, while subclasses must handle errors and the final batch.
 */
package com.ixtalor.paysdk.oss;

import android.util.Pair;

import java.io.File;
import java.util.List;

public abstract class OnUploadCallback {

    protected void onStart() {}

    protected abstract void onFailure(String message);

    protected abstract void onSuccess(List<Pair<File, String>> completed, List<Pair<File, String>> failure);

    protected void onProgress(String path, long currentSize, long totalSize) {}
}

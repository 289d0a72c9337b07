/*
 * Adapts UpdateListener so subclasses override only the hooks they need: onStatus turns the four
 * failure statuses APPLY_FAILED, DOWNLOAD_FAILED, FILE_NOT_FOUND and MD5_NOT_MATCH into onFailure,
 * and UPDATE_SUCCESS into onSuccess.
 */
package com.baidu.mapframework.component.comcore.impl.update;

public abstract class AbstractUpdateListener implements UpdateListener {

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onStatus(UpdateStatus status) {
        // Every other status, DOWNLOAD_SUCCESS included, reaches neither hook.
        notifyFailure(status);
        notifySuccess(status);
    }

    private void notifySuccess(UpdateStatus status) {
        if (status == UpdateStatus.UPDATE_SUCCESS) {
            onSuccess();
        }
    }

    private void notifyFailure(UpdateStatus status) {
        if (status == UpdateStatus.APPLY_FAILED
                || status == UpdateStatus.DOWNLOAD_FAILED
                || status == UpdateStatus.FILE_NOT_FOUND
                || status == UpdateStatus.MD5_NOT_MATCH) {
            onFailure(status);
        }
    }

    public void onSuccess() {
    }

    public void onFailure(UpdateStatus status) {
    }
}

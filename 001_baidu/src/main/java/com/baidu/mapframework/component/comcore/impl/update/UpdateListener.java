/*
 * Callback contract for update work: onProgress carries a percentage, which FileDownloader sends
 * from 0 to 100, and onStatus carries the current stage from UpdateStatus.
 */
package com.baidu.mapframework.component.comcore.impl.update;

/**
 * UpdateListener
 *
 */
public interface UpdateListener {
    enum UpdateStatus {
        Error,
        STATUS_ERROR,
        NeedToUpdate,
        NoNeedToUpdate,
        CREATED,

        DOWNLOADING,
        DOWNLOAD_FAILED,
        DOWNLOAD_SUCCESS,

        WAIT_PATCH_APPLY,
        PATCH_APPLYING,
        FILE_NOT_FOUND,
        APPLY_FAILED,
        MD5_NOT_MATCH,

        UPDATE_SUCCESS;

        /**
         * Only UPDATE_SUCCESS counts, so DOWNLOAD_SUCCESS marks one finished stage, not a finished
         * update.
         */
        public boolean isSuccess() {
            return this == UPDATE_SUCCESS;
        }

        public boolean isFailure() {
            return this == Error ||
                    this == APPLY_FAILED ||
                    this == DOWNLOAD_FAILED ||
                    this == FILE_NOT_FOUND ||
                    this == MD5_NOT_MATCH;
        }
    }

    void onProgress(int progress);

    void onStatus(UpdateStatus status);
}

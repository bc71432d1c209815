/*
 * Event object describing download progress as a percentage and a status. HttpManager's download
 * body wrapper posts it on EventBus with DownLoading or End.
 */
package com.cyleto.common.https;

public class DownloadFile {

    public enum DownLoadStatus {
        Start,
        DownLoading,
        End,
        Error,
        CloseActivity
    }

    public int mProgress = 0;

    public DownLoadStatus mType;

    public DownloadFile() {
    }

    public DownloadFile(int progress, DownLoadStatus type) {
        mProgress = progress;
        mType = type;
    }

    public DownloadFile(DownLoadStatus type) {
        mType = type;
    }
}

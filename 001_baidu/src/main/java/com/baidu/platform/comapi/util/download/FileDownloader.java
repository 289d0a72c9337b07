/*
 * Writes an HTTP response body into a temporary file and turns the outcome into EventBus events
 * tagged with taskKey. Events are progress percentages, a completion, or an error: reason 1 for an
 * unknown length or an incomplete result, reason 2 for stream or file failures. A 200 response
 * restarts from zero, while a 206 response appends to the existing temp file. A timer polls the
 * shared progress field while the copy updates it, and the volatile interrupted flag both stops
 * the copy and silences every post method.
 */
package com.baidu.platform.comapi.util.download;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;

public class FileDownloader {
    private long totalBytes;
    private String taskKey;

    private volatile boolean interrupted;

    private File targetFile;
    private File tempFile;
    private long downloadedBytes;
    private long progress;
    private Timer progressTimer;

    /**
     * A response with no known length is reported as reason 1 before its status is checked, and
     * statuses other than 200 and 206 return without any event.
     */
    public void handleResponse(HttpResponse response) {
        long contentLength = response.getEntity().getContentLength();
        if (contentLength == -1) {
            Log.d("chuzx", "contentLenght == -1");
            postError(1);
        } else {
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                totalBytes = contentLength;
                tempFile.delete();
                downloadedBytes = 0;
            }

            else if (statusCode == 206) {
                // partial content: the response continues the existing temp file
                if (tempFile.exists()) {
                    downloadedBytes = tempFile.length();
                }
                // For a 206, the total is the bytes already on disk plus the remaining length: 300
                // on disk and 700 remaining give 1000.
                totalBytes = downloadedBytes + contentLength;
            }

            else {
                return;
            }

            // The percentage is set before copying, so 300 of 1000 gives 30; a zero total gives 0
            // instead of dividing by zero.
            progress = totalBytes > 0 ? downloadedBytes * 100 / totalBytes : 0;

            // An existing target of exactly the expected size counts as already downloaded and
            // completes without reading the body.
            if (targetFile.exists() && totalBytes == targetFile.length()) {
                postComplete();
            } else {
                if (tempFile.exists()) {
                    downloadedBytes = tempFile.length();
                }

                InputStream input;
                int actualBytes = 0;

                try {
                    input = response.getEntity().getContent();
                    RandomAccessFile output = new RandomAccessFile(tempFile, "rw");
                    actualBytes = copyStream(input, output);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    postError(2);
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    postError(2);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    postError(2);
                    return;
                }

                // Completion needs the earlier bytes plus those just written to equal the total,
                // and the rename to succeed. For example, 300 + 700 = 1000 passes, while a short
                // read of 600 posts reason 1. An interrupted copy posts nothing.
                if (!interrupted) {
                    if (downloadedBytes + actualBytes == totalBytes && totalBytes > 0
                            && tempFile.renameTo(targetFile)) {
                        postComplete();
                    } else {
                        postError(1);
                    }
                }
            }
        }
    }

    protected void setInterrupted(boolean interupted) {
        this.interrupted = interupted;
    }

    /**
     * Cancels any earlier timer first. The task itself loops, posting every 100 ms until
     * interrupted, so the one-second period only matters once that loop ends.
     */
    protected void startProgressTimer() {
        stopProgressTimer();

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                while (!interrupted) {
                    postProgress(progress);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, 0, 1000);
    }

    protected void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * Each post method does nothing once interrupted is set, so a cancelled download emits no
     * further events.
     */
    protected void postError(int reason) {
        if (!interrupted) {
            ErrorEvent event = new ErrorEvent();
            event.setTaskKey(taskKey);
            event.setReason(reason);
            EventBus.getDefault().post(event);
        }
    }

    private void postProgress(long progress) {
        if (!interrupted) {
            ProgressEvent event = new ProgressEvent();
            event.setProgress((int) progress);
            event.setTaskKey(taskKey);
            EventBus.getDefault().post(event);
        }
    }

    private void postComplete() {
        if (!interrupted) {
            CompleteEvent event = new CompleteEvent();
            event.setTaskKey(taskKey);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Reads the response from the input stream and writes it to the output file.
     * 
     * @param input The input stream.
     * @param out The output file.
     * @return The total bytes read.
     * @throws IOException The exception thrown while copying file.
     */
    private int copyStream(InputStream input, RandomAccessFile out) throws IOException {
        if ((input == null) || (out == null)) {
            return 0;
        }

        int total = 0;
        byte[] buffer = new byte[1024 * 4];

        BufferedInputStream in = new BufferedInputStream(input, 1024 * 4);

        try {
            // Writing starts at the current end of the temp file, so a 206 body continues the
            // earlier partial bytes.
            out.seek(out.length());
            while (!interrupted) {
                int count = in.read(buffer, 0, buffer.length);
                if (count <= 0) {
                    break;
                }

                out.write(buffer, 0, count);
                total += count;
                // Earlier bytes plus this copy are counted against the total: 300 prior and 200
                // copied of 1000 gives 50.
                progress = (total + downloadedBytes) * 100 / totalBytes;
            }

            postProgress(progress);
        } finally {
            out.close();
            in.close();
            input.close();
        }

        return total;
    }
}

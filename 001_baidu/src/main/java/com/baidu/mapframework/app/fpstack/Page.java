package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

/**
 * A screen of a task: the task shows it, hands it its arguments and, when the user comes back to
 * it, the arguments that the page above it left.
 */
public interface Page {

    /**
     * The tag that tells two pages of one class apart; null for the default page.
     */
    String getPageTag();

    /**
     * The arguments that the page was opened with.
     */
    Bundle getPageArguments();

    /**
     * The arguments that the page above left when the user came back to this one.
     */
    Bundle getBackwardArguments();

    void setBackwardArguments(Bundle args);

    /**
     * True while the page is shown because the user came back to it.
     */
    boolean isNavigateBack();

    /**
     * Called on the back key. True means the page consumed it; false lets the task go back.
     */
    boolean onBackPressed();

    /**
     * Called on the page that the user comes back to, with the arguments the page above left.
     */
    void onBackFromOtherPage(Bundle args);

    Task getTask();

    void goBack();

    void goBack(Bundle args);
}

/*
 * A place review editor page where the user sets an overall star rating, per-category ratings, an
 * average price, recommended items and free comment text, then uploads them. Setting the overall
 * rating the first time creates the category bars. Free text and recommended items are edited on
 * separate pages and come back through backward arguments. Submit checks that every rating is set,
 * then either uploads at once or opens login first and uploads in onResume once login succeeds.
 * The upload result arrives through onSuccess or onError, which choose the return navigation or
 * the message.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.model.CommentCategories;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.baidumaps.poi.model.RecommandListManager;
import com.baidu.baidumaps.poi.widget.CommentBar;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.uploader.UploadHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.upload.PicUploader;
import com.baidu.mapframework.common.upload.UploadResultListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点评编辑页：总体评分、分项评分、推荐与评论内容的填写和提交
 */

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PlaceCommentEditPage extends BaseGPSOffPage implements View.OnClickListener,
        View.OnFocusChangeListener, CommentBar.OnChangeListener,UploadResultListener {
    /**
     * Kept after onDestroyView until cleared there, so onCreateView reuses an existing inflated
     * tree instead of inflating a new one.
     */
    private View rootView = null;
    private TextView poiNameView = null;
    private TextView recommendText = null;
    private TextView addCommentView = null;
    private CommentRatingBarView ratingBar = null;
    private TextView ratingText = null;
    private TextView submitButton = null;
    /**
     * Items picked on the recommend page; read back from backward arguments and sent as JSON on
     * submit.
     */
    ArrayList<RecommandHolder> checkedRecommands = null;
    private LinearLayout commentContainer = null;
    private TextView commentResultView = null;
    /**
     * True while the category bars are shown for editing; false while the one-line summary
     * replaces them. refreshCommentResult restores whichever state this records after the view is
     * rebuilt.
     */
    private boolean commentsVisible = true;
    private EditText avgPayInput = null;
    private PlaceArgs placeInfo;
    /**
     * Free comment text returned from the input page; empty or null means no text, and then
     * onSuccess goes back instead of opening the comments list.
     */
    private String addedRecommand = "";
    /**
     * Last overall rating, kept so initViews can restore the stars and label after the view is
     * recreated.
     */
    private int ratingValue = 0;
    /**
     * Stays null until the first overall rating loads the categories; after that it is reused,
     * even when the loaded list is empty.
     */
    private List<CommentBar> commentBars = null;
    /**
     * loginPending marks that the login screen was opened for a submit; submitRequested marks that
     * the user pressed submit. Both must be true in onResume for the deferred upload to run.
     */
    private boolean loginPending, submitRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.comment_edit_activity, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The upload helpers are held in static fields, so each time this page is created they are
        // set again for whatever upload code reads them.
        UploadState.context = MapSdk.getContext();
        // 初始化handler
        UploadState.uploadHandler = new UploadHelper(getActivity());

        // A fresh entry resets all saved state and reads the caller's arguments; returning from a
        // child page keeps the fields and only applies what the child page handed back.
        if (!isNavigateBack()) {
            //向前传递参数
            loginPending = false;
            submitRequested = false;
            addedRecommand = null;
            ratingValue = 0;
            commentBars = null;
            checkedRecommands = null;
            placeInfo = new PlaceArgs();
            Bundle bundle = getArguments();
            if (bundle != null) {
                readArguments(bundle);
            }
        }
        // Runs after placeInfo is set, because it reads placeName for the recommend row and
        // poiName for the title.
        initViews();
        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                // Each key is applied only when present, so returning from the comment input page
                // leaves the recommend list as it was, and returning from the recommend page
                // leaves the comment text as it was.
                if (bundle.containsKey("checked_recommand_list")) {
                    checkedRecommands = bundle.getParcelableArrayList("checked_recommand_list");
                    updateRecommendText();
                }

                if (bundle.containsKey("add_recommand")) {
                    addedRecommand = bundle.getString("add_recommand");
                    if (!TextUtils.isEmpty(addedRecommand)) {
                        addCommentView.setText(addedRecommand);
                    }
                }
            }
        }
    }

    @Override
    public void onChanged() {
        // Called by a category bar when its rating changes, so the price keyboard is closed while
        // the user rates.
        hideKeyboard();
    }

    private void updateRecommendText() {
        // The null or empty case clears the label and returns early. For example, names A, B and C
        // become "A、B、C", with no separator after the last name.
        if (checkedRecommands == null || checkedRecommands.size() == 0) {
            recommendText.setText("");
            return;
        }

        StringBuilder buffer = new StringBuilder();
        if (checkedRecommands != null) {
            int size = checkedRecommands.size();
            for (int i = 0; i < size; ++i) {
                buffer.append(checkedRecommands.get(i).getName());
                if (i != size - 1) {
                    buffer.append("、");
                }
            }
        }
        recommendText.setText(buffer.toString());
    }

    @Override
    public boolean onBackPressed() {
        // The recommend list manager is a shared singleton, so it is cleared on every exit path
        // (system back, the back button, and a successful upload) so later pages do not see this
        // page's picks.
        RecommandListManager.getInstance().clearList();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This walknavi id is the page's back button; the id handled below it is reused as the
            // submit button, and initViews relabels it.
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
                ControlLogStatistics.getInstance().addLog("ugc_comment_out_click");
                RecommandListManager.getInstance().clearList();
                hideKeyboard();
                getTask().goBack();
                break;
            case com.baidu.walknavi.R.id.bnav_rg_location_layout:
                hideKeyboard();

                // Validation stops at the first problem: first the overall rating, then the
                // category bars in order, with the first unrated bar's title shown in the message.
                if (ratingBar.getRating() == 0) {
                    MToast.show(getActivity(), "您还没有输入总体评分");
                    return;
                }

                if (commentBars != null) {
                    for (CommentBar bar : commentBars) {
                        if (bar.getRating() == 0) {
                            MToast.show(getActivity(), "您还没有输入 " + bar.getTitle() + " 评分");
                            return;
                        }
                    }
                }
                ControlLogStatistics.getInstance().addLog("ugc_comment_submit_click");
                // Set before the login check so that, if login is needed, submitPendingComment
                // still knows a submit was requested when the page resumes.
                submitRequested = true;
                if (SapiAccountHelper.getInstance().isLogin2()) {
                    // When the guard reports a rapid repeat click, a message is shown and no
                    // second upload starts.
                    if (UploadPicFragment.ClickGuard.isRapidClick()) {
                        if (getActivity() != null) {
                            MToast.show(getActivity(), "请不要重复提交评论");
                        }
                        return;
                    }

                    submitComment();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // The upload is deferred to onResume, which runs after the login activity
                    // closes.
                    loginPending = true;
                }
                break;
            case R.id.tv_comment_result:
                updateCommentResult(true);
                hideKeyboard();
                break;
            case R.id.add_comment_et:
                hideKeyboard();
                // Opens the text input page, and collapses the category bars into the summary when
                // all of them are rated.
                openCommentInput();
                updateCommentResult(false);
                break;
            case R.id.rl_food_recommend:
                hideKeyboard();
                // Passes the current picks to the recommend page so it can show them as checked;
                // the result comes back as checked_recommand_list in onViewCreated.
                Bundle bundle = new Bundle();
                bundle.putString("uid", placeInfo.uid);
                bundle.putInt("page_flag", 1002);
                bundle.putParcelableArrayList("checked_recommand_list", checkedRecommands);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AddRecommandPage.class.getName(), bundle);
                updateCommentResult(false);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.avgpay_input_et:
                if (hasFocus) {
                    // The bars are collapsed into the summary only when every category is rated;
                    // one unrated bar leaves them open for editing.
                    if (commentBars != null && commentBars.size() != 0) {
                        for (CommentBar bar : commentBars) {
                            if (bar.getRating() == 0) {
                                return;
                            }
                        }
                        updateCommentResult(false);
                    }
                }
                break;
        }
    }

    private void hideKeyboard() {
        // Does nothing unless the price field has focus. Otherwise it hides the soft keyboard for
        // that field, gives focus to the root layout, and then clears the field's focus.
        if (avgPayInput.isFocused()) {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(avgPayInput.getWindowToken(), 0);
            rootView.findViewById(R.id.ll_root).requestFocus();
            avgPayInput.clearFocus();
        }
    }

    private void updateCommentResult(boolean isShow) {
        // true shows the editable bars. false builds an HTML summary, but only when bars exist and
        // all are rated; otherwise it returns and leaves the views and commentsVisible unchanged.
        if (isShow) {
            commentsVisible = true;
            commentResultView.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
        } else if (commentBars != null && commentBars.size() != 0) {
            StringBuffer buffer = new StringBuffer();
            for (CommentBar bar : commentBars) {
                if (bar.getRating() == 0) {
                    return;
                }

                // Each entry is the title followed by the rating, in one colour, then the rating
                // text in parentheses in a second colour, with non-breaking spaces between
                // entries.
                buffer.append("<font color=\"#FB9543\">").append(bar.getTitle()).append(bar.getRating()).append("</font>")
                        .append("&nbsp;")
                        .append("<font color=\"#666666\">").append("(").append(bar.getRatingText()).append(")").append("</font>")
                        .append("&nbsp;").append("&nbsp;").append("&nbsp;");
            }
            commentResultView.setText(Html.fromHtml(buffer.toString()));
            commentsVisible = false;
            commentResultView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.GONE);
        }
    }

    private void refreshCommentResult() {
        updateCommentResult(commentsVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        submitPendingComment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void submitPendingComment() {
        // Also runs on the first resume, when both flags are false, so it does nothing then. The
        // flags are cleared every time, so a cancelled login does not trigger an upload on a later
        // resume.
        if (loginPending && submitRequested && SapiAccountHelper.getInstance().isLogin2()) {
            submitComment();
        }
        loginPending = false;
        submitRequested = false;
    }

    private void initViews() {
        // The submit view is looked up three times and given the label twice; the final state is
        // one listener and the text "提交".
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
        ((TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout)).setText("提交");
        submitButton = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        submitButton.setText("提交");
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setOnClickListener(this);

        // The recommend row is shown only when the place type is exactly "cater"; null or empty
        // types hide it.
        if (!TextUtils.isEmpty(placeInfo.placeName) && placeInfo.placeName.equals("cater")) {
            rootView.findViewById(R.id.rl_food_recommend).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_recommend_line).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_food_recommend).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.rl_food_recommend).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_recommend_line).setVisibility(View.GONE);
        }

        recommendText = (TextView) rootView.findViewById(R.id.tv_recommend);
        updateRecommendText();

        commentContainer = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        // On a rebuilt view, reused bars are still attached to the old container. Each is removed
        // from its old parent first, because Android rejects adding a view that already has a
        // parent.
        if (commentBars != null && commentBars.size() != 0) {
            rootView.findViewById(R.id.iv_separate).setVisibility(View.VISIBLE);
            for (int i = 0; i < commentBars.size(); i++) {
                ViewGroup tmpGroup = (ViewGroup) commentBars.get(i).getParent();
                if (tmpGroup != null) {
                    tmpGroup.removeView(commentBars.get(i));
                }
            }
            for (CommentBar bar : commentBars) {
                bar.setListener(this);
                commentContainer.addView(bar);
            }
        }

        commentResultView = (TextView) rootView.findViewById(R.id.tv_comment_result);
        commentResultView.setOnClickListener(this);
        // Runs after the bars are re-added, so the collapsed or expanded state from before the
        // view was destroyed is restored.
        refreshCommentResult();

        poiNameView = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        addCommentView = (TextView) rootView.findViewById(R.id.add_comment_et);
        addCommentView.setOnClickListener(this);
        if (!TextUtils.isEmpty(addedRecommand)) {
            addCommentView.setText(addedRecommand);
        }
        avgPayInput = (EditText) rootView.findViewById(R.id.avgpay_input_et);
        avgPayInput.setOnFocusChangeListener(this);

        ratingText = (TextView) rootView.findViewById(R.id.tv_ratingbar_text);
        ratingBar = (CommentRatingBarView) rootView.findViewById(R.id.rating_bar);
        ratingBar.setRatingListener(new CommentRatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(int rating) {
                // A rating of 0 is raised to 1 and pushed back to the bar, so once touched the
                // overall rating can never return to "unset".
                if (rating == 0) {
                    ratingBar.setRating(1);
                    rating = 1;
                }

                hideKeyboard();
                ratingValue = rating;
                ratingText.setText(CommentCategories.getRatingText(ratingValue));
                ratingText.setVisibility(View.VISIBLE);

                // Categories are loaded only on the first rating, keyed by placeName. If none are
                // returned, the empty list stays and the separator stays hidden.
                if (commentBars == null) {
                    commentBars = CommentBar.loadCategories(placeInfo.placeName, getActivity());
                    if (commentBars.size() > 0) {
                        rootView.findViewById(R.id.iv_separate).setVisibility(View.VISIBLE);
                        for (CommentBar bar : commentBars) {
                            bar.setListener(PlaceCommentEditPage.this);
                            commentContainer.addView(bar);
                        }
                    }
                }
            }
        });

        // Restores the stars and label when the view is recreated after a rating was already
        // given; with no rating the label stays hidden.
        if (ratingValue != 0) {
            ratingBar.setRating(ratingValue);
            ratingText.setText(CommentCategories.getRatingText(ratingValue));
            ratingText.setVisibility(View.VISIBLE);
        } else {
            ratingText.setVisibility(View.GONE);
        }

        // 设置POI名字
        if (placeInfo != null && placeInfo.poiName != null && placeInfo.poiName.length() > 0) {
            poiNameView.setText(placeInfo.poiName);
        }
    }

    private void openCommentInput() {
        Bundle bundle = new Bundle();
        bundle.putString("title_bundle_key", "输入评论");
        // Existing text is passed so the input page opens with the previous comment; the new text
        // returns as add_recommand.
        if (!TextUtils.isEmpty(addedRecommand)) {
            bundle.putString("content_bundle_key", addedRecommand);
        }
        bundle.putString("tips_bundle_key", "请输入评论");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), InputRecommandPage.class.getName(), bundle);
    }


    private void readArguments(Bundle bundle) {
        placeInfo.uid = bundle.getString("uid");
        placeInfo.tel = bundle.getString("tel");
        placeInfo.poiName = bundle.getString("poi_name");
        // Bundle.getInt returns 0 when the key is missing, so these coordinates default to 0.
        placeInfo.locX = bundle.getInt("LocX");
        placeInfo.locY = bundle.getInt("LocY");
        placeInfo.placeName = bundle.getString("placename");
        placeInfo.qid = bundle.getString("qid");
        placeInfo.fromComponent = bundle.getBoolean("isFromComponent", false);
        String url = bundle.getString("placedeepurl");
        if (url == null) {
            url = "";
        }
        int pos = url.lastIndexOf('?');
        if (pos != -1 && url.startsWith("file://")) {
            url = url.substring(0, pos);
        }
        placeInfo.deepUrl = url;
    }

    /**
     * Holds the caller's arguments for the whole life of the page; placeName serves as the
     * category key for the bars, the "cater" switch, and the poiType of the upload.
     */
    class PlaceArgs {
        public String placeName;
        public String deepUrl;
        public String tel;
        public String uid;
        public String poiName;
        public String qid;
        public int locX;
        public int locY;
        private boolean fromComponent=false;
    };

    /**
     * Produces a list like [{"item":code,"score":rating}] in bar order. It returns null when there
     * are no bars or when building the JSON throws.
     */
    private String buildCommentScoresJson() {
        JSONArray array = new JSONArray();
        try {
            if (commentBars != null && commentBars.size() != 0) {
                for (int i = 0; i < commentBars.size(); i++) {
                    CommentBar tmpBar = commentBars.get(i);
                    array.put(new JSONObject().put("item", tmpBar.getCode()).put("score", tmpBar.getRating()));
                }
            }

            if (array.length() != 0) {
                return array.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Splits picks by isNew. For example, old A and new B give {"old":["A"],"new":["B"]}. It
     * returns null when nothing is picked or when building throws.
     */
    private String buildRecommendJson() {
        JSONObject resJson = new JSONObject();
        JSONArray oldArray = new JSONArray();
        JSONArray newArray = new JSONArray();
        try {
            if (checkedRecommands != null && checkedRecommands.size() != 0) {
                for (int i = 0; i < checkedRecommands.size(); i++) {
                    JSONArray tmpArray;
                    if (checkedRecommands.get(i).isNew()) {
                        tmpArray = newArray;
                    } else {
                        tmpArray = oldArray;
                    }
                    tmpArray.put(checkedRecommands.get(i).getName());
                }
            }

            if (oldArray.length() == 0 && newArray.length() == 0) {
                return null;
            } else {
                resJson.put("old", oldArray);
                resJson.put("new", newArray);
                return resJson.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void submitComment() {
        PicUploader.UploadParams params = new PicUploader.UploadParams();
        try {
            params.uri = placeInfo.uid;
            params.poiType = placeInfo.placeName;
            // If no location is available, the position fields keep their defaults.
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            if (locData != null) {
                params.positionX = (float) locData.longitude;
                params.positionY = (float) locData.latitude;
            }

            if (!TextUtils.isEmpty(addedRecommand)) {
                params.content = addedRecommand;
            } else {
                params.content = "";
            }

            // Reads the stars directly; validation in onClick has already made sure this is not 0.
            params.score = ratingBar.getRating();
            // An empty field sends 0. Non-numeric text shows a message and ends the method before
            // upload, so submitRequested stays true.
            if (avgPayInput != null && avgPayInput.getText().toString().length() > 0) {
                try {
                    params.price = Integer.valueOf(avgPayInput.getText().toString());
                } catch (NumberFormatException nfe) {
                    MToast.show(getActivity(), "请输入正确的人均价格");
                    return;
                }
            } else {
                params.price = 0;
            }

            // With a non-null but empty list, buildRecommendJson returns null, so no recommend
            // data is sent.
            if (checkedRecommands != null) {
                params.recommendDish = buildRecommendJson();
            }

            params.subItemScore = buildCommentScoresJson();

            // This page is the result listener, so onSuccess or onError runs when the upload
            // finishes.
            PicUploader.getInstance().upload(params, this);

            hideKeyboard();
            // Cleared only after the upload starts; an exception thrown earlier is swallowed and
            // leaves the flag as it was.
            submitRequested = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess() {
        MToast.show(getActivity(), R.string.comment_sucessfull_des);
        RecommandListManager.getInstance().clearList();
        // A caller that set isFromComponent gets a back result with both flags; other callers get
        // the navigation below.
        if(placeInfo.fromComponent){
            Bundle backBundle = new Bundle();
            backBundle.putBoolean("comment_success",true);
            backBundle.putBoolean("need_refresh",true);
            goBack(backBundle);
        }else{
            // When comment text was entered, this page is closed and a detail page opens at the
            // comments view with the same place arguments; otherwise it only goes back and asks
            // the caller to refresh.
            boolean jumpToCommentsList = !TextUtils.isEmpty(addedRecommand);

            if (jumpToCommentsList) {
                goBack();
                Bundle bundle = new Bundle();
                bundle.putString("placedeepurl", "page=pages/comment.html");
                bundle.putInt("LocX", placeInfo.locX);
                bundle.putInt("LocY", placeInfo.locY);
                bundle.putString("placename", placeInfo.placeName);
                bundle.putString("tel", placeInfo.tel);
                bundle.putString("uid", placeInfo.uid);
                bundle.putString("qid", placeInfo.qid);
                bundle.putString("poi_name", placeInfo.poiName);
                TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getContext(), PlaceDeepDetailPage.class.getName(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_refresh", true);
                goBack(bundle);
            }
        }
    }

    @Override
    public void onError(int errorcode) {
        // Each listed error code maps to its own message resource; any other code shows the
        // generic failure message.
        switch (errorcode) {
            case 21003:
                MToast.show(getActivity(), R.string.comment_login_fail_des);
                break;
            case 21007:
                MToast.show(getActivity(), R.string.comment_bad_param);
                break;
            case 21015:
                MToast.show(getActivity(), R.string.comment_too_frequent);
                break;
            case 21040:
                MToast.show(getActivity(), R.string.comment_cheat_des);
                break;
            case 21030:
                MToast.show(getActivity(), R.string.comment_user_not_exist);
                break;
            default:
                MToast.show(getActivity(), R.string.comment_fail_des);
                break;
        }
    }

}

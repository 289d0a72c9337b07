/*
 * Shows one page of an open-map result list held in the OpenMapListStore singleton, with pull
 * gestures to move between pages and a popup menu to change the search radius. On first entry the
 * page arguments seed a PageState of page numbers and distance indices; onViewCreated then builds
 * the views and draws the list from the store. Each page move or radius pick sets only the
 * requested values, shows a progress dialog and calls requestOpenmap. The response callback parses
 * the answer and calls onSearchResult, which either promotes the requested values to current or
 * rolls them back. The awaitingData flag gates that callback, and every way out of the page hands
 * the current page and distance index back in a bundle.
 */
package com.baidu.baidumaps.openmap.page;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.openmap.adapter.OpenmapListAdapter;
import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.openmap.data.OpenMapRequester;
import com.baidu.baidumaps.openmap.list.OpenmapPageData;
import com.baidu.baidumaps.openmap.net.OpenMapCallback;
import com.baidu.baidumaps.openmap.net.OpenMapDataParser;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.place.widget.PoilistOrderSelectMenu;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

/**
 * The page is hosted by the map activity's task; fields that must survive a return from a detail
 * page are reset in onCreateView only when the page is not being navigated back to.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapListPage extends BaseGPSOffPage implements Observer {

    /**
     * Each filter button stores one of these values as its view tag; setButtonState and the show
     * methods read and write that tag to decide how the button is drawn.
     */
    private enum ButtonState {
        button_init,
        button_normal,
        button_pressed,
        button_disabled
    }

    /**
     * showDialog acts only on distance_dlg; the other values reach none of its branches.
     */
    private enum DialogType {
        distance_dlg, type_dlg, order_dlg
    }

    /**
     * Parallel to distanceRadii: the label at index i is shown for the radius at the same index.
     */
    String[] distanceLabels = {"默认", "500米", "1000米", "1500米", "2000米",
            "5000米", "全市"};
    /**
     * Radius sent with each request, looked up by distance index; for example item 2 sends 1000.
     * Index 0 and index 5 both send 5000, and the last entry sends 100000 for the whole-city
     * label.
     */
    int[] distanceRadii = {5000, 500, 1000, 1500, 2000, 5000, 100000};
    private ListView listView = null;
    private PullToRefreshListView pullRefreshListView;
    private RelativeLayout footerView = null;
    private OpenmapListAdapter listAdapter;
    private OpenmapPageData pageData = new OpenmapPageData();
    private TextView locationText;
    private ImageView speedSetIcon;
    private RelativeLayout topbarRightLayout;
    private View rootView;
    private Button distanceButton;
    private Button typeButton;
    private Button orderButton;
    private View distanceMenuView = null;
    private View typeMenuView = null;
    private View orderMenuView = null;
    private FrameLayout popupContainer;
    private LinearLayout filterBar;
    /**
     * Visibility flags for the three popup menus; showDialog hides the others when it opens one,
     * and dismissMenu and onBackPressed read them to decide what a tap or back press closes.
     */
    private Boolean distanceMenuShown = false;
    private Boolean typeMenuShown = false;
    private Boolean orderMenuShown = false;
    /**
     * Arguments from the first entry, kept so showDialog can preselect the menu row from
     * "current_distance_index"; onDestroy clears them only when goingBack is set.
     */
    private Bundle savedArguments;
    /**
     * Set by every exit through goBack or to the detail map page, so onDestroy releases saved
     * arguments and menu views; otherwise they are kept for when the page is rebuilt.
     */
    private Boolean goingBack;
    /**
     * Alias of pageData.pageState, created only when onCreateView sees fresh arguments; every
     * method that dereferences it relies on that first entry having carried arguments.
     */
    private OpenmapPageData.PageState pageState;
    PoilistOrderSelectMenu orderSelectMenu;
    private PoilistOrderSelectMenu.OrderSelMenuOnClickInterface orderSelectListener;
    /**
     * Menu row preselected when the distance menu is first built without saved arguments.
     */
    public static int defaultDistanceIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        goingBack = false;
        // Only a fresh forward navigation resets state; a back navigation keeps the PageState and
        // menus from before.
        if (!isNavigateBack() && getArguments() != null) {
            savedArguments = getArguments();

            // Dropping the menu views makes showDialog and initContainer rebuild them against the
            // new state.
            orderMenuView = null;
            typeMenuView = null;
            distanceMenuView = null;

            // A fresh PageState is created before applyArguments, which writes into it.
            pageData.pageState = new OpenmapPageData.PageState();
            pageState = pageData.pageState;

            applyArguments(savedArguments);
        }
        // rootView is reused if still held; onDestroy clears it, so a rebuilt page normally
        // inflates a new layout.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.openmap_list, null);
        }
        // If inflation yields nothing, the page leaves at once instead of showing an empty view.
        if (rootView == null) {
            goBack(null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When leaving for good, the saved arguments and menu views are released here.
        if (goingBack) {
            savedArguments = null;

            orderMenuView = null;
            typeMenuView = null;
            distanceMenuView = null;
        }
        // Menu views are detached from the old container so initContainer can add them to a newly
        // inflated one; Android refuses to add a view that still has a parent.
        popupContainer.removeView(orderMenuView);
        popupContainer.removeView(typeMenuView);
        popupContainer.removeView(distanceMenuView);
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // refreshPageView runs after initViews because it uses the list view, adapter and buttons
        // that those set up.
        refreshPageView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows that may have changed while a detail page was on top.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageLogTag() {
        return "OpenmapListPG";
    }

    /**
     * Order matters: pageData.update first, then applyDefaultDistance copies
     * requestedDistanceIndex into the other distance indices, then restoreState lets bundle values
     * override everything. With a null bundle only the promotion of the requested distance
     * happens.
     */
    private void applyArguments(Bundle bundle) {
        pageData.update(bundle);
        applyDefaultDistance();
        restoreState(bundle);
    }

    /**
     * Promotes the requested page to current and counts pages at 10 rows each, rounding up. For
     * example a total of 25 gives 2 with remainder 5, so 3 pages: page 0 allows pull-up only, page
     * 2 pull-down only, and page 1 both.
     */
    private void refreshPageView() {
        pageState.currentPage = pageState.requestedPage;
        int maxPageNum = OpenMapListStore.getInstance().total / 10;
        if ((OpenMapListStore.getInstance().total % 10) > 0) {
            maxPageNum++;
        }
        // The label is one-based while currentPage is zero-based.
        pullRefreshListView.setCurPageText(pageState.currentPage + 1);
        if (pageState.currentPage == 0)
            pullRefreshListView.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
        else if (pageState.currentPage >= maxPageNum - 1)
            pullRefreshListView.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
        else
            pullRefreshListView.setMode(StateModeInfo.Mode.BOTH);
        // On the first page with 10 rows or fewer there is a single page, so paging is switched
        // off; a total of 0 also lands here.
        if (pageState.currentPage == 0 && OpenMapListStore.getInstance().total <= 10)
            pullRefreshListView.setMode(StateModeInfo.Mode.DISABLED);
        // The adapter keeps its old rows if the store has no detail list.
        if (listAdapter != null && OpenMapListStore.getInstance().getDetailList() != null) {
            listAdapter.setItems(OpenMapListStore.getInstance().getDetailList());
            listAdapter.notifyDataSetChanged();
        }
        updateFilterButtons();
        refreshSearchKey();

        // Scrolls back to the first row so a newly loaded page starts at its top.
        listView.setSelection(0);
    }

    /**
     * Hides only the first shown menu, checked in the order distance, type, order, then resets all
     * three buttons to normal; buttons tagged disabled stay disabled because showButtonNormal
     * skips them.
     */
    private void dismissMenu() {
        if (distanceMenuShown) {
            distanceMenuView.setVisibility(View.GONE);
            distanceMenuShown = false;
            setButtonState(distanceButton,
                    ButtonState.button_normal);
            setButtonState(typeButton,
                    ButtonState.button_normal);
            setButtonState(orderButton,
                    ButtonState.button_normal);
        } else if (typeMenuShown) {
            typeMenuView.setVisibility(View.GONE);
            typeMenuShown = false;
            setButtonState(typeButton,
                    ButtonState.button_normal);
            setButtonState(distanceButton,
                    ButtonState.button_normal);
            setButtonState(orderButton,
                    ButtonState.button_normal);
        } else if (orderMenuShown) {
            orderMenuView.setVisibility(View.GONE);
            orderMenuShown = false;
            setButtonState(orderButton,
                    ButtonState.button_normal);
            setButtonState(distanceButton,
                    ButtonState.button_normal);
            setButtonState(typeButton,
                    ButtonState.button_normal);
        }
    }

    /**
     * Every state except init also refreshes the filter bar background, which depends on whether
     * any button is pressed.
     */
    private void setButtonState(View v, ButtonState state) {

        switch (state) {
            case button_init:
                initButton(v);
                break;
            case button_normal:
                showButtonNormal(v);
                updateFilterBackground();
                break;
            case button_pressed:
                showButtonPressed(v);
                updateFilterBackground();
                break;
            case button_disabled:
                showButtonDisabled(v);
                updateFilterBackground();
                break;

            default:
                break;
        }
    }

    /**
     * Only tags the button; its text and background come later, when updateFilterButtons runs from
     * refreshPageView.
     */
    private void initButton(View v) {
        v.setTag(ButtonState.button_init);
    }

    /**
     * The distance button shows the chosen label unless the index is 0, where the generic "范围" is
     * used; for example distanceIndex 3 shows "1500米". The other two buttons always show fixed
     * labels.
     */
    private void showButtonNormal(View v) {
        if (v.getTag() != ButtonState.button_disabled) {
            v.setTag(ButtonState.button_normal);
            v.setBackgroundResource(0);

            String buttonText;

            if (v == distanceButton) {
                if (pageState.distanceIndex == 0) {
                    buttonText = "范围";
                } else {
                    buttonText = distanceLabels[pageState.distanceIndex];
                }
                distanceButton.setText(createButtonText(buttonText, 0xff333333,
                        R.drawable.icon_poilist_down_arrow));

            } else if (v == typeButton) {
                buttonText = "类别";
                typeButton.setText(createButtonText(buttonText, 0xff333333,
                        R.drawable.icon_poilist_down_arrow));
            } else if (v == orderButton) {
                buttonText = "排序";
                orderButton.setText(createButtonText(buttonText, 0xff333333,
                        R.drawable.icon_poilist_down_arrow));
            }
        }
    }

    /**
     * A pressed button always shows its generic label in the highlight colour with the selected
     * arrow, not the chosen distance.
     */
    private void showButtonPressed(View v) {
        if (v.getTag() != ButtonState.button_disabled) {
            v.setTag(ButtonState.button_pressed);
            v.setBackgroundResource(0);
            if (v == distanceButton)
                distanceButton.setText(createButtonText("范围", 0xff3a77e3,
                        R.drawable.icon_poilist_down_arrow_select));
            else if (v == typeButton)
                typeButton.setText(createButtonText("类别", 0xff3a77e3,
                        R.drawable.icon_poilist_down_arrow_select));
            else if (v == orderButton)
                orderButton.setText(createButtonText("排序", 0xff3a77e3,
                        R.drawable.icon_poilist_down_arrow_select));
        }
    }

    /**
     * Ignores the current tag, unlike the other show methods; once a button is tagged disabled,
     * only this method or initButton can retag it.
     */
    private void showButtonDisabled(View v) {
        v.setTag(ButtonState.button_disabled);
        v.setBackgroundResource(0);
        if (v == distanceButton)
            distanceButton.setText(createButtonText("范围", 0x7f333333,
                    R.drawable.icon_poilist_disable_arrow));
        else if (v == typeButton)
            typeButton.setText(createButtonText("类别", 0x7f333333,
                    R.drawable.icon_poilist_disable_arrow));
        else if (v == orderButton)
            orderButton.setText(createButtonText("排序", 0x7f333333,
                    R.drawable.icon_poilist_disable_arrow));
    }

    /**
     * Returns true unless some button found in the layout is tagged pressed; null checks cover
     * buttons missing from the layout.
     */
    private boolean noButtonPressed() {
        boolean ret = true;
        if ((distanceButton != null && distanceButton.getTag() == ButtonState.button_pressed)
                || (typeButton != null && typeButton.getTag() == ButtonState.button_pressed)
                || (orderButton != null && orderButton.getTag() == ButtonState.button_pressed)) {
            ret = false;
        }
        return ret;
    }

    /**
     * The shadowed bar is shown while no filter is pressed, the plain one while a menu button is
     * pressed.
     */
    private void updateFilterBackground() {
        if (noButtonPressed())
            filterBar.setBackgroundResource(R.drawable.poi_spinner_bg_shadow_normal);
        else
            filterBar.setBackgroundResource(R.drawable.poi_spinner_bg_normal);
    }

    /**
     * Builds "label 1", colours the label characters and replaces the trailing "1" placeholder
     * with the icon. For "排序" the string is "排序 1" (length 4): colour covers 0 to 2 and the icon
     * covers 3 to 4. With null text only the icon is shown, and any exception yields null.
     */
    private SpannableString createButtonText(String text, int textColor, int iconId) {
        try {
            String spanString = "1";
            SpannableString spanText;

            if (text == null) {
                spanText = new SpannableString(spanString);
            } else {
                spanString = String.format("%s 1", text);
                spanText = new SpannableString(spanString);
                try {
                    spanText.setSpan(new ForegroundColorSpan(textColor), 0, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } catch (Exception e) {
                    return null;
                }
            }

            Drawable drawable = getResources().getDrawable(iconId);

            if (drawable != null) {
                // ImageSpan draws the drawable within its bounds, so without intrinsic bounds the
                // icon would have no size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

                spanText.setSpan(imageSpan, spanString.length() - 1, spanString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spanText;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Toggles the distance menu. On first open it seeds the menu's selection from saved arguments
     * or defaultDistanceIndex before inflating, wires the filler areas to hideMenuListener and
     * adds the view to the container; later opens reuse the view and refresh it. Opening always
     * hides the other two menus.
     */
    private void showDialog(DialogType type) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (type == DialogType.distance_dlg) {
            if (distanceMenuShown) {
                if (distanceMenuView != null) {
                    distanceMenuView.setVisibility(View.GONE);
                    distanceMenuShown = false;
                }
            } else {
                if (distanceMenuView == null) {
                    List<String> list = Arrays.asList(distanceLabels);
                    if (savedArguments != null) {
                        PoilistOrderSelectMenu.initData(list, orderSelectListener, savedArguments.getInt("current_distance_index"));
                    } else {
                        PoilistOrderSelectMenu.initData(list, orderSelectListener, defaultDistanceIndex);
                    }
                    distanceMenuView = inflater.inflate(
                            R.layout.poilist_order_select_menu, null);
                    orderSelectMenu = (PoilistOrderSelectMenu) distanceMenuView.findViewById(R.id.order_select_menu);
                    View stuffView = distanceMenuView.findViewById(R.id.order_stuff);
                    stuffView.setOnClickListener(hideMenuListener);
                    View stuff_background = distanceMenuView.findViewById(R.id.stuff_background);
                    stuff_background.setOnClickListener(hideMenuListener);
                    distanceMenuView.setLayoutParams(params);
                    popupContainer.addView(distanceMenuView);
                    distanceMenuShown = true;
                    if (orderMenuView != null) {
                        orderMenuView.setVisibility(View.GONE);
                        orderMenuShown = false;
                    }
                    if (typeMenuView != null) {
                        typeMenuView.setVisibility(View.GONE);
                        typeMenuShown = false;
                    }
                } else {
                    distanceMenuView.setVisibility(View.VISIBLE);
                    distanceMenuShown = true;
                    if (orderSelectMenu != null) {
                        orderSelectMenu.notifyDataChanged();
                    }
                    if (orderMenuView != null) {
                        orderMenuView.setVisibility(View.GONE);
                        orderMenuShown = false;
                    }
                    if (typeMenuView != null) {
                        typeMenuView.setVisibility(View.GONE);
                        typeMenuShown = false;
                    }

                }

            }
        }
    }


    /**
     * Only the distance button gets a click handler; the type and order buttons are kept disabled
     * by updateFilterButtons.
     */
    private void initFilterButtons() {
        distanceButton = (Button) rootView
                .findViewById(R.id.spinner_distance);
        if (distanceButton != null) {
            setButtonState(distanceButton, ButtonState.button_init);
            distanceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // showDialog toggles the menu first; the tag flip below keeps the button's
                    // look in step with it, and the other buttons are reset to normal.
                    showDialog(DialogType.distance_dlg);
                    if (v.getTag() == ButtonState.button_normal) {
                        setButtonState(v, ButtonState.button_pressed);
                    } else if (v.getTag() == ButtonState.button_pressed) {
                        setButtonState(v, ButtonState.button_normal);
                    }
                    setButtonState(typeButton,
                            ButtonState.button_normal);
                    setButtonState(orderButton,
                            ButtonState.button_normal);
                }

            });
        }
        typeButton = (Button) rootView
                .findViewById(R.id.spinner_type);
        orderButton = (Button) rootView.findViewById(R.id.spinner_order);
    }

    private void initTopbar() {
        locationText = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        speedSetIcon = (ImageView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        topbarRightLayout = (RelativeLayout) rootView.findViewById(R.id.tv_topbar_right_map_layout);

        // Returns to the previous page, passing the current page, distance index and source tag.
        speedSetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goingBack = true;
                Bundle bundle = new Bundle();
                bundle.putInt("current_page", pageState.currentPage);
                bundle.putInt("current_distance_index", pageState.distanceIndex);
                bundle.putString("page_from", "OpenmapListPG");
                goBack(bundle);
            }
        });

        topbarRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goingBack = true;
                Page nextpage = null;
                // If the page just below in the stack is already the detail map page, going back
                // reuses it; otherwise a new detail map page is opened with the same bundle.
                if (getTask().getPageStack().size() >= 2) {
                    nextpage = getTask().getPageStack().elementAt(getTask().getPageStack().size() - 2);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("current_page", pageState.currentPage);
                bundle.putInt("current_distance_index", pageState.distanceIndex);
                bundle.putString("page_from", "OpenmapListPG");
                if(nextpage != null && nextpage instanceof OpenmapDetailMapPage) {
                    goBack(bundle);
                }else {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OpenmapDetailMapPage.class.getName(), bundle);
                }
            }
        });
    }

     public void loadNextPage() {
        loadPageOffset(1);
    }

    public void loadPreviousPage() {
       loadPageOffset(-1);
    }

    /**
     * Pulling up loads the next page and pulling down the previous one; refreshPageView limits
     * which pull directions are allowed.
     */
    public void initListView() {
        pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPreviousPage();
            }
        });
        listView = pullRefreshListView.getRefreshableView();

        // The footer is attached only while setAdapter runs and is removed right after, so no
        // footer row stays in the list.
        listView.addFooterView(footerView);
        listAdapter = new OpenmapListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.removeFooterView(footerView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("current_page", pageState.currentPage);
                bundle.putInt("current_distance_index", pageState.distanceIndex);
                bundle.putInt("current_index", position);
                bundle.putBoolean("from_map", false);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OpenmapDetailPage.class.getName(), bundle);
            }
        });
    }

    /**
     * Inflated with the application context; the empty click listener takes taps on the footer
     * without doing anything.
     */
    private void initFooter() {
        footerView = (RelativeLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_showhidden, null);
        footerView.setTag(Integer.valueOf(1));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initOrderListener() {
        orderSelectListener = new PoilistOrderSelectMenu.OrderSelMenuOnClickInterface() {

            @Override
            public void notifyItemWhenClick(int item,
                                            boolean isFromStuff) {
                // isFromStuff marks a tap on the menu's filler area, which only closes the menu.
                if (isFromStuff) {
                    dismissMenu();
                } else {
                    // A picked row becomes the requested and selected distance, and paging
                    // restarts at page 0; distanceIndex itself changes only when the search
                    // succeeds.
                    if (distanceMenuShown) {
                        pageState.requestedDistanceIndex
                                = pageState.selectedDistanceIndex
                                = item;
                        pageState.requestedPage = 0;
                    }
                    // item indexes distanceRadii through startSearch, so menu rows must stay
                    // aligned with distanceLabels.
                    OpenmapListPage.this.startSearch(item);
                }
            }

        };
    }

    /**
     * Re-adds menu views kept from an earlier instance, since onDestroy keeps them unless
     * goingBack was set, so an open menu reappears after a rebuild.
     */
    private void initContainer() {
        popupContainer = (FrameLayout) rootView
                .findViewById(R.id.poilist_container);
        if (orderMenuView != null) {
            popupContainer.addView(orderMenuView);
        }
        if (typeMenuView != null) {
            popupContainer.addView(typeMenuView);
        }
        if (distanceMenuView != null) {
            popupContainer.addView(distanceMenuView);
        }
        filterBar = (LinearLayout) rootView
                .findViewById(R.id.place_filter);

        // pageState is null when the page is first created without arguments.
        if (pageState != null)
            pageState.needsRefresh = false;
    }

    /**
     * initFooter must come before initListView, which attaches the footer. orderSelectListener is
     * set last, which works because it is only read when a menu is first built.
     */
    private void initViews() {
        initContainer();
        initFilterButtons();
        initTopbar();
        initFooter();
        initListView();
        initOrderListener();
    }

    /**
     * Only the distance filter is usable here; its pressed look follows whether the distance menu
     * is currently shown.
     */
    private void updateFilterButtons() {
        distanceButton.setEnabled(true);
        typeButton.setEnabled(false);
        setButtonState(typeButton, ButtonState.button_disabled);
        orderButton.setEnabled(false);
        setButtonState(orderButton, ButtonState.button_disabled);
        if (distanceButton.getTag() != ButtonState.button_disabled) {
            if (distanceMenuShown)
                setButtonState(distanceButton,
                        ButtonState.button_pressed);
            else
                setButtonState(distanceButton,
                        ButtonState.button_normal);
        }

    }


    /**
     * 取消进度框时，放弃本次请求结果并恢复筛选状态
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Clearing awaitingData makes a late answer for the cancelled request do nothing.
            awaitingData = false;
            MProgressDialog.dismiss();
            onSearchResult(false);
        }
    };

    /**
     * Attached to the distance menu's filler views, so tapping outside the list closes the menu.
     */
    private View.OnClickListener hideMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissMenu();
        }
    };

    /**
     * On success the requested values become current and the list is redrawn. On failure the
     * requested page rolls back to currentPage, and the requested and selected distance and the
     * menu highlight to the last successful distanceIndex. Either way the menu closes, the pull
     * gesture finishes and the progress dialog is dismissed.
     */
    public void onSearchResult(boolean success) {
        if(success) {
            // With a null bundle, applyArguments promotes requestedDistanceIndex to distanceIndex;
            // refreshPageView then promotes requestedPage and redraws.
            applyArguments(null);
            refreshPageView();
        }else {
            pageState.requestedPage = pageState.currentPage;
            pageState.requestedDistanceIndex
                    = pageState.selectedDistanceIndex
                    = pageState.distanceIndex;
            // Resets the menu's highlighted row to the last successful distance, and the menu is
            // redrawn if it has been built.
            PoilistOrderSelectMenu.recoverPos(pageState.distanceIndex);
            if (orderSelectMenu != null) {
                orderSelectMenu.notifyDataChanged();
            }
        }
        dismissMenu();
        pullRefreshListView.onRefreshComplete();
        MProgressDialog.dismiss();
    }

    /**
     * A missing key reads as 0, so a bundle without these keys means page 0 at the default
     * distance.
     */
    private void restoreState(Bundle searchBundle) {
        if (searchBundle != null) {
            pageState.selectedDistanceIndex
                    = pageState.savedDistanceIndex
                    = pageState.requestedDistanceIndex
                    = pageState.distanceIndex
                    = searchBundle.getInt("current_distance_index");
            pageState.currentPage
                    = pageState.requestedPage
                    = searchBundle.getInt("current_page");
        }
    }

    /**
     * A radius pick always requests page 0 at the chosen radius, using the store's errorCode value
     * as the entry index.
     */
    private void startSearch(int pos){
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", cancelListener);
        requestOpenmap(OpenMapListStore.getInstance().errorCode, 0, distanceRadii[pos]);
    }

    private void refreshSearchKey() {
        setSearchText(OpenMapListStore.getInstance().category);
    }

    /**
     * Copies the requested distance into the committed, saved and selected indices.
     */
    private void applyDefaultDistance() {
        pageState.distanceIndex
                = pageState.savedDistanceIndex
                = pageState.selectedDistanceIndex
                = pageState.requestedDistanceIndex;
    }

    private void setSearchText(String searchKey) {

        locationText.setText(searchKey);
    }

    // PAGE OFFSET CAN ONLY BE 1 OR -1
    private void loadPageOffset(int offset) {
        // currentPage is left unchanged until a successful result; for example from page 2 an
        // offset of -1 requests page 1.
        pageState.requestedPage = pageState.currentPage + offset;
        requestPage(offset);
    }

    private void requestPage(int offset) {
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", cancelListener);
        // Uses the committed distanceIndex, not the selected one, so paging keeps the radius of
        // the last successful search.
        requestOpenmap(OpenMapListStore.getInstance().errorCode, pageState.requestedPage, distanceRadii[pageState.distanceIndex]);
    }

    @Override
    public boolean onBackPressed() {
        // An open menu is closed first; the page is left only when no menu is shown. Returning
        // true always marks the back press as handled.
        if (!distanceMenuShown && !typeMenuShown && !orderMenuShown) {
            goingBack = true;
            Bundle bundle = new Bundle();
            bundle.putInt("current_page", pageState.currentPage);
            bundle.putInt("current_distance_index", pageState.distanceIndex);
            bundle.putString("page_from", "OpenmapListPG");
            goBack(bundle);
        } else {
            dismissMenu();
        }
        return true;
    }

    /**
     * Set by requestOpenmap and cleared by cancelListener; both callbacks act only while it is
     * true.
     */
    private boolean awaitingData;

    /**
     * The response is parsed as list type 2. If the store's update returns 1 the result is a
     * success; if a second call returns 2 it counts as failure with an "empty in range" toast. Any
     * other value, a null parse or an exception falls through to the generic failure toast.
     */
    OpenMapCallback dataCallback = new OpenMapCallback() {
        @Override
        public void onSuccess(byte[] bytes) {
            if (awaitingData) {
                try {
                    Openlist openlist = (Openlist)OpenMapDataParser.parseResponse(bytes, 2);
                    if (openlist != null) {
                        if (1 == OpenMapListStore.getInstance().updateFromList(openlist)) {
                            onSearchResult(true);
                            return;
                        } else if (2 == OpenMapListStore.getInstance().updateFromList(openlist)) {
                            onSearchResult(false);
                            MToast.show(getActivity(), "您选择的范围内暂无数据，请扩大范围！");
                            return;
                        }
                    }
                } catch (Exception ignored) {

                }
                MToast.show(getActivity(), "获取数据失败");
                onSearchResult(false);
            }
        }

        @Override
        public void onFailure(byte[] bytes) {
            if (awaitingData) {
                MToast.show(getActivity(), "获取数据失败");
                onSearchResult(false);
            }
        }
    };

    /**
     * entryIndex must be below the size of the store's info list; otherwise the method shows a
     * failure toast and sends nothing. The request uses the chosen entry's id, default geotable id
     * and brand with the zero-based page index and radius.
     */
    public void requestOpenmap(int entryIndex, int pageIndex, int radius) {
        List<Openmap.Info> entyrList = OpenMapListStore.getInstance().getInfos();
        if (entyrList == null || entyrList.size() < 1 || entyrList.size() <= entryIndex) {
            MToast.show(getActivity(), "获取数据失败");
            return;
        }
        Openmap.Info info = entyrList.get(entryIndex);
        awaitingData = true;
        OpenMapRequester request = new OpenMapRequester();
        request.requestList(info.getId(), info.getDefaultGeotableId(), false, info.getBrand(), pageIndex, radius, dataCallback);
    }
}

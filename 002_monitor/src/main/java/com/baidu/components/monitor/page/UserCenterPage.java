/*
 * Runs the user-center screen, which shows the account's QR code and two horizontally scrolling
 * grids, one of followed people (pupils) and one of people following this user (monitors), each
 * inside a collapsible section. On first creation it inflates and binds the views, fills both
 * grids from the data manager's cached lists, and wires click and long-click listeners. Later list
 * updates arrive through the callbacks registered in onStart. Each grid keeps a mode in its
 * adapter: 0 for normal taps, 1 for picking help recipients, 2 for delete. Taps, long presses, the
 * section buttons and the back key move between these modes. Removals and help requests go to the
 * platform client with this page as ResultListener, and the shared isMonitorMode flag tells
 * onResult which grid to reset.
 */
package com.baidu.components.monitor.page;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.MonitorRegistry;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.util.PupilSupport;
import com.baidu.components.monitor.util.ViewMeasurer;
import com.baidu.components.monitor.adapter.MonitoredGridAdapter;
import com.baidu.components.monitor.adapter.PupilGridAdapter;
import com.baidu.components.monitor.data.callback.MonitorListCallback;
import com.baidu.components.monitor.data.callback.PupilUpdateCallback;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.model.Monitor;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.model.message.IMessage;
import com.baidu.components.monitor.qrcode.CapturePage;
import com.baidu.components.monitor.view.SelfHorizontalScrollView;
import com.baidu.components.monitor.view.WatingDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class UserCenterPage extends MonitorBasePage implements View.OnClickListener,
		MonitorListCallback, PupilUpdateCallback, ResultListener {
	private ImageView monitorPreArrow;
	private ImageView monitorNextArrow;
	private View rootView;
	/**
	 * Page-owned list of followed people; showPupils refills it in place and hands it to the pupil
	 * adapter, and the click handlers index into it by grid position.
	 */
	private List<Pupil> pupils = new ArrayList<Pupil>();
	/**
	 * The same list object goes to MonitoredGridAdapter in bindViews, so showMonitors refills it
	 * in place rather than reassigning, which keeps the adapter and the click handlers on one
	 * list.
	 */
	private List<Monitor> monitors = new ArrayList<Monitor>();
	private TextView monitorNameText;
	private GridView monitorGrid;
	private GridView pupilGrid;
	private MonitoredGridAdapter monitorAdapter;
	private PupilGridAdapter pupilAdapter;
	private WatingDialog waitingDialog;
	private ImageView pupilPreArrow;
	private ImageView pupilNextArrow;

	/**
	 * Ids checked as help recipients; the list is also given to the monitor adapter, toggled by
	 * taps in mode 1, joined into the request in onClick, and cleared when the grid leaves
	 * selection or delete mode.
	 */
	private List<String> selectedMonitorIds = new ArrayList<String>();
	private List<String> selectedPupilIds = new ArrayList<String>();

	/**
	 * Tells onResult which grid a pending request belongs to: set true with removeMonitor and
	 * false with removePupil.
	 */
	private boolean isMonitorMode = false;
	private float density; // 屏幕密度

	private Button addButton;
	private RelativeLayout msgboxItem;
	private ImageView hotPoint;
	private Button backButton;
	private SelfHorizontalScrollView pupilScrollView;
	private SelfHorizontalScrollView monitorScrollView;

	private List<IMessage> messages;
	private Map<String, String> unreadFlags;
	/**
	 * Index of the open section (0 QR, 1 followed people, 2 followers), or -1 when all are closed.
	 */
	private int currentExpanded;
	// 3个视图项的变量
	private boolean animating;
	private RelativeLayout qcItem;
	private LinearLayout qcMenu;
	private ImageView qcDropDown;
	private ImageView qcImage;

	private RelativeLayout monitorItem;
	private LinearLayout monitorMenu;
	private TextView monitorEmptyText;
	private ImageView monitorDropDown;
	private LinearLayout monitorListContainer;
	private Button monitorSendButton;

	private RelativeLayout pupilItem;
	private LinearLayout pupilMenu;
	private TextView pupilEmptyText;
	private ImageView pupilDropDown;
	private LinearLayout pupilListContainer;
	private Button pupilSendButton;

	private AdapterView.OnItemClickListener monitorItemClickListener;
	private AdapterView.OnItemLongClickListener monitorItemLongClickListener;
	private AdapterView.OnItemClickListener pupilItemClickListener;
	private AdapterView.OnItemLongClickListener pupilItemLongClickListener;
	/**
	 * Grid position that received the long press entering delete mode, or -1 after leaving it; a
	 * tap deletes only at this same position. Both grids share it.
	 */
	private int pendingPosition;

	/**
	 * These three arrays are indexed by section number, matching the values onClick passes to
	 * onToggleSection.
	 */
	private RelativeLayout[] itemLayouts;
	private LinearLayout[] menuLayouts;
	private ImageView[] dropDownArrows;
	// 动画效果相关的
	private int animDuration = 50;
	private int animSteps = 10;
	/**
	 * Delay between animation frames in ms: 50 / 10 gives 5 ms, so a full toggle is ten frames of
	 * 5 ms each.
	 */
	private int frameInterval = animDuration / animSteps;

	/**
	 * Slot 0 is null because the QR section animates its own menu; slots 1 and 2 stand in for
	 * those menus while they animate.
	 */
	private ImageView[] snapshotViews;

	/**
	 * Inflates the layout only on first creation. When navigating back it reuses the saved
	 * rootView, detaching it from its old parent first, because Android will not add a view that
	 * already has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (!isNavigateBack()) {
			rootView = APIProxy.res().getInflater()
					.inflate(R.layout.usercenter_page, null);
			waitingDialog = new WatingDialog(getActivity());
			// -1 means no section is open, so the first header tap only expands.
			currentExpanded = -1;
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding and loading run once, since on return the kept views and listeners are still in
		// place. bindViews must come first because loadPageData and the listener setup use the
		// views and adapters it creates.
		if (!isNavigateBack()) {
			bindViews();
			loadPageData();
			initMonitorListeners();
			initPupilListeners();
		}
	}

	private void bindViews() {
		//初始化导航栏用户名
		monitorNameText = (TextView) rootView
				.findViewById(R.id.monitor_name);
		monitorNameText.setText("用户名："
				+ MonitorRegistry.getInstance().getLoginName());
		//初始化二维码布局
		qcItem = (RelativeLayout) rootView.findViewById(R.id.user_center_qc_item);
		qcMenu = (LinearLayout) rootView
				.findViewById(R.id.user_center_qc_menu);
		qcDropDown = (ImageView) rootView
				.findViewById(R.id.usercenter_item_drop_down);
		qcImage = (ImageView) rootView.findViewById(R.id.user_center_qc_image);
		qcItem.setOnClickListener(this);
		//初始化关注的人布局
		pupilItem = (RelativeLayout) rootView
				.findViewById(R.id.user_center_pupil_item);
		pupilMenu = (LinearLayout) rootView
				.findViewById(R.id.user_center_pupil_menu);
		pupilEmptyText = (TextView) rootView
				.findViewById(R.id.user_center_pupil_empty_text);
		pupilListContainer = (LinearLayout) rootView
				.findViewById(R.id.user_center_pupil_grivd);
		pupilDropDown = (ImageView) rootView
				.findViewById(R.id.usercenter_pupil_drop_down);
		pupilSendButton = (Button) rootView
				.findViewById(R.id.user_center_pupil_send_bt);
		pupilGrid = (GridView) rootView.findViewById(R.id.navigation_pupil);
		pupilItem.setOnClickListener(this);
		pupilSendButton.setOnClickListener(this);
		//初始化关注我的人布局
		monitorItem = (RelativeLayout) rootView
				.findViewById(R.id.user_center_monitor_item);
		monitorMenu = (LinearLayout) rootView
				.findViewById(R.id.user_center_monitor_menu);
		monitorEmptyText = (TextView) rootView
				.findViewById(R.id.user_center_monitor_empty_text);
		monitorDropDown = (ImageView) rootView
				.findViewById(R.id.usercenter_monitor_drop_down);
		monitorListContainer = (LinearLayout) rootView
				.findViewById(R.id.user_center_monitor_grivd);
		monitorSendButton = (Button) rootView
				.findViewById(R.id.user_center_monitor_send_bt);
		monitorGrid = (GridView) rootView.findViewById(R.id.navigation_monitor);
		monitorItem.setOnClickListener(this);
		monitorSendButton.setOnClickListener(this);
		
		// 导航按钮
		addButton = (Button) rootView.findViewById(R.id.usercenter_add);
		addButton.setOnClickListener(this);
		msgboxItem = (RelativeLayout) rootView
				.findViewById(R.id.user_center_msgbox_item);
		msgboxItem.setOnClickListener(this);
		hotPoint = (ImageView) rootView.findViewById(R.id.hot_point);

		backButton = (Button) rootView.findViewById(R.id.monitored_page_back);
		backButton.setOnClickListener(this);

		// 第一行滚动条
		pupilScrollView = (SelfHorizontalScrollView) rootView
				.findViewById(R.id.user_center_hsvPupils);
		pupilPreArrow = (ImageView) rootView.findViewById(R.id.iv_pupil_pre);
		pupilNextArrow = (ImageView) rootView.findViewById(R.id.iv_pupil_next);

		// 第二行滚动条
		monitorScrollView = (SelfHorizontalScrollView) rootView
				.findViewById(R.id.user_center_hsvMonitors);
		monitorPreArrow = (ImageView) rootView
				.findViewById(R.id.iv_monitor_pre);
		monitorNextArrow = (ImageView) rootView
				.findViewById(R.id.iv_monitor_next);

		// Without pupil support, the follower and QR sections are hidden, and only the
		// followed-people section stays reachable.
		if (PupilSupport.isPupilSupported()) {
			rootView.findViewById(R.id.user_center_monitor).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.user_center_qc).setVisibility(
					View.VISIBLE);
		} else {
			rootView.findViewById(R.id.user_center_monitor).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.user_center_qc)
					.setVisibility(View.GONE);
		}

		// Both scroll listeners keep the arrow images in step with the scroll view's start, end
		// and in-between callbacks. They change visibility only when it differs from the current
		// state; the second listener mirrors the first for the follower row.
		pupilScrollView
				.setOnScrollListener(new SelfHorizontalScrollView.ScrollListener() {
					@Override
					public void onScrollStart() {
						// 向右滚动 ,将前进箭头置为不可见
						if (pupilNextArrow.isShown()) {
							pupilNextArrow.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onScrollEnd() {
						// 滚动到底 将后退箭头置为不可见
						if (pupilPreArrow.isShown()) {
							pupilPreArrow.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onScrolling() {
						// 中间值 两个都可以点击
						if (!pupilPreArrow.isShown()) {
							pupilPreArrow.setVisibility(View.VISIBLE);
						}
						if (!pupilNextArrow.isShown()) {
							pupilNextArrow.setVisibility(View.VISIBLE);
						}
					}
				});

		monitorScrollView
				.setOnScrollListener(new SelfHorizontalScrollView.ScrollListener() {
					@Override
					public void onScrollStart() {
						// 向右滚动 ,将前进箭头置为不可见
						if (monitorNextArrow.isShown()) {
							monitorNextArrow.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onScrollEnd() {
						// 滚动到底 将后退箭头置为不可见
						if (monitorPreArrow.isShown()) {
							monitorPreArrow.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onScrolling() {
						// 中间值 两个都可以点击
						if (!monitorPreArrow.isShown()) {
							monitorPreArrow.setVisibility(View.VISIBLE);
						}
						if (!monitorNextArrow.isShown()) {
							monitorNextArrow.setVisibility(View.VISIBLE);
						}
					}
				});

		// The adapter receives monitors and selectedMonitorIds themselves, so later changes to
		// these lists show after notifyDataSetChanged without being passed again.
		monitorAdapter = new MonitoredGridAdapter(getActivity(), monitors,
				selectedMonitorIds);
		monitorGrid.setAdapter(monitorAdapter);

		// Unlike the monitor adapter, the pupil adapter gets its list later through setPupils in
		// showPupils.
		pupilAdapter = new PupilGridAdapter(getActivity());
		pupilGrid.setAdapter(pupilAdapter);

		refreshRedDot();

		//这里初始化是非常重要的，它相当于hashmap,初始化错误，什么也玩不动
		itemLayouts = new RelativeLayout[] { qcItem, pupilItem, monitorItem };
		menuLayouts = new LinearLayout[] { qcMenu, pupilMenu, monitorMenu };
		dropDownArrows = new ImageView[] { qcDropDown, pupilDropDown,
				monitorDropDown };
		snapshotViews = new ImageView[] {
				null,
				(ImageView) rootView.findViewById(R.id.drawingCache1),
				(ImageView) rootView.findViewById(R.id.drawingCache2) };

	}

	/**
	 * Sets up one toggle and starts it. The full height of each affected menu is measured and
	 * stored in the menu's tag, which expandStep and collapseStep read on every frame. A position
	 * of -1 means nothing to expand or collapse. A collapse of section 0 is not measured here and
	 * reuses the tag stored when section 0 was last expanded.
	 */
	private void prepareAnimation(
			final int expandPosition,final int collapsePosition) {
		// 记录菜单展开后的完整高度
		if(expandPosition!=-1){
			menuLayouts[expandPosition].setTag(ViewMeasurer
					.measureHeight(menuLayouts[expandPosition]));
		}
		if(collapsePosition>0){
			menuLayouts[collapsePosition].setTag(ViewMeasurer
					.measureHeight(menuLayouts[collapsePosition]));
		}

		// 对于expend的，暂时把它的高度设置成0，而且把它设为visible
		// 对于collapse的布局，不变
		if(expandPosition!=-1){
			// The expanding menu starts at height 0 but visible, so the first frame grows it from
			// nothing.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayouts[expandPosition]
					.getLayoutParams();
			params.height = 0;
			menuLayouts[expandPosition].setLayoutParams(params);
			menuLayouts[expandPosition].setVisibility(View.VISIBLE);
		} 
		// 然后给两个view获取快照view
		if(expandPosition>0){
			captureSnapshot(expandPosition);
		}
		if(collapsePosition>0){
			captureSnapshot(collapsePosition);
		}
		// 然后开始动画
		startAnimation(expandPosition,collapsePosition);
	}

	/**
	 * Renders a menu into a bitmap, shows it on the matching snapshot view, and hides the menu
	 * itself. The menu is measured at the header row's exact width and an unbounded height, then
	 * laid out at that size, so the bitmap holds the whole menu even when its layout params say
	 * height 0. The frame steps resize the snapshot view, and the real menu stays GONE until
	 * expandStep restores it at the last step.
	 */
	private void captureSnapshot(int index) {
		menuLayouts[index].setDrawingCacheEnabled(true);
		int w = View.MeasureSpec.makeMeasureSpec(itemLayouts[index].getWidth(),
				View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		menuLayouts[index].measure(w, h);
		menuLayouts[index].layout(0, 0, menuLayouts[index].getMeasuredWidth(),
				menuLayouts[index].getMeasuredHeight());
		menuLayouts[index].buildDrawingCache();

		Bitmap bitmap = menuLayouts[index].getDrawingCache();
		// The background uses the bitmap returned by Bitmap.createBitmap rather than the drawing
		// cache directly, and the cache is disabled a few lines below.
		bitmap = Bitmap.createBitmap(bitmap);
		snapshotViews[index].setBackgroundDrawable(new BitmapDrawable(bitmap));
		snapshotViews[index].setVisibility(View.VISIBLE);

		menuLayouts[index].setVisibility(View.GONE);
		menuLayouts[index].setDrawingCacheEnabled(false);
	}

	// 发送第一帧动画消息
	protected void startAnimation(final int toExpandPosition,final int toCollapsePosition) {
			// obj carries the frame counter starting at 0, arg1 the section to expand and arg2 the
			// section to collapse; either may be -1.
			Message msg=animHandler.obtainMessage();
			msg.obj=0;
			msg.arg1 = toExpandPosition;
			msg.arg2 = toCollapsePosition;
			animHandler.sendMessageDelayed(msg,frameInterval);

	}

	/**
	 * Each message advances one frame. It increments the counter, resizes both sections, and posts
	 * the next frame after frameInterval until the counter reaches animSteps. Only then is
	 * animating cleared, so header taps during the run are ignored. Frames run on the looper of
	 * the thread that constructs the page.
	 */
	private Handler animHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int times = (Integer)msg.obj;
			int toExpandPosition = msg.arg1;
			int toCollapsePosition = msg.arg2;

			// With animSteps 10, the messages carry 0 to 9, so steps 1 to 10 are drawn and step 10
			// ends the run.
			times++;
			expandStep(toExpandPosition,times);
			collapseStep(toCollapsePosition,times);

			if(times>=animSteps){//动画结束，不用再发消息
				animating = false;
			}else{
				Message msgNext = animHandler.obtainMessage();
				msgNext.obj = times;
				msgNext.arg1 = toExpandPosition;
				msgNext.arg2 = toCollapsePosition;
				animHandler.sendMessageDelayed(msgNext, frameInterval);
			}
		}
	};

	//这个方法用于实现展开动画效果
	//这里部分show展开。
	private void expandStep(int expandPosition,int step) {
		// -1 means this toggle expands nothing.
		if(expandPosition!=-1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
					  menuLayouts[expandPosition].getLayoutParams();
			//这个view的全高度存在加载中就保存在tag里了
			int fullHeight = (Integer)menuLayouts[expandPosition].getTag();
			// Height grows linearly: with a stored full height of 300 px, step 3 gives 300*3/10 =
			// 90 px and step 10 gives 300.
			params.height = Float.valueOf(fullHeight*step*1.0f/animSteps).intValue();
			if(expandPosition>0){//不是二维码的时候会有快照，需要对快照调整
				// The snapshot takes the menu's own LayoutParams object, so for sections 1 and 2
				// the snapshot is what visibly grows.
				snapshotViews[expandPosition].setLayoutParams(params);
			}else{
				menuLayouts[expandPosition].setLayoutParams(params);
			}

			if(step>=animSteps){//展开结束时，需要给他赋值ViewGroup.LayoutParams.WRAP_CONTENT
				if(expandPosition>0){//隐藏快照，显示目标
					snapshotViews[expandPosition].setVisibility(View.GONE);
				}
				// WRAP_CONTENT lets the shown menu follow its content instead of staying at the
				// measured pixel height.
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				menuLayouts[expandPosition].setLayoutParams(params);
				menuLayouts[expandPosition].setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Mirrors expandStep: height shrinks from the stored full height by the same linear amount, so
	 * 300 px at step 3 becomes 300 - 90 = 210 px and reaches 0 at step 10, when the snapshot and
	 * the menu are hidden. It needs the menu tag to hold a full height.
	 */
	private void collapseStep(int toCollapsePosition,int step) {
		if(toCollapsePosition!=-1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
					menuLayouts[toCollapsePosition].getLayoutParams();
			int fullHeight = (Integer)menuLayouts[toCollapsePosition].getTag();
			params.height = fullHeight-
					Float.valueOf(fullHeight*step*1.0f/animSteps).intValue();
			if(toCollapsePosition>0){
				snapshotViews[toCollapsePosition].setLayoutParams(params);
			}else{
				menuLayouts[toCollapsePosition].setLayoutParams(params);
			}
			
			if(step>=animSteps){
				if(toCollapsePosition>0){
					snapshotViews[toCollapsePosition].setVisibility(View.GONE);
				}
				menuLayouts[toCollapsePosition].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 1.判断有没有动画在正执行(有的话直接return) 2.如果点olddown下面的，就把它收起来(收起方法参照如下)
	 * 3.如果点的不是prePosition（也就是另一个也展开着），需要把另一个的闭合 4.需要展开当前的view
	 * 
	 * @param clickedPos
	 */
	private void onToggleSection(int clickedPos) {
		// The animating flag blocks a new toggle until animHandler finishes the previous one.
		if(!animating){
			animating = true;
			if(currentExpanded==clickedPos){//点了currentExpanded的标题，它应当收起
				dropDownArrows[clickedPos]
						.setImageResource(R.drawable.user_center_drop_down);
				itemLayouts[clickedPos].setSelected(false);
				currentExpanded = -1;
				// Closing the open section: nothing expands and only clickedPos collapses.
				prepareAnimation(-1,clickedPos);
			}else{//需要展开当前，也需要折叠上一个
				if(currentExpanded!=-1){//因为不会出现收展同时进行的，所以用与语句
					dropDownArrows[currentExpanded].setImageResource(
							R.drawable.user_center_drop_down);
					itemLayouts[currentExpanded].setSelected(false);
				}
				dropDownArrows[clickedPos].setImageResource(
						R.drawable.user_center_pack_up);
				itemLayouts[clickedPos].setSelected(true);
				// currentExpanded is passed before it is overwritten, so the old open section is
				// the one that collapses. With section 1 open, tapping 2 runs prepareAnimation(2,
				// 1); with none open it runs (clickedPos, -1).
				prepareAnimation(clickedPos,currentExpanded);
				currentExpanded = clickedPos;
			}
		}

	}

	/**
	 * Decides whether the message-box dot shows, using messages from the platform client and
	 * statuses from the local store. When the counts match, each message's status is looked up by
	 * its eid, and a status of "0" counts as unread. For example, 5 messages with 4 statuses show
	 * the dot without checking further.
	 */
	private void refreshRedDot() {
		int unreadCount = 0;
		messages = MonitorPlatformClient.getInstance().getAllMessages();
		unreadFlags = MonitorStore.getInstance(getActivity())
				.getAllMsgStatus();
		// 消息数多于已记录状态的数目时，说明有新消息
		if (messages.size() > unreadFlags.size()) {
			unreadCount++;
		} else {
			for (int i = 0; i < messages.size(); i++) {
				String status = MonitorStore.getInstance(getActivity())
						.getMsgStatus(messages.get(i).getEid() + "");
				if (status != null && status.equals("0")) { // 如果有一条消息为0说明他是未读的，也就是这个push过来的消息还没点开读过，这时页面小红点需要显示
					unreadCount++;
				}
			}
		}

		// 消息小红点
		if (unreadCount > 0) {
			hotPoint.setVisibility(View.VISIBLE);
		} else {
			hotPoint.setVisibility(View.GONE);
		}
	}

	// 显示全部的关注对象
	private void showPupils(List<Pupil> pupils) {
		// Null or empty input only shows the empty text and leaves the earlier list and adapter as
		// they were. 101 selects the followed-people section, as does any value other than 100.
		if (pupils == null || pupils.size() == 0) {
			setEmptyState(101, "您还没有关注的人，请通过下方添加", true);
			return;
		}

		setEmptyState(101, null, false);

		// Contents are copied into the page's own list, so later changes to the caller's list do
		// not reach the grid.
		this.pupils.clear();
		this.pupils.addAll(pupils);

		pupilAdapter.setPupils(this.pupils);
		resizeGrid(pupilGrid, this.pupils.size());

		// A new list also returns the grid to status 0, leaving delete mode.
		pupilAdapter.setStatus(0);
		pupilAdapter.notifyDataSetChanged();
	}

	// 关注我的人列表的点击监听初始化
	private void initMonitorListeners() {
		// Taps act only in modes 1 and 2; in mode 0 a tap on a follower does nothing.
		monitorItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("UserCenter", "itemClick:" + position);
				if (position <= monitors.size()) {
					if (monitorAdapter.getMode() == 1) { // 编辑消息发送对象
						ImageView checkMark = (ImageView) view
								.findViewById(R.id.monitor_check_mark);
						// The check mark's visibility is the toggle state. Hidden means not yet
						// selected, so the id is added; shown means selected, so the id is removed
						// by value.
						if (checkMark.getVisibility() == View.GONE) {
							checkMark.setVisibility(View.VISIBLE);
							selectedMonitorIds.add(monitors.get(position)
									.getId());
						} else {
							checkMark.setVisibility(View.GONE);
							selectedMonitorIds.remove(monitors.get(position)
									.getId());
						}
					} else if (monitorAdapter.getMode() == 2) { // 删除消息发送对象
						// Deleting needs a tap on the same tile that was long-pressed; taps
						// elsewhere are ignored. isMonitorMode is set so onResult resets the
						// follower grid.
						if (pendingPosition == position) {
							waitingDialog.show();
							MonitorPlatformClient
									.getInstance()
									.removeMonitor(
											monitors.get(pendingPosition)
													.getId(),
											UserCenterPage.this);
							isMonitorMode = true;
						}
					}

				}
			}
		};

		// A long press toggles delete mode for the pressed tile. If its delete mark is hidden, the
		// position is recorded and the grid switches to mode 2 with a cancel label; otherwise it
		// returns to mode 0. Returning true consumes the press, so no item click follows.
		monitorItemLongClickListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions 0 to size-1 qualify.
				if (position <= monitors.size() - 1) {
					ImageView delMark = (ImageView) view
							.findViewById(R.id.monitor_delete);
					if (delMark.getVisibility() == View.GONE) {
						pendingPosition = position;
						monitorAdapter.setLongClickedPosition(position);
						monitorAdapter.notifyDataSetChanged();
						monitorSendButton.setText("取消");
						monitorAdapter.setMode(2);
					} else {
						monitorAdapter.setMode(0);
						selectedMonitorIds.clear(); 
						pendingPosition = -1;
						delMark.setVisibility(View.GONE);
						monitorSendButton.setText("向关注我的人求助");
					}
				}
				return true;
			}
		};
		monitorGrid.setOnItemClickListener(monitorItemClickListener);
		monitorGrid.setOnItemLongClickListener(monitorItemLongClickListener);
	}

	/**
	 * Follows the follower grid's pattern, using status instead of mode. Status 0 opens the tapped
	 * person's info page, passing their id under pupilId. Status 2 deletes on a second tap at the
	 * long-pressed position.
	 */
	private void initPupilListeners() {
		pupilItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果是删除节点不能进入个人信息
				Log.d("UserCenter", "itemClick:" + position);
				if (position <= pupils.size()) {
					if (pupilAdapter.getStatus() == 0) {
						Pupil pupil = pupils.get(position);
						Bundle b = new Bundle();
						b.putString("pupilId", pupil.getId());
						MonitorEntity.navigateTo(MonitorEntity.comId,
								PersonalInfoPage.class.getName(), null, b);
					} else if (pupilAdapter.getStatus() == 2) {
						// The -1 check means no delete is pending. isMonitorMode false routes the
						// result to the followed-people branch of onResult.
						if (pendingPosition == position && pendingPosition != -1) {
							MonitorPlatformClient
									.getInstance()
									.removePupil(
											pupils.get(pendingPosition).getId(),
											UserCenterPage.this);
							isMonitorMode = false;
						}
					}
				}
			}
		};

		pupilItemLongClickListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position <= pupils.size() - 1) {
					ImageView delMark = (ImageView) view
							.findViewById(R.id.monitor_delete);
					if (delMark.getVisibility() == View.GONE) {
						pendingPosition = position;
						pupilAdapter.setLongClickedPosition(position);
						pupilAdapter.notifyDataSetChanged();
						pupilSendButton.setText("取消");
						pupilAdapter
								.setStatus(2);
					} else {
						pupilAdapter.setStatus(0);
						selectedPupilIds.clear();
						pendingPosition = -1;
						delMark.setVisibility(View.GONE);
						pupilSendButton.setText("添加关注的人");
					}
				}
				return true;
			}
		};

		pupilGrid.setOnItemClickListener(pupilItemClickListener);
		pupilGrid.setOnItemLongClickListener(pupilItemLongClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// hotPoint stays null until bindViews runs, so the refresh is skipped while the views are
		// unbound.
		if (hotPoint != null) {
			refreshRedDot();
		}

	}

	/**
	 * Same flow as showPupils, for followers: 100 picks the follower section, and empty input only
	 * shows the empty text. Otherwise the shared list is refilled in place, the grid is resized,
	 * and the adapter is reset to mode 0.
	 */
	private void showMonitors(List<Monitor> monitors) {
		if (monitors == null || monitors.size() == 0) {
			setEmptyState(100, "还没有关注我的人，请邀请他人关注", true);
			return;
		}

		setEmptyState(100, null, false);

		this.monitors.clear();
		this.monitors.addAll(monitors);

		resizeGrid(monitorGrid, this.monitors.size());

		monitorAdapter.setMode(0);
		monitorAdapter.notifyDataSetChanged();

	}

	/**
	 * Type 100 targets the follower section and any other value the followed-people section. Empty
	 * shows the text and hides the grid container, and for followers it also hides the send
	 * button. A null message keeps whatever text the view already has.
	 */
	private void setEmptyState(int type, String message, boolean empty) {
		if (!empty) {
			if (type == 100) {
				monitorEmptyText.setVisibility(View.GONE);
				monitorListContainer.setVisibility(View.VISIBLE);
				monitorSendButton.setVisibility(View.VISIBLE);
			} else {
				pupilEmptyText.setVisibility(View.GONE);
				pupilListContainer.setVisibility(View.VISIBLE);
			}
		} else {
			if (type == 100) {
				monitorEmptyText.setVisibility(View.VISIBLE);
				if (message != null)
					monitorEmptyText.setText(message);
				monitorListContainer.setVisibility(View.GONE);
				monitorSendButton.setVisibility(View.GONE);
			} else {
				pupilEmptyText.setVisibility(View.VISIBLE);
				if (message != null)
					pupilEmptyText.setText(message);
				pupilListContainer.setVisibility(View.GONE);
			}
		}
	}

	// 扫码返回后处理二维码结果
	@SuppressLint("NewApi")
	@Override
	public void onBackFromOtherPage(Bundle bundle) {
		super.onBackFromOtherPage(bundle);
		// A null bundle or a missing or empty qr_code does nothing. A code whose length is not 32
		// gets a hint toast; otherwise the whole bundle goes to AddPupilPage. Bundle.getString
		// with a default is the call the NewApi suppression covers.
		if (bundle != null && !bundle.getString("qr_code", "").equals("")) {
			if (bundle.getString("qr_code", "").length() != 32) {
				Toast.makeText(getActivity(), "请扫描位置监护程序生成的二维码",
						Toast.LENGTH_SHORT).show();
			} else {
				MonitorEntity.navigateTo(MonitorEntity.comId,
						AddPupilPage.class.getName(), null, bundle);
			}
		}
	}

	// 如果有选项按了返回键取消选择模式，如果无返回上一页
	public boolean onBackPressed() {
		// Back first leaves the followed-people grid's status 1 or 2, then the follower grid's
		// mode 1 or 2, and navigates back only when both grids are normal. It always returns true.
		// Listeners are set again because mode 1 of the follower grid removes its long-click
		// listener.
		if (pupilAdapter != null
				&& (pupilAdapter.getStatus() == 1 || pupilAdapter
						.getStatus() == 2)) {
			pupilAdapter.setStatus(0);
			selectedPupilIds.clear();
			pupilAdapter.notifyDataSetChanged();
			pupilGrid.setOnItemClickListener(pupilItemClickListener);
			pupilGrid.setOnItemLongClickListener(pupilItemLongClickListener);
			pupilSendButton.setText("添加关注的人");
		} else if (monitorAdapter != null
				&& (monitorAdapter.getMode() == 1 || monitorAdapter
						.getMode() == 2)) {
			monitorAdapter.setMode(0);
			selectedMonitorIds.clear();
			monitorAdapter.notifyDataSetChanged();
			monitorGrid.setOnItemClickListener(monitorItemClickListener);
			monitorGrid.setOnItemLongClickListener(monitorItemLongClickListener);
			monitorSendButton.setText("向关注我的人求助");
		} else {
			getTask().goBack(null);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monitored_page_back: // 返回
			getTask().goBack(null);
			break;
		case R.id.usercenter_add: // 添加新的关注对象
			MonitorEntity.navigateTo(MonitorEntity.comId,
					CapturePage.class.getName(), null, null);
			break;
		case R.id.user_center_qc_item:
			// Header taps map to sections 0, 1 and 2, the indices shared by itemLayouts,
			// menuLayouts and dropDownArrows.
			onToggleSection(0);
			break;
		case R.id.user_center_pupil_item:
			onToggleSection(1);
			break;
		case R.id.user_center_pupil_send_bt: // 添加关注的人，或退出删除模式
			// The followed-people button adds a person in status 0 and cancels delete in status 2;
			// in status 1 it does nothing.
			if (pupilAdapter.getStatus() == 0) {
				Log.e("UserCenterNav", "navigate to CapturePage pupil");
				MonitorEntity.navigateTo(MonitorEntity.comId,
						CapturePage.class.getName(), null, null);
			} else if (pupilAdapter.getStatus() == 2) {
				pupilAdapter.setStatus(0);
				selectedPupilIds.clear();
				pupilAdapter.notifyDataSetChanged();
				pupilGrid.setOnItemClickListener(pupilItemClickListener);
				pupilGrid.setOnItemLongClickListener(pupilItemLongClickListener);
				pupilSendButton.setText("添加关注的人");
			}
			break;
		case R.id.user_center_monitor_item:
			onToggleSection(2);
			break;
		case R.id.user_center_monitor_send_bt: // 进入选择模式、发送求助或退出删除模式
			// Mode 0 enters selection: long presses are switched off so only taps toggle
			// recipients, and the button label becomes Send.
			if (monitorAdapter.getMode() == 0) {
				monitorAdapter.setMode(1);
				monitorAdapter.notifyDataSetChanged();
				selectedMonitorIds.clear();
				monitorGrid.setOnItemLongClickListener(null);
				monitorSendButton.setText("发送");
			} else if (monitorAdapter.getMode() == 1) { // 进入编辑模式点击发送的时候，发送求助信息给后台
				if (selectedMonitorIds.size() == 0) {
					Toast.makeText(getActivity(), "请点击选择要发送求助的人",
							Toast.LENGTH_SHORT).show();
					break;
				}

				// Each id is followed by a comma, so [a, b] becomes "a,b,".
				String monitorIds = "";

				for (int i = 0; i < selectedMonitorIds.size(); i++) {
					monitorIds += selectedMonitorIds.get(i) + ",";
				}

				waitingDialog.show();

				// The request carries the registry's current longitude and latitude, and its
				// result comes back through onResult.
				MonitorPlatformClient.getInstance().reportLocation(
						MonitorRegistry.getInstance().getLongitude(),
						MonitorRegistry.getInstance().getLatitude(),
						monitorIds, this);

				// The grid returns to mode 0 right away, without waiting for onResult, and the
				// long-click listener is restored.
				monitorSendButton.setText("向关注我的人求助");

				monitorAdapter.setMode(0);
				monitorAdapter.notifyDataSetChanged();
				monitorGrid.setOnItemLongClickListener(monitorItemLongClickListener);

			} else if (monitorAdapter.getMode() == 2) {
				monitorAdapter.setMode(0);
				selectedMonitorIds.clear();
				monitorAdapter.notifyDataSetChanged();
				monitorGrid.setOnItemClickListener(monitorItemClickListener);
				monitorGrid.setOnItemLongClickListener(monitorItemLongClickListener);
				monitorSendButton.setText("向关注我的人求助");
			}

			break;

		case R.id.user_center_msgbox_item: // 消息盒子
			Bundle bundle = new Bundle();
			bundle.putString("start", "usercenter");
			MonitorEntity.navigateTo(MonitorEntity.comId,
					MessageBoxPage.class.getName(), null, bundle);
			break;

		default:
			break;
		}
	}

	// 用内存中已有的数据初始化二维码和两个列表
	private void loadPageData() {
		// Fills the page from memory. A null or empty session id leaves the QR image empty, since
		// createQrBitmap returns null. Both lists go through showMonitors and showPupils, the same
		// path as later updates.
		qcImage.setImageBitmap(createQrBitmap(MonitorRegistry.getInstance()
				.getSessionId()));
		showMonitors(PupilDataManager.getInstance().getMonitorList());
		showPupils(PupilDataManager.getInstance().getPupilList());
	}

	/**
	 * Encodes the text as a 1000 x 1000 QR matrix with the UTF-8 character-set hint and turns it
	 * into an ARGB_8888 bitmap.
	 */
	private Bitmap createQrBitmap(String qrCode) {
		/**
		 * 生成二维码
		 */
		Bitmap bitmap = null;
		QRCodeWriter writer = new QRCodeWriter();
		try {
			// An empty or null code gives a null bitmap, and so does a thrown WriterException.
			if (qrCode == null || "".equals(qrCode) || qrCode.length() < 1) {
				return null;
			}
			// 把输入的文本转为二维码
			BitMatrix matrix = writer.encode(qrCode, BarcodeFormat.QR_CODE,
					1000, 1000);

			System.out.println("w:" + matrix.getWidth() + "h:"
					+ matrix.getHeight());

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix bitMatrix = new QRCodeWriter().encode(qrCode,
					BarcodeFormat.QR_CODE, 1000, 1000, hints);
			int[] pixels = new int[1000 * 1000];

			// Pixels are row-major with stride 1000, so module (x=3, y=2) lands at index 2*1000+3
			// = 2003. Set modules become opaque black and clear ones opaque white.
			for (int y = 0; y < 1000; y++) {
				for (int x = 0; x < 1000; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * 1000 + x] = 0xff000000;
					} else {
						pixels[y * 1000 + x] = 0xffffffff;
					}
				}
			}

			bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
			// Offset 0 and stride 1000 match the row-major layout filled above.
			bitmap.setPixels(pixels, 0, 1000, 0, 0, 1000, 1000);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 按项数调整Grid的宽度和列数
	private void resizeGrid(GridView user_center_item, int itemNum) {
		// Density is read from the base activity's default display on each call and also kept in
		// the density field.
		DisplayMetrics dm = new DisplayMetrics();
		APIProxy.res().getBaseActivity().getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		ViewGroup.LayoutParams params = user_center_item.getLayoutParams(); // 取控件grid当前的布局参数
		int itemWidth = (int) (70 * density);
		int spanceWidth = (int) (3 * density);

		// Width of itemNum fixed columns plus the gaps between them. At density 2.0, items are 140
		// px and gaps 6 px, so 4 items give 4*140 + 3*6 = 578 px. Callers pass at least 1, because
		// empty lists return before reaching here.
		params.width = itemWidth * itemNum + (itemNum - 1) * spanceWidth; // 当前有多少列,计算GridView的width
		user_center_item.setStretchMode(GridView.NO_STRETCH); // 设置拉伸模式0
		// One column per item keeps the grid to a single row.
		user_center_item.setNumColumns(itemNum); // 设置拉伸列数
		user_center_item.setHorizontalSpacing(spanceWidth); // 设置列间距
		user_center_item.setColumnWidth(itemWidth);
		user_center_item.setLayoutParams(params); // 设置布局参数
	}

	// 注册列表更新监听
	@Override
	public void onStart() {
		super.onStart();
		// While registered, list changes reach onMonitors and onPupilsUpdated, which redraw the
		// grids; onStop removes both registrations.
		PupilDataManager.getInstance().addMonitorListListener(this);
		PupilDataManager.getInstance().addPupilListListener(this);
	}

	// 注销列表更新监听
	@Override
	public void onStop() {
		super.onStop();
		PupilDataManager.getInstance().removeMonitorListListener(this);
		PupilDataManager.getInstance().removePupilListListener(this);
	}

	@Override
	public void onPupilsUpdated(List<Pupil> pupils) {
		showPupils(pupils);
	}

	@Override
	public void onMonitors(List<Monitor> monitors) {
		showMonitors(monitors);
	}

	@Override
	public void onResult(RequestResult result) {
		// The wait dialog is dismissed for every result, success or failure.
		waitingDialog.dismiss();
		// isMonitorMode picks the grid the result belongs to. Both branches reset that grid's
		// button label whatever the error code.
		if (isMonitorMode) {
			// An error code of 0 means success: the grid goes back to mode 0, the selection is
			// cleared, and the data manager's onMonitorListLoaded is called.
			if (result.getErrorCode() == 0) {
				Toast.makeText(MonitorEntity.baseActivity, "操作成功",
						Toast.LENGTH_SHORT).show();
				monitorAdapter.setMode(0);
				selectedMonitorIds.clear();
				PupilDataManager.getInstance().onMonitorListLoaded();
			} else {
				Toast.makeText(MonitorEntity.baseActivity, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
			monitorSendButton.setText("向关注我的人求助");
		} else {
			// Same handling for the followed-people grid, ending with onPupilListLoaded on
			// success.
			if (result.getErrorCode() == 0) {
				Toast.makeText(MonitorEntity.baseActivity, "操作成功",
						Toast.LENGTH_SHORT).show();
				pupilAdapter.setStatus(0);
				selectedPupilIds.clear();
				PupilDataManager.getInstance().onPupilListLoaded();
			} else {
				Toast.makeText(MonitorEntity.baseActivity, "操作 失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
			pupilSendButton.setText("添加关注的人");
		}
	}

}

/*
 * A panel that expands children as PupilItems on an arc above a centred add button and collapses
 * them back into it. The constructor adds the full-screen mask, background strip, button and items
 * in that order, so later children draw over earlier ones. toggle starts each item's show or hide
 * through a Handler and counts their end callbacks. When all pupilCount items have reported,
 * animating clears; after a collapse, any pending list replaces the current one, the first pupil
 * is selected and the group expands again. Tapping an item while expanded collapses the group and
 * reports that pupil to the PupilSelectListener.
 */
package com.baidu.components.monitor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.qrcode.CapturePage;
import com.baidu.components.monitor.util.PupilHeadHelper;
import com.baidu.mapframework.api.ComAPIManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PupilsGroup extends RelativeLayout implements OnClickListener, PupilItem.ShowHideOverListener {

	private ImageButton addButton; // "添加孩子"按钮
	private ImageView backgroundView; // 下方列表背景
	private View maskView; // 全屏遮罩
	private List<Pupil> pendingPupils; // 收起后替换当前列表的孩子列表
	private List<Pupil> pupils;
	private List<PupilItem> pupilItems;
	private PupilSelectListener selectListener;
	private Animation showAnimation;
	private Animation hideAnimation;

	/**
	 * width px of baby circle icon
	 */
	private int itemWidth = 150;

	/**
	 * height of item view
	 */
	private int itemHeight = 150;

	/**
	 * expand spacing
	 */
	private int spacing = 70;
	/** screen height - 200 */
	private int groupHeight;
	private int screenWidth;
	private int pupilCount; // 当前孩子数目
	private int buttonTop;
	private int buttonLeft;
	private long delayMillis = 100;
	private float arcAngle = 120; // degree

	/** whether the group is currently expanded */
	private boolean expanded;
	/**
	 * Set from toggle until every item reports its end; toggle returns at once while it is set.
	 */
	private boolean animating;

	private int finishedCount; // items whose show or hide animation has ended

	public PupilsGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PupilsGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/** 初始化数据 */
	private void initViews() {

		// Positions below come from the screen size, not this view's measured size.
		groupHeight = ComAPIManager.getComAPIManager().getSystemAPI().getScreenHeight() - 200;
		screenWidth = ComAPIManager.getComAPIManager().getSystemAPI().getScreenWidth();
		pupils = PupilDataManager.getInstance().getPupilList();
		animating = false;

		addMaskView();
		initBackground();
		addAddButton();
		createPupilItems();
	}

	/** 添加全屏遮罩 */
	private void addMaskView() {
		maskView = new View(getContext());
		maskView.setOnClickListener(this);
		maskView.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(maskView, params);
	}

	/** 关联背景imageView以及动画 */
	private void initBackground() {
		backgroundView = new ImageView(getContext());
		backgroundView.setBackgroundResource(R.drawable.background_map_bottom);
		backgroundView.setOnClickListener(this);
		backgroundView.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				itemHeight + spacing + itemHeight + 150);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(backgroundView, params);

		showAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.pupil_list_background_up);
		hideAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.pupil_list_background_down);
		showAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				backgroundView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		hideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				backgroundView.setVisibility(View.GONE);
			}
		});
	}

	/** 添加"添加孩子"按钮 */
	private void addAddButton() {
		addButton = new ImageButton(getContext());
		addButton.setBackgroundResource(R.drawable.btn_add_pupil);
		LayoutParams params = new LayoutParams(itemWidth, itemHeight);
		// On a 1080x1920 screen, groupHeight is 1720, so the button sits at left 465 and top 1500;
		// these are stored as the source point every item flies from.
		params.leftMargin = (screenWidth - itemWidth) / 2;
		params.topMargin = groupHeight - itemHeight - spacing;
		buttonTop = params.topMargin;
		buttonLeft = params.leftMargin;
		addView(addButton, params);
		addButton.setOnClickListener(this);
	}

	/** 通过pupils创建子view列表 */
	private void createPupilItems() {
		LayoutInflater inflater = APIProxy.res().getInflater();
		if (pupilItems == null) {
			pupilItems = new ArrayList<PupilItem>();
		} else {
			pupilItems.clear();
		}
		pupilCount = pupils.size();
		if (pupilCount != 0) {
			// Items are spread evenly inside the arc, without its ends: with arcAngle 120, alpha
			// is 30, and three pupils give unit 30 and angles 60, 90 and 120 degrees.
			float alpha = (180 - arcAngle) / 2;
			float unit = arcAngle / (pupilCount + 1);
			for (int i = 0; i < pupilCount; i++) {
				double radian = Math.toRadians((i + 1) * unit + alpha);
				PupilItem temp = (PupilItem) inflater.inflate(
						R.layout.item_pupil, null);
				String nick = pupils.get(i).getNick();
				int photoResId = PupilHeadHelper.getHeadResId(getContext(), pupils.get(i).getId());
				// setup must come before placeOnCircle, which needs the size and source point
				// stored here.
				temp.setup(i, itemWidth, itemHeight, nick,
						buttonTop, buttonLeft, this, photoResId);
				temp.placeOnCircle(radian);
				temp.setShowHideOverListener(this);
				pupilItems.add(temp);
				addView(temp);
			}
		}
	}

	/** 按钮事件 */
	@Override
	public void onClick(View v) {
		// The add button opens the capture page only when there are no pupils; when there are
		// pupils it toggles, like the mask and background.
		if (v == addButton && pupilCount == 0) {
			MonitorEntity.navigateTo(MonitorEntity.comId, CapturePage.class.getName(), null, null);
		} else if (!pupilItems.contains(v)) { // 点击了列表以外的任意区域
			toggle();
		} else { // 点击列表中的相关孩子
			// Item clicks while collapsed are ignored; while expanded, the collapse starts before
			// the selection is reported with byClick true.
			if (this.expanded) {
				toggle();
				selectPupil(pupilItems.indexOf(v), true);
			}
		}
	}

	/**
	 * 实现展开折叠效果<BR>
	 * <B>注意：</B> 1、本方法含有列表空时的判断 <BR>
	 * 2、若正在动画中则跳过 <BR>
	 */
	private void toggle() {
		if (animating || this.pupilCount == 0) {
			return;
		}
		animating = true;
		// Reset so that onShown or onHidden can count up to pupilCount for this run.
		finishedCount = 0;
		maskView.setVisibility(expanded? View.GONE : View.VISIBLE);
		PupilItem temp;
		for (int i = 0, len = this.pupilItems.size(); i < len; ++i) {
			temp = pupilItems.get(i);
			Message msg = handler.obtainMessage();
			msg.obj = temp;
			msg.what = expanded ? 1 : 0; // 0 - inflate 1 - deflate
			// Item i starts i * 100 ms after the first, so four items begin at 0, 100, 200 and 300
			// ms; what 0 shows and 1 hides.
			handler.sendMessageDelayed(msg, i * delayMillis);
		}

		if (expanded) {
			// On collapse the background starts sliding away 600 ms after the item hides begin; on
			// expand it slides up at once.
			backgroundView.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backgroundView.startAnimation(hideAnimation);
				}
			}, 600);
		} else {
			backgroundView.startAnimation(showAnimation);
		}
		// The flag flips now, before any animation ends, so onClick already sees the new state
		// during the animation.
		this.expanded = !expanded;
	}

	/**
	 * Built with the default constructor, so messages run on the looper of the thread that
	 * constructs the group.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PupilItem temp = (PupilItem) msg.obj;
			switch (msg.what) {
			case 0:
				temp.animateShow();
				break;
			case 1:
				temp.animateHide();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onShown() {
		finishedCount++;
		// Each item reports once per toggle, so the count reaches pupilCount with the last item.
		if (finishedCount == pupilCount) {
			onExpandFinished();
		}
	}

	@Override
	public void onHidden() {
		finishedCount++;
		if (finishedCount == pupilCount) {
			applyPendingPupils();
		}
	}

	/** 展开动画效果结束后置为false */
	private void onExpandFinished() {
		animating = false;
	}

	/** 收起动画结束后应用暂存的孩子列表 */
	private void applyPendingPupils() {
		animating = false;

		if (pendingPupils != null) {
			pupils.clear();
			pupils.addAll(pendingPupils);
			pendingPupils = null;

			createPupilItems();
			// The first pupil of the new list is reported with byClick false, then the new items
			// are expanded.
			selectPupil(0, false);
			toggle();
		}
	}

	public void selectPupil(int index, boolean byClick) {
		// Does nothing when index is not below the item count or no listener is set.
		if (pupilItems.size() > index && selectListener != null) {
			selectListener.onPupilSelected(pupils.get(index), byClick);
		}
	}

	public interface PupilSelectListener {
		public void onPupilSelected(Pupil pupil, boolean byClick);
	}
}

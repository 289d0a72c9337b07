/*
 * Builds a themed modal dialog through a fluent Builder: the setters only record values, and
 * create() constructs the dialog. The dialog's constructor inflates one of two layouts by API
 * level and caches its child views, then create() fills, shows or hides each child from the
 * recorded values. At most one body is shown, picked in the order message, string items, adapter,
 * custom view. The dialog is the click listener for both buttons and forwards each click to the
 * Builder's matching listener before dismissing. show() attaches the layout and displays the
 * dialog only while the Builder's context is non-null and its Activity is not finishing.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * <p/>
 * 百度地图自定义对话框，支持标题、图标、内容、列表、自定义视图及按钮的设置；
 * <p/>
 */

public class BMAlertDialog extends Dialog implements DialogInterface, View.OnClickListener {
	
    /**
     * The Builder that created this dialog. onClick reads the button listeners from it at click
     * time, so a listener set on the same Builder after create() still takes effect.
     */
    private Builder mBuilder;
    private LinearLayout contentLayout;
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout contentPanel;
    private TextView messageView;
    private RelativeLayout customPanel;
    private LinearLayout buttonPanel;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Threshold compared with Build.VERSION.SDK_INT by isIcsOrLater, which picks the layout in the
     * constructor and the button backgrounds in create().
     */
    private static final int MIN_API_LEVEL = 14;

    private BMAlertDialog(Context context) {
        super(context);
    }

    /**
     * Called by Builder.create() with the dialog style. The layout is inflated without a parent
     * and kept in contentLayout, and is not set as the content view until show(), so create() can
     * configure the cached children first. Both layouts must contain these ids with matching view
     * types for the casts below to succeed.
     */
    public BMAlertDialog(Builder builder, int theme) {
        super(builder.getContext(), theme);
        this.mBuilder = builder;
        if(Builder.isIcsOrLater()) {
            contentLayout = (LinearLayout) LayoutInflater.from(builder.getContext()).inflate(R.layout
                    .nsdk_layout_rg_selectpt_view, null);
        } else {
            contentLayout = (LinearLayout) LayoutInflater.from(builder.getContext()).inflate(R.layout
                    .nsdk_layout_rg_route_desc_window, null);
        }
        // The minimum width is the screen width reported by SysOSAPIv2, so the content is never
        // narrower than the screen even when its text is short.
        contentLayout.setMinimumWidth(SysOSAPIv2.getInstance().getScreenWidth());
        iconView = (ImageView) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.alertIcon);
        titleView = (TextView) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.alertTitle);
        contentPanel = (LinearLayout) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.contentPanel);
        messageView = (TextView) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.message);
        customPanel = (RelativeLayout) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.customPanel);
        buttonPanel = (LinearLayout) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.buttonPanel);
        positiveButton = (Button) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.positiveButton);
        negativeButton = (Button) contentLayout.findViewById(com.baidu.BaiduMap.customGear.R.id.negativeButton);
    }

    @Override
    public void show() {
        // The content view is attached here rather than in the constructor. When the Activity is
        // finishing, neither setContentView nor super.show() runs, so the call does nothing and
        // the dialog is not shown. MATCH_PARENT makes the content fill the window width.
        if(isActivityAlive(mBuilder.getContext())) {
            setContentView(contentLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            super.show();
        }
    }

    /**
     * Replaces only the message text after creation; null leaves the old text in place. The
     * message panel stays hidden unless create() chose the message body, which requires a non-null
     * message on the Builder.
     */
    public void updateMessage(CharSequence msg) {
        if(msg != null) {
            messageView.setText(msg);
        }
    }

    /**
     * A null context counts as not alive; any non-null context is cast to Activity before
     * isFinishing() is checked.
     */
    private boolean isActivityAlive(Context context) {
        return context != null && !((Activity)context).isFinishing();
    }

    @Override
    public void onClick(View view) {
        // The two buttons register this dialog as their listener, and only when their text is set.
        // The Builder listener, if any, runs first while the dialog is still showing. dismiss()
        // then runs whether or not a listener exists, so a positive button with a null listener
        // simply closes the dialog.
        switch(view.getId()) {
            case com.baidu.BaiduMap.customGear.R.id.positiveButton:
                if(mBuilder.positiveListener != null) {
                    mBuilder.positiveListener.onClick(this, BUTTON_POSITIVE);
                }
                dismiss();
                break;
            case com.baidu.BaiduMap.customGear.R.id.negativeButton:
                if(mBuilder.negativeListener != null) {
                    mBuilder.negativeListener.onClick(this, BUTTON_NEGATIVE);
                }
                dismiss();
                break;
        }
    }

    /**
     * Maps the DialogInterface constants to the cached buttons; any other id, such as
     * BUTTON_NEUTRAL, returns null. The returned button exists even when create() hid it.
     */
    public View getButton(int btnId) {
        View btnView = null;
        switch (btnId) {
            case BUTTON_POSITIVE:
                btnView = positiveButton;
                break;
            case BUTTON_NEGATIVE:
                btnView = negativeButton;
                break;
        }
        return btnView;
    }

    /**
     * 百度地图自定义对话框的Builder类
     */
	public static class Builder {
		
		/**
		 * Used to resolve string resource ids in the setters, to inflate the list views, and as
		 * the dialog's context; show() casts it to Activity.
		 */
		private Context context;
		private CharSequence title;

		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;

        private View customView;

        private OnClickListener positiveListener;
		private OnClickListener negativeListener;
		private OnCancelListener cancelListener;
		private OnDismissListener dismissListener;
		private OnKeyListener keyListener;
		/**
		 * Defaults to true and is applied with setCancelable as the last step of create().
		 */
		private boolean cancelable = true;

        /**
         * Zero, the default, hides the icon; create() shows it only for a positive id.
         */
        private int iconResId;

        /**
         * Shared by setItems and setMultiChoiceItems; multiChoice decides whether the strings
         * appear as plain rows or as check rows.
         */
        private String[] items;

        private ListAdapter adapter;

        private OnMultiChoiceClickListener multiChoiceListener;

        /**
         * Used by both the items list and the adapter list. Whichever of setItems or setAdapter
         * ran last decides which listener is kept.
         */
        private OnClickListener itemListener;

        /**
         * Copy of the caller's flags. CheckItemAdapter reads it to draw each row, and the
         * multi-choice tap handler writes it by list position, so the caller's own array is not
         * updated.
         */
        private boolean[] checkedItems;

        private boolean positiveHighlight = false;
        private boolean negativeHighlight = false;

        /**
         * Set to true by setMultiChoiceItems; no setter here sets it back to false.
         */
        private boolean multiChoice = false;

        /**
         * Opaque ARGB text color that create() applies to a button whose highlight flag is set.
         */
        public static final int HIGHLIGHT_COLOR = 0xFF1282FF;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Context getContext() {
			return this.context;
		}
		
		/**
		 * 设置标题图标
		 * @param resId
		 * @return Builder
		 */
		public Builder setIcon(int resId) {
            this.iconResId = resId;
			return this;
		}
		
		/**
		 * 根据字符串资源id设置对话框的标题
		 * @param titleId
		 * @return Builder
		 */
		public Builder setTitle(int titleId) {
            // The text is resolved at once with the Builder's context and stored as a
            // CharSequence, so the resource id itself is not kept.
            this.title = context.getText(titleId);
			return this;
		}
		
		/**
		 * 根据字符串内容设置对话框的标题
		 * @param title
		 * @return Builder
		 */
		public Builder setTitle(CharSequence title) {
            this.title = title;
			return this;
		}
		
		/**
		 * 根据字符串资源id设置对话框的内容
		 * @param messageId
		 * @return Builder
		 */
		public Builder setMessage(int messageId) {
            this.message = context.getText(messageId);
			return this;
		}

		/**
		 * 根据字符串内容设置对话框的内容
		 * @param message
		 * @return Builder
		 */
		public Builder setMessage(CharSequence message) {
            this.message = message;
			return this;
		}
		
		/**
		 * 根据字符串资源id，设置对话框肯定按钮内容
		 * @param textId
		 * @param listener 肯定选项监听器
		 * @return Builder
		 */
		public Builder setPositiveButton(int textId, OnClickListener listener) {
            // A null text leaves the button hidden in create(). A null listener still gives a
            // visible button, which only dismisses the dialog.
            this.positiveText = context.getText(textId);
            this.positiveListener = listener;
			return this;
		}
		
		/**
		 * 根据字符串内容，设置对话框肯定按钮内容
		 * @param text
		 * @param listener 肯定选项监听器
		 * @return Builder
		 */
		public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
			return this;
		}
		
		/**
		 * 根据字符串资源id，设置对话框否定按钮内容
		 * @param textId
		 * @param listener 否定选项监听器
		 * @return Builder
		 */
		public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeText = context.getText(textId);
            this.negativeListener = listener;
			return this;
		}
		
		/**
		 * 根据字符串内容，设置对话框否定按钮内容
		 * @param text
		 * @param listener 否定选项监听器
		 * @return Builder
		 */
		public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
			return this;
		}
		
		/**
		 * 设置对话是否可以取消
		 * @param cancelable
		 * @return Builder
		 */
		public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
			return this;
		}
		
		/**
		 * 设置对话框取消事件监听器
		 * @param onCancelListener
		 * @return Builder
		 */
		public Builder setOnCancelListener(final OnCancelListener onCancelListener) {
            this.cancelListener = onCancelListener;
			return this;
		}

		/**
		 * 设置对话框销毁事件监听器
		 * @param onDismissListener
		 * @return Builder
		 */
		public Builder setOnDismissListener(final OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
			return this;
		}
		
		/**
		 * 绑定对话框按键事件监听器
		 * @param onKeyListener
		 * @return Builder
		 */
		public Builder setOnKeyListener(final OnKeyListener onKeyListener) {
            this.keyListener = onKeyListener;
			return this;
		}

        /**
         * 设置自定义的View视图
         * @param view
         * @return Builder
         */
        public Builder setView(View view) {
            // A null view is ignored, so an earlier custom view is kept rather than cleared.
            if(view != null) {
                this.customView = view;
            }
            return this;
        }

        public Builder setItems(String[] items,
                                OnClickListener listener) {
            // clone() copies the array, so later edits to the caller's array do not change the
            // list; a null array throws NullPointerException here.
            this.items = items.clone();
            this.itemListener = listener;
            return this;
        }

        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            // The adapter is used as is, without copying, and only when neither a message nor
            // non-empty items are set.
            this.adapter = adapter;
            this.itemListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems,
                                           OnMultiChoiceClickListener listener) {
            this.items = items.clone();
            // Both arrays are copied. Taps change the copies and report each change through the
            // listener, which is how the caller learns the new states.
            this.checkedItems = (boolean[]) checkedItems.clone();
            this.multiChoiceListener = listener;
            this.multiChoice = true;
            return this;
        }

        /**
         * Highlighting changes only the text color, and only for a button that has text; it does
         * not affect the background chosen later in create().
         */
        public Builder setPositiveHighlight(boolean isHilight) {
            this.positiveHighlight = isHilight;
            return this;
        }

        public Builder setNegativeHighlight(boolean isHilight) {
            this.negativeHighlight = isHilight;
            return this;
        }

		/**
		 * 创建对话框实例并显示
		 */
		public BMAlertDialog show() {
			// Returns the dialog even when show() skipped displaying it because the Activity was
			// finishing, so the caller cannot tell from the result whether the dialog is on
			// screen.
			final BMAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
		
		/**
		 * 根据Builder信息创建对话框实例
		 * @return BMAlertDialog
		 */
        public BMAlertDialog create() {
			// Each call builds a new dialog from the current Builder values, so one Builder can
			// produce several dialogs. The list click handlers read the Builder's listener fields
			// when a row is tapped.
			final BMAlertDialog dialog = new BMAlertDialog(this, com.baidu.BaiduMap.customGear.R.style.BMDialog);
			// A null title hides the title view entirely rather than showing empty text.
			if(title != null) {
				dialog.titleView.setText(title);
                dialog.titleView.setVisibility(View.VISIBLE);
			} else {
                dialog.titleView.setVisibility(View.GONE);
            }

            if(iconResId > 0) {
                dialog.iconView.setImageResource(iconResId);
                dialog.iconView.setVisibility(View.VISIBLE);
            } else {
                dialog.iconView.setVisibility(View.GONE);
            }

            // Body priority: a non-null message wins over items, items over the adapter, and the
            // adapter over the custom view. For example, with both a message and items set, only
            // the message panel shows and no list is built. An empty items array falls through to
            // the adapter check.
            if(message != null) {
                dialog.messageView.setText(message);
                dialog.contentPanel.setVisibility(View.VISIBLE);
                dialog.customPanel.setVisibility(View.GONE);

            } else if(items != null && items.length > 0) {
                // The inflated layout's root must be a ListView for this cast to succeed; a new
                // list is inflated on each create() call.
                ListView parent = (ListView) View.inflate(context, R.layout.nsdk_layout_download_newerguide, null);
                if(multiChoice) {
                    final ListAdapter adapter = new CheckItemAdapter();
                    parent.setAdapter(adapter);
                    // Without a multi-choice listener, no click handler is attached, so rows show
                    // their initial states but taps do not toggle them.
                    if(multiChoiceListener != null) {
                        parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The current state is read from the Boolean tag that
                                // CheckItemAdapter.getView stored on the row image, then flipped
                                // and written to checkedItems, the image and the tag before the
                                // listener is told. For example, tapping unchecked row 2 sets
                                // checkedItems[2] to true, shows the selected image and calls
                                // onClick(dialog, 2, true). The dialog stays open.
                                ImageView selectImage = (ImageView) view.findViewById(com.baidu.BaiduMap.customGear.R.id.checkbox_image);
                                boolean isChecked = (Boolean) selectImage.getTag() ? false : true;
                                checkedItems[position] = isChecked;
                                if(isChecked) {
                                    selectImage.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.gps_wifi_hint_checkbox_selected);
                                    selectImage.setTag(true);
                                } else {
                                    selectImage.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.gps_wifi_hint_checkbox_normal);
                                    selectImage.setTag(false);
                                }
                                multiChoiceListener.onClick(dialog, position, isChecked);
                            }
                        });
                    }
                } else {
                    // This three-argument ArrayAdapter constructor requires the item layout to be
                    // a single TextView, and it shows each string as is. A tap reports the
                    // position and then dismisses the dialog.
                    final ListAdapter adapter = new ArrayAdapter<String>(context,  R.layout.nsdk_layout_download_province_list_item, items);
                    parent.setAdapter(adapter);
                    if(itemListener != null) {
                        parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            	itemListener.onClick(dialog, position);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                // Clearing first leaves the panel holding only this list; the panel is then shown
                // and the message panel hidden.
                dialog.customPanel.removeAllViews();
                dialog.customPanel.addView(parent, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.customPanel.setVisibility(View.VISIBLE);
                dialog.contentPanel.setVisibility(View.GONE);
            } else if(adapter != null) {
                // Uses the same ListView layout and the same dismiss-on-tap behavior as the plain
                // items case, but the rows come from the caller's adapter.
                ListView parent = (ListView) View.inflate(context, R.layout.nsdk_layout_download_newerguide, null);
                parent.setAdapter(adapter);
                if(itemListener != null) {
                    parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            itemListener.onClick(dialog, position);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.customPanel.removeAllViews();
                dialog.customPanel.addView(parent, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.customPanel.setVisibility(View.VISIBLE);
                dialog.contentPanel.setVisibility(View.GONE);
            } else if(customView != null) {
                // The custom view is added directly, so it must not already have a parent, or
                // addView throws.
                dialog.customPanel.removeAllViews();
                dialog.customPanel.addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.customPanel.setVisibility(View.VISIBLE);
                dialog.contentPanel.setVisibility(View.GONE);
            } else {
                // With no body at all, both panels are hidden, leaving just the title and the
                // buttons.
                dialog.contentPanel.setVisibility(View.GONE);
                dialog.customPanel.setVisibility(View.GONE);
            }
			// These are set even when null, which leaves the dialog without that listener; the key
			// listener is set only when one was given.
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnDismissListener(dismissListener);
			if(keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}
			// Button text decides visibility. With text, the button shows and routes its clicks to
			// the dialog's onClick; without text, it is hidden.
			if(positiveText != null) {
				dialog.positiveButton.setText(positiveText);
                dialog.positiveButton.setOnClickListener(dialog);
				dialog.positiveButton.setVisibility(View.VISIBLE);

                if(positiveHighlight) {
                    dialog.positiveButton.setTextColor(HIGHLIGHT_COLOR);
                }
			} else {
				dialog.positiveButton.setVisibility(View.GONE);
			}
			if(negativeText != null) {
				dialog.negativeButton.setText(negativeText);
                dialog.negativeButton.setOnClickListener(dialog);
				dialog.negativeButton.setVisibility(View.VISIBLE);

                if(negativeHighlight) {
                    dialog.negativeButton.setTextColor(HIGHLIGHT_COLOR);
                }
			} else {
				dialog.negativeButton.setVisibility(View.GONE);
			}

            // Backgrounds depend on how many buttons are visible. With two, they get different
            // backgrounds, and the assignment is swapped between API levels. With one, both
            // buttons get the same background, though the hidden one does not show. With none, the
            // button panel is hidden and both body panels get their own background.
            if(dialog.positiveButton.getVisibility() == View.VISIBLE &&
                    dialog.negativeButton.getVisibility() == View.VISIBLE) {
                dialog.buttonPanel.setVisibility(View.VISIBLE);
                if(isIcsOrLater()) {
                    dialog.positiveButton.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_night);
                    dialog.negativeButton.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_left_selector);
                } else {
                    dialog.positiveButton.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_left_selector);
                    dialog.negativeButton.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_night);
                }
            } else if(dialog.positiveButton.getVisibility() == View.VISIBLE ||
                    dialog.negativeButton.getVisibility() == View.VISIBLE) {
                dialog.buttonPanel.setVisibility(View.VISIBLE);
                dialog.positiveButton.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_middle_pressed_night);
                dialog.negativeButton.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_middle_pressed_night);
            } else {
                dialog.buttonPanel.setVisibility(View.GONE);
                dialog.contentPanel.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_middle_pressed);
                dialog.customPanel.setBackgroundResource(R.drawable.nsdk_drawable_common_bg_prj_card_middle_pressed);
            }
			// Applied last, after all listeners are set. When false, Back and touches outside the
			// dialog do not cancel it.
			dialog.setCancelable(cancelable);
			return dialog;
		}

        /**
         * Static so that the dialog constructor can call it; returns true from MIN_API_LEVEL
         * upward.
         */
        private static boolean isIcsOrLater() {
            return Build.VERSION.SDK_INT >= MIN_API_LEVEL;
        }

        /**
         * Draws multi-choice rows from the Builder's live items and checkedItems, so a redrawn row
         * reflects states changed by taps. It also stores each row's state as a Boolean tag on the
         * row image, which the tap handler in create() reads.
         */
        private class CheckItemAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                // Gives zero rows when no items are set.
                return items != null ? items.length : 0;
            }

            @Override
            public Object getItem(int position) {
                // Out-of-range positions return null instead of throwing.
                return items != null && items.length > position ? items[position] : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
               // Recycled rows are reused. The image and tag are reset below for any position that
               // checkedItems covers, so a reused row does not keep another row's state.
               if(convertView == null) {
                   convertView = View.inflate(context, R.layout.nsdk_layout_download_mgmt, null);
               }
                TextView textView = (TextView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.checkbox_content);
                ImageView selectImage = (ImageView) convertView.findViewById(com.baidu.BaiduMap.customGear.R.id.checkbox_image);
                if(items != null && items.length > position) {
                    textView.setText(items[position]);
                }
                if(checkedItems != null && checkedItems.length > position) {
                    if(checkedItems[position]) {
                        selectImage.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.gps_wifi_hint_checkbox_selected);
                        selectImage.setTag(true);
                    } else {
                        selectImage.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.gps_wifi_hint_checkbox_normal);
                        selectImage.setTag(false);
                    }
                }
                return convertView;
            }
        }
		
	}
	
}

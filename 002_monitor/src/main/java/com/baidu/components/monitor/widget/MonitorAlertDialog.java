/*
 * Builds and shows a themed alert dialog whose layout is inflated once in the constructor and then
 * filled in by Builder.create from the options gathered on the builder. create picks one body
 * (message text, a plain or checkbox list, an adapter list, a custom view, or nothing). It then
 * shows or hides the two buttons and chooses their backgrounds by how many are visible. The dialog
 * reads its click listeners, context and event message back from the builder it was made with.
 * show only attaches the content and displays the window while that context is an Activity that is
 * not finishing.
 */
package com.baidu.components.monitor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.model.message.IMessage;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * The dialog is its own button click listener, because create wires both buttons to this instance;
 * onClick tells them apart by view id.
 */
public class MonitorAlertDialog extends Dialog implements DialogInterface, View.OnClickListener {
    private LinearLayout contentView;
    /**
     * Holds the listeners, context and event message that show and onClick read later; it is
     * assigned once here and never replaced.
     */
    private Builder builder;
    private ImageView alertIcon;
    private TextView alertTitle;
    private LinearLayout contentPanel;
    private TextView message;
    private RelativeLayout customPanel;
    private LinearLayout buttonPanel;
    private Button positiveButton;
    private Button negativeButton;

    public MonitorAlertDialog(Builder builder, int theme) {
        super(builder.getContext(), theme);
        this.builder = builder;
        // The same API-level check is repeated in create when choosing button backgrounds, so the
        // layout variant and those backgrounds change together.
        if (Builder.isIcsOrLater()) {
            contentView = (LinearLayout) APIProxy.res().inflate(R.layout.bm_alert_dialog2, null);
        } else {
            contentView = (LinearLayout) APIProxy.res().inflate(R.layout.bm_alert_dialog, null);
        }
        // Forces the root to be at least as wide as the screen width reported by SysOSAPIv2.
        contentView.setMinimumWidth(SysOSAPIv2.getInstance().getScreenWidth());
        // Every view field is looked up here, before create writes to them directly; a layout
        // lacking one of these ids leaves that field null.
        alertIcon = (ImageView) contentView.findViewById(R.id.alertIcon);
        alertTitle = (TextView) contentView.findViewById(R.id.alertTitle);
        contentPanel = (LinearLayout) contentView.findViewById(R.id.contentPanel);
        message = (TextView) contentView.findViewById(R.id.message);
        customPanel = (RelativeLayout) contentView.findViewById(R.id.customPanel);
        buttonPanel = (LinearLayout) contentView.findViewById(R.id.buttonPanel);
        positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
        negativeButton = (Button) contentView.findViewById(R.id.negativeButton);
    }

    @Override
    public void show() {
        // setContentView happens only here, so a dialog built by create but never shown, or
        // skipped because its Activity is finishing, never gets its content attached.
        if (isContextAlive(builder.getContext())) {
            setContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            super.show();
        }
    }

    private boolean isContextAlive(Context context) {
        // Any non-null context is cast to Activity, so the builder must be given an Activity; a
        // null context turns show into a no-op.
        return context != null && !((Activity) context).isFinishing() ;
    }

    @Override
    public void onClick(View v) {
        // Any click first cancels the system notification whose id is the event message's eid, the
        // same id NotificationHelper.showNotification posts under.
        if (builder.eventMessage != null) {
            NotificationHelper.cancelNotification(builder.context, builder.eventMessage.getEid());
        }
        switch (v.getId()) {
            case R.id.positiveButton:
                // The listener runs before dismiss, so it still sees a showing dialog; a button
                // without a listener still dismisses.
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
                break;
            case R.id.negativeButton:
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Collects dialog options and turns them into a dialog in create; each setter returns this for
     * chaining.
     */
    public static class Builder {
        private String title;
        private String message;
        private int iconResId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private String positiveText;
        private String negativeText;
        private String[] items;
        private ListAdapter adapter;
        private DialogInterface.OnClickListener itemClickListener;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        /**
         * Checked flags indexed like items; the multi-choice click handler writes
         * checkedItems[position] with no bounds check, so it must be at least as long as items.
         */
        private boolean[] checkedItems;
        private boolean multiChoice = false;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;
        private View customView;
        private boolean cancelable = true;
        private boolean positiveHighlight = false;
        private boolean negativeHighlight = false;
        /**
         * When set, its eid names the notification cancelled on either button click; null skips
         * the cancel.
         */
        private IMessage eventMessage;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setEventMessage(IMessage msg) {
            this.eventMessage = msg;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            // The CharSequence is cast to String, so callers must pass a String or null.
            this.title = (String) title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = (String) message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // The button shows only if this text is non-null; the listener may be null and the
            // button then just dismisses.
            positiveText = (String) text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = (String) text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View view) {
            // A null view is ignored, so once set the custom view cannot be cleared through this
            // method.
            if (view != null) {
                customView = view;
            }

            return this;
        }

        /**
         * Returns the dialog even when show skipped displaying it because the context was
         * finishing.
         */
        public MonitorAlertDialog show() {
            MonitorAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public MonitorAlertDialog create() {
            // Each call builds a new dialog from the builder's current fields, so two calls give
            // two dialogs that share this builder's listeners.
            final MonitorAlertDialog dialog = new MonitorAlertDialog(this, R.style.BMDialog);
            if (title != null) {
                dialog.alertTitle.setText(title);
                dialog.alertTitle.setVisibility(View.VISIBLE);
            } else {
                dialog.alertTitle.setVisibility(View.GONE);
            }
            // Only a positive resource id shows the icon; 0, the default, hides it.
            if (iconResId > 0) {
                dialog.alertIcon.setImageResource(iconResId);
                dialog.alertIcon.setVisibility(View.VISIBLE);
            } else {
                dialog.alertIcon.setVisibility(View.GONE);
            }
            // Bodies are tried in order message, non-empty items, adapter, custom view, and the
            // first one set wins; for example a message plus a custom view shows only the message.
            if (message != null) {
                dialog.message.setText(message);
                dialog.contentPanel.setVisibility(View.VISIBLE);
                dialog.customPanel.setVisibility(View.GONE);
            } else if (items != null && items.length > 0) {
                ListView listView = (ListView) View.inflate(context, R.layout.alertdialog_listview, null);
                // In checkbox mode the click handler flips the tapped row itself, and the dialog
                // stays open across taps so several rows can be toggled.
                if (multiChoice) {
                    ListAdapter adapter = new CheckboxListAdapter();
                    listView.setAdapter(adapter);
                    if (multiChoiceListener != null) {
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                ImageView iv = (ImageView) view.findViewById(R.id.checkbox_image);
                                boolean isChecked ;
                                // The row tag holds its current state as set by getView, so this
                                // relies on getView having tagged the row; a row tagged false
                                // becomes true, gets the selected drawable and is stored in
                                // checkedItems.
                                if (((Boolean) iv.getTag()) == false) {
                                    isChecked = true;
                                } else {
                                    isChecked = false;
                                }
                                // checkedItems is written before the icon changes, so a later
                                // rebind by getView draws the new state rather than the old one.
                                checkedItems[position] = isChecked;
                                if (isChecked) {
                                    iv.setImageResource(R.drawable.gps_wifi_hint_checkbox_selected);
                                    iv.setTag(true);
                                } else {
                                    iv.setImageResource(R.drawable.gps_wifi_hint_checkbox_normal);
                                    iv.setTag(false);
                                }
                                multiChoiceListener.onClick(dialog, position, isChecked);

                            }
                        });
                    }
                } else  {
                    // Single-choice rows: a tap reports the position to the listener and then
                    // dismisses at once.
                    ListAdapter adapter = new ArrayAdapter<>(context, R.layout.alertdialog_textview, items);
                    listView.setAdapter(adapter);
                    if (itemClickListener != null) {
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                itemClickListener.onClick(dialog, position);
                                dialog.dismiss();
                            }
                        });
                    }
                }

                // Clearing first keeps exactly one body view inside the panel.
                dialog.customPanel.removeAllViews();
                dialog.customPanel.addView(listView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.customPanel.setVisibility(View.VISIBLE);
                dialog.contentPanel.setVisibility(View.GONE);
            } else if (adapter != null) {
                ListView listView = (ListView) View.inflate(context, R.layout.alertdialog_listview, null);
                listView.setAdapter(adapter);
                if (itemClickListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            itemClickListener.onClick(dialog, position);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.customPanel.removeAllViews();
                dialog.customPanel.addView(listView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.customPanel.setVisibility(View.VISIBLE);
                dialog.contentPanel.setVisibility(View.GONE);
            } else if (customView != null) {
                dialog.customPanel.removeAllViews();
                dialog.customPanel.addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.customPanel.setVisibility(View.VISIBLE);
                dialog.contentPanel.setVisibility(View.GONE);
            } else {
                // With no body set, both panels are hidden, leaving only the title and buttons.
                dialog.contentPanel.setVisibility(View.GONE);
                dialog.customPanel.setVisibility(View.GONE);
            }
            // Null listeners are passed straight through; the key listener is only installed when
            // non-null.
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            // Visibility, not the listener, decides the button layout below, since a button
            // appears only when its text is set.
            if (positiveText != null) {
                dialog.positiveButton.setText(positiveText);
                dialog.positiveButton.setOnClickListener(dialog);
                dialog.positiveButton.setVisibility(View.VISIBLE);
                if (positiveHighlight) {
                    dialog.positiveButton.setTextColor((int) 0xFF1282FF);
                }
            } else {
                dialog.positiveButton.setVisibility(View.GONE);
            }
            if (negativeText != null) {
                dialog.negativeButton.setText(negativeText);
                dialog.negativeButton.setOnClickListener(dialog);
                dialog.negativeButton.setVisibility(View.VISIBLE);
                if (negativeHighlight) {
                    dialog.negativeButton.setTextColor((int) 0xFF1282FF);
                }
            } else {
                dialog.negativeButton.setVisibility(View.GONE);
            }

            // Two buttons get paired left and right drawables whose sides swap on ICS or later,
            // putting positive on the right there; one button gets the middle drawable; no buttons
            // hides the panel and gives both body panels the alternative background.
            if (dialog.positiveButton.getVisibility() == View.VISIBLE
                    && dialog.negativeButton.getVisibility() == View.VISIBLE) {
                dialog.buttonPanel.setVisibility(View.VISIBLE);
                if (isIcsOrLater()) {
                    dialog.positiveButton.setBackgroundResource(R.drawable.alert_dialog_rightbutton);
                    dialog.negativeButton.setBackgroundResource(R.drawable.alert_dialog_leftbutton);
                } else {
                    dialog.positiveButton.setBackgroundResource(R.drawable.alert_dialog_leftbutton);
                    dialog.negativeButton.setBackgroundResource(R.drawable.alert_dialog_rightbutton);
                }
            } else if (dialog.positiveButton.getVisibility() == View.VISIBLE
                        || dialog.negativeButton.getVisibility() == View.VISIBLE) {
                dialog.buttonPanel.setVisibility(View.VISIBLE);
                dialog.positiveButton.setBackgroundResource(R.drawable.alert_dialog_midbutton);
                dialog.negativeButton.setBackgroundResource(R.drawable.alert_dialog_midbutton);
            } else {
                dialog.buttonPanel.setVisibility(View.GONE);
                dialog.contentPanel.setBackgroundResource(R.drawable.alert_dialog_message_bg2);
                dialog.customPanel.setBackgroundResource(R.drawable.alert_dialog_message_bg2);
            }

            // Defaults to true, so the back key cancels the dialog unless setCancelable(false) was
            // called.
            dialog.setCancelable(cancelable);

            return dialog;
        }

        /**
         * Draws each row as text plus a checkbox image, reading the builder's items and
         * checkedItems live so changes appear on the next rebind.
         */
        private class CheckboxListAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return items != null ? items.length : 0;
            }

            @Override
            public Object getItem(int position) {
                // Out-of-range positions return null instead of throwing.
                return (items != null && items.length > position) ? items[position] : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; text and icon are rewritten only when the arrays cover
                // the position, so a short checkedItems leaves a recycled row's previous icon and
                // tag.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.alertdialog_checkbox, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.checkbox_content);
                ImageView iv = (ImageView) convertView.findViewById(R.id.checkbox_image);
                if (items != null && items.length > position) {
                    tv.setText(items[position]);
                }
                if (checkedItems != null && checkedItems.length > position) {
                    if (checkedItems[position]) {
                        iv.setImageResource(R.drawable.gps_wifi_hint_checkbox_selected);
                        iv.setTag(true);
                    } else {
                        iv.setImageResource(R.drawable.gps_wifi_hint_checkbox_normal);
                        iv.setTag(false);
                    }
                }
                return convertView;
            }
        }

        /**
         * ICE_CREAM_SANDWICH is API level 14; this check drives both the constructor's layout
         * choice and the button backgrounds in create.
         */
        private static boolean isIcsOrLater() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        }
    }
}

/*
 * Adapts a list of chat items to rows that show either a centered system notice or a left or right
 * message bubble with an avatar button, a time and a send status. Binding a normal row can itself
 * send the message through the share-location controller when the item is flagged for sending, and
 * then records the item as in progress or in error. A row in error becomes clickable: the click
 * remembers the item and opens a confirm dialog whose positive button resends it. Long-pressing a
 * bubble builds a context menu whose header comes from the current event and whose copy item
 * carries the text.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.util.ShareUtils;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.object.ChatItem;
import com.baidu.baidumaps.sharelocation.object.ChatItem.ChatStatus;
import com.baidu.mapframework.widget.BMAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements DialogInterface.OnClickListener, View.OnClickListener,
        View.OnCreateContextMenuListener {

    /**
     * Held by reference rather than copied, so the caller's list and the adapter share changes,
     * and notifyDataSetChanged is needed after editing it.
     */
    private List<ChatItem> items;// buffer

    private Context context;

    /**
     * Set by the bubble click and read by the dialog's positive button, so the dialog resends the
     * item from the most recent click.
     */
    private ChatItem pendingResendItem;

    public ChatAdapter(Context mContext, List<ChatItem> list) {
        this.context = mContext;
        this.items = list;
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        if (null == items || items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public List<ChatItem> getItems() {
        // The empty list returned for a null buffer is not stored, so adding to it does not reach
        // the adapter.
        if (null == items) {
            return new ArrayList<ChatItem>();
        }
        return items;
    }

    /**
     * 获取项
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    
    // 获取view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder hold;
        if (convertView == null) {
            hold = new ChatViewHolder();

            convertView = LayoutInflater.from(this.context).inflate(R.layout.sharelocation_chat_item, null);

            hold.leftAvatar = (Button) convertView.findViewById(R.id.chat_user_img1);

            hold.rightAvatar = (Button) convertView.findViewById(R.id.chat_user_img2);

            hold.contentView = (TextView) convertView.findViewById(R.id.chat_content_tv);

            hold.timeView = (TextView) convertView.findViewById(R.id.chat_time);

            hold.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_progessbar);

            hold.contentContainer = (RelativeLayout) convertView.findViewById(R.id.chat_message_content);

            hold.errorIcon = (ImageView) convertView.findViewById(R.id.chat_error);

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(hold);
        } else {
            hold = (ChatViewHolder) convertView.getTag();
        }
        // 取当前消息
        ChatItem item = (ChatItem) getItem(position);

        // 在聊天窗口显示进出消息
        if (item.isOtherMessage())// 判断是否其他系的消息
        {
            // A notice reuses the time view as its text area, so the bubble container is hidden.
            hold.contentContainer.setVisibility(View.GONE);// 内容隐藏

            hold.timeView.setBackgroundResource(R.drawable.textview_round_bg_gray);// 背景置灰

            hold.timeView.setTextColor(Color.WHITE);// 文字置白

            hold.timeView.setText(item.content);// 显示其他系消息而不是时间

            hold.timeView.setVisibility(View.VISIBLE);// 显示

        } else {
            // 普通消息

            hold.timeView.setBackgroundDrawable(null);// 恢复默认样式

            // A recycled row may still carry a notice's gray background and white text, so both
            // are reset before a normal message is bound, and the container is made visible again
            // for the same reason.
            hold.timeView.setTextColor(Color.GRAY);

            hold.contentContainer.setVisibility(View.VISIBLE);// 内容可见

            // 判断是否需要发送到底层 如果需要则发送
            updateSendState(item);
            // 绑定消息
            bindMessage(position, hold, item);
        }
        return convertView;
    }

    /**
     * 更新发送状态
     *
     * @param item
     */
    private void updateSendState(ChatItem item) {
        if (item.isSendToServer())// 如果需要重新发送数据 就发送
        {
            // The flag is cleared before sending so that rebinding the same row on scroll or on a
            // data refresh does not send the message again.
            item.setSendToServer(false);// 置成不需要重新发送

            // The boolean from sendGossip picks the status: true marks the item in progress, and
            // false marks it as an error, which lets the bubble offer a resend.
            if (ShareLocationController.getInstance().sendGossip(item.content, item.key))
            {
                item.setStatus(ChatItem.ChatStatus.CHAT_IN_PROGRESS);// 进行中
            } else {
                item.setStatus(ChatItem.ChatStatus.CHAT_ERROR);// 错误
            }
        }
    }

    /**
     * 绑定显示数据
     *
     * @param position
     * @param hold
     * @param item
     */
    private void bindMessage(int position, ChatViewHolder hold, ChatItem item) {
        // The position stored in the tag is how onClick(View) finds the item to resend.
        hold.contentView.setTag(position);
        bindBubble(hold, item);// 绑定气泡
        hold.contentView.setText(item.content);// 绑定显示内容
        bindTime(position, hold, item);// 绑定时间
    }

    /**
     * 绑定显示时间
     *
     * @param position
     * @param hold
     * @param item
     */
    private void bindTime(int position, ChatViewHolder hold, ChatItem item) {
        // 第一条，或与上一条相隔十分钟及以上的才显示时间
        if (position != 0 && item.time - items.get(position - 1).time < 600) {
            // Times pass through secondsToMillis, so 600 is ten minutes of seconds. With the
            // previous item at 1000 and this one at 1500, the gap of 500 hides the time; at 1600
            // the gap of 600 shows it. Any gap below 600, including a negative one, hides it.
            hold.timeView.setVisibility(View.GONE);

        } else {
            // Formatted against the current clock, so the same item can show a different label
            // when it is bound again later.
            hold.timeView.setText(ShareUtils.formatDayTime(ShareUtils.secondsToMillis(item.time),
                    System.currentTimeMillis()));// 格式化时间

            hold.timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定气泡
     *
     * @param hold
     * @param item
     */
    private void bindBubble(ChatViewHolder hold, ChatItem item) {
        if (item.left) { // 左方用户

            hold.leftAvatar.setVisibility(View.VISIBLE);// 显示头像

            hold.leftAvatar.setText(item.name);// 头像显示名称

            // The value from getViewType is used as a drawable resource id, placed above the name
            // on the avatar button.
            hold.leftAvatar.setCompoundDrawablesWithIntrinsicBounds(0, item.getViewType(), 0, 0);

            hold.rightAvatar.setVisibility(View.GONE);

            hold.progressBar.setVisibility(View.GONE);// 隐藏进度条

            hold.contentContainer.setPadding(0, 0, 19, 0);// 左边不能贴着头像了，

            hold.contentView
                    .setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play_night);

        } else { // 右方用户

            hold.leftAvatar.setVisibility(View.GONE);

            hold.rightAvatar.setVisibility(View.VISIBLE);

            hold.rightAvatar.setCompoundDrawablesWithIntrinsicBounds(0, item.getViewType(), 0, 0);// 设置图片

            hold.rightAvatar.setText(item.name);

            // This visibility is provisional: applyStatus below sets the progress bar from the
            // status for both sides, hiding it for success and error and showing it for in
            // progress.
            hold.progressBar.setVisibility(View.VISIBLE);// 显示

            hold.contentContainer.setPadding(19, 0, 0, 0);// 右边不能贴着头像了，

            hold.contentView
                    .setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector_night);
        }

        // Registered on every bind, so long-pressing any bubble opens the copy menu built in
        // onCreateContextMenu.
        hold.contentView.setOnCreateContextMenuListener(this);

        applyStatus(hold, item.getStatus());
    }

    /**
     * 进行状态
     *
     * @param hold
     * @param status
     */
    private void applyStatus(ChatViewHolder hold, ChatStatus status) {
        // Each of the three statuses sets the progress bar, the error icon and the click listener
        // together, so a recycled row keeps none of these from its previous item. Any other status
        // leaves all three as they were.
        switch (status) {
            case CHAT_IN_PROGRESS: // 进度条形式状态

                hold.progressBar.setVisibility(View.VISIBLE);

                hold.errorIcon.setVisibility(View.GONE);

                hold.contentView.setOnClickListener(null);

                break;

            case CHAT_SUCCESS:// 成功 一直都不显示

                hold.progressBar.setVisibility(View.GONE);

                hold.errorIcon.setVisibility(View.GONE);

                hold.contentView.setOnClickListener(null);

                break;

            case CHAT_ERROR:// 错误

                hold.progressBar.setVisibility(View.GONE);

                hold.errorIcon.setVisibility(View.VISIBLE);

                // Only error bubbles get a click listener, and that listener opens the resend
                // confirmation.
                hold.contentView.setOnClickListener(this);
                break;
            default:
                break;
        }
    }


    /**
     * 此部分为重新发送部分
     */

    @Override
    public void onClick(View v) {
        // Relies on the Integer tag set in bindMessage. The item is kept in a field because the
        // dialog callback receives no view.
        pendingResendItem = items.get((Integer) v.getTag());// 记录待重发的消息

        new BMAlertDialog.Builder(context).setTitle(R.string.sharelocation_chat_resend)
                .setMessage(R.string.sharelocation_chat_suresend)
                .setCancelable(true).setPositiveButton(R.string.dlg_ok, this)
                .setNegativeButton(R.string.dlg_cancel, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatItem resendItem = pendingResendItem;

        // If sending fails, the item keeps its error status and no refresh happens; the dialog is
        // dismissed in either case.
        if (ShareLocationController.getInstance().sendGossip(resendItem.content, resendItem.key)) {
            resendItem.setStatus(ChatStatus.CHAT_IN_PROGRESS);
            // The refresh rebinds the row, so the progress bar replaces the error icon.
            notifyDataSetChanged();// 重新加载数据
        }
        dialog.dismiss();
    }


    /**
     * 此部分，长按菜单事件部分
     */

    private String headerTitle, copyLabel;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // When event info exists, the header is the theme, or the initiator's nick when the theme
        // is null or empty; otherwise it is the resource string.
        if (v instanceof TextView) {
            ShareLocationController.EventState stateObject = ShareLocationController.getInstance().getCurrentState();

            if (null != stateObject.info) {
                if (null != stateObject.info.theme && !stateObject.info.theme.equals("")) {
                    headerTitle = stateObject.info.theme;
                } else {
                    headerTitle = stateObject.info.ancestorNick + "发起的邀请";
                }
            } else {
                headerTitle = context.getString(R.string.fls_list_title);
            }
            menu.setHeaderTitle(headerTitle);

            // The label string is loaded once and cached in the field for later menus.
            if (null == copyLabel) {
                copyLabel = context.getString(R.string.sharelocation_chat_copy);
            }

            Intent intent = new Intent();
            // The copy menu item carries the bubble's text in the "data" extra of its intent.
            intent.putExtra("data", ((TextView) v).getText().toString());// 此内容为填写的文本内容

            menu.add(copyLabel).setIntent(intent);
        }

    }

    /**
     * view 合集
     */
    static class ChatViewHolder {
        Button leftAvatar, rightAvatar;

        TextView contentView, timeView;

        ProgressBar progressBar;

        ImageView errorIcon;

        RelativeLayout contentContainer;// 内容框架
    }
}

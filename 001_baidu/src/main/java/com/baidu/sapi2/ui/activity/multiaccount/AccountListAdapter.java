/*
 * Adapts saved login accounts for a ListView. View mode marks the current account; edit mode shows
 * a per-row rotating toggle that reveals an unbind button. Alongside ArrayAdapter's own storage it
 * keeps a private items list, updated in add, insert, remove and clear, which setMode and
 * setCurAccount walk to change every item's flags. Unbind clicks are forwarded with the row
 * position to an UnbindBtnClickListener, which decides what unbinding does.
 */
package com.baidu.sapi2.ui.activity.multiaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.List;

final class AccountListAdapter extends ArrayAdapter<AccountListItem> {
    /**
     * pos is the adapter position of the row whose unbind button was pressed.
     */
    public interface UnbindBtnClickListener {
        void onUnbind(int pos);
    }
    
    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;
    private Context context;
    private LayoutInflater inflater;
    /**
     * items在add/remove/insert/clear时，由adapter自行维护，自行填充
     * 不允许外部引用修改
     */
    private List<AccountListItem> items = new ArrayList<AccountListItem>();
    /**
     * setView treats any value other than MODE_VIEW as edit mode.
     */
    private int mode = MODE_VIEW;
    private UnbindBtnClickListener unbindBtnClickListener;

    public AccountListAdapter(Context context, int rid) {
        super(context, rid);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = MODE_VIEW;// 列表初始是查看（非编辑）状态
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AccountListItem item = this.getItem(position);

        AccountViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; the holder stores itself as
        // the view's tag, so recycled rows reuse it.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_sapi_list_item_account, null);

            viewHolder = new AccountViewHolder(convertView);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }

        setView(item, viewHolder, position);
        return convertView;
    }

    private void setView(final AccountListItem item, final AccountViewHolder viewHolder, final int position) {
        // 防空保护
        if (item.getAccount().displayname == null) {
            viewHolder.labelUsername.setText("");
        } else {
            viewHolder.labelUsername.setText(item.getAccount().displayname);
        }
        // A recycled row may still carry a rotation started for another item, so it is cleared
        // before the row is drawn for this one.
        viewHolder.toggleUnbindBtn.clearAnimation();
        if (this.mode == MODE_VIEW) {
            viewHolder.toggleUnbindBtn.setVisibility(View.GONE);
            viewHolder.unbindBtn.setVisibility(View.INVISIBLE);
            if (item.isCurAccount()) {
                viewHolder.curAccountIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.curAccountIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.toggleUnbindBtn.setVisibility(View.VISIBLE);
            viewHolder.curAccountIcon.setVisibility(View.INVISIBLE);
            // hidden means the unbind button is collapsed; setMode(MODE_EDIT) sets every item
            // hidden, so edit mode starts with all rows collapsed.
            if (item.isHidden()) {
                viewHolder.unbindBtn.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.unbindBtn.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are rebound on every call because the captured item and position change when a
        // row is recycled.
        viewHolder.toggleUnbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the item first so the state survives recycling; hiding
                // rotates clockwise and revealing rotates anticlockwise.
                item.setHidden(!item.isHidden());
                if (item.isHidden()) {
                    Animation ccAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_90_degrees_clockwise);
                    viewHolder.toggleUnbindBtn.startAnimation(ccAnim);
                    viewHolder.unbindBtn.setVisibility(View.INVISIBLE);
                } else {
                    Animation caAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_90_degrees_anticlockwise);
                    viewHolder.toggleUnbindBtn.startAnimation(caAnim);
                    viewHolder.unbindBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        viewHolder.unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unbindBtnClickListener != null) {
                    unbindBtnClickListener.onUnbind(position);
                }
            }
        });
    }

    @Override
    public void add(AccountListItem object) {
        super.add(object);
        if (!this.items.contains(object)) {
            this.items.add(object);
        }
    }

    @Override
    public void insert(AccountListItem object, int index) {
        // The mirrored entry is appended to the end of items whatever the index; setMode and
        // setCurAccount only iterate items, so its order does not affect them.
        super.insert(object, index);
        if (!this.items.contains(object)) {
            this.items.add(object);
        }
    }

    @Override
    public void remove(AccountListItem object) {
        super.remove(object);
        if (this.items.contains(object)) {
            this.items.remove(object);
        }
        // Unlike the other mutators, remove redraws the list itself.
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        this.items.clear();
    }

    /**
     * Entering edit mode resets every item to hidden; returning to view mode leaves the flags as
     * they are. Both paths redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_EDIT) {
            // 切换到编辑状态，则初始都隐藏取消绑定按钮
            for (AccountListItem item : this.items) {
                item.setHidden(true);
            }
        }
        notifyDataSetChanged();
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Items whose uid equals curItem's uid are marked current and all others are cleared; the
     * caller must redraw, as switchAccount does.
     */
    public void setCurAccount(AccountListItem curItem) {
        for (AccountListItem item : this.items) {
            if (curItem.getAccount().uid.equals(item.getAccount().uid)) {
                item.setCurAccount(true);
            } else {
                item.setCurAccount(false);
            }
        }
    }

    /**
     * Returns the live field, so changes made through it bypass the adapter's own storage.
     */
    public List<AccountListItem> getItems() {
        return this.items;
    }

    public void setUnbindBtnClickListener(UnbindBtnClickListener unbindBtnClickListener) {
        this.unbindBtnClickListener = unbindBtnClickListener;
    }

    /**
     * Caches one row's child views; the constructor stores the holder as the root's tag.
     */
    private class AccountViewHolder {
        ImageView toggleUnbindBtn;
        TextView labelUsername;
        Button unbindBtn;
        View curAccountIcon;

        public AccountViewHolder(View root) {
            toggleUnbindBtn = (ImageView) root.findViewById(R.id.toggle_btn);
            labelUsername = (TextView) root.findViewById(R.id.label_username);
            unbindBtn = (Button) root.findViewById(R.id.btn_unbind);
            curAccountIcon = root.findViewById(R.id.icon_cur_account);
            root.setTag(this);
        }
    }
}

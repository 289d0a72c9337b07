/*
 * Binds a list of Treasure records to the rows of a list view, and reuses row views through a
 * holder stored in each view's tag. Each row's background comes from the treasure's used, expired
 * and new flags. Its icon comes from the numeric type, and for type 5 from the numeric target id.
 * Title and place are rendered as HTML. The row count follows the list given to the constructor,
 * so callers change the rows by changing that list and notifying the adapter.
 */
package com.baidu.baidumaps.game.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.game.model.Treasure;

import java.util.List;

/**
 * 我的宝藏列表
 */
public class TreasureListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. A null list is allowed and gives an empty view.
     */
    private List<Treasure> treasures;
    private LayoutInflater inflater;

    public TreasureListAdapter(Context ctx, List<Treasure> info) {
        this.inflater = LayoutInflater.from(ctx);
        this.treasures = info;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return this.treasures != null ? this.treasures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data; rows are found only by their position in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflation and view lookups happen only for new rows. Reused rows take their holder back
        // from the tag, so the setTag and getTag calls must stay paired.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_my_treasure, null);
            vh = new ViewHolder();
            vh.container = convertView.findViewById(R.id.ll_listitem);
            vh.icon = (ImageView) convertView.findViewById(R.id.image_treasure);
            vh.title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.place = (TextView) convertView.findViewById(R.id.tv_place);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        int type;
        // An out-of-range position or a null entry returns the row untouched, so a reused row
        // keeps whatever it showed before.
        if (treasures != null && pos < treasures.size()) {
            Treasure current = treasures.get(pos);
            if (current != null)
            {
                // Precedence is used, then expired, then new, then white. A used treasure of type
                // 1 skips the used background and falls through to the later checks. For example,
                // a used, expired type-1 item gets the expired background, while a used, expired
                // type-2 item gets the used one.
                if(current.isUsed() && current.getType() != 1){
                    vh.container.setBackgroundResource(R.drawable.game_listitem_usedbg);
                }else if(current.isExpired()) {
                    vh.container.setBackgroundResource(R.drawable.game_listitem_expirebg);
                }else if (current.isNew()) {
                    vh.container.setBackgroundResource(R.drawable.game_listitem_newbg);
                }else {
                    vh.container.setBackgroundResource(R.drawable.game_listitem_whitebg);
                }

                // Types 2 and 3 share the coupon icon, and any type outside 1 to 5 gets the error
                // icon.
                switch (current.getType()) {
                    case 1:
                        vh.icon.setImageResource(R.drawable.game_listitem_physical);
                        break;
                    case 2:
                        vh.icon.setImageResource(R.drawable.game_listitem_coupons);
                        break;
                    case 3:
                        vh.icon.setImageResource(R.drawable.game_listitem_coupons);
                        break;
                    case 4:
                        vh.icon.setImageResource(R.drawable.game_listitem_tips);
                        break;
                    case 5:
                        // For type 5 the target id string is parsed as an int to pick the icon.
                        // 101, 102 and 103 each have their own icon, and any other number gets the
                        // error icon.
                        type = Integer.parseInt(current.getTargetId());
                        switch (type) {
                            case 101:
                                vh.icon.setImageResource(R.drawable.game_listitem_shit);
                                break;
                            case 102:
                                vh.icon.setImageResource(R.drawable.game_listitem_stone);
                                break;
                            case 103:
                                vh.icon.setImageResource(R.drawable.game_listitem_bomb);
                                break;
                            default:
                                vh.icon.setImageResource(R.drawable.game_listitem_error);
                                break;
                        }
                        break;
                    default:
                        vh.icon.setImageResource(R.drawable.game_listitem_error);
                        break;

                }
                // Both strings are parsed as HTML, so markup in them is rendered rather than shown
                // as raw text.
                vh.title.setText(Html.fromHtml(current.getTitle()));
                vh.place.setText(Html.fromHtml(current.getPlace()));

            }
        }
        return convertView;
    }

    /**
     * Caches the four subviews of a row so getView does not look them up again on reuse.
     */
    private class ViewHolder {
        View container;
        ImageView icon;
        TextView title;
        TextView place;
    }

}

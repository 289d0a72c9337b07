/*
 * Merges several named Adapters into one flat list laid out as a head space row, the first visible
 * section's rows, then a section space row before each later section's rows, and a tail space row.
 * allSections keeps every added section in insertion order, and visibleSections holds the shown
 * subset in that same order. computePosition maps a flat position to a PositionInSection, and
 * getItem, getItemViewType and getView all rely on it. They share one holder object, so each call
 * overwrites the previous result. View types 0 and 1 are the space rows, and each section's own
 * types are shifted past those and past the types of earlier sections.
 */
package com.baidu.baidumaps.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.baidu.BaiduMap.customGear.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SeparatedListAdapter extends BaseAdapter  {

    /**
     * Only these sections produce rows; their order always follows allSections.
     */
    public final LinkedHashMap<String, Adapter> visibleSections;
    /**
     * Re-adding an existing name replaces its adapter but keeps its original place, since
     * LinkedHashMap keeps insertion order on a repeated put.
     */
    public final LinkedHashMap<String, Adapter> allSections;
    /**
     * Scratch result reused by every computePosition caller; it is reset at the start of each
     * call.
     */
    private final PositionInSection positionHolder;

    public SeparatedListAdapter(){
        super();
        visibleSections = new LinkedHashMap<String, Adapter>();
        allSections = new LinkedHashMap<String, Adapter>();
        positionHolder = new PositionInSection();
    }

    /**
     * Because visibility is rebuilt from allSections, re-adding a visible name also swaps in the
     * new adapter there.
     */
    public void addSection(String sectionName, Adapter adapter){
        allSections.put(sectionName, adapter);
        setSectionVisible(sectionName, true);
    }

    /**
     * Showing a section rebuilds visibleSections from allSections, so order stays insertion order:
     * with A, B, C added and B hidden, showing B gives A, B, C, not A, C, B. Names never added are
     * ignored, and hiding removes only that key.
     */
    public void setSectionVisible(String sectionName, boolean visible){
        if (visible){
            HashMap<String, Adapter> previousVisibles = new HashMap<String, Adapter>(visibleSections);
            visibleSections.clear();
            for (String sectionKey : allSections.keySet()){
                if (previousVisibles.containsKey(sectionKey) || areEqualOrNull(sectionName, sectionKey)){
                    visibleSections.put(sectionKey, allSections.get(sectionKey));
                }
            }
        }else{
            visibleSections.remove(sectionName);
        }
    }

    /**
     * Also true whenever o2, the section key, is null, so a null-named section becomes visible on
     * any show call.
     */
    private static boolean areEqualOrNull(Object o1, Object o2){
        return (o1!=null && o1.equals(o2)) || o2==null;
    }

    @Override
    public Object getItem(int position){
        Object o = null;
        PositionInSection pis = positionHolder;
        computePosition(position, pis);
        // sectionKey is set only for item rows; space rows yield null.
        if (pis.sectionKey != null){
            Adapter sectionAdapter = visibleSections.get(pis.sectionKey);
            o = sectionAdapter.getItem(pis.itemIndex);
        }
        return o;
    }

    @Override
    public int getCount(){
        // Example: sections of 3 and 2 rows give (3+1)+(2+1)+1 = 8: position 0 is head, 1-3 are
        // the first section, 4 is a space, 5-6 the second section, and 7 the tail.
        int total = 0;
        for (Adapter adapter : visibleSections.values()){
            total += adapter.getCount() + 1; // add one for the section space
        }
        total++;// one for the footer
        return total;
    }

    @Override
    public int getViewTypeCount(){
        // Example: sections with 1 and 3 view types give 2+1+3 = 6 types in total.
        int total = 2; // head/tail space and section space view types
        for (Adapter adapter : visibleSections.values()){
            total += adapter.getViewTypeCount(); // adding view types mapping by ListAdapter delegates
        }
        return total;
    }

    @Override
    public int getItemViewType(int position){
        // Stays -1 only when the position matches no row, for example past the end.
        int viewType = -1;
        PositionInSection pis = positionHolder;
        computePosition(position, pis);

        if (pis.isHeadSpace || pis.isTailSpace){
            viewType = 0;
        }else if (pis.isSectionSpace){
            viewType = 1;
        }else if (pis.isItem){
            // The offset grows by each earlier section's type count. A second section row of its
            // own type 2, after a one-type section, becomes 2+1+2 = 5. A null key also counts as a
            // match.
            int offset = 2; // skip the two fixed view types
            for (String sectionKey : visibleSections.keySet()){
                Adapter section = visibleSections.get(pis.sectionKey);
                if ((pis.sectionKey != null && pis.sectionKey.equals(sectionKey)) || sectionKey == null){
                    viewType = section.getItemViewType(pis.itemIndex) + offset;
                    break;
                }else{
                    offset += visibleSections.get(sectionKey).getViewTypeCount();
                }
            }
        }
        return viewType;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Space rows are disabled, so not all items are enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position){
        int viewType = getItemViewType(position);
        // Only the two space types are disabled; every section row counts as enabled whatever its
        // own adapter says.
        return (viewType != 1 && viewType != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        View v = null;
        PositionInSection pis = positionHolder;
        computePosition(position, pis);
        // Head, tail and section space views reuse convertView directly, which relies on the list
        // passing back a view of the same type.
        if (pis.isHeadSpace || pis.isTailSpace){
            v = headSpaceView(convertView, parent);
        } else if (pis.isSectionSpace){
            v = sectionSpaceView(convertView, parent);
        } else if (pis.isItem){
            Adapter sectionadapter = visibleSections.get(pis.sectionKey);
            v = sectionadapter.getView(pis.itemIndex, convertView, parent);
        }
        return v;
    }

    @Override
    public long getItemId(int position){
        // Ids are flat positions, so they shift whenever sections are shown, hidden or resized.
        return position;
    }

    private View sectionSpaceView(View convertView, ViewGroup parent){
        View v = convertView;
        if (v == null){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false: the parent supplies layout params, and the list attaches the
            // view itself.
            v = inflater.inflate(R.layout.separated_list_adapter_section_space_view, parent, false);
        }
        return v;
    }

    private View headSpaceView(View convertView, ViewGroup parent){
        View v = convertView;
        if (v == null){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.separated_list_adapter_head_space_view, parent, false);
        }
        return v;
    }

    /**
     * getCount is called here, so a section count change is seen on the next call.
     */
    public void computePosition(int position, PositionInSection res){
        res.reset();
        if (position == 0){
            res.isHeadSpace = true;
        }else if (position == getCount() - 1){
            res.isTailSpace = true;
        }else{

            // No row is subtracted for the head, so the head row takes the first section's space
            // slot: position 1 maps to that section's item 0.
            int offsetPosition = position;

            for (String sectionKey : visibleSections.keySet()){
                Adapter section = visibleSections.get(sectionKey);
                // An empty section still takes one slot, its space row, so it shows as a bare
                // separator.
                int sectionsize = section.getCount() + 1; // includes the section space

                if (offsetPosition == 0){
                    res.isSectionSpace = true;
                    res.isSectionHead = true;
                    break;
                }else if(offsetPosition < sectionsize){
                    res.isItem = true;
                    res.sectionKey = sectionKey;
                    res.itemIndex = offsetPosition - 1; // exclude section space
                    break;
                } else {
                    offsetPosition -= sectionsize;
                }
            }
        }
    }

    /**
     * Result of computePosition. After a call, at most one row kind is set; isSectionHead is set
     * only together with isSectionSpace.
     */
    static class PositionInSection{
        public boolean isSectionSpace;
        public boolean isHeadSpace;
        public boolean isTailSpace;
        public boolean isSectionHead;
        public boolean isItem;
        public String sectionKey;
        public int itemIndex;

        public PositionInSection(){
            reset();
        }

        /**
         * itemIndex -1 and a null sectionKey mark "no item row"; every call starts from this
         * state.
         */
        public void reset(){
            isSectionSpace = false;
            isHeadSpace = false;
            isTailSpace = false;
            isSectionHead = false;
            isItem = false;
            sectionKey = null;
            itemIndex = -1;
        }
    }
}

/*
 * Holds the display data for one tool entry. This is either a string resource id or a literal text
 * with its source text, plus a drawable id, a red-point flag, an id, a type and an optional
 * Openmap.Info. Each constructor fills a different subset of fields. Fields it skips keep their
 * defaults: strId and drawableId -1, type 1, showRedPoint false and index -1. setType and
 * setItemType both write the same type field, which getType returns.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.entity.pb.Openmap;

public class ToolItem {
    private int strId = -1;
    private int drawableId = -1;
    private boolean showRedPoint = false;
    private int type = 1;
    private Openmap.Info info = null;
    private int index = -1;
    private String text;
    private String srcText;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Resource-id form: text and srcText stay null and the red point stays off.
     */
    public ToolItem(int strId, int drawableId, int id) {
        this.strId = strId;
        this.drawableId = drawableId;
        this.id = id;
    }
    public ToolItem(int strId, int drawableId, boolean isShowRedPoint, int id){
        this.strId = strId;
        this.drawableId = drawableId;
        this.showRedPoint = isShowRedPoint;
        this.id = id;
    }

    /**
     * The only constructor that sets type; the others leave it at 1 until a setter changes it.
     */
    public ToolItem(int strId, int drawableId, boolean isShowRedPoint, int id, int type){
        this.strId = strId;
        this.drawableId = drawableId;
        this.showRedPoint = isShowRedPoint;
        this.id = id;
        this.type = type;
    }

    /**
     * Text form: strId stays -1 and type keeps its default of 1.
     */
    public ToolItem(String str, String srcStr, int drawableId, boolean isShowRedPoint, int id){
        this.text = str;
        this.drawableId = drawableId;
        this.showRedPoint = isShowRedPoint;
        this.id = id;
        this.srcText = srcStr;
    }

    public String getText(){
        return text;
    }

    public String getSrcText(){
        return srcText;
    }

    public void setInfo(Openmap.Info info) {
        this.info = info;
    }

    public Openmap.Info getInfo() {
        return info;
    }

    public void setItemType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getStrId() {
        return strId;
    }

    public int getIndex() {
        return index;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean isShowRedPoint) {
        this.showRedPoint = isShowRedPoint;
    }

    /**
     * Assigned by every constructor and has no setter, so it is fixed for the object's life.
     */
    private int id;

    public int getId() {
        return id;
    }
}

/*
 * Holds one shared copy of the latest open-list result: style, category, totals and the parsed
 * detail items. updateFromResponse reads the style from a response and turns its info-window style
 * into a StyleType through OpenMapDataParser. It then parses each non-empty content string into an
 * OpenmapItem. updateFromList does the same parsing but reuses the StyleType kept from an earlier
 * updateFromResponse, so it returns 0 until one has set it. Callers read the results through the
 * public fields and getters of the single instance.
 */
package com.baidu.baidumaps.openmap.data;

import android.text.TextUtils;

import com.baidu.baidumaps.openmap.model.StyleType;
import com.baidu.baidumaps.openmap.net.OpenMapDataParser;
import com.baidu.baidumaps.openmap.net.OpenmapItem;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;

import java.util.ArrayList;
import java.util.List;

public class OpenMapListStore {

  /**
   * Holder class, so the single instance is created on the first call to getInstance and the JVM's
   * class initialization guards its creation.
   */
  private static class InstanceHolder {
    private static final OpenMapListStore instance = new OpenMapListStore();//单例
  }
  private String infoWindowStyle;
  public Openlist.Style style;//用来存储style
  public List<String> contents;//用来存储详情数据
  public String category;//用来存储category
  public int total;//用来存标注结果总数

  private int size;//标注的size
  public boolean boundsEnabled;
  public int errorCode = 0;
  public String tag = "";
  public int sortType = 0;

  private ArrayList<OpenmapItem> detailList;//详情列表
  private List<Openmap.Info> infos;

  private OpenMapListStore() {

  }

  public String getCategory() {
    return category;
  }

  public static OpenMapListStore getInstance() {
    return InstanceHolder.instance;
  }

  public void setInfos(List<Openmap.Info> list) {
    this.infos = list;
  }

  public List<Openmap.Info> getInfos() {
    return this.infos;
  }

  public ArrayList<OpenmapItem> getDetailList() {
    return detailList;
  }


  /**
   * Set only by updateFromResponse and never reset; it stays null until a response with a parsable
   * style arrives.
   */
  private StyleType styleType = null;

  /**
   * @param openlist <br>
   *                    数据更新:成功返回1,失败返回0,无数据返回2
   */
  public int updateFromList(Openlist openlist) {

    int state = 0;
    if (openlist != null && styleType != null) {
      Openlist.Data tempData = openlist.getData();
      if (tempData != null) {
        // contents is replaced even when the new list is empty; in that case total, size and
        // detailList keep their earlier values.
        contents = tempData.getContentsList();
        if (contents == null || contents.size() == 0) {
          //如果content无值，则返回无数据
          state = 2;
          return state;
        }
        total = tempData.getTotal();
        size = tempData.getSize();
        if (contents != null && contents.size() > 0 && styleType != null) {

          if (detailList == null) {// 数据对象detailList实例
            detailList = new ArrayList<OpenmapItem>();
          }
          // Items go into a temporary list first, so detailList is replaced only when at least one
          // item was parsed. Positions passed to parseItem are 1-based indices into contents, so
          // empty strings leave gaps: contents [a, "", c] gives positions 1 and 3.
          ArrayList<OpenmapItem> tempArrayList = new ArrayList<>();
          for (int i = 0; i < contents.size(); ++i) {
            String item = contents.get(i);
            if (!TextUtils.isEmpty(item)) {
              OpenmapItem detail = OpenMapDataParser.parseItem(styleType, item, i + 1);
              tempArrayList.add(detail);
            }
          }
          if (tempArrayList.size() > 0) {
            detailList.clear();
            detailList.addAll(tempArrayList);
            state = 1;
          } else {
            state = 2;
          }
        }
      }
    }
    return state;
  }

  /**
   * @param openlist <br>
   *                    数据更新:1:更新成功;0:更新失败;2:服务端没有返回数据
   */
  public int updateFromResponse(Openlist openlist) {
    if (openlist != null) {
      // A response without a style keeps the style from the previous response, and category and
      // styleType are derived from that style again.
      if (openlist.hasStyle()) {
        style = openlist.getStyle();
      }
      if (style != null) {
        category = style.getCategory();
        infoWindowStyle = style.getInfowindowStyle();
        styleType = OpenMapDataParser.parseStyleTemplate(infoWindowStyle);
        // An info-window style that does not parse fails the update with 0 before any content is
        // read.
        if (styleType == null) {
          return 0;
        }
      }
      Openlist.Data tempData = openlist.getData();
      if (tempData != null) {
        contents = tempData.getContentsList();
        if (contents == null || contents.size() == 0) {
          //如果content无值，则返回无数据
          return 2;
        }
        total = tempData.getTotal();
        size = tempData.getSize();
        if (contents != null && contents.size() > 0 && styleType != null) {

          if (detailList == null) {// 数据对象detailList实例
            detailList = new ArrayList<OpenmapItem>();
          }
          ArrayList<OpenmapItem> tempArrayList = new ArrayList<>();
          for (int i = 0; i < contents.size(); ++i) {
            String item = contents.get(i);
            if (!TextUtils.isEmpty(item)) {
              OpenmapItem detail = OpenMapDataParser.parseItem(styleType, item, i + 1);
              tempArrayList.add(detail);
            }
          }
          // Unlike updateFromList, contents made only of empty strings fall through to 0 here
          // rather than 2.
          if (tempArrayList.size() > 0) {
            detailList.clear();
            detailList.addAll(tempArrayList);
            return 1;
          }
        }
      }
    }
    return 0;
  }

  public boolean loaded = false;

}

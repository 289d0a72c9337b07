/*
 * Builds and holds, as one shared instance, the contact list for a location-sharing screen. Recent
 * contact ids come from ShareLocationMgr and are looked up in the Android contacts data table to
 * fill recentItems. The full table is read into allItems, keeping only mobile numbers and adding
 * one-letter section headers, either straight from sort_key or by grouping names through
 * contractMap and a TreeMap. rebuildDisplayList merges both lists into displayItems and rebuilds
 * itemIndex, which findIndexById and buildSelectedCopies use to map a row id to its display
 * position. The loading loops poll AddFriendPage.flowState and stop as soon as it reads 1.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.SegmentFormatter;
import com.baidu.baidumaps.share.WeChatShareHelper;
import com.baidu.baidumaps.sharelocation.object.ChatContent;
import com.baidu.baidumaps.sharelocation.object.ContactInfo;
import com.baidu.baidumaps.sharelocation.page.AddFriendPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;
import com.baidu.platform.comjni.tools.ParcelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人列表的data处理相关
 *
 */
public class ContactListManager {
    /**
     * Static, yet reset by the private constructor and cleared at the start of loadAllContacts;
     * addItem appends here when bContact is true, mixing TYPE_TEXT section headers with contact
     * rows.
     */
    public static ArrayList<ChatContent> allItems;
    /**
     * Created lazily by addItem and filled whenever bContact is false: the "recent" header, the
     * recent contact rows and the WeChat entry from addWeixinShare.
     */
    public ArrayList<ChatContent> recentItems;
    /**
     * Refilled by matchContactsToItems with the allItems rows whose id matched a ContactInfo phone
     * id.
     */
    public ArrayList<ChatContent> matchedItems;
    public ArrayList<ContactInfo> contactInfos;
    /**
     * Rebuilt from scratch by each buildSelectedCopies call.
     */
    public ArrayList<ChatContent> selectedCopies;
    /**
     * Appended to a data row id for recent rows, so "42" becomes "42-recent" and never equals the
     * thumbPath of the same contact in allItems.
     */
    public static String recentSuffix = "-recent";
    /**
     * addItem sets path to this prefix, a colon and the phone number when a row has a photo id.
     */
    public static String photoPrefix = "photo";
    public static boolean contactsLoaded = false;
    public static boolean dataReady = false;
    //contact_id 到其 data 行 _id 列表的映射
    public static Map<Integer, LinkedList<Integer>> contactDataIds = new HashMap<Integer, LinkedList<Integer>>() ;
    public ArrayList<ChatContent> displayItems;
    public ArrayList<String> recentIds;
    /**
     * Keyed by position in displayItems, so it is only valid until the next rebuildDisplayList.
     */
    public HashMap<Integer, Boolean> checkedMap;
    /**
     * First-letter key to contact rows, filled by addContract on the display_name-sorted load
     * path; it is emptied into allItems by addGroupedSections and then set to null.
     */
    public HashMap<String, ArrayList<ChatContent>> contractMap = null;
    /**
     * Set false before the recent-id query and true once any row with a display name is added.
     */
    public boolean recentFound = false;
    /**
     * Set when the contacts cursor has at most one column, which both query paths treat as a
     * failed query.
     */
    public boolean queryFailed = false;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static ContactListManager instance = null;

    public ArrayList<ContactIndex> itemIndex;

    /**
     * Pairs an item's thumbPath id with its position in displayItems; rebuildDisplayList writes
     * one entry per displayed item.
     */
    class ContactIndex {
        String contactId;
        int index;
    }

    public static ContactListManager getInstance() {
        if (instance == null) {
            synchronized (ContactListManager.class) {
                if (instance == null) {
                    instance = new ContactListManager();
                }
            }
        }
        return instance;
    }

    private ContactListManager() {
        allItems = new ArrayList<ChatContent>();
        displayItems = new ArrayList<ChatContent>();
        selectedCopies = new ArrayList<>();
        itemIndex = new ArrayList<>();
    }

    public void setContactInfos(ArrayList<ContactInfo> contactInfos) {
        this.contactInfos = contactInfos;
    }

    /**
     * Linear scan returning the first position whose id equals the given id, or -1 for a null id
     * or no match; for example, with entries ("7", 0) and ("42-recent", 3), the id "42-recent"
     * gives 3.
     */
    public int findIndexById(String id) {
        if (itemIndex == null || id == null) {
            return -1;
        }
        for (int i = 0; i < itemIndex.size(); i++) {
            ContactIndex index = itemIndex.get(i);
            if (index.contactId == null) {
                continue;
            }
            if (index.contactId.equals(id)) {
                return index.index;
            }
        }
        return -1;
    }

    /**
     * True when allItems holds no TYPE_DEFAULT contact row, including when it is null or empty,
     * meaning only headers are present.
     */
    public boolean isNoShareEntry() {
        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i ++) {
                ChatContent item = allItems.get(i);
                if (item.contentType == ChatContent.TYPE_DEFAULT) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds a header item to recentItems first, then queries the recent ids; if no row with a name
     * comes back, the last element of recentItems, which is that header, is removed again.
     */
    public void addRecentContacts() {
        recentIds = getRecentIds();
        if (recentIds == null || recentIds.size() == 0) {
            return;
        }
        Context context = BaiduMapApplication.getInstance()
                .getApplicationContext();
        String des = context.getString(R.string.recent_contact);
        recentFound = false;
        addItem(ChatContent.TYPE_TEXT, des, "", null, "", "", false);
        // Only all-digit ids are joined, so ["12", "ab", "7"] becomes "(12,7)"; if none qualify
        // the clause is "()" and any exception from the query is swallowed inside
        // queryContactsById, leaving recentFound false.
        String ids = "";
        for (int i = 0; i < recentIds.size(); i++) {
            if (TextUtils.isDigitsOnly(recentIds.get(i))) {
                ids += recentIds.get(i) + ",";
            }
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        ids = "(" + ids + ")";
        queryContactsById(ids);
        if (!recentFound) {
            int index = recentItems.size() - 1;
            recentItems.remove(index);
        }
    }

    /**
     * Each returned data row that has a display name becomes a TYPE_LOCATION item in recentItems
     * whose thumbPath is the row _id plus recentSuffix.
     */
    private void queryContactsById(String ids) {
        Cursor cursor = null;
        try {
            String selection = "_id in " + ids;
            cursor = queryContacts(selection, null);
            // A cursor with one column or fewer is treated as a failure and no rows are read.
            if (cursor != null && cursor.getColumnCount() <= 1) {
                queryFailed = true;
            } else if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneId = cursor.getString(cursor
                            .getColumnIndex("_id"));
                    phoneId += recentSuffix;
                    String disPlayName = cursor.getString(cursor
                            .getColumnIndex("display_name"));
                    String photoUrl = cursor.getString(cursor
                            .getColumnIndex("photo_id"));
                    String phoneNumber = cursor.getString(cursor
                            .getColumnIndex("data1"));
                    String type = cursor.getString(cursor
                            .getColumnIndex("mimetype"));
                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            .equals(type)) {
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // Strips dashes and spaces, so " 138-0000 1111 " becomes
                            // "13800001111"; values from other mimetypes are kept as read, unlike
                            // in loadAllContacts.
                            phoneNumber = phoneNumber.trim()
                                    .replaceAll("-", "").trim()
                                    .replaceAll(" ", "");
                        }
                    }
                    // A row with no display name is skipped; reading goes on with the next row.
                    if (disPlayName == null) {
                        continue;
                    }
                    recentFound = true;
                    addItem(ChatContent.TYPE_LOCATION, disPlayName, phoneNumber,
                            photoUrl, phoneId, "", false);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Queries the contacts Data table, where each row is one data item such as a phone number, so
     * one contact can yield several rows; sort is passed as the ORDER BY clause.
     */
    private Cursor queryContacts(String selection, String sort) {
        Uri contactsUri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = BaiduMapApplication
                .getInstance()
                .getContentResolver()
                .query(contactsUri,
                        new String[] { "_id", "display_name",
                                "photo_id", "data1", "mimetype",
                                "sort_key", "contact_id" }, selection, null, sort);
        return cursor;
    }

    /**
     * For each id, findIndexById gives the display position, so itemIndex must have been rebuilt
     * by rebuildDisplayList for the current displayItems; ids not found are skipped.
     */
    public void buildSelectedCopies(List<Integer> ids) {
        if (selectedCopies == null) {
            selectedCopies = new ArrayList<>();
        }
        selectedCopies.clear();

        if (ids == null || ids.size() == 0 || displayItems == null || displayItems.size() == 0 || itemIndex == null) {
            return;
        }

        for (int i = 0; i < ids.size(); i ++) {
            Integer id = ids.get(i);
            String key = id.toString();
            Integer index = findIndexById(key);
            if (index == -1) {
                continue;
            }
            ChatContent item = displayItems.get(index);

            ChatContent copy = new ChatContent();
            copy.selected = item.selected;
            copy.path = item.path;
            copy.thumbPath = item.thumbPath;
            copy.url = item.url;
            // Each copy is re-typed as TYPE_VOICE, with summary and extra cleared.
            copy.contentType = ChatContent.TYPE_VOICE;
            copy.title = item.title;
            copy.summary = null;
            copy.extra = null;
            selectedCopies.add(copy);
        }
    }

    /**
     * 清除最近联系人items
     */
    public synchronized void clearRecentItems() {
        if (recentItems != null) {
            recentItems.clear();
        }
    }

    /**
     * Never returns null; an empty list means no recent contacts or a failed getRecentContacts.
     */
    public ArrayList<String> getRecentIds() {
        ArrayList<String> recentIds = new ArrayList<String>();
        ShareLocationMgr mgr = ShareLocationMgr.getInstance();
        if (mgr != null) {
            Bundle bundle = new Bundle();
            boolean ret = mgr.getRecentContacts(bundle);
            if (ret) {
                if (!bundle.isEmpty()) {
                    ParcelItem[] result = (ParcelItem[]) bundle
                            .getParcelableArray("recentcontacts");
                    if (result != null) {
                        for (ParcelItem item : result) {
                            Bundle b = item.getBundle();
                            if (b != null) {
                                try {
                                    String subId = b.getString("id");
                                    recentIds.add(subId);
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        }
        return recentIds;
    }

    /**
     * Only runs when WeChat sharing is available; the stat is recorded and a TYPE_IMAGE entry goes
     * into recentItems, and addItem reads the title string itself, so a null context still yields
     * a title.
     */
    public void addWeixinShare(Context context) {
        boolean isAvailable = WeChatShareHelper.getInstance().isAvailable();
        if (isAvailable) {
            String des = null;
            if (context != null) {
                des = context.getString(R.string.sharelocation_weixin_des);
            }
            StatisticsManager.getInstance().record(AddFriendPage.showStatKey);
            addItem(ChatContent.TYPE_IMAGE, des, "", null, "", "", false);
        }
    }

    //返回是否是中文名
    public boolean isChineseName(String name){
        // Matches only strings made entirely of CJK ideographs in the range U+4E00 to U+9FA5;
        // because of the star, an empty string also matches.
        String regex = "^[\\u4e00-\\u9fa5]*$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    //获取首字母,入参是大写
    public String getFirstLetter(String name){
        if (isChineseName(name)) {
            name = SegmentFormatter.formatUpper(name);
        }
        char result = name.charAt(0);
        if (result >= 'a' && result <= 'z' || result >= 'A' && result <= 'Z') {
            String out = result + "";
            return out.toUpperCase();
        } else {
            return "";
        }
    }

    /**
     * Reuses one map, cleared on each call, and records the selected flag of every display item by
     * its position.
     */
    public HashMap<Integer, Boolean> buildCheckedMap() {
        if (checkedMap == null) {
            checkedMap = new HashMap<Integer, Boolean>();
        }
        checkedMap.clear();
        if (displayItems != null) {
            for (int i = 0; i < displayItems.size(); i ++) {
                checkedMap.put(i, displayItems.get(i).selected);
            }
        }
        return checkedMap;
    }

    /**
     * Puts recentItems first, then the contact rows, and rebuilds itemIndex at the end so
     * positions match the new list.
     */
    public void rebuildDisplayList() {
        if (displayItems != null) {
            displayItems.clear();
        }

        if (recentItems != null) {
            displayItems.addAll(recentItems);
        }

        // When allItems holds only headers it is emptied, so lone section headers are not shown.
        if (isNoShareEntry() && allItems != null) {
            allItems.clear();
        }

        ChatContent firstItem = null;
        if (allItems != null && allItems.size() > 0) {
            firstItem = allItems.get(0);
        }

        // A leading header with an empty summary marks a section whose key is not a letter; the
        // rows up to the next header are collected in firstList, and index becomes that header's
        // position, or the list size if there is none.
        if (firstItem != null && firstItem.contentType == ChatContent.TYPE_TEXT && firstItem.summary != null && firstItem.summary.equals("")) {
            ArrayList<ChatContent> firstList = new ArrayList<>();
            firstList.add(firstItem);
            int index = allItems.size();
            for (int i = 1; i < allItems.size(); i ++) {
                ChatContent item = allItems.get(i);
                if (item.contentType != ChatContent.TYPE_TEXT) {
                    firstList.add(item);
                } else {
                    index = i;
                    break;
                }
            }

            // The rest of allItems is added as copies before the leading section, so [H"", a, b,
            // H"B", c] displays as copies of H"B" and c, followed by H"", a and b.
            for (int i = index; i < allItems.size(); i ++) {
                ChatContent item = allItems.get(i);
                ChatContent copy = item.copy(item);
                displayItems.add(copy);
            }

            displayItems.addAll(firstList);

            for (int i = index; i < firstList.size(); i ++) {
                ChatContent item = firstList.get(i);
                ChatContent copy = item.copy(item);
                displayItems.add(copy);
            }

        } else {
            if (allItems != null) {
                displayItems.addAll(allItems);
            }
        }

        if (itemIndex != null) {
            itemIndex.clear();
        }

        //index display data
        if (displayItems != null) {
            for (int i = 0; i < displayItems.size(); i ++) {
                ChatContent item = displayItems.get(i);
                ContactIndex ind = new ContactIndex();
                ind.index = i;
                ind.contactId = item.thumbPath;
                itemIndex.add(ind);
            }
        }

        return;
    }

    // 新加入的条目始终为未选中
    public boolean isValidContact(String id, String name, String phone) {
        if (id != null && id.length() != 0 && name != null
                && name.length() != 0 && phone != null && phone.length() == 0) {
        }

        return false;
    }

    /**
     * Routes the new item to allItems when bContact is true, otherwise to recentItems, creating
     * either list lazily.
     */
    private void addItem(int type, String title, String url, String path,
                         String thumbPath, String extra, boolean bContact) {
        // path holds a photo id on entry; when present for contact or location rows, it is
        // replaced with photoPrefix, a colon and the phone number.
        if (path != null && (type == ChatContent.TYPE_DEFAULT || type == ChatContent.TYPE_LOCATION)) {
            path = photoPrefix + ":" + url;
        }
        ChatContent item = new ChatContent();
        item.contentType = type;

        // Headers keep their text in summary with an empty title; the WeChat entry ignores the
        // given title and uses the string resource.
        if (type == ChatContent.TYPE_TEXT) {
            item.summary = title;
            item.title = "";
        } else if (type == ChatContent.TYPE_IMAGE) {
            item.summary = "";
            Context context = BaiduMapApplication.getInstance()
                    .getApplicationContext();
            String des = context.getString(R.string.sharelocation_weixin_des);
            item.title = des;
        } else {
            item.summary = "";
            item.title = title;
        }
        // An empty id is replaced with the current time in milliseconds, so headers get a time
        // string as id, and two made in the same millisecond share it.
        item.thumbPath = TextUtils.isEmpty(thumbPath) ? System
                .currentTimeMillis() + "" : thumbPath;
        item.path = path;
        item.url = url;
        item.selected = isValidContact(item.thumbPath, item.title, item.url);
        item.extra = extra;

        if (bContact) {
            if (allItems == null) {
                allItems = new ArrayList<ChatContent>();
            }
            int size = allItems.size();
            if (size > 0) {
                ChatContent lastItem = allItems.get(size - 1);
                // Two headers in a row collapse: the earlier one is removed, so a section with no
                // contacts disappears, for example [H"A"] plus H"B" gives [H"B"].
                if (lastItem.contentType == ChatContent.TYPE_TEXT
                        && item.contentType == ChatContent.TYPE_TEXT) {
                    allItems.remove(size - 1);
                }
            }
            allItems.add(item);
        } else {
            if (recentItems == null) {
                recentItems = new ArrayList<ChatContent>();
            }
            recentItems.add(item);
        }
    }

    /**
     * Sets flowState to 2 and closes the progress dialog; the loaders call this when they read
     * flowState 1, then return.
     */
    public void cancelLoading() {
        AddFriendPage.flowState = 2;
        MProgressDialog.dismiss();
    }

    /**
     * With no contact infos, every allItems row is deselected, which needs allItems to be
     * non-null; recent rows keep their flag.
     */
    public void matchContactsToItems() {
        if (contactInfos == null || contactInfos.size() == 0) {
            for (int i = 0; i < allItems.size(); i ++) {
                allItems.get(i).selected = false;
            }
            return;
        }

        if (matchedItems == null){
            matchedItems = new ArrayList<ChatContent>();
        } else {
            matchedItems.clear();
        }

        // For each ContactInfo, the first allItems row with the same phone id is selected and
        // recorded, and the first recent row whose id equals that id plus recentSuffix is
        // selected; rows already selected are not cleared here.
        for (int i = 0; i < contactInfos.size(); i ++) {
            int j = 0;
            ContactInfo contact = contactInfos.get(i);
            String phoneId = contact.getPhoneId();
            for (j = 0; j < allItems.size(); j ++) {
                ChatContent item = allItems.get(j);
                if (item.thumbPath != null && phoneId != null && item.thumbPath.equals(phoneId)) {
                    item.selected = true;
                    matchedItems.add(item);
                    break;
                }
            }
            if (recentItems == null || recentItems.size() <= 0) {
                continue;
            }
            for (int k = 0; k < recentItems.size(); k ++) {
                ChatContent recentItem = recentItems.get(k);
                String recentPhoneId = phoneId + recentSuffix;
                if (recentItem.thumbPath != null && phoneId != null && recentItem.thumbPath.equals(recentPhoneId)) {
                    recentItem.selected = true;
                    break;
                }
            }

        }

    }

    /**
     * Sorts by display_name first; if that query throws, it falls back to sort_key and sets
     * sortFlag, which chooses between inline headers from sort_key and grouping through
     * contractMap.
     */
    public void loadAllContacts() {
        allItems.clear();
        Cursor cursor = null;
        boolean sortFlag = false;
        try {
            cursor = queryContacts(null, "display_name");
        } catch (Exception e) {
            cursor = queryContacts(null, "sort_key");
            sortFlag = true;
        }
        try {
            if (cursor != null && cursor.getColumnCount() <= 1) {
                queryFailed = true;
            } else {
                if (cursor != null) {
                    // order is the letter of the current section; key is the letter of the current
                    // row on the sort_key path.
                    String order = "";
                    String key = "";
                    if (cursor.moveToFirst()) {
                        String word = "";
                        // On the display_name path word stays "", so the first header has an empty
                        // summary; a following group header replaces it unless the first group key
                        // is not a letter.
                        if (sortFlag) {
                            word = cursor.getString(cursor
                                    .getColumnIndex("sort_key"));
                        }
                        if (!TextUtils.isEmpty(word)) {
                            String name = word.substring(0, 1).toUpperCase();
                            order = getFirstLetter(name);
                            addItem(ChatContent.TYPE_TEXT, order, "", null, "", name, true);
                        } else {
                            order = "";
                            addItem(ChatContent.TYPE_TEXT, "", "", null, "", "", true);
                        }

                        do {
                            // Checked once per row, so a cancel takes effect before the next row
                            // is read.
                            if (AddFriendPage.flowState == 1) {
                                cancelLoading();
                                return;
                            }
                            String phoneNumber = cursor
                                    .getString(cursor
                                            .getColumnIndex(CommonDataKinds.Phone.NUMBER));
                            String type = cursor.getString(cursor
                                    .getColumnIndex("mimetype"));
                            String sortString = null;
                            String phoneId = cursor.getString(cursor
                                    .getColumnIndex(CommonDataKinds.Phone._ID));
                            Integer _id = cursor.getInt(cursor
                                    .getColumnIndex(CommonDataKinds.Phone._ID));
                            Integer contactId = cursor.getInt(cursor
                                    .getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
                            // Every data row _id is recorded under its contact_id, whatever its
                            // mimetype or number; this method does not clear the static map.
                            if (contactDataIds.containsKey(contactId)) {
                                contactDataIds.get(contactId).add(_id);
                            } else {
                                LinkedList<Integer> contactIdList = new LinkedList<Integer>();
                                contactIdList.add(_id);
                                contactDataIds.put(contactId, contactIdList);
                            }
                            String disPlayName = cursor
                                    .getString(cursor
                                            .getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                            String photoUrl = cursor
                                    .getString(cursor
                                            .getColumnIndex(CommonDataKinds.Phone.PHOTO_ID));

                            // Rows of other mimetypes get a null number, which isMobileNumber
                            // rejects, so only phone rows can become contact items.
                            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                    .equals(type)) {
                                if (phoneNumber != null) {
                                    phoneNumber = phoneNumber.trim()
                                            .replaceAll("-", "").trim()
                                            .replaceAll(" ", "");
                                }
                            } else {
                                phoneNumber = null;
                            }
                            // 非手机号码不可分享位置
                            if (isMobileNumber(phoneNumber)) {
                                if (sortFlag) {
                                    sortString = cursor
                                            .getString(cursor
                                                    .getColumnIndex("sort_key"));
                                    if (!TextUtils.isEmpty(sortString)) {
                                        // A header is added when the first sort_key letter differs
                                        // from the current section, so sort keys "AN", "AO", "BAI"
                                        // yield headers A and B; order takes key even when
                                        // sortString is empty.
                                        key = getFirstLetter(sortString.substring(0, 1).toUpperCase());
                                        if (!TextUtils.equals(key, order)) {
                                            addItem(ChatContent.TYPE_TEXT,
                                                    getFirstLetter(key), "", null,
                                                    "", key, true);
                                        }
                                    }
                                    order = key;
                                }
                                if (sortFlag) {
                                    // On the sort_key path, rows missing a name or a sort_key are
                                    // dropped.
                                    if ((disPlayName != null)
                                            && (sortString != null)) {
                                        addItem(ChatContent.TYPE_DEFAULT,
                                                disPlayName, phoneNumber,
                                                photoUrl, phoneId, sortString, true);
                                    }
                                } else {
                                    addContract(disPlayName, phoneNumber, photoUrl, phoneId);
                                }
                            }
                        } while (cursor.moveToNext());
                        // The grouped map is written into allItems once, after all rows are read,
                        // then cleared so a later load starts from an empty map.
                        if (!sortFlag && getContractMap() != null) {
                            addGroupedSections(getContractMap());
                            setContractMap(null);
                        }
                    }
                }
                // Set after rows are read without an exception, and also when the cursor is null.
                contactsLoaded = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * 是手机号
     */
    public boolean isMobileNumber(String num) {
        // The number is checked from its first '1' on, so "+8613812345678" is tested as
        // "13812345678"; only 13, 14, 15 and 18 prefixes followed by eight digits pass.
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        if (num.indexOf("1") < 0) {
            return false;
        }
        String match = num.substring(num.indexOf("1"));
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(match);
        return m.matches();
    }

    public HashMap<String, ArrayList<ChatContent>> getContractMap() {
        return contractMap;
    }

    public void setContractMap(HashMap<String, ArrayList<ChatContent>> contractMap) {
        this.contractMap = contractMap;
    }

    /**
     * The group key is the first character of the formatted name; localPath stores that key and
     * extra stores the whole formatted name, and a name that formats to empty is dropped.
     */
    public void addContract(String disPlayName, String phoneNumber,
        String photoUrl, String phoneId) {
        if (contractMap == null) {
            contractMap = new HashMap<String, ArrayList<ChatContent>>();
        }
        String originalWord = SegmentFormatter.formatUpper(disPlayName);
        if (originalWord != null && originalWord.length() > 0) {
            String key = originalWord.substring(0, 1);
            ChatContent contract = new ChatContent();
            contract.selected = false;
            contract.path = photoUrl;
            contract.thumbPath = phoneId;
            contract.url = phoneNumber;
            contract.title = disPlayName;
            contract.extra = originalWord;
            contract.localPath = key;
            if (contractMap.containsKey(key)) {
                ArrayList<ChatContent> contractList = contractMap.get(key);
                contractList.add(contract);
            } else {
                ArrayList<ChatContent> contractList = new ArrayList<ChatContent>();
                contractList.add(contract);
                contractMap.put(key, contractList);
            }
        }
    }

    /**
     * The TreeMap orders keys by char value, so a key such as "1" sorts before "A"; within a
     * group, rows keep the order in which addContract received them.
     */
    public void addGroupedSections(HashMap<String, ArrayList<ChatContent>> map) {
        TreeMap<String, ArrayList<ChatContent>> treemap = new TreeMap<String, ArrayList<ChatContent>>(
                map);
        Iterator<String> iter = null;
        if (treemap != null) {
            iter = treemap.keySet().iterator();
        }
        if (iter != null) {
            while (iter.hasNext()) {
                if (AddFriendPage.flowState == 1) {
                    cancelLoading();
                    return;
                }
                Object key = iter.next();
                ArrayList<ChatContent> contracts = treemap.get(key);
                // Each non-empty group opens with a header holding its letter, or "" when the key
                // is not an ASCII letter; that empty header is what rebuildDisplayList moves to
                // the end when it comes first.
                if (contracts != null && contracts.size() > 0) {
                    ChatContent c = contracts.get(0);
                    char result = c.localPath.charAt(0);
                    String indexAlpha = "";
                    if (result >= 'a' && result <= 'z' || result >= 'A'
                            && result <= 'Z') {
                        indexAlpha = result + "";
                    } else {
                        indexAlpha = "";
                    }
                    addItem(ChatContent.TYPE_TEXT, indexAlpha, null, null, "", null, true);
                }

                if (contracts != null) {
                    for (ChatContent c : contracts) {
                        // Checked per contact as well as per group, so a cancel stops even inside
                        // a large group.
                        if (AddFriendPage.flowState == 1) {
                            cancelLoading();
                            return;
                        }

                        // Contacts in non-letter groups are added with an empty extra; letter
                        // groups keep the formatted name there.
                        char result = c.localPath.charAt(0);
                        if (result >= 'a' && result <= 'z' || result >= 'A'
                                && result <= 'Z') {
                            addItem(ChatContent.TYPE_DEFAULT, c.title, c.url,
                                    c.path, c.thumbPath, c.extra, true);
                        } else {
                            addItem(ChatContent.TYPE_DEFAULT, c.title, c.url,
                                    c.path, c.thumbPath, "", true);
                        }
                    }
                }
            }
        }
    }
}

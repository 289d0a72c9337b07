/*
 * Builds and opens share menus for three game events: a found treasure, a gift invite and a shovel
 * game. Each share method reads its titles, descriptions and post text from string resources and
 * builds a share URL. It then creates a ShareManager, adds a Sina item, a Weixin URL item and a
 * Timeline URL item, each with a fixed icon, stores the manager's share id on the caller and opens
 * the grid. The shovel share puts a DES-encrypted, encoded code in its URL, and decryptParams
 * turns such a code back into a map of query parameters. The crypto helpers swallow every
 * exception and report failure as an empty string or null.
 */
package com.baidu.baidumaps.game.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.game.GameAccount;
import com.baidu.baidumaps.game.treasure.TreasureDetailController;
import com.baidu.baidumaps.game.view.GamePage;
import com.baidu.baidumaps.game.view.GameShovelPage;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.SinaEditParam;
import com.baidu.baidumaps.share.social.item.base.SinaGetFriendsParam;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.security.Key;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * Holds only static methods and keeps no state between calls, so every share builds its own
 * ShareManager and every encrypt or decrypt call reloads the key.
 */
public class GameShareHelper {

    /**
     * Chooses texts and images by treasure type. Types 1 and 4 use their own strings, and types 2
     * and 3 share the voucher strings with the treasure title inserted. Any other type leaves
     * bitmapWeixinId at -1, so no menu is shown and no share id is stored.
     */
    public static void shareGameInfo(TreasureDetailController data, Context context) {
        String weixinTitle = "";
        String weixinDescription = "";
        String timelineTitle = "";
        String timelineDescription = "";
        String sinaContent = "";
        String sinaEditTitle = "";
        String url = "http://i.map.baidu.com";
        // -1 is the "no known type" marker tested before anything is shared.
        int bitmapWeixinId = -1;
        // Every handled case overwrites this default, and unhandled types never share, so this
        // value never reaches a share item.
        int bitmapSinaId = R.drawable.nsdk_drawable_rg_ic_turn_front;
        Treasure treasure = data.getTreasureInfo();
        Random random = new Random();
        // For type 2 with a random draw of 42, the path becomes "/api/page/boluo/s?c=2&n=42".
        // nextInt(1000000) gives 0 to 999999.
        url += "/api/page/boluo/s?c=" + treasure.getType() + "&" + "n" + "=" + random.nextInt(1000000);
        switch (treasure.getType()){
            case 1: // physical
                // Only types 1 and 4 append the target id as type. Voucher and coupon links carry
                // just c and n.
                url += "&type=" + treasure.getTargetId();
                bitmapWeixinId = com.baidu.BaiduMap.customGear.R.drawable.game_listitem_physical;
                bitmapSinaId = com.baidu.BaiduMap.customGear.R.drawable.game_share_physical_sina;
                weixinTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_title_physical);
                weixinDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_description_physical);
                timelineTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_title_physical);
                timelineDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_description_physical);
                sinaContent = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_content_physical);
                sinaEditTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_edit_title_physical);
                break;
            case 2: // voucher
                bitmapWeixinId = com.baidu.BaiduMap.customGear.R.drawable.game_listitem_coupons;
                bitmapSinaId = com.baidu.BaiduMap.customGear.R.drawable.game_share_voucher_sina;
                // The title is the resource prefix, then the treasure title, then " 哦". For
                // example, a treasure titled "X" gives prefix + "X 哦". The timeline title is built
                // the same way.
                weixinTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_title_voucher) + treasure.getTitle() + " 哦";
                weixinDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_description_voucher);
                timelineTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_title_voucher) + treasure.getTitle() + " 哦";
                timelineDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_description_voucher);
                // The Sina text puts the treasure title between two separate resource strings, a
                // title part and a content part.
                sinaContent = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_title_voucher) + treasure.getTitle() + context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_content_voucher);
                sinaEditTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_edit_title_voucher);
                break;
            case 3: // coupons
                // Coupons reuse every voucher string and the Weixin bitmap. Only the Sina bitmap
                // differs from case 2.
                bitmapWeixinId = com.baidu.BaiduMap.customGear.R.drawable.game_listitem_coupons;
                bitmapSinaId = com.baidu.BaiduMap.customGear.R.drawable.game_share_coupons_sina;
                weixinTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_title_voucher) + treasure.getTitle() + " 哦";
                weixinDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_description_voucher);
                timelineTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_title_voucher) + treasure.getTitle() + " 哦";
                timelineDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_description_voucher);
                sinaContent = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_title_voucher) + treasure.getTitle() + context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_content_voucher);
                sinaEditTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_edit_title_voucher);
                break;
            case 4: // tips
                url += "&type=" + treasure.getTargetId();
                bitmapWeixinId = com.baidu.BaiduMap.customGear.R.drawable.game_listitem_tips;
                bitmapSinaId = com.baidu.BaiduMap.customGear.R.drawable.game_share_tips_sina;
                weixinTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_title_tips);
                weixinDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_weixin_description_tips);
                timelineTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_title_tips);
                timelineDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_timeline_description_tips);
                sinaContent = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_content_tips);
                sinaEditTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.tell_others_sina_edit_title_tips);
                break;
        }

        if(bitmapWeixinId != -1) {
            ShareManager manager = new ShareManager();
            // The share id is read from this new manager and stored on the controller before any
            // item is added or the grid is launched.
            data.setShareId(manager.getShareId());
            // The anonymous subclass only replaces the menu icon. It takes it from the
            // application-wide resources rather than from the passed context, so the icon does not
            // depend on which context calls this.
            SinaShareItem sinaItem = new SinaShareItem(sinaContent, url) {
                @Override
                public Drawable getIcon() {
                    return BaiduMapApplication.getInstance().getResources().getDrawable(
                            R.drawable.nsdk_drawable_rg_common_single_selection_on_night
                    );
                }
            };
            // Sina gets its own bitmap, while the Weixin and Timeline items below both use
            // bitmapWeixinId.
            sinaItem.setBitmapFromResource(bitmapSinaId);
            // The edit screen is set up with sinaEditTitle and a true flag. This item gets no
            // friends parameter, unlike the gift invite.
            sinaItem.setEditParam(new SinaEditParam(sinaEditTitle, true));
            manager.addItem(sinaItem);

            WeixinUrlShareItem weixinItem = new WeixinUrlShareItem(weixinTitle, weixinDescription, url, bitmapWeixinId) {
                @Override
                public Drawable getIcon() {
                    return BaiduMapApplication.getInstance().getResources().getDrawable(
                            R.drawable.nsdk_drawable_rg_cruise_blindbend_continuous
                    );
                }
            };
            manager.addItem(weixinItem);

            TimelineUrlShareItem timelineItem = new TimelineUrlShareItem(timelineTitle, timelineDescription, url, bitmapWeixinId) {
                @Override
                public Drawable getIcon() {
                    return BaiduMapApplication.getInstance().getResources().getDrawable(
                            R.drawable.nsdk_drawable_rg_cruise_accident
                    );
                }
            };
            manager.addItem(timelineItem);

            // The grid is launched only after all three items are added, and they are added in the
            // order Sina, Weixin, Timeline.
            manager.launchGrid(context);
        }
    }

    /**
     * Always opens a menu, unlike shareGameInfo, because every text and bitmap is fixed. The URL
     * depends only on the treasure's target id and a random number.
     */
    public static void shareGiftInvite(TreasureDetailController data, Context context, String bestIdString) {
        String weixinTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.interact_weixin_title);
        String weixinDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.interact_weixin_description);
        String timelineTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.interact_timeline_title);
        String timelineDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.interact_timeline_description);
        String sinaContent = context.getString(com.baidu.BaiduMap.customGear.R.string.interact_sina_content);
        String sinaEditTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.interact_sina_edit_title);
        String sinaSelectTitle  = context.getString(com.baidu.BaiduMap.customGear.R.string.interact_sina_select_title);
        int bitmapWeixinId = com.baidu.BaiduMap.customGear.R.drawable.game_share_gift_weixin;
        int bitmapSinaId = com.baidu.BaiduMap.customGear.R.drawable.game_share_gift_sina;
        String url = "http://i.map.baidu.com";
        Random random = new Random();
        // With target id 7 and a draw of 42, the path becomes "/api/page/boluo/r?type=7&n=42".
        url += "/api/page/boluo/r?type=" + data.getTreasureInfo().getTargetId() +
                "&" + "n" + "=" + random.nextInt(1000000);

        ShareManager manager = new ShareManager();
        data.setShareId(manager.getShareId());

        SinaShareItem sinaItem = new SinaShareItem(sinaContent, url) {
            @Override
            public Drawable getIcon() {
                return BaiduMapApplication.getInstance().getResources().getDrawable(
                        R.drawable.nsdk_drawable_rg_common_single_selection_on_night
                );
            }
        };
        sinaItem.setBitmapFromResource(bitmapSinaId);
        sinaItem.setEditParam(new SinaEditParam(sinaEditTitle, true));
        // Only this Sina item gets a friends parameter, built from sinaSelectTitle and the number
        // 5.
        sinaItem.setFriendsParam(new SinaGetFriendsParam(sinaSelectTitle, 5));
        manager.addItem(sinaItem);

        WeixinUrlShareItem weixinItem = new WeixinUrlShareItem(weixinTitle, weixinDescription, url, bitmapWeixinId) {
            @Override
            public Drawable getIcon() {
                return BaiduMapApplication.getInstance().getResources().getDrawable(
                        R.drawable.nsdk_drawable_rg_cruise_blindbend_continuous
                );
            }
        };
        manager.addItem(weixinItem);

        TimelineUrlShareItem timelineItem = new TimelineUrlShareItem(timelineTitle, timelineDescription, url, bitmapWeixinId) {
            @Override
            public Drawable getIcon() {
                return BaiduMapApplication.getInstance().getResources().getDrawable(
                        R.drawable.nsdk_drawable_rg_cruise_accident
                );
            }
        };
        manager.addItem(timelineItem);

        manager.launchGrid(context);
    }

    /**
     * Shares a link whose code ties the current account uid to the current minute. The context
     * comes from the page's activity, so the page must be attached when this is called.
     */
    public static void shareShovelGame(GameShovelPage data) {
        Context context = data.getActivity();
        long timeStampNow = System.currentTimeMillis();
        String weixinTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.shovel_weixin_title);
        String weixinDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.shovel_weixin_description);
        String timelineTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.shovel_timeline_title);
        String timelineDescription = context.getString(com.baidu.BaiduMap.customGear.R.string.shovel_timeline_description);
        String sinaContent = context.getString(com.baidu.BaiduMap.customGear.R.string.shovel_sina_content);
        String sinaEditTitle = context.getString(com.baidu.BaiduMap.customGear.R.string.shovel_sina_edit_title);
        // Both stamps count whole minutes since the epoch. For timeStampNow = 180000 ms,
        // strTimeStamp is "3" and strTimeExpireStamp is 3 + GamePage.maxLagMinutes.
        String strTimeStamp = String.valueOf(timeStampNow / 60000L);
        String strTimeExpireStamp = String.valueOf(timeStampNow / 60000L + GamePage.maxLagMinutes);
        // The plaintext has the form "uid=<uid>&t=<minute>". decryptParams turns it back into a
        // map with the keys uid and t, as long as neither value is empty.
        String strParam = "uid" + "=" + GameAccount.getUid() + "&" + "t" + "=" + strTimeStamp;
        // If encryption throws, encryptString returns an empty string and the URL carries an empty
        // code.
        String encodeStr = encryptString(strParam);

        int bitmapWeixinId = com.baidu.BaiduMap.customGear.R.drawable.game_share_shovel_weinxin;
        int bitmapSinaId = com.baidu.BaiduMap.customGear.R.drawable.game_share_shovel_sina;
        String url = "http://i.map.baidu.com";
        // The t sent in clear here is the expiry minute, while the t inside the encrypted code is
        // the minute of sharing.
        url += "/api/page/boluo/g?code=" + encodeStr + "&" + "t" + "=" + strTimeExpireStamp;

        ShareManager manager = new ShareManager();

        SinaShareItem sinaItem = new SinaShareItem(sinaContent, url) {
            @Override
            public Drawable getIcon() {
                return BaiduMapApplication.getInstance().getResources().getDrawable(
                        R.drawable.nsdk_drawable_rg_common_single_selection_on_night
                );
            }
        };
        sinaItem.setBitmapFromResource(bitmapSinaId);
        sinaItem.setEditParam(new SinaEditParam(sinaEditTitle, true));
        manager.addItem(sinaItem);

        WeixinUrlShareItem weixinItem = new WeixinUrlShareItem(weixinTitle, weixinDescription, url, bitmapWeixinId) {
            @Override
            public Drawable getIcon() {
                return BaiduMapApplication.getInstance().getResources().getDrawable(
                        R.drawable.nsdk_drawable_rg_cruise_blindbend_continuous
                );
            }
        };
        manager.addItem(weixinItem);

        TimelineUrlShareItem timelineItem = new TimelineUrlShareItem(timelineTitle, timelineDescription, url, bitmapWeixinId) {
            @Override
            public Drawable getIcon() {
                return BaiduMapApplication.getInstance().getResources().getDrawable(
                        R.drawable.nsdk_drawable_rg_cruise_accident
                );
            }
        };
        manager.addItem(timelineItem);

        // Here the share id is stored after the items are added but still before the grid is
        // launched.
        data.setShareId(manager.getShareId());

        manager.launchGrid(context);
    }

    /**
     * Reverses the shovel code: URI-decode, byte-decode, DES-decrypt, then parse. Decryption
     * failures come back from decryptString as an empty string, which parses to an empty map, so
     * callers should check for missing keys as well as for null.
     */
    public static HashMap<String,String> decryptParams(String encStr) {
        String strParam = decryptString(encStr);
        if(strParam == null) return null;
        return parseQuery(strParam);
    }

    /**
     * Splits on "&", then splits each piece on "=". It keeps a pair only when both the key and the
     * value are non-empty, and it URI-decodes only the value. For example, "uid=7&t=3&x&=5" gives
     * {uid=7, t=3}. With "a=b=c", only a maps to b, and a repeated key keeps its last value.
     */
    private static HashMap<String,String> parseQuery(String str) {
        HashMap<String,String> mapRequest = new HashMap<String,String>();
        if (str != ""){
            String[] arrSplit=str.split("[&]");
            for (String strSplit:arrSplit){
                String[] arrSplitEqual=strSplit.split("[=]");
                if (arrSplitEqual == null || arrSplitEqual.length <= 1 || "".equals(arrSplitEqual[0]) || "".equals(arrSplitEqual[1])){
                    continue;
                }
                // Keys are stored as given, without decoding, so an encoded key will not match a
                // plain lookup.
                mapRequest.put(arrSplitEqual[0],Uri.decode(arrSplitEqual[1]));
            }
        }
        return mapRequest;
    }

    /**
     * Turns a string into a URL-ready code: UTF-8 bytes, then DES, then ByteUtil.encodeBytes, then
     * Uri.encode. The encode step is what lets the result sit directly in a query string.
     */
    private static String encryptString(String strMing) {
        String strMi = "";
        try {
            byte[] byteMi = desEncrypt(strMing.getBytes("UTF-8"));
            // If desEncrypt returned null because no key was loaded, any exception raised here is
            // caught and the method returns "".
            strMi = Uri.encode(new String(ByteUtil.encodeBytes(byteMi)));
        } catch (Exception e) {
        } finally {
        }
        return strMi;
    }

    /**
     * Applies the steps of encryptString in reverse order and decodes the result as UTF-8. Any
     * failure, including a null result from desDecrypt, ends in the catch and returns "".
     */
    private static String decryptString(String strMi) {
        String strMing = "";
        try {
            byte[] byteMing = desDecrypt(ByteUtil.decodeToBytes(Uri.decode(strMi)));
            strMing = new String(byteMing, "UTF-8");
        } catch (Exception e) {
        } finally {
        }
        return strMing;
    }

    /**
     * Loads the key on every call and uses the provider's default "DES" transformation. It returns
     * null when the key cannot be loaded or the cipher throws, and callers see that null as input
     * to their own encoding step.
     */
    private static byte[] desEncrypt(byte[] tmp) {
        byte[] bs = null;
        try {
            Key key = loadDesKey();
            if (key != null) {
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                bs = cipher.doFinal(tmp);
            }
        } catch (Exception e) {
        }
        return bs;
    }

    /**
     * Succeeds only on bytes produced by desEncrypt with the same key and transformation.
     * Wrong-length or altered input makes doFinal throw, and the method then returns null.
     */
    private static byte[] desDecrypt(byte[] tmp) {
        byte[] bs = null;
        try {
            Key key = loadDesKey();
            if (key != null) {
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                bs = cipher.doFinal(tmp);
            }
        } catch (Exception e) {
        }
        return bs;
    }

    /**
     * Rebuilds a Key object by deserializing the embedded byte array with ObjectInputStream. It
     * returns null if reading or the cast fails, which makes both cipher helpers return null.
     */
    private static Key loadDesKey() {
        Key key = null;
        // serialized java.security.KeyRep (DES, RAW); the 8 key bytes are a placeholder
        final byte HOE_DES_KEY[] = {
            -84, -19, 0, 5, 115, 114, 0, 20, 106, 97, 118, 97, 46, 115, 101,
            99, 117, 114, 105, 116, 121, 46, 75, 101, 121, 82, 101, 112, -67,
            -7, 79, -77, -120, -102, -91, 67, 2, 0, 4, 76, 0, 9, 97, 108,
            103, 111, 114, 105, 116, 104, 109, 116, 0, 18, 76, 106, 97, 118,
            97, 47, 108, 97, 110, 103, 47, 83, 116, 114, 105, 110, 103, 59,
            91, 0, 7, 101, 110, 99, 111, 100, 101, 100, 116, 0, 2, 91, 66,
            76, 0, 6, 102, 111, 114, 109, 97, 116, 113, 0, 126, 0, 1, 76, 0,
            4, 116, 121, 112, 101, 116, 0, 27, 76, 106, 97, 118, 97, 47, 115,
            101, 99, 117, 114, 105, 116, 121, 47, 75, 101, 121, 82, 101, 112,
            36, 84, 121, 112, 101, 59, 120, 112, 116, 0, 3, 68, 69, 83, 117,
            114, 0, 2, 91, 66, -84, -13, 23, -8, 6, 8, 84, -32, 2, 0, 0, 120,
            112, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 116, 0, 3,
            82, 65, 87, 126, 114, 0, 25, 106, 97, 118, 97, 46, 115, 101, 99,
            117, 114, 105, 116, 121, 46, 75, 101, 121, 82, 101, 112, 36, 84,
            121, 112, 101, 0, 0, 0, 0, 0, 0, 0, 0, 18, 0, 0, 120, 114, 0, 14,
            106, 97, 118, 97, 46, 108, 97, 110, 103, 46, 69, 110, 117, 109,
            0, 0, 0, 0, 0, 0, 0, 0, 18, 0, 0, 120, 112, 116, 0, 6, 83, 69, 67,
            82, 69, 84};
        try {
        ByteArrayInputStream bais = new ByteArrayInputStream(HOE_DES_KEY);
            ObjectInputStream ois =
                    new ObjectInputStream(bais);
            // A stream that deserializes to something other than a Key throws ClassCastException
            // here, which the catch below turns into a null return.
            key = (Key) ois.readObject();
            // The streams are closed only on the success path. An exception skips these calls and
            // goes straight to the catch.
            ois.close();
            bais.close();
        } catch (Exception e) {
        }
        return key;
    }
}

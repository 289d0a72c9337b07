package com.baidu.components.uploadpic.action;

/**
 * 按页面名创建对应的请求，未知页面返回null
 */
public class ActionFactory {

    public static BaseAction create(String pageName) {
        if (UploadApiPaths.picStatApi[0].equals(pageName)) {
            return new PicStatAction();
        } else if (UploadApiPaths.reviewApi[0].equals(pageName)) {
            return new ReviewAction();
        } else if (UploadApiPaths.shopApi[0].equals(pageName)) {
            return new ShopAction();
        } else if (UploadApiPaths.cacheApi[0].equals(pageName)) {
            return new CacheAction();
        } else if (UploadApiPaths.commodityQueryApi[0].equals(pageName)) {
            return new CommodityQueryAction();
        } else if (UploadApiPaths.listPageApi[0].equals(pageName)) {
            return new ListPageAction();
        } else if (UploadApiPaths.shopPageApi[0].equals(pageName)) {
            return new ShopPageAction();
        } else if (UploadApiPaths.uploadConfigApi[0].equals(pageName)) {
            return new UploadConfigAction();
        }
        return null;
    }
}

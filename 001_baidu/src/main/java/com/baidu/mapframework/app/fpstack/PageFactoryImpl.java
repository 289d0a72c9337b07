package com.baidu.mapframework.app.fpstack;

import java.util.HashMap;

/**
 * Makes a page once per class and tag and hands the same instance out again, so a page that the
 * user comes back to keeps its state.
 */
class PageFactoryImpl implements PageFactory {
    private final HashMap<String, BasePage> pages = new HashMap<String, BasePage>();

    @Override
    public BasePage getBasePageInstance(String path) {
        return getBasePageInstance(path, DEFAULT_PAGE_TAG);
    }

    @Override
    public BasePage getBasePageInstance(String path, String pageTag) {
        return getBasePageInstance(PageFactoryImpl.class.getClassLoader(), path, pageTag);
    }

    @Override
    public BasePage getBasePageInstance(ClassLoader classloader, String className) {
        return getBasePageInstance(classloader, className, DEFAULT_PAGE_TAG);
    }

    @Override
    public BasePage getBasePageInstance(ClassLoader classloader, String className, String pageTag) {
        String key = className + "#" + (pageTag == null ? DEFAULT_PAGE_TAG : pageTag);
        BasePage page = pages.get(key);
        if (page == null) {
            try {
                page = (BasePage) Class.forName(className, true, classloader).newInstance();
            } catch (Exception e) {
                return null;
            }
            page.setPageTag(pageTag);
            pages.put(key, page);
        }
        return page;
    }

    @Override
    public void removePage(BasePage basePage) {
        pages.values().remove(basePage);
    }

    @Override
    public void clearCache() {
        pages.clear();
    }
}

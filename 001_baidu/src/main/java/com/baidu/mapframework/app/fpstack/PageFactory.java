/*
 * Contract for getting pages by path, or by class name through a given class loader, optionally
 * under a page tag, and for removing or clearing cached pages.
 */
package com.baidu.mapframework.app.fpstack;

interface PageFactory {
	public BasePage getBasePageInstance(String path) ;
	
	public void removePage(BasePage basePage);

	public void clearCache();

	public static final String DEFAULT_PAGE_TAG = ""; 

	public BasePage getBasePageInstance(String path, String pageTag);

	public BasePage getBasePageInstance(ClassLoader classloader, String className);

	public BasePage getBasePageInstance(ClassLoader classloader, String className, String pageTag);
}

/*
 * Wraps a native search controller as one shared instance. getInstance builds it lazily. init
 * creates the controller and registers a Handler for message id 2000 that passes engine messages
 * to a SearchNotifier, and destroy undoes both steps in reverse. Each search method first checks
 * that the controller exists, then checks its own arguments, fills a reused Bundle with keys from
 * the nested UiMsg table and hands it to the matching controller call. The boolean it returns only
 * says whether the request was submitted; results arrive later through the notifier's listeners,
 * and getSearchResult reads the result text back from the controller.
 */
package com.baidu.platform.comapi.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.basestruct.WpNode;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.search.SearchController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类提供检索功能 该类只有一个实例对象，在使用该类对象的任何方法之前，首先调用getInstance()方法获取唯一一个工具类对象。
 * 查找结果通过监听者进行回调
 */
@Deprecated
public class Searcher {
	/**
	 * Created lazily and set back to null by destroy, so the next getInstance builds a fresh
	 * object with a new controller and handler.
	 */
	private static Searcher mSearcher = null;
	/**
	 * Controller that every request goes to. It stays null when create() returns 0 in init, and
	 * again after destroy. Every search method tests it first and returns false while it is null.
	 */
	private SearchController mAppSearch = null;
	/**
	 * Receives engine messages through mHandler and passes them to registered listeners. It is
	 * created only when the controller was created successfully.
	 */
	private SearchNotifier mSearchNotifier = null;
	/**
	 * Kept so that destroy can unregister the same Handler instance under the same message id it
	 * was registered with.
	 */
	private Handler mHandler = null;
	/**
	 * Results per page for the paged keyword searches (oneSearch, forceSearch, areaSearch,
	 * mapBoundSearch). It starts at 10, and only setPoiPageCapacity changes it, within 1 to 50.
	 */
	private int mPageCapacity = 10;
	/**
	 * A single Bundle reused for every request built here; getParamBundle creates it on first use
	 * and empties it on each later use.
	 */
	private Bundle mSearchBundle = null;

	private Searcher(){		
	}
	
	/**
	 * 获取检索类对象，重复使用此函数不会重复创建多个对象
	 * 
	 * @see Searcher#destroy()
	 * 
	 * @return 检索类对象
	 */
	public static Searcher getInstance(){
		// The first call constructs and initializes the object; later calls return that same
		// object until destroy clears it. The boolean from init is ignored, so a failed engine
		// creation still yields an instance, and all of that instance's search methods return
		// false.
		if (mSearcher == null){
			mSearcher = new Searcher();
			mSearcher.init();
		}
		return mSearcher;
	}
	
    
	/**
	 * 创建检索引擎并注册消息处理，创建失败时返回false
	 */
	@SuppressLint("HandlerLeak")
	private boolean init(){
		// Does nothing when a controller already exists. Otherwise it creates one and treats a
		// create() result of 0 as failure: the controller is dropped, and no notifier or handler
		// is set up, so the method returns false.
		boolean result = true;
        if (mAppSearch == null) {
            mAppSearch = new SearchController();
            if (0 == mAppSearch.create()) {
            	mAppSearch = null;
            	result = false;
            } else {
            	mSearchNotifier = new SearchNotifier();
            	// The no-argument Handler binds to the Looper of the thread that runs init, which
            	// is the thread that first calls getInstance. Engine messages are therefore
            	// handled on that thread, and that thread must have a Looper.
            	mHandler = new Handler(){
    				@Override
    				public void handleMessage(Message msg){
    					// Messages that arrive after destroy has cleared the notifier are dropped,
    					// and they are not passed to the superclass either.
    					if (mSearchNotifier != null) {
    						mSearchNotifier.eventNotify(msg);
    						super.handleMessage(msg);
    					}
    				}
    			};
                // Message id 2000 links engine events to this handler. destroy unregisters with
                // the same id and the same handler object, so both must stay in step.
                MessageProxy.registerMessageHandler(2000, mHandler);
                // Gives the notifier a reference back to this instance. destroy releases it
                // through cleanSearcher before dropping the notifier.
                mSearchNotifier.setSearcher(this);
            }
        }
		return result;
	}
	
	/**
	 * 设置检索监听者，用于接收检索结果
	 * 
	 * @param listener 检索结果监听者 
	 */
	public void registerSearchListener(SearchListener listener){
		// Delegates to the notifier, which exists only after a successful init and before destroy.
		mSearchNotifier.registSearchListener(listener);
	}
	
	/**
	 * 取消注册检索监听者
	 * 
	 */
	public void removeSearchListener(){
		// Takes no argument; the notifier decides which search listener it clears.
		mSearchNotifier.removeSearchListener();
	}
	
	/**
	 * 注册当前城市变更监听者，用于接收检索结果
	 * 
	 * @param listener 当前城市变更监听者
	 */
	public void registerCurrentCityListener(CurrentCityListener listener){
		// Delegates to the same notifier as registerSearchListener, but for the current-city
		// listener.
		mSearchNotifier.registCurrentCityListener(listener);
	}
	
	/**
	 * 取消当前城市变更监听者
	 * 
	 */
	public void removeCurrentCityListener(){
		mSearchNotifier.removeCurrentCityListener();
	}
	
	/**
	 * 销毁所有的相关对象和参数
	 * 
	 */
	public static void destroy(){
		// Teardown runs in this order: unregister the handler so no further engine messages reach
		// it, release the controller, drop the shared bundle, then detach and drop the notifier.
		// The singleton is cleared even when no controller was ever created, so after a failed
		// init a later getInstance tries again.
		if (mSearcher != null){
			if (mSearcher.mAppSearch != null) {
				if (mSearcher.mHandler != null) {
					MessageProxy.unRegisterMessageHandler(2000, mSearcher.mHandler);
					mSearcher.mHandler = null;
				}
	            mSearcher.mAppSearch.release();
	            mSearcher.mAppSearch = null;
	            mSearcher.mSearchBundle = null;
	            mSearcher.mSearchNotifier.cleanSearcher();
	            mSearcher.mSearchNotifier = null;
	        }
			mSearcher = null;
		}
	}
	
	/**
	 * 获取每页容量
	 * 
	 * @return int 每页容量
	 */
	public int getPoiPageCapacity(){
		return mPageCapacity;
	}
	
	
	/**
	 * 设置每页容量，取值在1~50，默认为10
	 * 
	 * @param num 每页容量
	 */
	public void setPoiPageCapacity(int num){
		// Values outside 1 to 50 are ignored without error and the previous capacity is kept.
		// setPoiPageCapacity(0) or setPoiPageCapacity(51) leaves 10 in place, while
		// setPoiPageCapacity(20) stores 20.
		if (num > 0 && num <= 50){
			mPageCapacity = num;
		}
	}
	
	
	/**
	 * 单次搜索，搜索结果通过回调通知
	 * 
	 * @param cityID 搜索起始点的城市　ID
	 * @param bound 搜索区域,为null 时表示忽略
	 * @param level 地图当前级别
	 * @param loc　当前地图中心点，为null 时标示忽略
	 * @param param　扩展参数
	 * @param key 关键词
	 * @param type 检索结果的页号
	 * 
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean oneSearch(String key, int cityID, int type, MapBound bound,
			int level, Point loc, Map<String, Object> param) {
		// A null keyword or a missing controller fails before the shared bundle is touched.
		boolean result = false;
		if ((null == mAppSearch) || (null == key)) {
			result = false;
		} else {
			// From here on, everything goes into the shared bundle, which getParamBundle has just
			// emptied, so no key from an earlier request survives.
			Bundle searchParam = getParamBundle();
			searchParam.putString(UiMsg.KEYWORD, key);
			searchParam.putInt(UiMsg.PAGE_NUM, type);
			searchParam.putInt(UiMsg.PAGE_CAPACITY, mPageCapacity);
			// The numeric city id is sent as text under the city key; for example, 100 becomes
			// "100".
			searchParam.putString(UiMsg.CITY_ID, String.valueOf(cityID));
			searchParam.putInt(UiMsg.MAP_LEVEL, level);
			// The bound is optional. When given, its lower-left and upper-right corners become
			// four flat keys, and both corner objects are read without a null check.
			if (bound != null) {
				searchParam.putInt(UiMsg.START_X, bound.leftBottomPt.x);
				searchParam.putInt(UiMsg.START_Y, bound.leftBottomPt.y);
				searchParam.putInt(UiMsg.END_X, bound.rightTopPt.x);
				searchParam.putInt(UiMsg.END_Y, bound.rightTopPt.y);
			}

			if (loc != null) {
				searchParam.putInt(UiMsg.LOC_X, loc.x);
				searchParam.putInt(UiMsg.LOC_Y, loc.y);
			}
			// Extension parameters are flattened into a nested string bundle under extparams. Each
			// value is converted with toString, and entries with null values are skipped, so
			// {"radius": 500, "tag": null} yields only radius = "500". A null map omits extparams
			// entirely.
			if (param != null) {
				Bundle mid = new Bundle();
				Iterator<Entry<String, Object>> it = param.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					if ((entry != null) && (entry.getValue() != null)) {
						mid.putString(entry.getKey(), entry.getValue()
								.toString());
					}
				}
				searchParam.putBundle("extparams", mid);
			}
			// True means only that the controller accepted the request; the results come later
			// through the notifier.
			result = mAppSearch.oneSearch(searchParam);
		}

		return result;
	}

    /**
     * This variant is keyed by city name. A null or empty name returns false, and the name is sent
     * unchanged under the same city key. Unlike the id variant, a null keyword is not rejected
     * here.
     */
    public boolean oneSearch(String key, String cityName, int type,
    		MapBound mapBound, int scaleLevel,
            Point ptLocal, Map<String, Object> param){
    	boolean result = false;
        if (mAppSearch == null || cityName == null || cityName.equals("")) {
        	result = false;
        } else {
            Bundle searchParam = getParamBundle();
            searchParam.putString(UiMsg.KEYWORD, key);
            searchParam.putInt(UiMsg.PAGE_NUM, type);                        
            searchParam.putInt(UiMsg.PAGE_CAPACITY, mPageCapacity);
            // The city key carries a name here but a numeric string in the id variant, so the
            // receiver sees one key holding either form.
            searchParam.putString(UiMsg.CITY_ID, cityName);
            searchParam.putInt(UiMsg.MAP_LEVEL, scaleLevel);
            if (null != mapBound) {
                searchParam.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
                searchParam.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
                searchParam.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
                searchParam.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
            }

            if (null != ptLocal) {
                searchParam.putInt(UiMsg.LOC_X, ptLocal.x);
                searchParam.putInt(UiMsg.LOC_Y, ptLocal.y);
            }
            if(param != null) {
                Bundle mid = new Bundle();
                Iterator<Entry<String, Object>> it = param.entrySet().iterator();
                while(it.hasNext()) {
                    Entry<String, Object> entry = it.next();
                    if((entry != null) && (entry.getValue() != null)) {
                        mid.putString(entry.getKey(), entry.getValue().toString());
                    }
                }
                searchParam.putBundle("extparams", mid);
            }
           
            result = mAppSearch.oneSearch(searchParam);
        }
        return result;
    }
	
	/**
	 * 单次的强制搜索
	 * 
	 * @param key 关键词
	 * @param cityID 强制搜索的城市　ID
	 * @param type 检索结果的页号
	 * @param bound 搜索区域,为null 时表示忽略
	 * @param level 地图当前级别
	 * @param loc　当前地图中心点，为null 时标示忽略
	 * @param param　扩展参数
	 * 
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean forceSearch(String key, int cityID, int type,MapBound bound, int level, Point loc, Map<String, Object> param) {
		// Unlike oneSearch, the keyword is not null-checked, and the city id is stored as an int
		// instead of a string.
		boolean result;
		if (mAppSearch == null) {
            result = false;
        } else {
		    Bundle searchParam = getParamBundle();
		    searchParam.putString(UiMsg.KEYWORD, key);
		    searchParam.putInt(UiMsg.PAGE_NUM, type);                        
		    searchParam.putInt(UiMsg.PAGE_CAPACITY, mPageCapacity);
		    searchParam.putInt(UiMsg.CITY_ID, cityID);
		    searchParam.putInt(UiMsg.MAP_LEVEL, level);
		    if (null != bound) {
		        searchParam.putInt(UiMsg.START_X, bound.leftBottomPt.x);
		        searchParam.putInt(UiMsg.START_Y, bound.leftBottomPt.y);
		        searchParam.putInt(UiMsg.END_X, bound.rightTopPt.x);
		        searchParam.putInt(UiMsg.END_Y, bound.rightTopPt.y);
		    }

		    if (null != loc) {
		        searchParam.putInt(UiMsg.LOC_X, loc.x);
		        searchParam.putInt(UiMsg.LOC_Y, loc.y);
		    }
		    if(param != null) {
		        Bundle mid = new Bundle();
		        Iterator<Entry<String, Object>> it = param.entrySet().iterator();
		        while(it.hasNext()) {
		            Entry<String, Object> entry = it.next();
		            if((entry != null) && (entry.getValue() != null)) {
		                mid.putString(entry.getKey(), entry.getValue().toString());
		            }
		        }
		        searchParam.putBundle("extparams", mid);
		    }
		    // The bundle layout matches oneSearch, but the request goes to the controller's
		    // separate forced-search entry point.
		    result = mAppSearch.forceSearch(searchParam);
		}
		return result;
	}
	
	/**
	 * 单次的区域搜索
	 * 
	 * @param key 关键词
	 * @param cityID 强制搜索的城市　ID
	 * @param type 检索结果的页号
	 * @param level 地图当前级别
	 * @param ardBound 搜索区域,为null 时表示忽略
	 * @param renderBound 渲染区域，为null时表示忽略
	 * @param renderCenter　渲染中心点，搜索区域不为null时使用
	 * @param param　扩展参数
	 * 
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean areaSearch(String key, int cityID, int type, int level, MapBound ardBound,MapBound renderBound,Point renderCenter, Map<String, Object> param){
		// Uses two bounds. renderBound goes into a nested bundle under mapbound, while ardBound is
		// written as flat corner keys together with the centre point.
		boolean result;
		if (mAppSearch == null) {
            result = false;
        } else {
	            Bundle searchParam = getParamBundle();
	            searchParam.putString(UiMsg.KEYWORD, key);
	            searchParam.putInt(UiMsg.PAGE_NUM, type);                        
	            searchParam.putInt(UiMsg.PAGE_CAPACITY, mPageCapacity);
	            searchParam.putInt(UiMsg.CITY_ID, cityID);
	            searchParam.putInt(UiMsg.MAP_LEVEL, level);
	       		if (null != renderBound) {
	       			Bundle mapbound = new Bundle();
	       			mapbound.putInt(UiMsg.START_X, renderBound.leftBottomPt.x);
	       			mapbound.putInt(UiMsg.START_Y, renderBound.leftBottomPt.y);
	       			mapbound.putInt(UiMsg.END_X, renderBound.rightTopPt.x);
	       			mapbound.putInt(UiMsg.END_Y, renderBound.rightTopPt.y);
	       			searchParam.putBundle(UiMsg.MAPBOUND, mapbound);
				}
	            // renderCenter is read whenever ardBound is given, so it must be non-null in that
	            // case. When ardBound is null, no centre is sent at all, even if renderCenter is
	            // set.
	            if (null != ardBound) {
	                searchParam.putInt(UiMsg.START_X, ardBound.leftBottomPt.x);
	                searchParam.putInt(UiMsg.START_Y, ardBound.leftBottomPt.y);
	                searchParam.putInt(UiMsg.END_X, ardBound.rightTopPt.x);
	                searchParam.putInt(UiMsg.END_Y, ardBound.rightTopPt.y);
	                searchParam.putInt(UiMsg.LOC_X, renderCenter.x);
	    	        searchParam.putInt(UiMsg.LOC_Y, renderCenter.y);
	            }
	
	            if(param != null) {
	                Bundle mid = new Bundle();
	                Iterator<Entry<String, Object>> it = param.entrySet().iterator();
	                while(it.hasNext()) {
	                    Entry<String, Object> entry = it.next();
	                    if((entry != null) && (entry.getValue() != null)) {
	                        mid.putString(entry.getKey(), entry.getValue().toString());
	                    }
	                }
	                searchParam.putBundle("extparams", mid);
	            }
	           
	            result = mAppSearch.areaSearch(searchParam);
        }
		return result;
	}


    /**
     * 通用POI搜索
     * 
     * @param strKeyword
     *            搜索关键字
     * @param x_y
     *            搜索字符串数组（ 从最上左到最下右的所有老的drawindex，用 ","相连）
     * @param nCityID
     *            城市ID
     * @param nPageIndex
     *            检索结果数量
     * @param mapBound
     *            搜索区域
     * @param nScaleLevel
     *            地图级别
     * @return 提交成功返回true，否则返回false
     */
    public boolean generalPOISearch(String strKeyword, String[] x_y,
            int nCityID, int nPageIndex, MapBound mapBound, int nScaleLevel) {
        // Returns false without submitting when x_y is null or empty, even if the controller
        // exists; in that case only the keyword has been written to the shared bundle.
        boolean bSuccess = false;
        if (mAppSearch != null) {
            Bundle searchParam = getParamBundle();
            searchParam.putString(UiMsg.KEYWORD, strKeyword);
            if (x_y != null && x_y.length > 0) {
				searchParam.putStringArray(UiMsg.BKG_X_Y, x_y);
				searchParam.putInt(UiMsg.CITY_ID, nCityID);
				// nPageIndex is stored under the page-capacity key (count), not the page-number
				// key, and mPageCapacity is not used by this method.
				searchParam.putInt(UiMsg.PAGE_CAPACITY, nPageIndex);
				// The map level and the corners go together into a nested bundle, and only when
				// both corners exist. With a missing corner, neither the bound nor the level is
				// sent.
				if (mapBound != null) {
					if (mapBound.leftBottomPt != null
							&& mapBound.rightTopPt != null) {
						Bundle boundBundle = new Bundle();
						boundBundle.putInt(UiMsg.MAP_LEVEL, nScaleLevel);
						boundBundle.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
						boundBundle.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
						boundBundle.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
						boundBundle.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
						searchParam.putBundle(UiMsg.MAPBOUND, boundBundle);
					}

				}

				bSuccess = mAppSearch.generalPoiSearch(searchParam);
			}
        }
        return bSuccess;
    }
	

    /**
     * Converts a route endpoint into a bundle. Type, uid and keyword are always written, and
     * coordinates only when the node has a point. A null node yields null, which both bus planners
     * treat as failure.
     */
    private Bundle getBundleFromPlanNode(PlanNodeInfo node) {
        Bundle nodeBundle = null;
        if (node != null) {
            nodeBundle = new Bundle();
            nodeBundle.putInt(UiMsg.NODE_TYPE, node.type);
            nodeBundle.putString(UiMsg.UID, node.uid);
            if (node.pt != null) {
                nodeBundle.putInt(UiMsg.NODE_X, node.pt.x);
                nodeBundle.putInt(UiMsg.NODE_Y, node.pt.y);
            }

            nodeBundle.putString(UiMsg.KEYWORD, node.keyword);
        }

        return nodeBundle;
    }


    /**
     * 公交换乘路线查询
     * 
     * @param startNode
     *            起点信息
     * @param endNode
     *            终点信息
     * @param cityID
     *            市CID
     * @param strategy
     *            路线策略，取值0~4
     * @param mapBound
     *            显示区域
     * @param scaleLevel
     *            地图当前级别
     * @param param
     *            扩展参数
     * @return 提交成功返回true，否则返回false
     */
	public boolean routePlanByBus(PlanNodeInfo startNode,PlanNodeInfo endNode, int cityID, MapBound mapBound, int scaleLevel,
			int strategy, Map<String, Object> param) {
        boolean result = false;
            // After the controller check, this fails on a null endpoint and then on a strategy
            // outside 0 to 4; for example, strategy 5 returns false. Both checks run after the
            // shared bundle was cleared and partly filled, and that bundle stays that way until
            // the next request empties it.
            if (mAppSearch == null) {
                result = false;
            } else {
                Bundle searchParam = getParamBundle();
                Bundle start = getBundleFromPlanNode(startNode);
                Bundle end = getBundleFromPlanNode(endNode);
                if (start != null && end != null) {
					searchParam.putBundle(UiMsg.START, start);
					searchParam.putBundle(UiMsg.END, end);
				} else {
					return result;
				}
                if (strategy < 0 || strategy > 4) {
                    return result;
                }
                searchParam.putInt(UiMsg.STRATEGY, strategy);
                searchParam.putString(UiMsg.CITY_ID, String.valueOf(cityID));
                // As in generalPOISearch, the scale level travels only inside the nested bound
                // bundle, so it is sent only when both corners exist.
                if (mapBound != null) {
                    if (mapBound.leftBottomPt != null
                            && mapBound.rightTopPt != null) {
                        Bundle boundBundle = new Bundle();
                        boundBundle.putInt(UiMsg.MAP_LEVEL, scaleLevel);
                        boundBundle.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
                        boundBundle.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
                        boundBundle.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
                        boundBundle.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
                        searchParam.putBundle(UiMsg.MAPBOUND, boundBundle);
                    }
                }
                if (param != null) {
                    Bundle mid = new Bundle();
                    Iterator<Entry<String, Object>> it = param.entrySet().iterator();
                    while (it.hasNext()) {
                        Entry<String, Object> entry = it.next();
                        if ((entry != null) && (entry.getValue() != null)) {
                            mid.putString(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    searchParam.putBundle("extparams", mid);
                }

                // The id and name variants submit the same bundle layout and differ only in what
                // the city key holds.
                result = mAppSearch.routePlanByBus(searchParam);
            }
        return result;
    }
	
	/**
	 * 公交换乘路线查询
	 * 
	 * @param startNode
	 *            起点信息
	 * @param endNode
	 *            终点信息
	 * @param cityName
	 *            市名
	 * @param strategy
	 *            路线策略，取值0~4
	 * @param mapBound
	 *            显示区域
	 * @param scaleLevel
	 *            地图当前级别
	 * @param param
	 *            扩展参数
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean routePlanByBus(PlanNodeInfo startNode,PlanNodeInfo endNode, String cityName, MapBound mapBound, int scaleLevel,
			int strategy, Map<String, Object> param) {
        boolean result = false;
        // A null or empty city name returns false before any endpoint or strategy check runs.
        if (mAppSearch == null) {
            result = false;
        } else if (cityName != null && !cityName.equals("")){
            Bundle searchParam = getParamBundle();
            Bundle start = getBundleFromPlanNode(startNode);
            Bundle end = getBundleFromPlanNode(endNode);
			if (start != null && end != null) {
				searchParam.putBundle(UiMsg.START, start);
				searchParam.putBundle(UiMsg.END, end);
			} else {
				return result;
			}
            if (strategy < 0 || strategy > 4) {
                return result;
            }
            searchParam.putInt(UiMsg.STRATEGY, strategy);
            searchParam.putString(UiMsg.CITY_ID, cityName);
            if (mapBound != null) {
                if (mapBound.leftBottomPt != null
                        && mapBound.rightTopPt != null) {
                    Bundle boundBundle = new Bundle();
                    boundBundle.putInt(UiMsg.MAP_LEVEL, scaleLevel);
                    boundBundle.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
                    boundBundle.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
                    boundBundle.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
                    boundBundle.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
                    searchParam.putBundle(UiMsg.MAPBOUND, boundBundle);
                }
            }
            if (param != null) {
                Bundle mid = new Bundle();
                Iterator<Entry<String, Object>> it = param.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, Object> entry = it.next();
                    if ((entry != null) && (entry.getValue() != null)) {
                        mid.putString(entry.getKey(), entry.getValue().toString());
                    }
                }
                searchParam.putBundle("extparams", mid);
            }

            result = mAppSearch.routePlanByBus(searchParam);
        }
    return result;
}

	/**
	 * 驾车路线查询
	 * 
	 * @param startNode
	 *            起点信息
	 * @param endNode
	 *            终点信息
	 * @param currentCityID
	 *            当前城市CID
	 * @param startCityID
	 *            起点城市CID
	 * @param endCityID
	 *            终点城市CID
	 * @param mapBound
	 *            显示区域
	 * @param scaleLevel
	 *            地图当前级别
	 * @param strategy
	 *            路线策略
	 * @param trafficType
	 *            路线类型
	 * @param wayPointList
	 *            途经点
	 * @param param
	 *            扩展参数
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean routePlanByCar(PlanNodeInfo startNode, PlanNodeInfo endNode,
			int currentCityID, int startCityID, int endCityID,
			MapBound mapBound, int scaleLevel, int strategy, int trafficType,
			ArrayList<WpNode> wayPointList, Map<String, Object> param) {
        boolean result = false;
		// Both endpoints are required. Each one is flattened into type, x, y, keyword and uid keys
		// with a start or end prefix, and the coordinates are left out when the node has no point.
		if (mAppSearch == null) {
			result = false;
		} else if (startNode == null || endNode == null) {
			result = false;
		} else {
			Bundle searchParam = getParamBundle();
			searchParam.putInt("starttype", startNode.type);
			if (startNode.pt != null) {
				searchParam.putInt("startptx", startNode.pt.x);
				searchParam.putInt("startpty", startNode.pt.y);
			}
			searchParam.putString("startkeyword", startNode.keyword);
			searchParam.putString("startuid", startNode.uid);

			searchParam.putInt("endtype", endNode.type);
			if (endNode.pt != null) {
				searchParam.putInt("endptx", endNode.pt.x);
				searchParam.putInt("endpty", endNode.pt.y);
			}
			searchParam.putString("endkeyword", endNode.keyword);
			searchParam.putString("enduid", endNode.uid);

			// Unlike the bus planner, the map level is always sent at top level, and the bound
			// corners are flat keys written only when both corners exist.
			searchParam.putInt(UiMsg.MAP_LEVEL, scaleLevel);
			if (mapBound != null) {
				if (mapBound.leftBottomPt != null
						&& mapBound.rightTopPt != null) {
					searchParam.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
					searchParam.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
					searchParam.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
					searchParam.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
				}
			}
			searchParam.putInt(UiMsg.STRATEGY, strategy);
			// The current, start and end city ids are each converted to strings. The current one
			// goes under the shared city key, the others under st_cityid and en_cityid.
			searchParam.putString(UiMsg.CITY_ID, String.valueOf(currentCityID));
			searchParam
					.putString("st_cityid", String.valueOf(startCityID));
			searchParam.putString("en_cityid", String.valueOf(endCityID));
			searchParam.putInt("traffic", trafficType);
			// Waypoints are packed into one string under wp. Each becomes a JSON object with type
			// 1, its name as keyword and "x,y" as xy, and the objects are joined by "|". Points at
			// (10,20) and (30,40) give two objects with xy "10,20" and "30,40" and one bar between
			// them. An empty list sends an empty string, and a null list leaves wp out.
			if (null != wayPointList) {
				int cnt = wayPointList.size();
				int k = 0;
				StringBuffer wayPointInfo = new StringBuffer();
				// Each waypoint's pt is read directly, so every WpNode in the list must carry a
				// point.
				for (int i = 0; i < cnt; ++i) {
					try {
						JSONObject oj = new JSONObject();
						oj.put(UiMsg.NODE_TYPE, 1);
						oj.put(UiMsg.KEYWORD, wayPointList.get(i).name);
						oj.put("xy",
								String.valueOf(wayPointList.get(i).pt.x) + ","
										+ String.valueOf(wayPointList.get(i).pt.y));
						wayPointInfo.append(oj.toString());
						// k counts the objects appended so far, and the bar goes after each object
						// except the one appended when k equals cnt - 1, which is the last one
						// when all entries succeed.
						if (k != cnt - 1) {
							wayPointInfo.append("|");
						}
						k++;

					} catch (JSONException e) {

					}
				}
				searchParam.putString("wp", wayPointInfo.toString());
			}

			if (param != null) {
				Bundle mid = new Bundle();
				Iterator<Entry<String, Object>> it = param.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					if ((entry != null) && (entry.getValue() != null)) {
						mid.putString(entry.getKey(), entry.getValue()
								.toString());
					}
				}
				searchParam.putBundle("extparams", mid);
			}
			// Submits through the car entry point; the strategy and traffic values are passed on
			// without range checks, unlike the 0 to 4 limit in the bus planners.
			result = mAppSearch.routePlanByCar(searchParam);
		}
        return result;
    }

	public boolean routePlanByCar(PlanNodeInfo startNode, PlanNodeInfo endNode,
			String currentCityName, String startCityName, String endCityName,
			MapBound mapBound, int scaleLevel, int strategy, int trafficType,
			ArrayList<WpNode> wayPointList, Map<String, Object> param) {
		// Name variant of routePlanByCar. The current, start and end city names must all be
		// non-empty, and they are sent exactly as given instead of as converted ids. The rest of
		// the bundle is built the same way as in the id variant.
		boolean result = false;
		if (mAppSearch == null) {
			result = false;
		} else if (startNode == null || endNode == null) {
			result = false;
		} else if (currentCityName == null || currentCityName.equals("")) {
			result = false;
		} else if (startCityName == null || startCityName.equals("")) {
			result = false;
		} else if (endCityName == null || endCityName.equals("")) {
			result = false;
		} else {
			Bundle searchParam = getParamBundle();
			searchParam.putInt("starttype", startNode.type);
			if (startNode.pt != null) {
				searchParam.putInt("startptx", startNode.pt.x);
				searchParam.putInt("startpty", startNode.pt.y);
			}
			searchParam.putString("startkeyword", startNode.keyword);
			searchParam.putString("startuid", startNode.uid);

			searchParam.putInt("endtype", endNode.type);
			if (endNode.pt != null) {
				searchParam.putInt("endptx", endNode.pt.x);
				searchParam.putInt("endpty", endNode.pt.y);
			}
			searchParam.putString("endkeyword", endNode.keyword);
			searchParam.putString("enduid", endNode.uid);

			searchParam.putInt(UiMsg.MAP_LEVEL, scaleLevel);
			if (mapBound != null) {
				if (mapBound.leftBottomPt != null
						&& mapBound.rightTopPt != null) {
					searchParam.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
					searchParam.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
					searchParam.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
					searchParam.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
				}
			}
			searchParam.putInt(UiMsg.STRATEGY, strategy);
			searchParam.putString(UiMsg.CITY_ID, currentCityName);
			searchParam.putString("st_cityid", startCityName);
			searchParam.putString("en_cityid", endCityName);
			searchParam.putInt("traffic", trafficType);
			if (null != wayPointList) {
				int cnt = wayPointList.size();
				int k = 0;
				StringBuffer wayPointInfo = new StringBuffer();
				for (int i = 0; i < cnt; ++i) {
					try {
						JSONObject oj = new JSONObject();
						oj.put(UiMsg.NODE_TYPE, 1);
						oj.put(UiMsg.KEYWORD, wayPointList.get(i).name);
						oj.put("xy",
								String.valueOf(wayPointList.get(i).pt.x) + ","
										+ String.valueOf(wayPointList.get(i).pt.y));
						wayPointInfo.append(oj.toString());
						if (k != cnt - 1) {
							wayPointInfo.append("|");
						}
						k++;

					} catch (JSONException e) {

					}
				}
				searchParam.putString("wp", wayPointInfo.toString());
			}

			if (param != null) {
				Bundle mid = new Bundle();
				Iterator<Entry<String, Object>> it = param.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					if ((entry != null) && (entry.getValue() != null)) {
						mid.putString(entry.getKey(), entry.getValue()
								.toString());
					}
				}
				searchParam.putBundle("extparams", mid);
			}

			result = mAppSearch.routePlanByCar(searchParam);
		}
        return result;
    }

	/**
	 * Same validation and bundle layout as the name-based routePlanByCar; only the controller
	 * entry point is different.
	 */
	public boolean routePlanByMCar(PlanNodeInfo startNode, PlanNodeInfo endNode,
			String currentCityName, String startCityName, String endCityName,
			MapBound mapBound, int scaleLevel, int strategy, int trafficType,
			ArrayList<WpNode> wayPointList, Map<String, Object> param) {
		boolean result = false;
		if (mAppSearch == null) {
			result = false;
		} else if (startNode == null || endNode == null) {
			result = false;
		} else if (currentCityName == null || currentCityName.equals("")) {
			result = false;
		} else if (startCityName == null || startCityName.equals("")) {
			result = false;
		} else if (endCityName == null || endCityName.equals("")) {
			result = false;
		} else {
			Bundle searchParam = getParamBundle();
			searchParam.putInt("starttype", startNode.type);
			if (startNode.pt != null) {
				searchParam.putInt("startptx", startNode.pt.x);
				searchParam.putInt("startpty", startNode.pt.y);
			}
			searchParam.putString("startkeyword", startNode.keyword);
			searchParam.putString("startuid", startNode.uid);

			searchParam.putInt("endtype", endNode.type);
			if (endNode.pt != null) {
				searchParam.putInt("endptx", endNode.pt.x);
				searchParam.putInt("endpty", endNode.pt.y);
			}
			searchParam.putString("endkeyword", endNode.keyword);
			searchParam.putString("enduid", endNode.uid);

			searchParam.putInt(UiMsg.MAP_LEVEL, scaleLevel);
			if (mapBound != null) {
				if (mapBound.leftBottomPt != null
						&& mapBound.rightTopPt != null) {
					searchParam.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
					searchParam.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
					searchParam.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
					searchParam.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
				}
			}
			searchParam.putInt(UiMsg.STRATEGY, strategy);
			searchParam.putString(UiMsg.CITY_ID, currentCityName);
			searchParam.putString("st_cityid", startCityName);
			searchParam.putString("en_cityid", endCityName);
			searchParam.putInt("traffic", trafficType);
			if (null != wayPointList) {
				int cnt = wayPointList.size();
				int k = 0;
				StringBuffer wayPointInfo = new StringBuffer();
				for (int i = 0; i < cnt; ++i) {
					try {
						JSONObject oj = new JSONObject();
						oj.put(UiMsg.NODE_TYPE, 1);
						oj.put(UiMsg.KEYWORD, wayPointList.get(i).name);
						oj.put("xy",
								String.valueOf(wayPointList.get(i).pt.x) + ","
										+ String.valueOf(wayPointList.get(i).pt.y));
						wayPointInfo.append(oj.toString());
						if (k != cnt - 1) {
							wayPointInfo.append("|");
						}
						k++;

					} catch (JSONException e) {

					}
				}
				searchParam.putString("wp", wayPointInfo.toString());
			}

			if (param != null) {
				Bundle mid = new Bundle();
				Iterator<Entry<String, Object>> it = param.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					if ((entry != null) && (entry.getValue() != null)) {
						mid.putString(entry.getKey(), entry.getValue()
								.toString());
					}
				}
				searchParam.putBundle("extparams", mid);
			}

			result = mAppSearch.routePlanByMCar(searchParam);
		}
        return result;
    }
/**
 * 步行规划
 */
	public boolean routePlanByFoot(PlanNodeInfo startNode, PlanNodeInfo endNode,
			int cityID, int startCityID, int endCityID, MapBound mapBound,
			int mapLevel, Map<String, Object> param) {
		boolean result = false;
		if (mAppSearch != null && startNode != null && endNode != null) {
			Bundle searchParam = getParamBundle();
			searchParam.putInt("starttype", startNode.type);
			if (startNode.pt != null) {
				searchParam.putInt("startptx", startNode.pt.x);
				searchParam.putInt("startpty", startNode.pt.y);
			}
			searchParam.putString("startkeyword", startNode.keyword);
			searchParam.putString("startuid", startNode.uid);

			searchParam.putInt("endtype", endNode.type);
			if (endNode.pt != null) {
				searchParam.putInt("endptx", endNode.pt.x);
				searchParam.putInt("endpty", endNode.pt.y);
			}
			searchParam.putString("endkeyword", endNode.keyword);
			searchParam.putString("enduid", endNode.uid);

			searchParam.putInt(UiMsg.MAP_LEVEL, mapLevel);
			if (mapBound != null) {
				if (mapBound.leftBottomPt != null
						&& mapBound.rightTopPt != null) {
					searchParam.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
					searchParam.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
					searchParam.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
					searchParam.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
				}
			}

			searchParam.putString(UiMsg.CITY_ID, String.valueOf(cityID));
			searchParam
					.putString("st_cityid", String.valueOf(startCityID));
			searchParam.putString("en_cityid", String.valueOf(endCityID));

			if (param != null) {
				Bundle mid = new Bundle();
				Iterator<Entry<String, Object>> it = param.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = it.next();
					if ((entry != null) && (entry.getValue() != null)) {
						mid.putString(entry.getKey(), entry.getValue()
								.toString());
					}
				}
				searchParam.putBundle("extparams", mid);
			}

			result = mAppSearch.routePlanByFoot(searchParam);
		}
		return result;
	}

	
	
	/**
	 * 步行规划
	 */
	public boolean routePlanByFoot(PlanNodeInfo startNode, PlanNodeInfo endNode, String currentCityName, String startCityName, String endCityName,
			MapBound mapBound, int mapLevel, Map<String, Object> param) {
		boolean result = false;
		// Each of the three city names must be non-empty. The nested checks fall through to return
		// false at the first one that is missing.
		if (mAppSearch != null && startNode != null && endNode != null) {
			if (currentCityName != null && !currentCityName.equals("")) {
				if (startCityName != null && !startCityName.equals("")) {
					if (endCityName != null && !endCityName.equals("")) {
						Bundle searchParam = getParamBundle();
						searchParam.putInt("starttype", startNode.type);
						if (startNode.pt != null) {
							searchParam.putInt("startptx", startNode.pt.x);
							searchParam.putInt("startpty", startNode.pt.y);
						}
						searchParam.putString("startkeyword", startNode.keyword);
						searchParam.putString("startuid", startNode.uid);

						searchParam.putInt("endtype", endNode.type);
						if (endNode.pt != null) {
							searchParam.putInt("endptx", endNode.pt.x);
							searchParam.putInt("endpty", endNode.pt.y);
						}
						searchParam.putString("endkeyword", endNode.keyword);
						searchParam.putString("enduid", endNode.uid);

						searchParam.putInt(UiMsg.MAP_LEVEL, mapLevel);
						if (mapBound != null) {
							if (mapBound.leftBottomPt != null && mapBound.rightTopPt != null) {
								searchParam.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
								searchParam.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
								searchParam.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
								searchParam.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
							}
						}

						searchParam.putString(UiMsg.CITY_ID, currentCityName);
						searchParam.putString("st_cityid", startCityName);
						searchParam.putString("en_cityid", endCityName);

						if (param != null) {
							Bundle mid = new Bundle();
							Iterator<Entry<String, Object>> it = param.entrySet().iterator();
							while (it.hasNext()) {
								Entry<String, Object> entry = it.next();
								if ((entry != null) && (entry.getValue() != null)) {
									mid.putString(entry.getKey(), entry.getValue().toString());
								}
							}
							searchParam.putBundle("extparams", mid);
						}

						result = mAppSearch.routePlanByFoot(searchParam);
					}
				}
			}
		}
		return result;
	}
	
	
    /**
     * POI详情查询
     * 
     * @param strUid
     *            POI的uid
     * @param extParams
     *            扩展参数
     * @return 提交成功返回true，否则返回false
     */
	public boolean poiDetailSearch(String strUid, Bundle extParams) {
        // The uid is trimmed before both the length check and the request, and only lengths 1 to
        // 99 pass. For example, "  p1  " is sent as "p1", while an all-space uid or a
        // 100-character uid returns false.
        boolean result = false;
            if (mAppSearch == null || strUid == null) {
                result = false;
            } else {
                String uid = strUid.trim();
                int uidStrlen = uid.length();
                if (0 == uidStrlen || 99 < uidStrlen) {
                    return result;
                }
                // The extension bundle is passed through unchanged; it is not copied into the
                // shared bundle.
                result = mAppSearch.poiDetailSearch(uid, extParams);
            }
        return result;
    }

	/**
	 * 公交路线详情查询
	 * 
	 * @param nCityID
	 *            城市ID
	 * @param strUid
	 *            公交路线的uid
	 * @param extParams
	 *            扩展参数
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean busLineDetailSearch(int nCityID, String strUid, Bundle extParams) {
        // Applies the same trimming and 1 to 99 length rule as poiDetailSearch, and passes the
        // city id to the controller as text.
        boolean result = false;
        if (mAppSearch == null || strUid == null) {
        	result = false;
        } else {
            String uid = strUid.trim();
            int uidStrlen = uid.length();
            if (0 == uidStrlen || 99 < uidStrlen) {
            	result = false;
            } else {
            	result = mAppSearch.busLineDetailSearch(String.valueOf(nCityID), uid, extParams);
            }
        }
        return result;
    }

	/**
	 * Name variant that also rejects a null or empty city name; the name is passed on unchanged.
	 */
	public boolean busLineDetailSearch(String cityName, String strUid, Bundle extParams) {
        boolean result = false;
        if (mAppSearch == null || strUid == null || cityName == null || cityName.equals("")) {
        	result = false;
        } else {
            String uid = strUid.trim();
            int uidStrlen = uid.length();
            if (0 == uidStrlen || 99 < uidStrlen) {
            	result = false;
            } else {
            	result = mAppSearch.busLineDetailSearch(cityName, uid, extParams);
            }
        }
        return result;
    }
    /**
     * 检索建议
     * 
     * @param keyword
     *            关键字
     * @param type
     *            检索类型，取值0或2
     * @param cityID
     *            城市ID
     * @param mapbound
     *            地图范围
     * @param mapLevel
     *            地图级别
     * @param loc
     *            当前位置，为null 时表示忽略
     * @return 提交成功返回true，否则返回false
     */
    public boolean suggestionSearch(String keyword, int type, int cityID,
            MapBound mapbound, int mapLevel, Point loc) {
        // Only types 0 and 2 are accepted (type 1, for example, returns false), and the bound is
        // required. Its corners are read without a null check, so both must be set.
        boolean bSuccess = false;
        if (mAppSearch != null && mapbound != null
                && (type == 0 || type == 2)) {

            Bundle searchParam = getParamBundle();
            searchParam.putString(UiMsg.KEYWORD, keyword);
            searchParam.putInt(UiMsg.SEARCH_TYPE, type);
            searchParam.putInt(UiMsg.CITY_ID, cityID);

            // The map level and corners go into a nested bundle under mapbound, while the keyword,
            // type, city id and optional centre stay at top level.
            Bundle boundBundle = new Bundle();
            boundBundle.putInt(UiMsg.MAP_LEVEL, mapLevel);
            boundBundle.putInt(UiMsg.START_X, mapbound.leftBottomPt.x);
            boundBundle.putInt(UiMsg.START_Y, mapbound.leftBottomPt.y);
            boundBundle.putInt(UiMsg.END_X, mapbound.rightTopPt.x);
            boundBundle.putInt(UiMsg.END_Y, mapbound.rightTopPt.y);
            searchParam.putBundle(UiMsg.MAPBOUND, boundBundle);
            if (loc != null) {
                searchParam.putInt(UiMsg.LOC_X, loc.x);
                searchParam.putInt(UiMsg.LOC_Y, loc.y);
            }
            bSuccess = mAppSearch.suggestionSearch(searchParam);
        }
        return bSuccess;
    }

    /**
     * 反地理搜索
     * 
     * @param pt
     *            坐标点
     * @param extParams
     *            扩展参数
     * @return 提交成功返回true，否则返回false
     */
	public boolean reverseGeocodeSearch(Point pt, Bundle extParams) {
        boolean result = false;
        // A null point returns false; otherwise the point's coordinates are passed as two separate
        // ints, x first.
        if (mAppSearch == null || pt == null) {
            result = false;
        } else {
            int y = pt.y;
            int x = pt.x;
            result = mAppSearch.reverseGeocodeSearch(x, y, extParams);
        }
        return result;
    }

    
    /**
     * 地图Share检索
     * 
     * @param pt
     *            地图中心点
     * @param zoom
     *            地图级别
     * @return 提交成功返回true，否则返回false
     */
	public boolean mapShareUrlSearch(Point pt, int zoom) {
        // Submits only when both the controller and the point exist; the zoom is passed through
        // without validation.
        return mAppSearch != null && pt != null ? mAppSearch.mapShareUrlSearch(
                pt.x, pt.y, zoom) : false;
    }

	/**
	 * POi 反地理分享检索
	 * 
	 * @param pt
	 *            坐标点
	 * @param strname
	 *            名称
	 * @param straddr
	 *            地址
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean poiRGCShareUrlSearch(Point pt, String strname, String straddr) {
        // The point, name and address must all be non-null; if any one is null, the method returns
        // false without a call.
        return mAppSearch != null && pt != null && strname != null
                && straddr != null ? mAppSearch.poiRgcShareUrlSearch(pt.x,
                pt.y, strname, straddr) : false;
    }

    
    /**
     * POI Detail Share 检索
     * 
     * @param strUid
     *            POI的uid
     * @return 提交成功返回true，否则返回false
     */
	public boolean poiDetailShareUrlSearch(String strUid) {
        // The uid is passed exactly as given, without the trimming and length limits of
        // poiDetailSearch.
        return mAppSearch != null && strUid != null ? mAppSearch
                .poiDetailShareUrlSearch(strUid) : false;
    }

	/**
	 * Bus Route Share 检索
	 * 
	 * @param cityID
	 *            城市ID
	 * @param st_pt
	 *            开始点的坐标
	 * @param st_name
	 *            开始点的名称
	 * @param en_pt
	 *            结束点的坐标
	 * @param en_name
	 *            结束点的名称
	 * @param nLineNum
	 *            路线标号
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean busRouteShareUrlSearch(int cityID, Point st_pt, String st_name,
			Point en_pt, String en_name, int nLineNum) {
        // Both endpoint points are required, but their names may be null. Each endpoint becomes a
        // nested bundle with x, y and name, and nLineNum goes under index.
        boolean bSuccess = false;
        if (mAppSearch != null && st_pt != null && en_pt != null) {
            Bundle searchParam = getParamBundle();
            searchParam.putInt(UiMsg.CITY_ID, cityID);
            Bundle pt = new Bundle();
            pt.putInt(UiMsg.NODE_X, st_pt.x);
            pt.putInt(UiMsg.NODE_Y, st_pt.y);
            pt.putString(UiMsg.NAME, st_name);
            searchParam.putBundle(UiMsg.ST_PT, pt);
            Bundle en = new Bundle();

            en.putInt(UiMsg.NODE_X, en_pt.x);
            en.putInt(UiMsg.NODE_Y, en_pt.y);
            en.putString(UiMsg.NAME, en_name);
            searchParam.putBundle(UiMsg.EN_PT, en);

            searchParam.putInt(UiMsg.INDEX, nLineNum);
            bSuccess = mAppSearch.busRouteShareUrlSearch(searchParam);
        }
        return bSuccess;
    }

	/**
	 * 行车路线分享检索
	 * 
	 * @param cityID
	 *            城市ID
	 * @param st_pt
	 *            开始点的坐标
	 * @param st_name
	 *            开始点的名称
	 * @param st_cityid
	 *            开始点的城市ID
	 * @param en_pt
	 *            结束点的坐标
	 * @param en_name
	 *            结束点的名称
	 * @param en_cityid
	 *            结束点的城市ID
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean carRouteShareUrlSearch(int cityID, Point st_pt, String st_name, int st_cityid,
			Point en_pt, String en_name, int en_cityid) {
        // Built like busRouteShareUrlSearch without a line number. Each endpoint bundle also
        // carries its own city id under the same city key that holds cityID at top level.
        boolean bSuccess = false;
        if (mAppSearch != null && st_pt != null && en_pt != null) {
            Bundle searchParam = getParamBundle();
            searchParam.putInt(UiMsg.CITY_ID, cityID);
            Bundle pt = new Bundle();
            pt.putInt(UiMsg.NODE_X, st_pt.x);
            pt.putInt(UiMsg.NODE_Y, st_pt.y);
            pt.putString(UiMsg.NAME, st_name);
            pt.putInt(UiMsg.CITY_ID, st_cityid);
            searchParam.putBundle(UiMsg.ST_PT, pt);
            Bundle en = new Bundle();

            en.putInt(UiMsg.NODE_X, en_pt.x);
            en.putInt(UiMsg.NODE_Y, en_pt.y);
            en.putString(UiMsg.NAME, en_name);
            en.putInt(UiMsg.CITY_ID, en_cityid);
            searchParam.putBundle(UiMsg.EN_PT, en);

            bSuccess = mAppSearch.carRouteShareUrlSearch(searchParam);
        }
        return bSuccess;
    }

	/**
	 * 短址检索
	 * 
	 * @param strUrl
	 *            长地址
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean longUrlSearch(String strUrl) {
        // A non-null URL is required, and the string is passed on without trimming or other
        // checks.
        return mAppSearch != null && strUrl != null ? mAppSearch
                .longUrlSearch(strUrl) : false;
    }

	/**
	 * Poi 的反地理分享短址检索，由shareid获取详情
	 * 
	 * @param strshareID
	 *            分享ID
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean poiRGCByShortUrlSearch(String strshareID) {
        // A non-null share id is required, and it is passed on unchanged.
        return mAppSearch != null && strshareID != null ? mAppSearch
                .poiRgcByShortUrlSearch(strshareID) : false;
    }

	/**
	 * 请求当前城市ID
	 * 
	 * @param bound 当前地图检索范围
	 * @param level 当前地图级别
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean currentCitySearch(MapBound bound, int level) {
        // Sends only the map level and the four flat bound corners, with no keyword or page
        // settings. The bound is required, and its corners are read without a null check.
        boolean bSuccess = false;
        if (mAppSearch != null && bound != null) {
            Bundle searchParam = getParamBundle();
            searchParam.putInt(UiMsg.MAP_LEVEL, level);
            searchParam.putInt(UiMsg.START_X, bound.leftBottomPt.x);
            searchParam.putInt(UiMsg.START_Y, bound.leftBottomPt.y);
            searchParam.putInt(UiMsg.END_X, bound.rightTopPt.x);
            searchParam.putInt(UiMsg.END_Y, bound.rightTopPt.y);
            bSuccess = mAppSearch.currentCitySearch(searchParam);
        }
        return bSuccess;
    }

	/**
	 * 矩形范围检索
	 * 
	 * @param key 关键词
	 * @param cityID 强制搜索的城市　ID
	 * @param pageNum 起始页号
	 * @param mapBound 搜索区域
	 * @param level 地图当前级别
	 * @param loc　当前地图中心点，为null 时标示忽略
	 * @param param　扩展参数
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean mapBoundSearch(String key, int cityID, int pageNum, MapBound mapBound, int level, Point loc, Map<String, Object> param){
        // Builds the same bundle as the id-based oneSearch, except that the bound is required and
        // a null keyword is not rejected. A null bound returns false before the bundle is built.
        boolean result = false;
        if (mAppSearch == null || mapBound == null) {
            result = false;
        } else {
                Bundle searchParam = getParamBundle();
                searchParam.putString(UiMsg.KEYWORD, key);
                searchParam.putInt(UiMsg.PAGE_NUM, pageNum);                        
                searchParam.putInt(UiMsg.PAGE_CAPACITY, mPageCapacity);
                searchParam.putString(UiMsg.CITY_ID, String.valueOf(cityID));
                searchParam.putInt(UiMsg.MAP_LEVEL, level);
                if (null != mapBound) {
                    searchParam.putInt(UiMsg.START_X, mapBound.leftBottomPt.x);
                    searchParam.putInt(UiMsg.START_Y, mapBound.leftBottomPt.y);
                    searchParam.putInt(UiMsg.END_X, mapBound.rightTopPt.x);
                    searchParam.putInt(UiMsg.END_Y, mapBound.rightTopPt.y);
                }

                if (null != loc) {
                    searchParam.putInt(UiMsg.LOC_X, loc.x);
                    searchParam.putInt(UiMsg.LOC_Y, loc.y);
                }
                if(param != null) {
                    Bundle mid = new Bundle();
                    Iterator<Entry<String, Object>> it = param.entrySet().iterator();
                    while(it.hasNext()) {
                        Entry<String, Object> entry = it.next();
                        if((entry != null) && (entry.getValue() != null)) {
                            mid.putString(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    searchParam.putBundle("extparams", mid);
                }
               
                // Submits through the controller's bounded-search entry point, not through
                // oneSearch.
                result = mAppSearch.mapBoundSearch(searchParam);
            }
        return result;
    }

	/**
	 * 街景分享检索
	 * 
	 * @param panoid
	 *            点的ID
	 * @param pano_type
	 *            点的type
	 * @param heading
	 *            点的heading
	 * @param pith
	 *            点的pitch
	 * @return 提交成功返回true，否则返回false
	 */
	public boolean StreetScapeShareUrlSearch(String panoid,String pano_type, int heading, int pith) {
		// Requires a non-null panoid and pano_type; heading and pitch are passed as ints without
		// range checks.
		boolean bSuccess = false;
		if (mAppSearch != null && panoid != null && pano_type != null) {
			Bundle mParam = getParamBundle();
			mParam.putString(UiMsg.PANOID, panoid);
			mParam.putString(UiMsg.PANO_TYPE, pano_type);
			mParam.putInt(UiMsg.HEADING, heading);
			mParam.putInt(UiMsg.PITH, pith);
			bSuccess = mAppSearch.streetScapeShareUrlSearch(mParam);
		}
		return bSuccess;
	}

    /**
     * 获取检索结果
     */
    String getSearchResult(int nRsttype)
    {
        // Returns null both when no controller exists and when the controller returns null, empty
        // or whitespace-only text, so callers need to test only for null. Non-blank text is
        // returned untrimmed.
        String jsonStr = null;
        if (mAppSearch == null)
        {
            return jsonStr;
        }

        jsonStr = mAppSearch.getSearchResult(nRsttype);
        if (jsonStr != null && jsonStr.trim().length() <= 0)
        {
            jsonStr = null;
        }
        return jsonStr;
    }

    /**
     * 取消查询（取消所有查询请求）
     */
    public void cancelRequest() {
        // Does nothing after destroy or after a failed init, because no controller exists then.
        if (mAppSearch != null) {
            mAppSearch.cancelRequest();
        }
    }
	
	/**
	 * Hands out the same Bundle on every call, emptied with clear(), so keys from an earlier
	 * request never carry into the next one. A bundle obtained for one request is also emptied as
	 * soon as the next request starts being built.
	 */
	private Bundle getParamBundle(){
		if(mSearchBundle == null){
			mSearchBundle = new Bundle();
		}else{
			mSearchBundle.clear();
		}
		return mSearchBundle;
	}
	
 	/**
	 * 发送消息的命令名字
	 * 
	 */
	static class UiMsg {
		/**
		 * 命令名
		 * 
		 * */
		public static final String ACT_NAME = "act";

		/**
		 * 城市名
		 */
		public static final String CITY = "city";

		/**
		 * 起始城市名
		 */
		public static final String START_CITY = "start_city";

		/**
		 * 终点城市名
		 */
		public static final String END_CITY = "end_city";

		/**
		 * 关键词
		 */
		public static final String KEYWORD = "keyword";

		/**
		 * POI 的uid
		 */
		public static final String UID = "uid";

		/**
		 * 起点
		 */
		public static final String FROM = "from";

		/**
		 * 起点名
		 */
		public static final String START_NAME = "start_name";

		/**
		 * 终点名
		 */
		public static final String END_NAME = "end_name";

		/**
		 * 公交车路线句柄
		 */
		public static final String BUS_UID = "busid";

		/**
		 * 起点句柄
		 */
		public static final String START_UID = "start_uid";

		/**
		 * 终点句柄
		 */
		public static final String END_UID = "end_uid";

		/**
		 * 搜索策略
		 */
		public static final String STRATEGY = "strategy";

		/**
		 * 起始点的坐标
		 */
		public static final String ST_PT = "st_pt";

		/**
		 * 结束点的坐标
		 */
		public static final String EN_PT = "en_pt";

		/**
		 * 检索范围左下角的x坐标
		 */
		public static final String START_X = "ll_x";

		/**
		 * 检索范围左下角的y坐标
		 */
		public static final String START_Y = "ll_y";

		/**
		 * 检索范围右上角的x坐标
		 */
		public static final String END_X = "ru_x";

		/**
		 * 检索范围右上角的y坐标
		 */
		public static final String END_Y = "ru_y";

		/**
		 * 检索中心点的x坐标
		 */
		public static final String LOC_X = "loc_x";

		/**
		 * 检索中心点的y坐标
		 */
		public static final String LOC_Y = "loc_y";

		/**
		 * 方案编号
		 */
		public static final String INDEX = "index";

		/**
		 * 查询范围
		 */
		public static final String RADIUS = "radius";

		/**
		 * 搜索结果页备选等级
		 */
		public static final String OPT_NAME = "opt";

		/**
		 * 行为策略
		 */
		public static final String POLICY = "policy";

		public static final String KEY_NUM = "key_num";

		/**
		 * 需要高亮的Word
		 */
		public static final String HIGHLIGHT_FLAG = "highlight_flag";

		/**
		 * 起点结点
		 */
		public static final String START = "start";

		/**
		 * 终点结点
		 */
		public static final String END = "end";

		/**
		 * 地图级别
		 */
		public static final String MAP_LEVEL = "level";
		/**
		 * 地图边界结构
		 */
		public static final String MAPBOUND = "mapbound";

		/**
		 * 坐标x
		 */
		public static final String NODE_X = "x";

		/**
		 * 坐标y
		 */
		public static final String NODE_Y = "y";

		/**
		 * 结点类型
		 */
		public static final String NODE_TYPE = "type";

		/**
		 * 名称
		 */
		public static final String NAME = "name";

		/**
		 * 查询类型
		 */
		public static final String SEARCH_TYPE = "type";

		/**
		 * 城市ID
		 */
		public static final String CITY_ID = "cityid";

		/**
		 * 检索结果的起始页号
		 */
		public static final String PAGE_NUM = "pagenum";

		/**
		 * 检索结果每页的容量
		 */
		public static final String PAGE_CAPACITY = "count";

		/**
		 * street 坐标 x_y 字符串
		 */
		public static final String BKG_X_Y = "x_y";

		/**
		 * 街景点的id
		 */
		public static final String PANOID = "panoid";

		/**
		 * 街景点的type
		 */
		public static final String PANO_TYPE = "panotype";

		/**
		 * 视角方向
		 */
		public static final String HEADING = "heading";

		/**
		 * 俯仰角
		 */
		public static final String PITH = "pitch";
	}

}

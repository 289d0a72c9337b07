/*
 * Receives every search response from SearchManager, sorts it by format (error code, JSON string,
 * protobuf message or protobuf list), stores it in one slot per ResultKey and notifies Observable
 * observers with that key. Two parallel arrays share the slot index: one holds raw JSON or the
 * protobuf class name, the other the parsed or converted entity, and protobuf messages also go
 * into ResultCache. Failures instead set the last error type and code and notify with
 * ResultKey.Error, which observers resolve through getError, getErrorSearchType and getErrorInfo.
 */
package com.baidu.mapframework.provider.search.model;

import com.baidu.baidumaps.common.crashreport.CrashReporter;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.TrafficCitys;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.response.PbParseException;
import com.baidu.platform.comapi.newsearch.result.ErrorCodeResult;
import com.baidu.platform.comapi.newsearch.result.ListResult;
import com.baidu.platform.comapi.newsearch.result.MessageResult;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.newsearch.result.StringResult;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiRGCDetailResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.holder.ListenerHolder;
import com.baidu.walknavi.jni.control.GuidanceControl;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.util.Observable;

public class SearchModel extends Observable implements SearchListener {
	
	public static final boolean			DEBUG = false;
	
	private static final String TAG = SearchModel.class.getSimpleName();

	private static SearchModel sSearchModel = null;

	/**
	 * Indexed by ResultKey. For JSON results this holds the raw JSON text, and for protobuf
	 * results the canonical class name of the message; mResults at the same index holds the
	 * matching entity.
	 */
	private String[] mSearchResults = null;
	private Object[] mResults = null;

	private int mLastErrorSearchType = ResultKey.Error;
	private int mLastErrorNo = 0;
	private GuidanceControl guidanceControl;
	
	private SearchModel() {
		mSearchResults = new String[32];
		mResults = new Object[mSearchResults.length];
		SearchManager.getInstance().regSearchListener(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * Lazily creates the shared instance. After destroy clears it, the next call builds and
	 * registers a fresh one with empty slots.
	 */
	static SearchModel getInstance() {
		if (sSearchModel == null) {
			sSearchModel = new SearchModel();
		}
		return sSearchModel;
	}

	/**
	 * Drops observers and unregisters both listeners so this instance stops receiving results. A
	 * caller still holding the old reference sees its stored slots, because the arrays are not
	 * cleared.
	 */
	void destroy() {
		sSearchModel = null;
		deleteObservers();
		SearchManager.getInstance().unRegSearchListener();
		EventBus.getDefault().unregister(this);
	}

	String getSearchReuslt(int type) {
		return mSearchResults[type];
	}

	void setSearchReuslt(int type, String searchResult) {
		mSearchResults[type] = searchResult;
	}

	/**
	 * 设置搜索的结果
	 */
	void setSearchResultObject(int type, Object object) {
		mResults[type] = object;
		// For PoiList the object must be a PoiResult, or the cast throws ClassCastException. It is
		// cached under result type 11 with itself as the old entity, since its slot was just
		// overwritten.
		if (type == ResultKey.PoiList) {
			addToCache((PoiResult) object, mResults[ResultKey.PoiList], 11);
		}
	}

	Object getSearchResultObject(int type) {
		return mResults[type];
	}

	int getError() {
		return mLastErrorNo;
	}

	int getErrorSearchType() {
		return mLastErrorSearchType;
	}

	@Override
	public void onGetResult(ResultInfo abstractSearchResult) {
		if (abstractSearchResult instanceof ErrorCodeResult) {
			onErrorHandle((ErrorCodeResult) abstractSearchResult);
		} else { // 处理数据，通知观察者更新
			try {
				if (abstractSearchResult instanceof StringResult) { // JSON格式
					onJsonHandle((StringResult) abstractSearchResult);
				} else if (abstractSearchResult instanceof ListResult) {
					onProtobufListHandle((ListResult) abstractSearchResult);
				} else if (abstractSearchResult instanceof MessageResult) {
					onProtobufHandle((MessageResult) abstractSearchResult);
				}
			} catch (Exception e) {
				CrashReporter.reportException(e);
				mLastErrorSearchType = abstractSearchResult.getResultType();
				mLastErrorNo = 600;
	
				notifyObservers(ResultKey.Error);
			}
		}
	}

	private void onProtobufHandle(MessageResult abstractSearchResult) {
		// Maps the server result type to a ResultKey slot; for example, types 11, 12 and 21 all
		// land in PoiList. Unknown types fall to default, store nothing and notify no one.
		int resultType = abstractSearchResult.getResultType();
		MessageMicro result = abstractSearchResult.getMessage();
		switch (resultType) {
		case 11:
		case 12:
		case 21:// 普通列表
			// No conversion is done for the list case. The cache pairs the message with whatever
			// setSearchResultObject last stored in the PoiList slot, which may be null.
			mSearchResults[ResultKey.PoiList] = result.getClass().getCanonicalName();
			addToCache(result, mResults[ResultKey.PoiList], resultType);
			notifyObservers(ResultKey.PoiList);
			break;

		case 7: // 城市列表
			mSearchResults[ResultKey.CityList] = result.getClass().getCanonicalName();
			// The converted entity replaces the slot before caching, so the cache item holds the
			// new entity rather than the previous one.
			mResults[ResultKey.CityList] = PoiPBConverter.convertCityResult((TrafficCitys) result);
			addToCache(result, mResults[ResultKey.CityList], resultType);
			notifyObservers(ResultKey.CityList);
			break;

		case 23: // 地址列表
			mSearchResults[ResultKey.AddrList] = result.getClass().getCanonicalName();
			mResults[ResultKey.AddrList] = PoiPBConverter.convertAddressListResult((TrafficPois) result);
			addToCache(result, mResults[ResultKey.AddrList], resultType);
			notifyObservers(ResultKey.AddrList);
			break;

		case 26:
		case 28: // 特殊查询
			mSearchResults[ResultKey.SpecialQuery] = result.getClass().getCanonicalName();
			addToCache(result, mResults[ResultKey.SpecialQuery], resultType);
			notifyObservers(ResultKey.SpecialQuery);
			break;


		case 2: // 城市信息详情
			mSearchResults[ResultKey.CityInfo] = result.getClass().getCanonicalName();
			mResults[ResultKey.CityInfo] = PoiPBConverter.convertCityInfo((CityResult) result);
			addToCache(result, mResults[ResultKey.CityInfo], resultType);
			notifyObservers(ResultKey.CityInfo);
			break;

		case 6: // POI详情
			mSearchResults[ResultKey.PoiDetail] = result.getClass().getCanonicalName();
			mResults[ResultKey.PoiDetail] = PoiPBConverter.convertPoiDetailInfo(resultType, (Inf) result);
			addToCache(result, mResults[ResultKey.PoiDetail], resultType);
			notifyObservers(ResultKey.PoiDetail);
			break;

		// From here on, only the class name is stored. The entity slot is left untouched, and the
		// cache item gets null as its entity.
		case 300:
			mSearchResults[ResultKey.ClientInvoke] = result.getClass().getCanonicalName();
			addToCache(result, null, resultType);
			notifyObservers(ResultKey.ClientInvoke);
			break;

		case 31: // 步行路线规划
			mSearchResults[ResultKey.FootRoute] = result.getClass().getCanonicalName();
			addToCache(result, null, resultType);
			notifyObservers(ResultKey.FootRoute);
			break;

		case 14: // 公交路线规划
			mSearchResults[ResultKey.BusRoute] = result.getClass().getCanonicalName();
			addToCache(result, null, resultType);
			notifyObservers(ResultKey.BusRoute);
			break;

		case 801:
			mSearchResults[ResultKey.MCarRoute] = result.getClass().getCanonicalName();
			addToCache(result, null, resultType);
			notifyObservers(ResultKey.MCarRoute);
			break;

		case 808:
			mSearchResults[ResultKey.TrafficRoute] = result.getClass().getCanonicalName();
			addToCache(result, null, resultType);
			notifyObservers(ResultKey.TrafficRoute);
			break;
			
		case 48:// 跨城交通
			mSearchResults[ResultKey.BusCrossCityRoute] = result.getClass().getCanonicalName();
			addToCache(result, null, resultType);
			notifyObservers(ResultKey.BusCrossCityRoute);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 缓存搜索结果
	 */
	private void addToCache(MessageMicro result, Object oldEntity, int resultType) {
		ResultCache.getInstance().add(new ResultCache.Item(result ,oldEntity, resultType));
	}

	private void onJsonHandle(StringResult abstractSearchResult) {

		int resultType = abstractSearchResult.getResultType();
		String result = abstractSearchResult.getResult();

		// Each case parses into a fresh object and stores the text and the object only when
		// parsing succeeds. Observers are notified either way, so after a failure they see that
		// slot's previous contents.
		switch (resultType) {
		case 18: // 公交路线详情
		{
			boolean ret;

			BusDetailResult busDetail = new BusDetailResult();
			ret = ResultHelper.parseStringToBusDetailResult(result, busDetail);
			if (ret) {
				mSearchResults[ResultKey.BusDetail] = result;
				mResults[ResultKey.BusDetail] = busDetail;

			}
			notifyObservers(ResultKey.BusDetail);
		}
			break;
		case 44: // 反地理编码
		{
			boolean ret;
			AddrResult addrResult = new AddrResult();
			ret = ResultHelper.parseStringToAddrResult(result, addrResult);
			if (ret) {
				mSearchResults[ResultKey.ReGeocoding] = result;
				mResults[ResultKey.ReGeocoding] = addrResult;
			}
			notifyObservers(ResultKey.ReGeocoding);
		}
			break;
		case 506: // suggestion到达搜索
		{
			boolean ret;

			SugResult sug = new SugResult();
			ret = ResultHelper.parseStringToSuggestionResult(result, sug);
			if (ret) {
				mSearchResults[ResultKey.Suggestion] = result;
				mResults[ResultKey.Suggestion] = sug;
			}
			notifyObservers(ResultKey.Suggestion);
		}
			break;
		case 33: {

			PoiRGCDetailResult rgcDetailrst = new PoiRGCDetailResult();
			boolean ret = ResultHelper.parseStringToPoiRGCDetailResult(result, rgcDetailrst);
			if (ret) {
				mSearchResults[ResultKey.PoiRGCDetail] = result;
				mResults[ResultKey.PoiRGCDetail] = rgcDetailrst;
			}
			notifyObservers(ResultKey.PoiRGCDetail);
		}
			break;
		case 510: {

			PoiBKGResult poibkgRst = new PoiBKGResult();
			boolean ret = ResultHelper.parseStringToPoiPKGResult(result, poibkgRst);
			if (ret) {
				mSearchResults[ResultKey.PoiBKG] = result;
				mResults[ResultKey.PoiBKG] = poibkgRst;
			}

			notifyObservers(ResultKey.PoiBKG);
		}
			break;
		// Both 500 and 508 fill the same ShareUrl slot, so the later response overwrites the
		// earlier one.
		case 500:
		case 508:
			// 短短串
			{
				boolean ret;
				ShareUrlResult shareUrlResult = new ShareUrlResult();
				ret = ResultHelper.parseStringToShareUrlResult(result, shareUrlResult);
				if (ret) {
					mSearchResults[ResultKey.ShareUrl] = result;
					mResults[ResultKey.ShareUrl] = shareUrlResult;
				}
				notifyObservers(ResultKey.ShareUrl);
			}
			break;
		
			
		default:
			break;
		}
	}

	private void onProtobufListHandle(ListResult listResult) {
		// Only the element at index 1 is used, re-wrapped as a MessageResult with the same request
		// id and type. A list with one or no elements is ignored without notifying observers.
		if (listResult.getResults().size() > 1) {
			onProtobufHandle(new MessageResult(listResult.getRequestId(), listResult.getResultType(),
					(MessageMicro) listResult.getResults().get(1)));
		}
	}

	/**
	 * The failing type and code are recorded before notifying, so observers reading getError
	 * during the callback see this error.
	 */
	private void onErrorHandle(ErrorCodeResult abstractSearchResult) {
		mLastErrorSearchType = abstractSearchResult.getResultType();
		mLastErrorNo = abstractSearchResult.getErrorCode();

		notifyObservers(ResultKey.Error);
	}

	/**
	 * greenrobot EventBus delivers ListenerHolder events to this method on the main thread. The
	 * event supplies only the result type; the route data itself is pulled from GuidanceControl.
	 */
	public void onEventMainThread(ListenerHolder event) {
		if (event == null || event.getListener() == null) {
			return;
		}

		ResultInfo abstractSearchResult = event.getListener();
		int resultType = abstractSearchResult.getResultType();
		if (guidanceControl == null) {
			guidanceControl = new GuidanceControl();
		}
		ListResult result = null;
		// Any exception while fetching leaves result null, so nothing is stored or notified for
		// this event.
		try {
			ResultInfo aresult = guidanceControl.GetRouteDataBuffer();
			if (aresult instanceof ListResult) {
				result = (ListResult) aresult;
			}
		} catch (PbParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null) {
			// As in onProtobufListHandle, the message at index 1 goes to the FootRoute slot,
			// cached under the event's result type.
			MessageMicro pbresult = (MessageMicro) result.getResults().get(1);
			mSearchResults[ResultKey.FootRoute] = pbresult.getClass().getCanonicalName();
			addToCache(pbresult, null, resultType);
			notifyObservers(ResultKey.FootRoute);
		}
	}
	
	@Override
	public void notifyObservers(Object data) {
		// java.util.Observable skips notification unless the changed flag is set, so setting it
		// here makes every call reach the observers.
		setChanged();
		super.notifyObservers(data);
	}

	
	/**
	 * Turns a code from getError into a user message, with several codes sharing one text. For
	 * example, 600 gives the no-result text, and an unlisted code such as 999 gives that text
	 * followed by (999).
	 */
	public String getErrorInfo(int error) {
		String errorInfo;
		switch (error) {
		case 11:
		case 403:
		case 501:
		case 503:
		case 504:
		case 600:
			errorInfo = "未搜索到结果";
			break;
		case 1:
			errorInfo = "用户请求取消";
			break;
		case -101:
		case -100:
		case 101:
		case 102:
		case 1060:
			errorInfo = "网络数据错误";
			break;
		case 404:
			errorInfo = "网络错误404";
			break;
		case 1061:
			errorInfo = "网络未连接，请检查网络设置后重试";
			break;
		case 14: // 起点和终点太近
			errorInfo = "起点终点太近，请参考步行方案";
			break;
		case 12:
			errorInfo = "不支持公交";
			break;
		case 13:
			errorInfo = "抱歉,暂不支持跨城市公交查询";
			break;
		case 8:
			errorInfo = "网络暂时无法连接，请稍后重试";
			break;
		default:
			errorInfo = "未搜索到结果(" + error + ")";
		}
		return errorInfo;
	}

}

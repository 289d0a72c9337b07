/*
 * Prepares and dispatches a street view share. shareByPano or shareByImage stores an image URL
 * built from the map status, shows a cancellable progress dialog and sends a panorama URL request.
 * searchCallback passes the string result to shareCallback, which drops it if the dialog was
 * cancelled. Otherwise shareCallback reads the returned link and calls shareLink, which hands
 * title, text, link and image to the social share component. These steps share the cancelled flag
 * and the stored URL, name and description, so a second share started before the first answers
 * overwrites them.
 */
package com.baidu.components.street.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.newsearch.result.StringResult;
import com.baidu.platform.comapi.newsearch.params.request.PanoramaUrlRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareController
{
  private String shareUrl;
  private String shareDescription;
  private String shareName;
  private FragmentActivity hostActivity;
  private Searcher2 searchRequester;
  private final int timeoutSeconds;
  /**
   * Reset by each share call and set when the user cancels the progress dialog; a result that
   * arrives after that is ignored without touching the dialog.
   */
  private boolean cancelled;

  public ShareController(FragmentActivity fragmentActivity)
  {
    this.timeoutSeconds = 10;
    this.cancelled = false;

    this.hostActivity = fragmentActivity;
    // The listener is added once here, so every result from this requester goes through
    // searchCallback.
    this.searchRequester = SearcherFactory.create(10);
    this.searchRequester.addListener(this.searchCallback);
  }

  // vertical field of view derived from the map level and the window aspect ratio
  private double computeFov(MapStatus mapStatus) {
    // fovx doubles for each level below 18: level 18 gives 1 and level 17 gives 2. The result is
    // 2·atan(tan(0.5236·fovx)·aspect) in degrees, with winRound.right and bottom taken as width
    // and height. Example at level 18 on a 1080 by 1920 window: tan(0.5236) is 0.577, and times
    // 1.778 that gives 1.026. Its atan is 45.75 degrees, so fovy is about 91.5.
    float fovx = (float)Math.pow(2.0D, 18.0F - mapStatus.level);
    float screenWidth = mapStatus.winRound.right;
    float screenHeight = mapStatus.winRound.bottom;
    float aspect = screenHeight / screenWidth;
    double fovy = 2.0D * (Math.atan(Math.tan(0.5235987755982988D * fovx) * aspect) * 180.0D / Math.PI);
    return fovy;
  }

  public void shareByPano(String panoId, String pid, String panoType, String name, String description, MapStatus mapStatus)
  {
    // A null pano id returns before any state changes or dialog is shown.
    if (panoId == null) return;
    // Pitch is the overlooking angle shifted by 90 and negated: overlooking 0 gives -90 and
    // overlooking -45 gives -45.
    int pitch = -(mapStatus.overlooking + 90);
    double fovy = computeFov(mapStatus);
    this.shareUrl = ("http://pcsv0.map.bdimg.com/pr3/?qt=share&panoid=" + panoId + "&heading=" + mapStatus.rotation + "&pitch=" + pitch + "&fovy=" + fovy + "&" + "watermark" + "=" + "baidumap" + "&quality=100");

    this.shareDescription = description;
    this.shareName = name;

    // Cleared before the dialog appears, so a cancel from an earlier share cannot suppress this
    // result.
    this.cancelled = false;
    MProgressDialog.show(this.hostActivity, null, "正在准备分享信息，请稍后...", new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        ShareController.this.cancelShare();
      }
    });
    // The request carries the raw rotation and overlooking, not the pitch and fovy put into the
    // image URL.
    PanoramaUrlRequest urlRequest = new PanoramaUrlRequest(panoId, panoType, mapStatus.rotation, mapStatus.overlooking);
    urlRequest.setPid(pid);
    SearchRequest request = new SearchRequest(urlRequest);
    this.searchRequester.search(request);
  }

  /**
   * Same flow as shareByPano, except that the image id is also sent and name and description come
   * in a different argument order.
   */
  public void shareByImage(String panoId, String pid, String iid, String panoType, MapStatus mapStatus, String name, String description)
  {
    if (panoId == null) return;
    int pitch = -(mapStatus.overlooking + 90);
    double fovy = computeFov(mapStatus);
    this.shareUrl = ("http://pcsv0.map.bdimg.com/pr3/?qt=share&panoid=" + panoId + "&heading=" + mapStatus.rotation + "&pitch=" + pitch + "&fovy=" + fovy + "&" + "watermark" + "=" + "baidumap" + "&quality=100");

    this.shareDescription = description;
    this.shareName = name;

    this.cancelled = false;
    MProgressDialog.show(this.hostActivity, null, "正在准备分享信息，请稍后...", new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        ShareController.this.cancelShare();
      }
    });
    PanoramaUrlRequest urlRequest = new PanoramaUrlRequest(panoId, panoType, mapStatus.rotation, mapStatus.overlooking);
    urlRequest.setPid(pid);
    urlRequest.setIid(iid);
    SearchRequest request = new SearchRequest(urlRequest);
    this.searchRequester.search(request);
  }

  private void cancelShare() {
    MProgressDialog.dismiss();
    this.cancelled = true;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Forwards the activity result unchanged to the main map component as an INVOKE targeted at
    // sina_callback; a ComException is only printed.
    DefaultComRequestFactory factory = new DefaultComRequestFactory();
    ComRequest request = factory.newComRequest("mainmap", "INVOKE");
    ComBaseParams params = new ComBaseParams();
    params.setTargetParameter("sina_callback");
    params.putBaseParameter("request_code", requestCode);
    params.putBaseParameter("result_code", resultCode);
    params.putEntityParameter("data", data);
    request.setParams(params);
    try {
      ComponentManager.getComponentManager().invoke(request);
    } catch (ComException e) {
      e.printStackTrace();
    }
  }

  ICallBack shareCallback = new ICallBack()
  {
    public void onComplete(String result, Object extra) {
      try {
        if (ShareController.this.cancelled) {
          return;
        }
        // The dialog closes before parsing, so a null or empty result, bad JSON or a missing "url"
        // key leaves it closed with nothing shared.
        MProgressDialog.dismiss();
        if (TextUtils.isEmpty(result)) {
          return;
        }
        JSONObject object = new JSONObject(result);
        String url = object.getString("url");
        ShareController.this.shareLink(url, ShareController.this.shareUrl);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    public void onCancel()
    {
    }

    public void onError(String message)
    {
    }
  };

  private SearchListener searchCallback = new SearchListener()
  {
    public void onGetResult(ResultInfo searchResult) {
      String data = null;
      if ((searchResult instanceof StringResult)) {
        StringResult r = (StringResult)searchResult;
        data = r.getResult();
      }

      // The whole result object goes along as extra. A result that is not a StringResult becomes
      // null data, which onComplete treats as empty.
      ShareController.this.shareCallback.onComplete(data, searchResult);
    }
  };

  public void shareLink(String url, String imgUrl)
  {
    ComParams params = new ComBaseParams();
    params.setTargetParameter("social_share");
    String title = "分享街景";
    params.putBaseParameter("title", title);
    params.putBaseParameter("weibo_title", "分享街景");
    params.putBaseParameter("weixin_title", "百度全景");
    params.putBaseParameter("weixin_timeline_title", "百度全景 \n" + this.shareDescription);
    params.putBaseParameter("weixin_description", this.shareDescription);
    String content;
    // With a name, the message holds the description and then the name before the link; without
    // one, only the description is used. A null description is formatted as the text null.
    if ((this.shareName != null) && (this.shareName.length() > 0))
      content = String.format("快来看,这里是 %s %s, 你也来身临其境地体验一下吧. %s #百度全景#", new Object[] { this.shareDescription, this.shareName, url });
    else {
      content = String.format("快来看,这里是 %s, 你也来身临其境地体验一下吧. %s #百度全景#", new Object[] { this.shareDescription, url });
    }
    if (content != null) {
      params.putBaseParameter("content", content);
    }
    if (!TextUtils.isEmpty(url)) {
      params.putBaseParameter("url", url);
    }
    // The check uses imgUrl but stores the shareUrl field; when called from shareCallback both are
    // the same string.
    if (!TextUtils.isEmpty(imgUrl)) {
      params.putBaseParameter("thumb_img_url", this.shareUrl);
    }
    ComRequest request = new DefaultComRequestFactory().newComRequest("mainmap", "DISPATCH");
    request.setParams(params);
    try {
      // A dispatch failure is swallowed, and the progress dialog is already dismissed by then, so
      // nothing further is shown.
      ComponentManager.getComponentManager().dispatch(request);
    } catch (ComException comException) {
    }
  }
}

/*
 * Same as IidShareParams but without an image id: getUrl writes panoid, pid, panotype, heading and
 * pitch as one JSON object string.
 */
package com.baidu.components.street.share;

import com.baidu.platform.comapi.newsearch.params.UrlSource;

import org.json.JSONException;
import org.json.JSONStringer;

public class ShareParams
  implements UrlSource
{
  private String panoId;
  private String panoType;
  private String pointId;
  private int heading = 0;
  private int pitch = 0;

  public ShareParams(String panoId, String panoType, String pid, int heading, int pitch)
  {
    this.panoId = panoId;
    this.panoType = panoType;
    this.pointId = pid;
    this.heading = heading;
    this.pitch = pitch;
  }

  @Override
  public String getUrl()
  {
    String paramsUrl = "";
    try {
      JSONStringer stringer = new JSONStringer();
      stringer.object();
      stringer.key("panoid").value(this.panoId);
      stringer.key("pid").value(this.pointId);
      stringer.key("panotype").value(this.panoType);
      stringer.key("heading").value(this.heading);
      stringer.key("pitch").value(this.pitch).endObject();
      paramsUrl = stringer.toString();
    } catch (JSONException e) {
    }
    // A JSONException leaves the empty initial string as the result, so callers get either a
    // complete object or nothing.
    return paramsUrl;
  }
}

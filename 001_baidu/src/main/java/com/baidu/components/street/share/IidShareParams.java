/*
 * Builds the parameter string for a panorama request that names a specific image. getUrl writes
 * the pano id, image id, point id, pano type, heading and pitch as one JSON object, keyed panoid,
 * iid, pid, panotype, heading and pitch in that order.
 */
package com.baidu.components.street.share;

import com.baidu.platform.comapi.newsearch.params.UrlSource;

import org.json.JSONException;
import org.json.JSONStringer;

public class IidShareParams
  implements UrlSource
{
  private String panoId;
  private String imageId;
  private String pointId;
  private String panoType;
  private int heading = 0;
  private int pitch = 0;

  public IidShareParams(String panoId, String iid, String pid, String panoType, int heading, int pitch)
  {
    this.panoId = panoId;
    this.imageId = iid;
    this.pointId = pid;
    this.panoType = panoType;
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
      stringer.key("iid").value(this.imageId);
      stringer.key("pid").value(this.pointId);
      stringer.key("panotype").value(this.panoType);
      stringer.key("heading").value(this.heading);
      stringer.key("pitch").value(this.pitch).endObject();
      paramsUrl = stringer.toString();
    } catch (JSONException e) {
    }
    // If JSONStringer throws, the empty initial value is returned rather than a partial object.
    return paramsUrl;
  }
}

/*
 * Adds stream uploads, keyed by name, to the string and array request parameters. With no streams
 * the parent's entity is used. Otherwise string values, non-empty array values and then every
 * stream become parts of one multipart entity, and the final stream part is flagged as last.
 * buildParamString appends key=FILE for each stream.
 */
package com.baidu.http.async;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;

public class FileRequestParams extends RequestParams2
{
  /**
   * Keyed by parameter name, so a second stream added under the same key replaces the first.
   */
  protected HashMap<String, FileItem> fileParams = new HashMap();

  public void addFile(String key, InputStream in)
  {
    addFile(key, in, null);
  }

  public void addFile(String key, InputStream in, String filename)
  {
    // With no filename the content type is "image/png"; otherwise it is guessed from the
    // extension and is null when the extension is unknown.
    if (TextUtils.isEmpty(filename))
    {
      addFile(key, in, filename, "image/png");
      return;
    }
    addFile(key, in, filename, URLConnection.getFileNameMap().getContentTypeFor(filename));
  }

  public void addFile(String key, InputStream in, String filename, String contentType)
  {
    // An empty key or a null stream is ignored without any error.
    if ((TextUtils.isEmpty(key)) || (in == null))
      return;
    this.fileParams.put(key, new FileItem(in, filename, contentType));
  }

  public HttpEntity buildEntity()
  {
    if (this.fileParams.isEmpty())
      return super.buildEntity();
    FormMultipartEntity entity = new FormMultipartEntity();
    Iterator paramIterator = this.stringParams.entrySet().iterator();
    while (paramIterator.hasNext())
    {
      Map.Entry paramEntry = (Map.Entry)paramIterator.next();
      entity.addPart((String)paramEntry.getKey(), (String)paramEntry.getValue());
    }
    Iterator arrayIterator = this.arrayParams.entrySet().iterator();
    while (arrayIterator.hasNext())
    {
      Map.Entry arrayEntry = (Map.Entry)arrayIterator.next();
      String key = (String)arrayEntry.getKey();
      Iterator valueIterator = ((ArrayList)arrayEntry.getValue()).iterator();
      while (valueIterator.hasNext())
      {
        String value = (String)valueIterator.next();
        // Empty or null array values are dropped rather than sent as empty parts.
        if (TextUtils.isEmpty(value))
          continue;
        entity.addPart(key, value);
      }
    }
    // lastIndex is size minus one, so with three streams indices 0 and 1 pass false and index 2
    // passes true; HashMap iteration order decides which stream comes last.
    int currentIndex = 0;
    int lastIndex = -1 + this.fileParams.entrySet().size();
    Iterator fileIterator = this.fileParams.entrySet().iterator();
    while (fileIterator.hasNext())
    {
      Map.Entry fileEntry = (Map.Entry)fileIterator.next();
      FileItem fileItem = (FileItem)fileEntry.getValue();
      boolean isLast = false;
      if (currentIndex == lastIndex)
        isLast = true;
      entity.addPart((String)fileEntry.getKey(), fileItem.getFilename(), fileItem.stream, fileItem.contentType, isLast);
      currentIndex++;
    }
    return entity;
  }

  protected StringBuilder buildParamString()
  {
    // Each file entry adds an ampersand only when the builder already has content, so with no
    // parent params and files a and b the result is a=FILE&b=FILE.
    StringBuilder builder = super.buildParamString();
    Iterator fileIterator = this.fileParams.entrySet().iterator();
    while (fileIterator.hasNext())
    {
      Map.Entry fileEntry = (Map.Entry)fileIterator.next();
      if (builder.length() > 0)
        builder.append("&");
      builder.append((String)fileEntry.getKey()).append("=").append("FILE");
    }
    return builder;
  }

  /**
   * Holds one upload: its stream, an optional filename and a content type that may be null.
   */
  private static class FileItem
  {
    public String contentType;
    public String filename;
    public InputStream stream;

    public FileItem(InputStream in, String filename, String contentType)
    {
      this.stream = in;
      this.filename = filename;
      this.contentType = contentType;
    }

    /**
     * Falls back to the literal name nofilename when none was given.
     */
    public String getFilename()
    {
      if (this.filename != null)
        return this.filename;
      return "nofilename";
    }
  }
}

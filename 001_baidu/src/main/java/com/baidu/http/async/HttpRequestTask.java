/*
 * Executes one request on the given client and context and reports to an optional ResponseHandler,
 * sending start, then the response, then finish. An interrupt noticed after execute ends the run
 * with no further message. Any other exception sends finish and then a failure message whose
 * payload type matches the handler kind.
 */
package com.baidu.http.async;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

class HttpRequestTask
  implements Runnable
{
  /**
   * Set once in the constructor and read only on the failure path.
   */
  private boolean binaryResponse;
  private AbstractHttpClient httpClient;
  private HttpContext httpContext;
  private HttpUriRequest request;
  private ResponseHandler responseHandler;

  public HttpRequestTask(AbstractHttpClient httpClient, HttpContext httpContext, HttpUriRequest request, ResponseHandler responseHandler)
  {
    this.httpClient = httpClient;
    this.httpContext = httpContext;
    this.request = request;
    this.responseHandler = responseHandler;
    // binary handlers get their failure payload as byte[] instead of String
    if ((responseHandler instanceof BinaryResponseHandler))
    {
      this.binaryResponse = true;
      return;
    }
    this.binaryResponse = false;
  }

  private void executeRequest()
    throws ClientProtocolException, IOException, InterruptedException
  {
    // An interrupt seen before sending skips the request quietly, and run still sends its finish
    // message afterwards.
    if (Thread.currentThread().isInterrupted())
      return;
    HttpResponse response = this.httpClient.execute(this.request, this.httpContext);
    // An interrupt during execute becomes an InterruptedException, so the response is never
    // delivered and run skips the finish message.
    if (Thread.currentThread().isInterrupted())
      throw new InterruptedException("the request has been cancelled");
    if (this.responseHandler != null)
      this.responseHandler.sendResponseMessage(response);
  }

  public void run()
  {
    try
    {
      if (this.responseHandler != null)
        this.responseHandler.sendStartMessage();
      executeRequest();
      if (this.responseHandler != null)
        this.responseHandler.sendFinishMessage();
      return;
    }
    catch (InterruptedException e)
    {
      // cancelled requests report nothing
      return;
    }
    catch (Exception e)
    {
      // On failure finish goes out before the failure message, the reverse of the success order
      // where the response comes before finish; with no handler the exception is dropped.
      if (this.responseHandler != null)
      {
        this.responseHandler.sendFinishMessage();
        if (this.binaryResponse)
        {
          this.responseHandler.sendFailureMessage(e, (byte[])null);
          return;
        }
        this.responseHandler.sendFailureMessage(e, (String)null);
        return;
      }
    }
  }
}

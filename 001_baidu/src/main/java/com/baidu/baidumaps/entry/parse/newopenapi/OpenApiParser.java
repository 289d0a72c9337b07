/*
 * Entry point for open-API URLs: it decodes the URL, logs a third_entry_openapi statistic, and
 * runs the command built by OpenApiCommandFactory against the controller.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.BaseParser2;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand;
import com.baidu.platform.comapi.statistics.StatisticsManager;

public class OpenApiParser extends BaseParser2 {

  public OpenApiParser(OpenApiController aController) {
    super(aController);
  }

  /**
   * 统一入口，解析和处理 api 请求。
   */
  public void handleUrl(String aUrl) {
    // The statistics read type and src from the raw URL, while the command is built from the
    // decoded one. An invalid command is never executed and goes to openFallback(null).
    String decodedUrl = EntryUtils.decodeUrl(aUrl);

    sendStatistics(aUrl);
    ApiCommand openApiCommand = OpenApiCommandFactory.createCommand(decodedUrl);
    if (openApiCommand.isValid()) {
        openApiCommand.execute(controller);
    } else {
      controller.openFallback(null);
    }
  }

  private void sendStatistics(String aUrl){
    StatisticsManager.getInstance().addArg("type",OpenApiUtils.parseCommandName(aUrl));
    StatisticsManager.getInstance().addArg("src", EntryUtils.parseParams(aUrl).get("src"));
    StatisticsManager.getInstance().addLog("third_entry_openapi");
  }
}

package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * One open API request, built by OpenApiCommandFactory from the url. OpenApiParser runs it only when
 * it is valid and falls back otherwise.
 */
public abstract class ApiCommand {

    public abstract boolean isValid();

    public abstract void execute(OpenApiController controller);
}

/*
 * Contract for prompt handlers: bind to a router's page, share using a string map, then release.
 */
package com.baidu.mapframework.webshell;

import java.util.HashMap;

public interface PromptController {
	
	public boolean attach(WebShellUrlRouter con);
	public void share(HashMap<String,String> args); 
	public void release();
}

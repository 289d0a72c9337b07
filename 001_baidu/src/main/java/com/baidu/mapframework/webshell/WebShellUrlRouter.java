/*
 * Maps the protocol part of a prompt URL to a registered PromptController and hands that
 * controller the parsed query. initHandlers fills the table through registerHandlers and attaches
 * each controller to this router, dropping any controller that refuses. dispatch then routes
 * calls, and destroyHandlers releases every controller and clears the table. dispatch before
 * initHandlers or after destroyHandlers finds no table and does nothing, while destroyHandlers
 * needs initHandlers to have run.
 */
package com.baidu.mapframework.webshell;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebShellUrlRouter {
    public WebShellPage page;
    private HashMap<String, PromptController> handlers;

    public WebShellUrlRouter(WebShellPage webShellPage) {
        page=webShellPage;
    }

    public HashMap<String, PromptController> getHandlers() {
        return handlers;
    }

    /**
     * Routes a url of the form protocol?query to the controller registered for protocol.
     */
    public void dispatch(String url) {
        // Splits at the first ?, so nearbysearch?wd=cafe gives the protocol nearbysearch and the
        // query wd=cafe. URLs with no ?, an empty protocol or an unregistered protocol are
        // ignored.
        int pos = url.indexOf("?");
        if (pos >= 0) {
            String protocol = url.substring(0, pos);
            if (!TextUtils.isEmpty(protocol)) {
                if (handlers != null && handlers.get(protocol) != null) {
                    PromptController controller = handlers.get(protocol);
                    controller.share(parseQuery(url.substring(pos + 1)));
                }
            }
        }
    }

    public void initHandlers() {
        this.handlers = new HashMap<String, PromptController>();
        registerHandlers(handlers);

        //attach webshellpage
        Set<Map.Entry<String, PromptController>> kvH = handlers.entrySet();
        Iterator<Map.Entry<String, PromptController>> it = kvH.iterator();
        // Removing through the iterator keeps iteration valid while controllers whose attach
        // returns false are released and dropped, so dispatch never reaches them.
        while (it.hasNext()) {
            Map.Entry<String, PromptController> entry = it.next();
            if (!entry.getValue().attach(this)) {
                entry.getValue().release();
                it.remove();
            }
        }
    }

    public void destroyHandlers() {
        Set<Map.Entry<String, PromptController>> kvH = handlers.entrySet();
        Iterator<Map.Entry<String, PromptController>> it = kvH.iterator();
        while (it.hasNext()) {
            Map.Entry<String, PromptController> entry = it.next();
            entry.getValue().release();
        }
        this.handlers = null;
    }

    /**
     * deal with the string
     *
     * @param query int the format is id=wd&room=name
     * @return a HashMap
     */
    public static HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> mapRequest = new HashMap<String, String>();

        if (!TextUtils.isEmpty(query)) {
            String[] arrSplit = null;

            arrSplit = query.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = null;
                // Each pair splits at every =, so a=b=c stores b and loses c. Pairs with no =, or
                // with an empty key or value, are skipped, and a repeated key keeps its last
                // value. Only the value is URI-decoded, so wd=a%20b gives "a b".
                arrSplitEqual = strSplit.split("[=]");

                if (arrSplitEqual != null) {
                    // if "" is not in it
                    if (arrSplitEqual.length > 1 && !"".equals(arrSplitEqual[0])
                            && !"".equals(arrSplitEqual[1])) {
                        mapRequest.put(arrSplitEqual[0], Uri.decode(arrSplitEqual[1]));
                    }
                }
            }
        }

        return mapRequest;
    }

    /**
     * register all the protocol and program
     */
    public void registerHandlers(HashMap<String, PromptController> handlers) {
        // These keys are the protocol strings that dispatch matches exactly, so a new prompt needs
        // an entry here.
        handlers.put("nearbysearch", new NearbySearchCommand());
        handlers.put("shareCost", new ShareController());
        handlers.put("openSharePrompt",new OpenSharePromptCommand());
    }
}

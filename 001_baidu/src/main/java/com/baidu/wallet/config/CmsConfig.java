/*
 * Endpoint constants. Each one appends a suffix to sCMSURL, so changing that base moves every
 * endpoint, including the test ones under /test/.
 */
package com.baidu.wallet.config;

public interface CmsConfig {
    String sCMSURL = "http://cms.example/content/mywallet/android";
    String mServiceURL = sCMSURL + "/service.cfg";
    String mImageURL = sCMSURL + "/img/";
    String mImageURLForLBS = sCMSURL + "/img/lbs/";
        
    String mFocusURL = sCMSURL + "/focus.cfg";
    
    
/* -------------------------- test CMS configs such as focus ad -----------------*/
    String mServiceURLTest = sCMSURL + "/test/service.cfg";
    String mFocusURLTest = sCMSURL + "/test/focus.cfg";
    
}

/*
 * Supplies display texts one at a time, once they are set or initialised.
 */
package com.baidu.baidumaps.game.model;

import java.util.List;

public interface TextSource {

	public void setTexts(List<String> boardList);

	public void init();

	public String nextText();

}

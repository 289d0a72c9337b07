/*
 * Hands out its stored texts in a repeating cycle. Call init or setTexts before nextText, since
 * the list is null until one of them runs.
 */
package com.baidu.baidumaps.game.model;

import java.util.ArrayList;
import java.util.List;

public class RotatingTextSource implements TextSource {
	private List<String> texts;
	private int index = 0;

	@Override
    public void init() {
		if (texts == null) {
			texts = new ArrayList<String>();
		}
	}

	/**
	 * Copies boardList into its own list, replacing earlier texts, and restarts the cycle at the
	 * first text. A null boardList throws.
	 */
	@Override
	public void setTexts(List<String> boardList) {
		if (texts == null) {
			texts = new ArrayList<String>();
		} else {
			texts.clear();
		}
		texts.addAll(boardList);
		index = 0;
	}

	/**
	 * Returns texts in order and wraps around: with [a, b, c], successive calls give a, b, c, a.
	 * An empty list gives "".
	 */
	@Override
    public String nextText() {
		String text = "";
		int boardListSize = texts.size();
		if (boardListSize > 0) {
			text = texts.get(index % boardListSize);
			index++;
		}
		return text;
	}

}

package com.baidu.navisdk.ui.routeguide.subview;

/**
 * The guidance page that hosts a subview.
 */
public interface ISubViewListener {
}

package com.baidu.navisdk.ui.routeguide.subview.routedetails;

public class RDScaleLevelView {
}

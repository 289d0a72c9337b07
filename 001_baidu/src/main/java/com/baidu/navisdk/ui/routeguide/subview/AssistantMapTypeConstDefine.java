package com.baidu.navisdk.ui.routeguide.subview;

public class AssistantMapTypeConstDefine {
}

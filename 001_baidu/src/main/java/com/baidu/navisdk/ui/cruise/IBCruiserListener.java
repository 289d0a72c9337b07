package com.baidu.navisdk.ui.cruise;

public interface IBCruiserListener {
}

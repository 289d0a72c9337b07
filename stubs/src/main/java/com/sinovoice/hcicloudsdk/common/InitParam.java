package com.sinovoice.hcicloudsdk.common;

public class InitParam {
}

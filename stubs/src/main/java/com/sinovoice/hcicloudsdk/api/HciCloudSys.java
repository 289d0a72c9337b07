package com.sinovoice.hcicloudsdk.api;

public class HciCloudSys {
}

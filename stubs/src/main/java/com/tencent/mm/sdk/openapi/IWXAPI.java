package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}

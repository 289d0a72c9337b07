package com.sinovoice.hcicloudsdk.common;

public class AuthExpireTime {
}

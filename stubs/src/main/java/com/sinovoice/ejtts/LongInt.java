package com.sinovoice.ejtts;

public class LongInt {
}

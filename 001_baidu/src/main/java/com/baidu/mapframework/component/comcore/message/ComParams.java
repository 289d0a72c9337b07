package com.baidu.mapframework.component.comcore.message;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 组件请求的参数
 */
public interface ComParams {

    Object getParameter(String name);

    ComParams setParameter(String name, Object value);

    boolean removeParameter(String name);

    boolean containsParameter(String name);

    ComParams copy();

    long getLongParameter(String name, long defaultValue);

    ComParams setLongParameter(String name, long value);

    int getIntParameter(String name, int defaultValue);

    ComParams setIntParameter(String name, int value);

    double getDoubleParameter(String name, double defaultValue);

    ComParams setDoubleParameter(String name, double value);

    float getFloatParameter(String name, float defaultValue);

    ComParams setFloatParameter(String name, float value);

    boolean getBooleanParameter(String name, boolean defaultValue);

    ComParams setBooleanParameter(String name, boolean value);

    boolean isParameterTrue(String name);

    boolean isParameterFalse(String name);

    byte[] getBytesBufferParameter(String name);

    ComParams setBytesBufferParameter(String name, byte[] value);

    ComParams createFromJsonObject(JSONObject obj);

    ComParams setTargetParameter(String value);

    String getTargetParameter();

    ComParams putBaseParameter(String key, Object value);

    Object getBaseParameter(String key);

    ComParams putExtParameter(String key, Object value);

    Object getExtParameter(String key);

    ComParams putEntityParameter(String key, Object value);

    Object getEntityParameter(String key);

    Object getBaseParameters();

    Object getExtParameters();

    Object getEntityParameters();

    void setBaseParameters(HashMap map);

    void setExtParameters(HashMap map);

    void setEntityParameters(HashMap map);
}

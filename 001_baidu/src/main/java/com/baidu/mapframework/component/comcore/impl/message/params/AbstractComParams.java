/*
 * Builds typed getters and setters for ComParams on top of the two untyped methods getParameter
 * and setParameter, which a subclass supplies. Each setter boxes the value and returns this for
 * chaining. Each getter unboxes with a cast and falls back to the default when the name is absent
 * or maps to null. createFromJsonObject copies the top-level keys of a JSON object into the same
 * store.
 */
package com.baidu.mapframework.component.comcore.impl.message.params;

import com.baidu.mapframework.component.comcore.message.ComParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 抽象类，实现了基本的Get和Set方法
 * </pre>
 *
 */
public abstract class AbstractComParams implements ComParams {
	
	protected AbstractComParams() {
		super();
	}
	
	@Override
	public long getLongParameter(String name, long defaultValue) {
		Object param = getParameter(name);
		if(param != null) {
			// The stored object must be a Long; an Integer stored under the same name makes this
			// cast throw ClassCastException instead of widening.
			return (((Long)param).longValue());
		}
		return defaultValue;
	}
	
	@Override
	public ComParams setLongParameter(String name, long value) {
		setParameter(name, new Long(value));
		return this;
	}
	
	@Override
	public int getIntParameter(String name, int defaultValue) {
		Object param = getParameter(name);
		if(param != null) {
			return (((Integer)param).intValue());
		}
		return defaultValue;
	}
	
	@Override
	public ComParams setIntParameter(String name, int value) {
		setParameter(name, new Integer(value));
		return this;
	}
	
	@Override
	public double getDoubleParameter(String name, double defaultValue) {
		Object param = getParameter(name);
		if(param != null) {
			return (((Double)param).doubleValue());
		}
		return defaultValue;
	}
	
	@Override
	public ComParams setDoubleParameter(String name, double value) {
		setParameter(name, new Double(value));
		return this;
	}
	
	@Override
	public ComParams setFloatParameter(String name, float value) {
		setParameter(name, new Float(value));
		return this;
	}
	
	@Override
	public float getFloatParameter(String name, float defaultValue) {
		Object param = getParameter(name);
		if(param != null) {
			return (((Float)param).floatValue());
		}
		return defaultValue;
	}
	
	@Override
	public boolean getBooleanParameter(String name, boolean defaultValue) {
		Object param = getParameter(name);
		if(param != null) {
			return ((Boolean) param).booleanValue();
		}
		return defaultValue;
	}
	
	@Override
	public ComParams setBooleanParameter(String name, boolean value) {
		setParameter(name, value ? Boolean.TRUE : Boolean.FALSE);
		return this;
	}
	
	@Override
	public boolean isParameterTrue(String name) {
		return getBooleanParameter(name, false);
	}
	
	@Override
	public boolean isParameterFalse(String name) {
		// An absent name reads as false, so this returns true for it. With nothing stored,
		// isParameterFalse("x") gives true and isParameterTrue("x") gives false.
		return !getBooleanParameter(name, false);
	}
	
	@Override
	public byte[] getBytesBufferParameter(String name) {
		Object param = getParameter(name);
		if (param == null) {
			param = null;
		} else {
			param = (byte[]) param;
		}
		// Returns null for an absent name; otherwise the stored object must be a byte[] for the
		// cast to pass.
		return (byte[]) param;
	}

	@Override
	public ComParams setBytesBufferParameter(String name, byte[] value) {
		setParameter(name, (byte[]) value);
		return this;
	}
	
	@Override
	public ComParams createFromJsonObject(JSONObject obj) {
		Iterator<String> keyIterator = obj.keys();
		// A JSONException ends the loop early, but keys already set stay set and the method still
		// returns this.
		try {
			while(keyIterator != null && keyIterator.hasNext()) {
				String key = keyIterator.next();
				// Values are stored as obj.get returns them, without conversion to the boxed types
				// that the typed getters cast to.
				Object value = obj.get(key);
				setParameter(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
}

/*
 * Keeps all parameters in one HashMap. Three reserved keys hold nested HashMaps for base, ext and
 * entity parameters, and a fourth holds the target string; everything else is a flat top-level
 * entry reached through getParameter and setParameter. The put*Parameter methods fetch or create
 * the nested map, add the entry and store the map back. containsParameter looks at the top level
 * first and then inside the three nested maps, and copy builds a new instance and copies the
 * top-level entries into it.
 */
package com.baidu.mapframework.component.comcore.impl.message.params;

import com.baidu.mapframework.component.comcore.message.ComParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 * Com扩展请求参数类
 * </pre>
 *
 */
public final class ComBaseParams extends AbstractComParams implements Serializable, Cloneable {
	private static final long serialVersionUID = 5420253297009376742L;

		// Base、Ext、Entity各自以HashMap保存key-value参数
		/**
		 * 基础参数
		 */
		private static final String COM_PARAMS_BASE_KEY = "base_params";
		/**
		 * 额外参数
		 */
		private static final String COM_PARAMS_EXT_KEY = "ext_params";
		/**
		 * 实体参数
		 */
		private static final String COM_PARAMS_ENTITY_KEY = "entities_params";
		/**
		 * 目标参数
		 */
		private static final String COM_PARAMS_TARGET_KEY = "target";

		// 参数主容器
		private HashMap parameters;

		/**
		 *  构造函数
		 */
		public ComBaseParams() {
			super();
			this.parameters = new HashMap();
		}

		/**
		 * 构造函数
		 */
		public ComBaseParams(HashMap params) {
			// The given map is used directly, not copied, so later changes made through either
			// reference are seen by the other.
			this.parameters = params;
		}

		@Override
		public ComParams setTargetParameter(String value) {
			parameters.put(COM_PARAMS_TARGET_KEY, value);
			return this;
		}

		@Override
		public String getTargetParameter() {
			return (String) parameters.get(COM_PARAMS_TARGET_KEY);
		}

		@Override
		public ComParams putBaseParameter(String key, Object value) {
			// The base_params entry must be a HashMap or absent; anything else stored under that
			// key through setParameter makes this cast fail.
			HashMap baseMap = (HashMap) parameters.get(COM_PARAMS_BASE_KEY);
			if(baseMap == null) {
				baseMap = new HashMap();
			}
			baseMap.put(key, value);
			// Putting the map back is what stores a newly created map; for an existing map it
			// replaces the entry with the same object.
			parameters.put(COM_PARAMS_BASE_KEY, baseMap);
			return this;
		}

		@Override
		public Object getBaseParameter(String key) {
			HashMap baseMap = (HashMap) parameters.get(COM_PARAMS_BASE_KEY);
			if(baseMap != null) {
				return baseMap.get(key);
			}

			return null;
		}

		@Override
		public Object getExtParameter(String key) {
			HashMap extMap = (HashMap) parameters.get(COM_PARAMS_EXT_KEY);
			if(extMap != null) {
				return extMap.get(key);
			}
			return null;
		}

		@Override
		public ComParams putEntityParameter(String key, Object value) {
			HashMap entityMap = (HashMap) parameters.get(COM_PARAMS_ENTITY_KEY);
			if(entityMap == null) {
				entityMap = new HashMap();
			}
			entityMap.put(key, value);
			parameters.put(COM_PARAMS_ENTITY_KEY, entityMap);
			return this;
		}

		@Override
		public Object getEntityParameter(String key) {
			HashMap entityMap = (HashMap) parameters.get(COM_PARAMS_ENTITY_KEY);
			if(entityMap != null) {
				return entityMap.get(key);
			}

			return null;
		}

		@Override
		public ComParams putExtParameter(String key, Object value) {
			HashMap extMap = (HashMap) parameters.get(COM_PARAMS_EXT_KEY);
			if(extMap == null) {
				extMap = new HashMap();
			}
			extMap.put(key, value);
			parameters.put(COM_PARAMS_EXT_KEY, extMap);
			return this;
		}

		@Override
		public Object getBaseParameters() {
			return parameters.get(COM_PARAMS_BASE_KEY);
		}

		@Override
		public Object getExtParameters() {
			return parameters.get(COM_PARAMS_EXT_KEY);
		}

		@Override
		public Object getEntityParameters() {
			return parameters.get(COM_PARAMS_ENTITY_KEY);
		}

		@Override
		public void setBaseParameters(HashMap map) {
			parameters.put(COM_PARAMS_BASE_KEY, map);
		}

		@Override
		public void setExtParameters(HashMap map) {
			parameters.put(COM_PARAMS_EXT_KEY, map);
		}

		@Override
		public void setEntityParameters(HashMap map) {
			parameters.put(COM_PARAMS_ENTITY_KEY, map);
		}

		@Override
		public Object getParameter(String name) {
			// parameters is null only if the HashMap constructor was given null; setParameter then
			// creates a map on first use.
			if(parameters != null) {
				return parameters.get(name);
			}
			return null;
		}

		@Override
		public ComParams setParameter(String name, Object value) {
			if(parameters == null) {
				parameters = new HashMap();
			}
			parameters.put(name, value);
			return this;
		}

		@Override
		public ComParams copy() {
			ComParams clone = new ComBaseParams();
			// Copy fields to clone ...
			copyParams(clone);
			// Only top-level entries are copied, so the nested base, ext and entity maps are the
			// same objects in both instances and a put into one shows in the other.
			return clone;
		}

	/**
	 * 移除指定参数
	 */
	@Override
	public boolean removeParameter(String name) {
		boolean isRemove = false;
		if(parameters != null && parameters.containsKey(name)) {
			parameters.remove(name);
			isRemove = true;
		}
		return isRemove;
	}
		
		protected void copyParams(ComParams target) {
	        if (parameters != null) {
	            for(@SuppressWarnings("rawtypes")
				Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
	                Map.Entry entry = (Map.Entry)it.next();
	                // Entries with non-String keys are skipped because setParameter takes a String
	                // name; such keys can come from a map passed to the HashMap constructor.
	                if (entry.getKey() instanceof String) {
	                    target.setParameter(((String)entry.getKey()), entry.getValue());
	                }
	            }
	        }
	    }

		@Override
		public boolean containsParameter(String name) {
			if(parameters != null && name != null) {
				boolean containsName = parameters.containsKey(name);
				if(!containsName) {
					// A name counts as present when it is a top-level key, even with a null value,
					// but inside the nested maps only a non-null value counts. For example,
					// base_params holding {"k": null} gives false for "k".
					containsName = (getBaseParameter(name) != null);
					if(!containsName) {
						containsName = getEntityParameter(name) != null;
						if(!containsName) {
							containsName = getExtParameter(name) != null;
						}
					}
				}
				return containsName;
			}

			return false;
		}
	}

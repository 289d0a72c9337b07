/*
 * Maps each category name to the list of component identities registered under it, with no
 * duplicates inside a list. register adds identities, getComponents reads them, and removeCategory
 * drops a whole category only while debug mode is on.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组件的注册管理,当前包括映射关系
 */
class ComponentRegistry {

	private HashMap categories;

	public ComponentRegistry() {
		this.categories = new HashMap();
	}

	/**
	 * 注册指定类型的组件映射关系
	 *
	 * @param category 组件类型
	 * @param componentIdentity 组件标识符
	 * @return 如果该类型之前已有映射返回true
	 */
	public boolean register(final String category,
			final String componentIdentity) {

		List<String> components;
		// Both null checks throw IllegalArgumentException before the map is touched.
		if (category == null) {
			throw new IllegalArgumentException("Category name may be null");
		}

		if (componentIdentity == null) {
			throw new IllegalArgumentException("Component identity may be null");
		}

		components = (List<String>) this.categories.get(category);

		if (components == null) {
			components = new ArrayList<String>();
			components.add(componentIdentity);
		} else if (!components.contains(componentIdentity)) {
			components.add(componentIdentity);
		}

		// The list is put back even when it already existed. The result is true when the category
		// had a list before this call, so the second identity in a category returns true.
		return this.categories.put(category, components) != null;
	}

	/**
	 * 根据传入的参数返回指定映射关系
	 *
	 * @param category 组件类型
	 * @return 组件标识符List
	 */
	public List<String> getComponents(final String category) {

		List<String> components = null;
		
		if (category == null) {
			throw new IllegalArgumentException("Category name may be null");
		}
		
		if (this.categories != null) {
			// Returns the live list from the map, or null for an unknown category; changing the
			// returned list changes the registry.
			components = (List<String>) this.categories.get(category);
			
			return components;
		}else {

			throw new IllegalStateException("Category map may be null");	
		}
	}

	/**
	 * 根据传入的参数，删除指定映射关系
	 *
	 * @param category 组件类型
	 */
	public void removeCategory(final String category) {
		// Outside debug mode this does nothing, so categories cannot be removed in normal runs.
		if(DebugManager.isDebugEnabled() && categories != null){
			categories.remove(category);
		}
	}
}

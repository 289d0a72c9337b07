/*
 * Upload reply that adds the picture id to the base error fields. pictureId stays null when the
 * key is absent or JSON null.
 */
package com.baidu.components.uploadpic.model;

import org.json.JSONException;

import com.baidu.components.uploadpic.util.SafeJsonObject;

public class PictureUploadResult extends BaseResult {

	public String pictureId;

	@Override
	public BaseResult parseResult(SafeJsonObject node) throws JSONException {
		super.parseResult(node);
		if (node.hasValue("pictureId")) {
			this.pictureId = node.getString("pictureId");
		}

		return this;
	}

}

/*
 * Decodes a page-element check reply into the page id, an array of element schemas and a plain
 * list of element names, each only when its key is present in "Body". Results sit in public
 * fields; getParamList returns the element array and getElementNameList returns the names.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Element_Schema;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementCheckRsp extends Response implements Serializable, Cloneable {

	/**
	 * Both lists start null, so null means the key was absent or decoding stopped before reaching
	 * it.
	 */
	public Element_Schema[] ElementList = null;
	public ArrayList ElementNameList = null;
	public String PageID;

	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		if (null != jsbody && jsbody.has("Body")) {
			try {
				JSONObject body = jsbody.getJSONObject("Body");

				if (null == body) {
					return;
				}

				if (body.has("PageID")) {
					PageID = body.getString("PageID");
				}

				if (body.has("ElementList")) {
					Element_Schema[] list = (Element_Schema[]) ABSIO
							.decodeSchemaArray(Element_Schema.class,
									"ElementList", body);
					ElementList = list;
				}

				if (body.has("ElementNameList")) {
					JSONArray array = body.getJSONArray("ElementNameList");
					ElementNameList = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						// Each array item is stored as its toString() form, so numbers or nested
						// objects become their text.
						ElementNameList.add(array.get(i).toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public Element_Schema[] getParamList() {
		return this.ElementList;
	}

	public ArrayList getElementNameList() {
		return ElementNameList;
	}
}

/*
 * Builds a page element check request. The body holds the page ID and, when elements were given,
 * an ElementList array of the elements that carry both a name and a value.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.Element_Schema;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementCheckReq extends Request {
    String pageId;
    Element_Schema[] elements = null;

    public ElementCheckReq(String pageId, Element_Schema[] elements) {
        this.pageId = pageId;
        this.elements = elements;
    }

    @Override
    protected final JSONObject attachBody(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject field = new JSONObject();
        try {
            field.put("PageID", pageId);

            JSONArray elementsJson = new JSONArray();

            // A null or empty array leaves ElementList out entirely, but if every element is
            // filtered out, an empty array is still written.
            if (elements != null && elements.length != 0) {
                for (Element_Schema element : elements) {
                    // Example: three elements where one has an empty Value yield an ElementList of
                    // two entries, in input order.
                    if (!TextUtils.isEmpty(element.Name)
                            && !TextUtils.isEmpty(element.Value)) {
                        JSONObject elementJson = new JSONObject();
                        elementJson = element.writeTo(elementJson);
                        elementsJson.put(elementJson);
                    }

                }

                field.put("ElementList", elementsJson);
            }
            json.put(bodyKey, field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

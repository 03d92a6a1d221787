// Stand-in for Facebook's GraphObject (see com.facebook.Request): the JSON of one answer.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}

// 替身: stand-in for the weibo SDK's WeiboParameters; ordered key/value pairs for a request.
package com.weibo.net;

import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {

	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}
}

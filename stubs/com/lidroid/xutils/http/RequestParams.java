// Stand-in for xUtils 2's RequestParams (the library is not served by a registry): form fields and files.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> mFields = new LinkedHashMap<String, String>();
	private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		mFields.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		mFiles.put(name, file);
	}

	public Map<String, String> getFields() {
		return mFields;
	}

	public Map<String, File> getFiles() {
		return mFiles;
	}
}

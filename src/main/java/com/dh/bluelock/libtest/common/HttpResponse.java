/*
 * Wraps an HTTP status code, the response body stream and a header map. toString reads the whole
 * body as UTF-8 text and closes the stream. parseObject turns that text into the JSONObject used
 * by getJsonObjStr, so the body can be consumed only once.
 */
package com.dh.bluelock.libtest.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	InputStream in;
	InputStreamReader inreader;
	BufferedReader reader;
	Map header;
	JSONObject resultObj;

	/**
	 * Returns the first value in the header's list. It throws NullPointerException when the name
	 * is absent, so check hasHeader first.
	 */
	public String getHeader(String name) {
		return (String) ((List) header.get(name)).get(0);
	}

	public List getHeaderList(String name) {
		return (List) header.get(name);
	}

	public Map getHeaders() {
		return header;
	}

	public InputStream getInputStream() {
		return this.in;
	}

	/**
	 * Built once and cached, so getReader and toString share the same decoder over the stream.
	 */
	public InputStreamReader getInputStreamReader() {
		if (inreader == null)
			try {
				inreader = new InputStreamReader(in, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return inreader;
	}

	/**
	 * Returns null when the key is missing, because the JSONException is caught.
	 */
	public String getJsonObjStr(String name) {
		String res = null;
		try {
			res = resultObj.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public BufferedReader getReader() {
		if (reader == null)
			reader = new BufferedReader(getInputStreamReader());
		return reader;
	}

	public String getReponse() {
		return toString();
	}

	public JSONObject getResponObjs() {
		return resultObj;
	}

	int statuscode;

	public int getStatusCode() {
		return statuscode;
	}

	public boolean hasHeader(String name) {
		return this.header.containsKey(name);
	}

	public HttpResponse(int statuscode, InputStream in, Map header) {
		super();
		this.statuscode = statuscode;
		this.in = in;
		this.header = header;
		// Stays an empty object until parseObject succeeds, and it is left that way if parsing
		// fails.
		resultObj = new JSONObject();
	}

	public void parseObject() {
		try {
			resultObj = new JSONObject(getReponse());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		try {
			InputStreamReader reader = getInputStreamReader();
			StringBuilder sb = new StringBuilder();
			int len = 0;
			char[] data = new char[4096];
			// Reads until read returns -1. A read that returns zero characters just loops again.
			while (len >= 0) {
				len = reader.read(data, 0, 4096);
				if (len > 0) {
					sb.append(data, 0, len);
				}
			}
			// Closing here means a second call reads from a closed stream, and the IOException
			// path then returns null.
			in.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Builds Gson instances for the app's data classes, with a date pattern plus adapters for
 * Timestamp, Time and byte arrays. Each call creates a new instance, and the no-argument form uses
 * "yyyy-MM-dd HH:mm:ss".
 */
package com.wellato.cpsapp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Time;
import java.sql.Timestamp;

public class GSONTOOLS {
	public static Gson getGson() {
	    return getGson("yyyy-MM-dd HH:mm:ss");
	}

	public static Gson getGson(String strDateFormat) {
	    GsonBuilder gsonBuilder = new GsonBuilder();
	    gsonBuilder.setDateFormat(strDateFormat);
	    gsonBuilder.registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter());
	    gsonBuilder.registerTypeAdapter(Time.class, new TimeTypeAdapter());
	    gsonBuilder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayTypeAdapter());
	    return gsonBuilder.create();
	}
}

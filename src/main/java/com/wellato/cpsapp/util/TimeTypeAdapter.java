/*
 * Gson adapter that writes java.sql.Time as its toString text and parses it back with
 * Time.valueOf. JSON null and Java null map to each other in both directions.
 */
package com.wellato.cpsapp.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;

// Time以文本传送，如 "08:30:00"
public class TimeTypeAdapter extends TypeAdapter<Time> {
	@Override
	public void write(JsonWriter out, Time value) throws IOException {
		if (value == null)
			out.nullValue();
		else
			out.value(value.toString());
	}

	@Override
	public Time read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		// Time.valueOf throws IllegalArgumentException for text not in hh:mm:ss form.
		return Time.valueOf(in.nextString());
	}
}

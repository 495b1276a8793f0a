/*
 * Gson adapter that sends java.sql.Timestamp as its toString text and reads it back with
 * Timestamp.valueOf. A JSON null is consumed and returned as Java null.
 */
package com.wellato.cpsapp.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;

// Timestamp以文本传送，如 "2014-05-06 08:30:00.0"
public class TimestampTypeAdapter extends TypeAdapter<Timestamp> {
	@Override
	public void write(JsonWriter out, Timestamp value) throws IOException {
		if (value == null)
			out.nullValue();
		else
			out.value(value.toString());
	}

	@Override
	public Timestamp read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		// Timestamp.valueOf throws IllegalArgumentException unless the text has the yyyy-mm-dd
		// hh:mm:ss[.fraction] layout.
		return Timestamp.valueOf(in.nextString());
	}
}

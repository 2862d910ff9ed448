/*
 * Retrofit converter that hands each response body back as a raw String instead of parsing it,
 * whatever type the interface method declares.
 */
package com.Pelretor.retrofit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StringConverter implements Converter {

	/**
	 * Appends the platform line separator after every line, so "a\nb" becomes "a", separator, "b",
	 * separator, with a trailing separator even when the body had none; the stream is not closed
	 * here.
	 */
	public static String fromStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder out = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		String line;
		while ((line = reader.readLine()) != null) {
			out.append(line);
			out.append(newLine);
		}
		return out.toString();
	}

	@Override
	public Object fromBody(TypedInput body, Type type)
			throws ConversionException {
		String text = null;
		try {
			// An IOException becomes a ConversionException.
			text = fromStream(body.in());
		} catch (IOException e) {
			throw new ConversionException(e);
		}
		return text;
	}

	@Override
	public TypedOutput toBody(Object object) {
		return null;
	}
}

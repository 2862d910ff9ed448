/*
 * Plugs LoganSquare into Retrofit as the body converter, and registers custom LoganSquare type
 * converters for Date, Timestamp, Byte, Long and Object whenever an instance is created. Incoming
 * bodies are parsed straight from the response stream into the requested class; outgoing objects
 * are serialized to a UTF-8 JSON string wrapped in a small TypedOutput. Dates and timestamps are
 * tried against a fixed list of patterns, then as millisecond numbers, and are always written in
 * the first pattern. The static toJson and fromJson helpers use whatever converters LoganSquare
 * has registered at that time, and turn errors into an empty string or null.
 */
package com.Pelretor.retrofit;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class LoganSquareJsonConverter implements Converter {

    /**
     * Patterns are tried in this order and the first that parses wins; index 0 is also the only
     * pattern used when writing.
     */
    private static final String[] DATE_FORMATS = new String[] {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "MMM dd, yyyy HH:mm:ss",
            "MMM dd, yyyy",
            "yyyy-MM-dd"
    };

    private static final TypeConverter<Date> DATE_CONVERTER = new TypeConverter<Date>() {

        @Override
        public Date parse(JsonParser jsonParser) throws IOException {
            // The value is read inside the loop, so an empty or missing string returns null on the
            // first pass; a ParseException just moves on to the next pattern.
            for (String format : DATE_FORMATS) {
                try {
                    String dateString = jsonParser.getValueAsString();
                    if(dateString != null && dateString.length() > 0)
                        return new SimpleDateFormat(format, Locale.US).parse(dateString);
                    else
                        return null;

                } catch (ParseException ignore) { }
            }

            // Reached only when every pattern fails: the text is then read as a millisecond count,
            // so "1500" becomes a Timestamp 1.5 seconds after the epoch, and anything non-numeric
            // ends in Gson's unchecked JsonParseException listing the supported patterns.
            try {
                return new Timestamp(Long.parseLong(jsonParser.getValueAsString()));
            } catch (Exception e) {
                throw new JsonParseException("Unpalatable date: \"" + jsonParser.getValueAsString()
                        + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
            }
        }

        @Override
        public void serialize(Date object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
            // Formats in US locale and the device's default time zone, so a value read with
            // another pattern is written back in the first pattern's shape.
            String formattedDate = new SimpleDateFormat( DATE_FORMATS[0], Locale.US).format( object );
            if (writeFieldNameForObject) {
                jsonGenerator.writeFieldName(fieldName);
            }
            jsonGenerator.writeString(formattedDate);
        }
    };
    private static final TypeConverter<Timestamp> TIMESTAMP_TYPE_CONVERTER = new TypeConverter<Timestamp>()
    {

        @Override
        public Timestamp parse(JsonParser jsonParser) throws IOException {
            // Same pattern order as DATE_CONVERTER, but the outer catch turns any failure, runtime
            // ones included, into an IOException.
            try {
                for (String format : DATE_FORMATS) {
                    try {
                        String dateString = jsonParser.getValueAsString();
                        if (dateString != null && dateString.length() > 0) {
                            Date date = new SimpleDateFormat(format, Locale.US).parse(dateString);

                            if (date != null) {
                                return new Timestamp(date.getTime());
                            }
                        } else {
                            return null;
                        }

                    } catch (ParseException ignore) {
                    }
                }

                // Fallback when no pattern matches; Jackson's getValueAsLong yields 0 for text it
                // can't convert, and 0 or a negative value gives null rather than an error.
                long timestamp = jsonParser.getValueAsLong();
                if (timestamp > 0) {
                    return new Timestamp(timestamp);
                } else {
                    return null;
                }

            } catch (Exception e) {
                throw new IOException(e);
            }

        }

        @Override
        public void serialize(Timestamp object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
            // Written as a string with millisecond precision, as for dates; any finer nanosecond
            // part of the Timestamp is not written.
            String formattedDate = new SimpleDateFormat( DATE_FORMATS[0], Locale.US).format( object );
            if (writeFieldNameForObject) {
                jsonGenerator.writeFieldName(fieldName);
            }
            jsonGenerator.writeString(formattedDate);
        }
    };
    // Reads "false" as 0 and anything else as 1; writes the byte back as a JSON boolean
    private static final TypeConverter<Byte> BOOLEAN_CONVERTER = new TypeConverter<Byte>()
    {

        @Override
        public Byte parse(JsonParser jsonParser) throws IOException {
            try {
                // JSON booleans arrive as "true" or "false"; a JSON number 0 arrives as "0" and so
                // reads as 1, while a JSON null gives a null string, making equals throw and the
                // catch return null.
                String value = jsonParser.getValueAsString();
                return Byte.valueOf(String.valueOf(value.equals("false") ? 0 : 1));
            } catch(Exception e) {
                return null;
            }
        }

        @Override
        public void serialize(Byte object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
            if (writeFieldNameForObject) {
                jsonGenerator.writeFieldName(fieldName);
            }
            // Only the byte 1 writes true; 0 and any other value, such as 2, write false.
            jsonGenerator.writeBoolean(object.intValue() == 1);
        }
    };
    private static final TypeConverter<Long> LONG_TYPE_CONVERTER = new TypeConverter<Long>()
    {

        @Override
        public Long parse(JsonParser jsonParser) throws IOException {
            // Accepts both JSON numbers and numeric strings; text that isn't a number gives 0
            // under Jackson's conversion rules.
            return jsonParser.getValueAsLong();
        }

        @Override
        public void serialize(Long object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
            // Written as a JSON string, so 42L becomes "42", which parse reads back through
            // getValueAsLong.
            String str = String.valueOf( object );
            if (writeFieldNameForObject) {
                jsonGenerator.writeFieldName(fieldName);
            }
            jsonGenerator.writeString(str);
        }
    };

    {
        // These run in an instance initializer, so they repeat each time a converter is
        // constructed, once per adapter build in RestClient, and take effect for LoganSquare
        // globally.
        LoganSquare.registerTypeConverter(Date.class, DATE_CONVERTER);
        LoganSquare.registerTypeConverter(Timestamp.class, TIMESTAMP_TYPE_CONVERTER);
        LoganSquare.registerTypeConverter(Byte.class, BOOLEAN_CONVERTER);
        LoganSquare.registerTypeConverter(Long.class, LONG_TYPE_CONVERTER);


        // Any field typed Object is read as null and written as JSON null, whatever its content.
        LoganSquare.registerTypeConverter(Object.class, new TypeConverter<Object>() {
            @Override
            public Object parse(JsonParser jsonParser) throws IOException {
                return null;
            }

            @Override
            public void serialize(Object object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
                if (writeFieldNameForObject) {
                    jsonGenerator.writeFieldName(fieldName);
                }
                jsonGenerator.writeNull();
            }
        });
    }

    @Override
    public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
        try {
            // The cast requires the requested type to be a plain Class, and LoganSquare reads
            // straight from the body stream.
            return LoganSquare.parse(typedInput.in(), (Class) type);
        } catch (IOException e) {
            throw new ConversionException("LoganSquare parser IOException", e);
        }
    }

    @Override
    public TypedOutput toBody(Object o) {
        try {
            // The charset name passed here also ends up in the Content-Type, giving
            // "application/json; charset=UTF-8".
            return new JsonTypedOutput(LoganSquare.serialize(o).getBytes("UTF-8"), "UTF-8");
        } catch (IOException e) {
            // toBody can't declare a checked exception, so an IOException is rethrown as an
            // unchecked AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Failures are logged and yield an empty string instead of an exception.
     */
    public static <E> String toJson(E item) {
        try {
            return LoganSquare.serialize(item);
        } catch (IOException e) {
            Log.e("LOGAN", "Error serializing", e);
            return "";
        }
    }

    /**
     * Parse failures are logged and yield null, so callers must check the result before use.
     */
    public static <T> T fromJson(String jsonInString, Class<T> targetClass) {
        try {
            return LoganSquare.parse(jsonInString, targetClass);
        } catch (IOException e) {
            Log.e("LOGAN", "Error serializing", e);
            return null;
        }
    }

    /**
     * Holds the already-encoded bytes so length() reports the exact size before writeTo streams
     * them.
     */
    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String mimeType;

        JsonTypedOutput(byte[] jsonBytes, String encode) {
            this.jsonBytes = jsonBytes;
            this.mimeType = "application/json; charset=" + encode;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return mimeType;
        }

        @Override
        public long length() {
            return jsonBytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(jsonBytes);
        }
    }
}

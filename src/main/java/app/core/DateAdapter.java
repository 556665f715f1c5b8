/*
 * Converts java.util.Date values to and from JSON strings. Serialization uses the Locale.US
 * format. Deserialization tries the default-locale format, then the Locale.US one, then
 * DateParser, and returns a Date, Timestamp or java.sql.Date depending on the requested type. Both
 * directions lock the same format object, because DateFormat instances are not thread-safe.
 */
package app.core;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateAdapter implements ValueSerializer, ValueDeserializer<Date> {
    /**
     * Locale.US format: serialize uses it for all output, and parsing tries it second.
     */
    private final DateFormat fallbackFormat;
    /**
     * Default-locale format: the first parse attempt, and the monitor that guards both formats.
     */
    private final DateFormat primaryFormat;

    DateAdapter() {
        // The int 2 is DateFormat.MEDIUM, used here for both the date style and the time style.
        this(DateFormat.getDateTimeInstance(2, 2, Locale.US), DateFormat.getDateTimeInstance(2, 2));
    }

    DateAdapter(int style) {
        this(DateFormat.getDateInstance(style, Locale.US), DateFormat.getDateInstance(style));
    }

    public DateAdapter(int dateStyle, int timeStyle) {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US), DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    DateAdapter(String pattern) {
        this(new SimpleDateFormat(pattern, Locale.US), new SimpleDateFormat(pattern));
    }

    DateAdapter(DateFormat fallbackFormat, DateFormat primaryFormat) {
        this.fallbackFormat = fallbackFormat;
        this.primaryFormat = primaryFormat;
    }

    // tries the primary format, then the fallback format, then DateParser
    private Date parseDate(JsonElement json) {
        // Locking primaryFormat also covers fallbackFormat, because serialize locks the same
        // object before it formats.
        synchronized(this.primaryFormat) {
            Date date;
            try {
                date = this.primaryFormat.parse(json.getAsString());
            } catch (ParseException e) {
                try {
                    date = this.fallbackFormat.parse(json.getAsString());
                } catch (ParseException e1) {
                    try {
                        // The last resort starts parsing at index 0. Only its failure escapes, as
                        // a DateParseException that carries the input text and this final cause.
                        date = DateParser.parse(json.getAsString(), new ParsePosition(0));
                    } catch (ParseException e2) {
                        throw new DateParseException(json.getAsString(), e2);
                    }
                }
            }

            return date;
        }
    }

    public JsonElement serialize(Date src, Type typeOfSrc, SerializeContext context) {
        synchronized(this.primaryFormat) {
            String dateFormatAsString = this.fallbackFormat.format(src);
            return new JsonString(dateFormatAsString);
        }
    }

    public Date deserialize(JsonElement json, Type typeOfT, DeserializeContext context) {
        if (!(json instanceof JsonString)) {
            throw new ValueFormatException("The date should be a string value");
        } else {
            Date date = this.parseDate(json);
            // Other date types are built from the parsed millisecond value, so a request for
            // Timestamp keeps the same instant; any other target type is rejected.
            if (typeOfT == Date.class) {
                return date;
            } else if (typeOfT == Timestamp.class) {
                return new Timestamp(date.getTime());
            } else if (typeOfT == java.sql.Date.class) {
                return new java.sql.Date(date.getTime());
            } else {
                throw new IllegalArgumentException(this.getClass() + " cannot deserialize to " + typeOfT);
            }
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(DateAdapter.class.getSimpleName());
        // With the pattern constructor this prints DateAdapter(SimpleDateFormat).
        sb.append('(').append(this.primaryFormat.getClass().getSimpleName()).append(')');
        return sb.toString();
    }
}

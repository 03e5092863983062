// Stand-in for the ads log writer of a request body.
package adutil;

import android.util.JsonWriter;

import java.io.IOException;

public interface JsonBodyWriter {
    void write(JsonWriter writer) throws IOException;
}

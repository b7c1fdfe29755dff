/*
 * Pretty-prints a JSON string with four-space indentation, choosing the parser by its first
 * character and returning the input unchanged when it can't parse.
 */
package json;

import com.elvishew.xlog.internal.Platform;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFormatter implements com.elvishew.xlog.formatter.message.json.JsonFormatter {

    private static final int INDENT_SPACES = 4;

    @Override
    public String format(String message) {
        // Starts as the raw input, so a wrong first character or a parse error returns the message
        // untouched.
        String result = message;

        // Null or blank input returns the empty string, not the original.
        if (message == null || message.trim().length() == 0) {
            Platform.get().warn("JSON empty.");
            return "";
        }

        try {
            if (message.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(message);
                result = jsonObject.toString(INDENT_SPACES);
            } else if (message.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(message);
                result = jsonArray.toString(INDENT_SPACES);
            } else {
                Platform.get().warn("JSON should start with { or [");
            }
        } catch (Exception e) {
            Platform.get().warn(e.getMessage());
        }
        return result;
    }
}

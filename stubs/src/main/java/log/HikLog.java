/*
 * Stand-in for the platform's logging helper log.HikLog, which can't be had here. Only the members
 * that the library calls: they build slf4j patterns, which the callers hand to their loggers
 * together with the arguments that fill the {} places.
 */
package log;

public class HikLog {

    /** The message as it is. */
    public static String toLog(String message) {
        return message;
    }

    /** The error code in front of the message, e.g. "[0x00212101] call the ...". */
    public static String toLog(String errorCode, String message) {
        return "[" + errorCode + "] " + message;
    }

    /** The text followed by one "name={}" place for each name, e.g. "get @context success casWebContext={}". */
    public static String message(String text, String... paramNames) {
        StringBuilder pattern = new StringBuilder(text);
        for (String name : paramNames) {
            pattern.append(' ').append(name).append("={}");
        }
        return pattern.toString();
    }
}

/*
 * Checked exception that keeps the cause, thrown by PropertyJsonBuilder when a value cannot go
 * into the JSON.
 */
package adplay.ir.api;

public class JsonBuildException extends Exception {
    public JsonBuildException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

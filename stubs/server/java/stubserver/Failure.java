// Stand-in of the app's backend: thrown by an endpoint, answered as {responseCode, errMessage}.
package stubserver;

public class Failure extends Exception {
    public final String code;

    public Failure(String code, String message) {
        super(message);
        this.code = code;
    }
}

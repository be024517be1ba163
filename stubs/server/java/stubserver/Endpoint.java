// Stand-in of the app's backend: one endpoint, answering a call with a bean or map that Gson serializes.
package stubserver;

@FunctionalInterface
public interface Endpoint {
    Object handle(Call call) throws Exception;
}

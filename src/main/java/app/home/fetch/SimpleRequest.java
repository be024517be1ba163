/*
 * One request call: a parameter map goes in and the typed result goes to a listener.
 */
package app.home.fetch;

import app.net.ResponseListener;

import java.util.HashMap;

public interface SimpleRequest<T> {
    void fetch(HashMap<String,Object> param, Class<T> clazz, ResponseListener<T> l);
}

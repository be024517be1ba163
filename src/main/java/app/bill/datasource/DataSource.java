/*
 * One-method query contract taking params, a result class and a ResponseListener.
 */
package app.bill.datasource;

import app.net.ResponseListener;

import java.util.HashMap;

public interface DataSource<T> {
    void query(HashMap<String, Object> params, Class<T> tClass, ResponseListener<T> responses);
}

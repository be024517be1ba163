/*
 * Turns a click on a HomeAdapter-backed view into the clicked entry's key and logs that entry.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.base.log.Logger;

public class HomeItemClickListener implements AdapterView.OnItemClickListener {

    public Context context;

    public HomeItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter must be a HomeAdapter or this cast throws; position indexes its current
        // names list.
        String name = ((HomeAdapter) adapterView.getAdapter()).getNames().get(position);
        Logger.log("yl", "onItemClick:" + name);
        onGridItemClick(name);
    }

    public void onGridItemClick(String key) {
        // A key with no table entry gives null here, and the toString call below then throws
        // NullPointerException.
        HomeItem homeItem = HomeItem.getItems().get(key);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("gridViewItemOnclick:");
        stringBuilder.append(homeItem.toString());
        Logger.log("yl", stringBuilder.toString());
    }
}

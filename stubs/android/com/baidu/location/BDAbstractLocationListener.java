// Stand-in for the Baidu location SDK (com.baidu.location), written for this app's calls: receives
// each fix (or failure) that LocationClient delivers.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

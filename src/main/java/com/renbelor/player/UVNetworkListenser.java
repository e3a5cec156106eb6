/*
 * Callback that receives network type changes as one of the NETWORK_ codes, from 1 (none) to 6.
 */
package com.renbelor.player;

/*
网络类型监听接口，使用者可通过其查看当前网络类型

 */
public interface UVNetworkListenser {
    int NETWORK_NONE = 1;
    int NETWORK_WIFI = 2;
    int NETWORK_MOBILE_4G = 3;
    int NETWORK_MOBILE_3G = 4;
    int NETWORK_MOBILE_2G = 5;
    int NETWORK_MOBILE_UNKNOWN = 6;

    void onNetworkChanged(int type);
}

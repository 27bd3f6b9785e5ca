// Stand-in for the Baidu game SDK's IResponse, for builds and tests without it.
package com.baidu.gamesdk;

/**
 * How the SDK answers a call: a result code (0 is success), its description and extra data.
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}

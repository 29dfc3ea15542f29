/*
 * Receives the result of HttpTool.httpPost: either the exception, or the body text, status code
 * and status message.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils;

public interface HttpResultListener {
    //请求成失败的方法
    void onFailure(Exception e);

    //请求成功后的方法
    void onResponse(String response, int responseCode, String Description);

}

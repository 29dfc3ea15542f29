// Stand-in for the streaming-engine SDK's game status callback (the real SDK is not available).
package com.zjrx.jyengine;

import java.util.Map;

public interface JyGameStatusListener {
    void onGameFeedBack(JyFeedBackEvent event);

    void onGameStarting();

    void onGameBegin();

    void onGameStop();

    void onGameQos(Map<String, String> map);

    void onError(int errCode, String errMsg);

    void onForwardMsgFromGs(String msg);

    void onEvent(int eventCode, String msg);
}

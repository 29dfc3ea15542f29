/*
 * Base OkGo callback for ResponseDao replies. It keeps the first constructor string as classId,
 * defaulting to "0", and declares the failure hook. Its saveNetLog and onSuccess do nothing.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils;

import com.lzy.okgo.callback.AbsCallback;

public abstract class BaseResponseCallback extends AbsCallback<ResponseDao> {

    private String classId="0";

    public BaseResponseCallback(String... strings) {
        if (strings!=null&&strings.length>0){
            this.classId =strings[0];
        }
    }


    public abstract void onResponseFail(String errorinfo);

    public void saveNetLog(okhttp3.Response response) throws Exception {

    }


    @Override
    public void onSuccess(com.lzy.okgo.model.Response<ResponseDao> response) {

    }
}

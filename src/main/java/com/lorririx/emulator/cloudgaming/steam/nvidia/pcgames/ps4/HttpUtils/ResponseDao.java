/*
 * Holds the server's reply envelope as parsed in DataResponseCallback: Result, Code, a Description
 * and untyped Data. Data can be turned into a typed object or list with Gson when asked.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ResponseDao implements Serializable {


    /**
     * Result : 0
     * Code : 0
     * Description : ok
     * Data :
     */

    private int Result;
    private int Code;
    private Object Description;
    private Object Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getDescription() {
        return Description;
    }

    public void setDescription(Object Description) {
        this.Description = Description;
    }

    /**
     * Returns null when Data is null or prints as empty text. Otherwise Data.toString() is parsed
     * by Gson, so Data must print as valid JSON of the requested type.
     */
    public <T> T getData(Class<T> tClass) {
        T t = null;
        if (getData() != null && !TextUtils.isEmpty(getData().toString())) {
            t = GsonJsonUtil.stringToObject(getData().toString(), tClass);
        }
        return t;
    }

    /**
     * Same null and empty rules as getData(Class), but the text is parsed as a JSON array into a
     * List of tClass.
     */
    public <T> List<T> getArrayData(Class<T> tClass) {
        List<T> t = null;
        if (getData() != null && !TextUtils.isEmpty(getData().toString())) {
            t = GsonJsonUtil.stringToList(getData().toString(), tClass);
        }
        return t;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object Data) {
        this.Data = Data;
    }
}

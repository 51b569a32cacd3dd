/*
 * Wraps a payload of type T together with token and loginMark strings. Under the no-argument
 * constructor both strings start empty rather than null, while data stays null until it is set.
 */
package com.project.vpr.bean;

import java.io.Serializable;

public class ParamsBean<T> implements Serializable {
    private String token = "";
    private String loginMark = "";
    /**
     * Serializing a ParamsBean only succeeds when the payload held here is itself serializable;
     * otherwise Java serialization throws NotSerializableException.
     */
    private T data;

    public ParamsBean() {
    }

    /**
     * Stores its arguments as given, so passing null here replaces the empty-string defaults with
     * null.
     */
    public ParamsBean(String token, String loginMark, T data) {
        this.token = token;
        this.loginMark = loginMark;
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginMark() {
        return loginMark;
    }

    public void setLoginMark(String loginMark) {
        this.loginMark = loginMark;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}

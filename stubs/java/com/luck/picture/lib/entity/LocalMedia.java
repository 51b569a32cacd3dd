/*
 * Stand-in for com.luck.picture.lib.entity.LocalMedia of PictureSelector, which is not on this
 * build's class path: only the members the app uses.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;

    /**
     * Always null here, since nothing sets path, unlike PictureSelector, whose LocalMedia has a
     * setter.
     */
    public String getPath() {
        return path;
    }

}

/*
 * Holds one album bucket as ImageFolderLoader builds it: the newest date_added among its images,
 * the parent directory and bucket name of its first image, and its ImageEntry list.
 */
package com.pririto.factory;

import java.util.ArrayList;

/**
 * 图片文件夹
 */
class ImageFolder {

	final CreateSelectAssetActivity activity;
    int latestDate;
    String path;
    String name;
    ArrayList images;

     ImageFolder(CreateSelectAssetActivity activity, int latestDate, String path, String name, ArrayList images) {
        super();
        this.activity = activity;
        this.latestDate = latestDate;
        this.path = path;
        this.name = name;
        this.images = images;
    }
}

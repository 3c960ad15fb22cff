package com.pririto.factory;

/**
 * 图片, one MediaStore row of ImageFolderLoader (what ImageFolder.images holds).
 */
class ImageEntry {

    /**
     * The file path (_data).
     */
    String path;
    String bucketName;

     ImageEntry(CreateSelectAssetActivity createselectassetactivity, int dateAdded, String bucketId, String size, String bucketName, String displayName, String path) {
        super();
        this.bucketName = bucketName;
        this.path = path;
    }
}

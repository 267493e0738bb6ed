/*
 * An immutable pair: both fields are final and set once in the constructor, so an instance can be
 * shared without copying.
 */
package com.xh.requestbean;

/**
 * A folder renamed: its id and new name.
 */
public class PackageNameChangeBean {
    private final String folderId;
    private final String folderName;

    public PackageNameChangeBean(String folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}

/*
 * Reads image rows from the external MediaStore and groups them into ImageFolder objects, one per
 * bucket that has at least one non-empty JPEG or PNG. The folder list is then reordered so a
 * Camera folder under activity.lastPath comes first. The result, or the exception, travels to
 * activity.handler in a single Message. When lastPath is empty, it is filled with a DCIM default,
 * and that value stays on the activity for later runs.
 */
package com.pririto.factory;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import com.pririto.compat.Platform;
import com.pririto.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 加载相册文件夹
 */
class ImageFolderLoader implements Runnable {

    final CreateSelectAssetActivity activity;

     ImageFolderLoader(CreateSelectAssetActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    public void run() {
        // A new Message has what 0 and obj null, which is what the handler gets when the query
        // returns no rows.
        Message message = new Message();
        Cursor cursor = null;
        try {
            String columns[] = new String[7];
            columns[0] = "_size";
            columns[1] = "bucket_id";
            columns[2] = "date_added";
            columns[3] = "bucket_display_name";
            columns[4] = "_display_name";
            columns[5] = "_data";
            columns[6] = "mime_type";
            // Rows come sorted by bucket_id, so each bucket's rows are contiguous, which the
            // grouping loop relies on; within a bucket the newest come first.
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "", null, "bucket_id DESC,date_added DESC");
            int bucketIdIndex = cursor.getColumnIndex("bucket_id");
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            int sizeIndex = cursor.getColumnIndex("_size");
            int displayNameIndex = cursor.getColumnIndex("_display_name");
            int dataIndex = cursor.getColumnIndex("_data");
            int dateIndex = cursor.getColumnIndex("date_added");
            int mimeTypeIndex = cursor.getColumnIndex("mime_type");
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList folders = new ArrayList();
                ArrayList images = new ArrayList();
                int latestDate = 0;
                String lastBucketId = "";
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(bucketIdIndex);
                    // A change of bucket id closes the group built so far; a bucket whose rows all
                    // fail the filter leaves no folder.
                    if (!lastBucketId.equals(bucketId)) {
                        if (images.size() > 0) {
                            // The folder path is the parent directory of the first image file, and
                            // its name is that image's bucket name.
                            folders.add(new ImageFolder(activity, latestDate, (new File(((ImageEntry) images.get(0)).path)).getParent(), ((ImageEntry) images.get(0)).bucketName, images));
                            images = new ArrayList();
                            latestDate = 0;
                        }
                        lastBucketId = bucketId;
                    }
                    // Only rows with a MIME type of image/jpeg or image/png, in any letter case,
                    // and a size above zero become entries.
                    if (!StringUtils.isEmpty(cursor.getString(mimeTypeIndex)) && (cursor.getString(mimeTypeIndex).equalsIgnoreCase("image/jpeg") || cursor.getString(mimeTypeIndex).equalsIgnoreCase("image/png")) && cursor.getLong(sizeIndex) > 0L) {
                        int dateAdded = cursor.getInt(dateIndex);
                        // latestDate keeps the largest date_added in the current group; rows dated
                        // 5, 9 and 7 leave 9.
                        latestDate = dateAdded > latestDate ? dateAdded : latestDate;
                        images.add(new ImageEntry(activity, dateAdded, cursor.getString(bucketIdIndex), cursor.getString(sizeIndex), cursor.getString(bucketNameIndex), cursor.getString(displayNameIndex), cursor.getString(dataIndex)));
                    }
                }
                // The last group has no following bucket change, so it is flushed here.
                if (images.size() > 0)
                    folders.add(new ImageFolder(activity, latestDate, (new File(((ImageEntry) images.get(0)).path)).getParent(), ((ImageEntry) images.get(0)).bucketName, images));
                cursor.close();
                ArrayList sortedFolders = new ArrayList();
                if(StringUtils.isEmpty(activity.lastPath)){
                	// The public DCIM directory is used when the platform supports it and it
                	// exists; otherwise the path is external storage plus /DCIM.
                	if (Platform.supportsPublicDirectories()){
                	
	                    File dppic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	                    if(dppic.exists()){
	                    	activity.lastPath = dppic.getAbsolutePath();
	                    }
                	}
                	
                	
                	if(StringUtils.isEmpty(activity.lastPath)){
                		activity.lastPath = Environment.getExternalStorageDirectory().getPath()+"/DCIM";
                	}
                }
                
                Iterator iterator = folders.iterator();
                boolean bFindCamera = false;
                //优先选择Camera目录.
                while (iterator.hasNext()){
                	ImageFolder current = (ImageFolder)iterator.next();
                	
                	if (bFindCamera) {
                		sortedFolders.add(current);
        			}else{
        				// Only the first folder whose path starts with lastPath and whose name is
        				// Camera, ignoring case, moves to the front; the rest keep query order.
        				// Example: A, Camera, B becomes Camera, A, B.
        				if(!StringUtils.isEmpty(current.path) && !StringUtils.isEmpty(activity.lastPath) && current.path.startsWith(activity.lastPath) &&  current.name.equalsIgnoreCase("Camera")){
        					sortedFolders.add(0, current);
        					bFindCamera = true;
        				}else{
        					sortedFolders.add(current);
        				}
        			}
                }
                message.what = 0; //适用于Handler的what
                message.obj = sortedFolders;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any exception reaches the handler as what 1, with the exception as obj.
            message.what = 1;
            message.obj = exception;
        } finally {
            // Also closes the cursor of an empty query or of one that failed while rows were read.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // Sending after the finally block means each run posts one message, whatever the outcome.
        activity.handler.sendMessage(message);
    }

}

/*
 * Lets the user choose the app icon. Tapping the icon view picks an image through
 * ACTION_GET_CONTENT (request 1), and its result goes to the system crop action (request 2), which
 * writes a 256 x 256 JPEG to a temp path built from currentApp's uuid. After a successful crop,
 * that file becomes currentApp's app url and a blurred, downsampled copy is shown; if nothing
 * handles the crop action, the picked image itself is blurred into the view instead. Next
 * continues to the name step only when the file at iconPath exists. iconBitmap is owned here and
 * recycled before each replacement and in onDestroy.
 */
package com.pririto.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririto.image.ImageLoader;
import com.pririto.image.SampleSizeUtils;
import com.pririto.util.BlurUtils;
import com.pririto.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CreateSetIconActivity extends Activity implements View.OnClickListener {	
 
	private View backButton;
	private View nextButton;
	private TextView titleView;
	private ImageView iconView;
	private Bitmap iconBitmap;
	private BaseApplication app;
	
	/**
	 * pickedUri is the chosen image; iconUri and iconPath are the crop target, both set by
	 * createOutputUri before the crop starts, so iconPath can name a file that does not exist yet.
	 */
	private Uri pickedUri;
	private Uri iconUri;
	private String iconPath;
	
	/**
	 * Decode size for previews, read in onCreate before any preview is loaded.
	 */
	private int iconSize;
	
	private long lastClickTime;
	private int lastClickId;
	
	/**
	 * Two passes: the first reads only the bounds, the second decodes with a sample size fitted to
	 * width x height. The stream is opened twice because the first pass consumes it, and each is
	 * closed after its pass. Content the decoder cannot read gives null.
	 */
	private Bitmap decodeScaledBitmap(Uri imageUri, int width, int height) throws IOException {
		 BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inJustDecodeBounds = true;
	     InputStream in = getContentResolver().openInputStream(imageUri);
	     BitmapFactory.decodeStream(in, null, options);
	     in.close();
	     options.inSampleSize = SampleSizeUtils.calculateSampleSize(options, width, height);
	     options.inJustDecodeBounds = false;
	     // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the preview's
	     // memory.
	     options.inPreferredConfig = Bitmap.Config.RGB_565;
	     in = getContentResolver().openInputStream(imageUri);
	     Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
	     in.close();
	     return bitmap;
	}
	
	private Uri createOutputUri(Uri orgUri) {
		// The path depends only on the uuid, so each new crop overwrites the same file; for
		// example, uuid u1 gives tempDetailFolder/app_icon_u1.jpg.
		String name = "app_icon_"+BaseApplication.currentApp.getUuid()+".jpg";
		iconPath = BaseApplication.tempDetailFolder +File.separator+ name;
		iconUri = Uri.fromFile(new File(iconPath));
		return iconUri;
	}

	private void pickImage() {
		// Request code 1 routes the picked image to the crop step in onActivityResult.
		Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT); 
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 1);
	}
	
	private void cropImage(Uri orgUri, int outputX, int outputY, int reqCode) {
 
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orgUri, "image/*");
        // Asks for a square crop scaled to outputX by outputY. With return-data false, the result
        // is written to the EXTRA_OUTPUT file rather than returned in the intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createOutputUri(orgUri));        
        intent.putExtra("scaleUpIfNeeded", true);
 		
        try {
        	startActivityForResult(intent, reqCode);
        } catch(Exception ex) {
        	ex.printStackTrace();
        	try {
        		// The old bitmap is recycled before the new one is decoded, so only one large
        		// bitmap is alive at a time.
        		if(iconBitmap != null && !iconBitmap.isRecycled()) {
        			iconBitmap.recycle();
        			iconBitmap = null;
        		}
				Bitmap orgBitmap = decodeScaledBitmap(orgUri, iconSize, iconSize);
				// Undecodable content leaves iconBitmap null, which clears the recycled one off the view.
				if(orgBitmap != null) {
					iconBitmap = BlurUtils.blur(orgBitmap, 20.0F);
					if(!orgBitmap.isRecycled()) orgBitmap.recycle();
				}
				iconView.setImageBitmap(iconBitmap);
			} catch (IOException e) {			
				e.printStackTrace();
			}
        }
	}
	
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{
    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent);  
    	switch(requestCode){            
	        case 1:
	            // A cancelled pick usually brings no intent, in which case nothing follows.
	            if(imageReturnedIntent != null) {
	            	pickedUri = imageReturnedIntent.getData();	            	
	            	cropImage(pickedUri, 256,256,2);
	            }
	            break;
            case 2:
            	// The crop must report RESULT_OK with a result intent before the file at iconPath
            	// is read.
            	if(resultCode == RESULT_OK && imageReturnedIntent!=null) {            					
					loadIconPreview();
				}				
            	break;
	        default:
	            break;
    	}        
    }
    
    /**
     * Does nothing unless the file at iconPath exists. It then stores that path as currentApp's
     * app url, decodes it at iconSize, blurs it with BlurUtils at 20 and recycles the unblurred
     * copy. Any exception is only printed.
     */
    private void loadIconPreview() {
    	try {
			if(!StringUtils.isEmpty(iconPath) && new File(iconPath).exists()) {				
				BaseApplication.currentApp.setAppUrl(iconPath);
				if(iconBitmap != null && !iconBitmap.isRecycled()) {
        			iconBitmap.recycle();
        			iconBitmap = null;
        		}
				Bitmap orgBitmap = ImageLoader.decodeSampledBitmap(iconPath, iconSize, iconSize, null);
				iconBitmap = BlurUtils.blur(orgBitmap, 20.0F);
				if(!orgBitmap.isRecycled()) orgBitmap.recycle();
				iconView.setImageBitmap(iconBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }

	@Override
	public void onClick(View v) {		
		if(v==null)return ;
		if(System.currentTimeMillis()-lastClickTime<500)return ;
		if(v.getId()==lastClickId&&System.currentTimeMillis()-lastClickTime<1000)return ;
		lastClickId = v.getId();
		lastClickTime = System.currentTimeMillis();
		switch(v.getId()){
		case R.id.imageAppIcon:
			pickImage();
			break;
		case R.id.btn_titlebar_back:			
			// Opens the type step explicitly rather than relying on the back stack, because that
			// step finished itself on the way here.
			Intent tmp = new Intent(CreateSetIconActivity.this, CreateSelectTypeActivity.class);
			startActivity(tmp);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);				
			break;			
		case R.id.btn_titlebar_next:
			// Next requires the cropped file on disk; otherwise the create_app_icon_null message
			// is shown and the screen stays.
			if(!StringUtils.isEmpty(iconPath) && new File(iconPath).exists()) {
				BaseApplication.currentApp.setAppUrl(iconPath);
				Intent intent = new Intent(CreateSetIconActivity.this, CreateSetNameActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);		
			} else {
				BaseApplication.showToast(CreateSetIconActivity.this, getString(R.string.create_app_icon_null));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (BaseApplication)getApplication();
		if(BaseApplication.isRestoring) {			
			app.initDataCache(this);
			BaseApplication.restoreState(savedInstanceState, app);
		}
		// The login gate runs before any layout is inflated.
		if(!StringUtils.isEmpty(app.getLoginUid())&& app.getLoginUid().equals(app.pendingKey)){
			//正常
		} else {
			BaseApplication.clearTempApk();
			finish();
			return ;
		}
		
		setContentView(R.layout.activity_create_set_icon);	
		
		backButton = findViewById(R.id.btn_titlebar_back);
		nextButton = findViewById(R.id.btn_titlebar_next);
		titleView = (TextView)findViewById(R.id.tv_titlebar_title);
				
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(this);
		titleView.setText(R.string.title_activity_create_set_icon);
		
		iconView = (ImageView) findViewById(R.id.imageAppIcon);
		iconView.setOnClickListener(this);
		
		// Must be read before loadIconPreview below decodes with it.
		iconSize = getResources().getDimensionPixelSize(R.dimen.create_app_icon_size_big);
		
		// Without a currentApp there is no uuid or app url to work with, so the screen closes.
		if(BaseApplication.currentApp==null) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return ;
		}
		
		// Returning to this step shows the icon chosen earlier, since its path is kept as
		// currentApp's app url.
		if(!StringUtils.isEmpty(BaseApplication.currentApp.getAppUrl()) && new File(BaseApplication.currentApp.getAppUrl()).exists()) {
			iconPath = BaseApplication.currentApp.getAppUrl();
			loadIconPreview();
		}
	}	
	
	@Override
	protected void onDestroy() {
		// The preview bitmap is freed together with the screen.
		if(iconBitmap!=null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = true;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:            
			// Like the back button, re-creates the type step because that screen has finished.
			Intent intent = new Intent(CreateSetIconActivity.this, CreateSelectTypeActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        	break;
        default:
            retval = super.onKeyDown(keyCode, event);
            break;
        }
        return retval;
    }

	@Override
	protected void onResume() {
		if(!StringUtils.isEmpty(app.getLoginUid())&& app.getLoginUid().equals(app.pendingKey)){
			//正常
		} else {
			// super.onResume is required even on this closing path.
			super.onResume();
			BaseApplication.clearTempApk();		
			finish();
			return;
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// iconPath and pickedUri are not saved; onCreate recovers the icon from currentApp's app
		// url when the restored app still points to an existing file.
		BaseApplication.saveState(outState, app);
        super.onSaveInstanceState(outState);
	}
}

/*
 * Wraps each server interface as a static call. A HashMap subclass holds the fixed type value and
 * the request fields, buildUrl turns it into a query string on BaseApplication.webUrl, httpGet
 * fetches the body as a String, and a result type's parse method turns that body into an object.
 * Several calls then copy request arguments onto the parsed object. File uploads go through
 * uploadFile instead, which POSTs the raw file bytes to a URL built the same way and returns the
 * body, or an empty string on failure.
 */
package com.pririto.util;

import com.pririto.factory.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 封装和服务器的http接口
 * 
 */
public class ApiClient {
	public static MakeStatus register (String nick, String name, String pwd)
			throws IOException, JSONException {
		
		// RegisterParams takes pwd first, so its argument order differs from this method's.
		RegisterParams params = new RegisterParams(pwd, nick, name);

		String httpGet = httpGet(buildUrl(params));
		
		return MakeStatus.parse(httpGet);
	}

	public static VersionInfo getMakerVersion() throws IOException  {
		
		MakerVersionParams params = new MakerVersionParams();
		String httpGet = httpGet(buildUrl(params));
		
		return VersionInfo.parse(httpGet);
	}

	public static UserInfo2 getUserInfo(String myuserid, String targetuserid)  throws IOException   {
		
		UserInfoParams params = new UserInfoParams(myuserid, targetuserid);
		String httpGet = httpGet(buildUrl(params));
		
		UserInfo2 obj = UserInfo2.parse(httpGet);
		// The id is set from targetuserid only when myuserid is non-null; otherwise the parsed
		// object keeps whatever parse gave it.
		if(null != myuserid)
			obj.setId(targetuserid);
		return obj;
	}
	public static AppInfo addNewApp(String userid, String checkid, String _name, String _type)  
			throws IOException, JSONException {
		
		AddNewAppParams params = new AddNewAppParams(userid, checkid, _name, _type);
		String httpGet = httpGet(buildUrl(params));
		
		AppInfo info = AppInfo.parse(httpGet);
		// Type, name and key come from this call's own arguments, with userid stored as the key,
		// so they hold what was requested whatever the body contained.
		info.setAppType(_type);
		info.setAppName(_name);
		info.setKey( userid);
		return info;
	}

	/**
	 * fileKind picks the Content-Type: 1 is image/jpeg, 2 is audio/mp3, and any other value keeps
	 * the zip type; type becomes the request's type parameter. Returns the response body, or an
	 * empty string when filePath is null, when no connection opens in three tries, or when any
	 * exception is raised on the way.
	 */
	public static String uploadFile(final int fileKind, 
			final String userid, final String type, 
			final String filePath, final String _checkid, final String _appid) {
		if(null == filePath)
			return "";
		
		String contentType = "application/x-zip-compressed";
		switch(fileKind){
		case 1:
			contentType = "image/jpeg";
			break;
		case 2:
			contentType = "audio/mp3";
			break;
		default:
			break;	
		}
		HttpURLConnection httpConn = null;
		
		String returnValue = "";
		// The upload parameters travel in the query string; the request body carries only the file
		// bytes.
		String urlString = buildUrl(new AppUploadParams(type, userid, _checkid, _appid));
		byte[] buf = new byte[1024];
		OutputStream osw = null;
		InputStream fs = null;
		boolean connected = false ;
		try {
			File file = new File(filePath);
			
			// The file is opened before connecting, so a missing file throws here, is caught
			// below, and no request is made.
			fs = new FileInputStream(file);
			
			// 最多尝试连接3次
			for( int i = 0 ; i < 3 && !connected ; i++){
				// Each try builds a fresh connection; getOutputStream is what actually connects,
				// so connected is set only after it returns, which ends the loop.
				try {
					URL url = new URL(urlString);

					httpConn = (HttpURLConnection) url.openConnection();
					// The connect timeout is 100000 ms and the read timeout three times that,
					// 300000 ms, far longer than httpGet's 5000 and 10000 ms.
					int timeout = 100000;
					httpConn.setConnectTimeout(timeout);
					httpConn.setReadTimeout(timeout * 3);
					httpConn.setRequestProperty("connection", "keep-alive");
					httpConn.setRequestProperty("accept", "text/xml;text/html");
					httpConn.setRequestProperty("Content-Type", contentType + ";charset=utf-8");
					httpConn.setRequestMethod("POST");
					httpConn.setDoOutput(true);
					httpConn.setDoInput(true);
					
					osw = httpConn.getOutputStream();
					connected = true ;
				} catch (Exception e) {
					// A failed try disconnects before the next one; after the third failure
					// connected is still false and the method returns an empty string.
					if( httpConn != null )
						httpConn.disconnect();
				}
			}
			
			if( ! connected ){
				return "";
			}  

			int read;
			// Copies the file in 1024-byte chunks straight into the body, with no multipart
			// framing.
			while ( (read = fs.read(buf)) != -1) {
				osw.write(buf, 0, read);
			}
			fs.close();
			
			osw.flush();
			osw.close();
			
			// The response is read only after the output stream is closed, so the request is
			// complete first; an error status makes getInputStream throw, which is caught below
			// and leaves the empty return value.
			DataInputStream instr = new DataInputStream(httpConn.getInputStream());
			
			byte[] bytes2 = readAllBytes(instr);
			// Decoded with the platform default charset.
			returnValue = new String(bytes2);
			instr.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			// Closing again here covers paths where an exception skipped the earlier close.
			if( fs != null){
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if( httpConn != null)
				httpConn.disconnect();
		}
		
		return returnValue;
	}

	/**
	 * Sends a GET with a 5000 ms connect and 10000 ms read timeout and returns the whole body
	 * decoded with the platform default charset. Any failure, including an error status, which
	 * makes getInputStream throw, reaches the caller as IOException.
	 */
	public static String httpGet(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("GET");
		int connectionTimeout = 5 * 1000 ;
		conn.setConnectTimeout(connectionTimeout);
		conn.setReadTimeout(connectionTimeout * 2);
		InputStream instr = conn.getInputStream();
		
		byte[] bytes = readAllBytes(instr);
		String all = new String(bytes);
		
		return all;
	}
	
	
	
	/**
	 * Reads in 1024-byte chunks until read returns -1, then closes the stream itself, so callers
	 * get it back closed.
	 */
	public static byte[] readAllBytes(InputStream instr) throws IOException {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		while (true) {
			int ch = instr.read(buf);
			if (ch == -1)
				break;
			bos.write(buf, 0, ch);
		}
		instr.close();
		
		byte[] bytes = bos.toByteArray();
		return bytes;
	} 

//	接口：login
//	参数：type,  pwd,  email
//	登录

	public static UserInfo2 login(String username, String password) throws IOException {

		// LoginParams takes the password first and sends username under the key email.
		LoginParams params = new LoginParams(password, username);

		String bytesString = httpGet(buildUrl(params));

		return UserInfo2.parse(bytesString);
	}
	
//	接口：speciallogin
//	参数：type,  niname,  uid,  usertype
//	登录
	public static UserInfo2 specialLogin(String niname, String uid, String uType ) throws IOException {

		SpecialLoginParams params = new SpecialLoginParams( niname,  uid,  uType);

		String bytesString = httpGet(buildUrl(params));

		return UserInfo2.parse(bytesString);
	}

//	接口：getappbyid
//	参数：type,  appid
//	通过appid获得应用信息
	
	public static AppInfo getAppById(String appid ) throws IOException, JSONException {

//		接口：getappbyid
//		参数：type,  appid
		
		GetAppByIdParams params = new GetAppByIdParams(appid);

		String bytesString = httpGet(buildUrl(params));
		
		AppInfo obj = AppInfo.parse(bytesString);
		// The app id is copied from the argument onto the parsed object, unless parse returned
		// null.
		if( null != obj)
			obj.setAppId(appid);
		return obj;
	}

//	接口：getapplist
//	参数：type,  userid,  checkid,   count ,( appid)
//	获得某一个用户下的APP列表
	public static AppListResult getAppList(final String _userid, final String _checkid, String _appid,
			String _count)
			throws IOException, JSONException {
		GetAppListParams params = new GetAppListParams(_userid, _checkid, _appid, _count);
		
		String httpGet = httpGet(buildUrl(params));
		
		// userid is passed both to parse and, afterwards, to setExtra.
		AppListResult obj =  AppListResult.parse(httpGet, _userid);
		if( null != obj)
			obj.setExtra(_userid);
		return obj;
	}

//	接口：getapptypes
//	参数: type
//		获得应用类型列表
	public static CategoryListResult getAppTypes() throws IOException, JSONException {
		GetAppTypesParams params = new GetAppTypesParams();
		
		String httpGet = httpGet(buildUrl(params));
		
		return CategoryListResult.parse(httpGet);
	}

	public static MakeStatus resetPassword( String email ) throws IOException, JSONException {
		ResetPwdRequest params = new ResetPwdRequest(email );
		
		String httpGet = httpGet(buildUrl(params));

		return MakeStatus.parse(httpGet);
	}

	private static String buildUrl(Map<String,String> params) {
		BaseApplication.initWebUrl();
		StringBuilder sb = new StringBuilder(BaseApplication.webUrl);
		
		if(sb.indexOf("?") < 0)
			sb.append('?');
		
		Iterator<String> iterator = params.keySet().iterator();
		while(iterator.hasNext()){
			sb.append('&');
			String key = iterator.next();
			sb.append(key);
			sb.append('=');
			String value;
			try {
				value = URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				value = String.valueOf(params.get(key));
			}
			
			sb.append(value);
		}
		String urlString = sb.toString().replace("?&", "?");
		return urlString;
	}

//	接口：delapp
//	参数：type,  userid,  appid
	public static MakeStatus deleteApp( final String _userid , String appid) 
			throws IOException,JSONException {
		
		DeleteAppParams params = new DeleteAppParams(_userid, appid);
		
		String httpGet = httpGet(buildUrl(params));

		return MakeStatus.parse(httpGet);
	}
	
//	接口：willmakeapp
//	参数: type,  userid,  checkid,  appid
	public static MakeStatus willMakeApp(final String userid, final String checkid, String appid)
			throws IOException,JSONException {
		
		WillMakeAppParams params = new WillMakeAppParams( userid, checkid, appid);
		
		String httpGet = httpGet(buildUrl(params));

		return MakeStatus.parse(httpGet);
	}
	
//	接口：uploadicon
//	参数：type,  userid,  checkid,  appid
//	上传图标   
	public static PhotoResult uploadIcon(final String _userid, final String _checkid, final String _appid, String filePath)
			throws JSONException {
		
		// Kind 1 sends the file as image/jpeg; a failed upload yields an empty string, which is
		// still handed to PhotoResult.parse.
		String bytesString = uploadFile(1, _userid, "uploadicon", filePath, _checkid,
				_appid);

		return PhotoResult.parse(bytesString);
	}

//	接口：getlimit
//	参数：type,  appid,  userid
//	获取配额信息
	public static QuotaInfo getLimit(final String userid, String _appid)
			throws JSONException, IOException {
	
		
		GetLimitParams params = new GetLimitParams(_appid, userid);
		
		String bytesString = httpGet(buildUrl(params));
		
		QuotaInfo obj = QuotaInfo.parse(bytesString);
		// Note receives the user id and flag the app id, both taken from the arguments rather than
		// the response.
		if( null != obj){
			obj.setNote(userid);
			obj.setFlag(_appid);
		}
		
		return obj;
	}

//	接口：getappstatus
//	参数：type,  userid,  checkid,  appid
	//	获得某个app的状态信息
	public static MakeStatus getAppStatus(final String userid, final String checkid,
			String _appid) throws IOException, JSONException {
	
		
		GetAppStatusParams params = new GetAppStatusParams(userid, checkid, _appid);
		
		String bytesString = httpGet(buildUrl(params));
		
		MakeStatus obj = MakeStatus.parse(bytesString);
		// Note receives the user id and detail the app id, both taken from the arguments.
		if( obj != null){
			obj.setNote(userid);
			obj.setDetail(_appid);
		}
		return obj;
	}
	
	
//	接口：uploadpic
//	参数同上
	public static PhotoResult uploadPic(final String userid, final String checkid,
			final String _appid, 
			String filePath)
			throws JSONException {

		String bytes = uploadFile(1,userid, "uploadpic", filePath, checkid, _appid);

		return PhotoResult.parse(bytes);
	}

//	接口：getpics
	public static PhotoListResponse getPics(String _appid,String _pageIndex,String _pageSize )
			throws IOException, JSONException {
		
		// The page index is sent under the key photoid.
		GetPicsParams params = new GetPicsParams(_appid, _pageIndex, _pageSize);
		
		String httpGet = httpGet(buildUrl(params));
		
		return PhotoListResponse.fromJson(httpGet);
	}

	public static MakeStatus updateUserInfo(final String userid, String niname)
			throws IOException, JSONException {
		
		UpdateUserInfoRequest params = new UpdateUserInfoRequest(niname, userid);
		
		String httpGet = httpGet(buildUrl(params));
		
		MakeStatus obj = MakeStatus.parse(httpGet);
		// Note receives the user id and label the new nickname, both taken from the arguments.
		if( obj != null){
			obj.setNote(userid);
			obj.setLabel(niname);
		}
		return obj;
	}

	public static MakeStatus writeMsg(final String appid, final String userid, String content )
			throws IOException, JSONException {
		
		// The message content is URL-encoded into the query string like every other value, so it
		// travels in the URL rather than in a body.
		WriteMsgRequest params = new WriteMsgRequest(appid, userid, content);
		String httpGet = httpGet(buildUrl(params));
		
		return MakeStatus.parse(httpGet);
	}
}

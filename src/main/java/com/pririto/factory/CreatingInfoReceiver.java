/*
 * Turns the creation service's broadcasts into updates on CreatingInfoActivity. Each broadcast
 * carries an integer step type, a target id, a result string and an optional Serializable payload.
 * The receiver matches the target against the current app's uuid or app id, or against a gallery
 * task's uuid for per-image steps. It then updates the tip text, the buttons, task progress or
 * appInfo, and for most steps passes the payload to mergeAppInfo. Broadcasts are dropped while the
 * activity has no appInfo. Delete and cancel outcomes go to workHandler, and a successful build
 * goes to uiHandler.
 */
package com.pririto.factory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pririto.util.MakeStatus;
import com.pririto.util.StringUtils;
import com.pririto.util.TaskInfo;

import java.io.File;
import java.io.Serializable;

class CreatingInfoReceiver extends CreateReceiver {
	final CreatingInfoActivity activity;

	CreatingInfoReceiver(CreatingInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.pririto.factory.create_service_broadcast")){
			Bundle bd = intent.getExtras();
			if(bd!=null)
			{
				int type = bd.getInt("com.pririto.factory.create_type");
				String id = bd.getString("com.pririto.factory.create_target"); 
				String result = bd.getString("com.pririto.factory.create_result");
				Serializable data = bd.getSerializable("com.pririto.factory.create_data"); 
				// appid is read before the switch, so case 2's setAppId does not change it for the
				// rest of this broadcast.
				String appid = null;
				if(activity.appInfo!=null)
				{
					appid = activity.appInfo.getAppId();
					switch(type)
					{
					// Type 1 matches on either uuid or app id. On failure it restores the left
					// button's label and re-enables both buttons.
					case 1:
						if(!StringUtils.isEmpty(id))
						{
							if(id.equals(activity.appInfo.getUuid()) ||
									id.equals(activity.appInfo.getAppId()))
							{
								if("com.pririto.factory.create_result_failed".equals(result))
								{
									Toast.makeText(activity, "数据异常，无法制作!", Toast.LENGTH_LONG).show();
									activity.setTipsText("数据异常，无法制作!");
									activity.leftButton.setText(activity.getString(R.string.create_create)); 
									activity.leftButton.setEnabled(true);
									activity.rightButton.setEnabled(true);
								}
							}
						}
						break;	
					// Type 2: an empty result means failure and sets status "3003", with a limit
					// toast when the payload is the Integer 2. Any other result is the new app id
					// and is stored with status "3004". A broadcast for another uuid whose result
					// equals the current app id only updates the tip. Buttons are refreshed for
					// any non-empty id.
					case 2:
						if(!StringUtils.isEmpty(id))
						{
							if(id.equals(activity.appInfo.getUuid()))
							{
								if(StringUtils.isEmpty(result))
								{
									activity.setTipsText("创建应用失败!");
									if(data!=null)
									{
										try{
											// A payload that is not an Integer throws
											// ClassCastException here, which is only logged.
											int ec = (Integer)data;
											if("2".equals(String.valueOf(ec)))
											{
												Toast.makeText(activity, "应用数量超出限制，请删除部分应用再试!", Toast.LENGTH_LONG).show();
											}
										}catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									activity.appInfo.setStatus("3003");
								}
								else
								{
									activity.appInfo.setAppId(result);
									activity.appInfo.setStatus("3004");
									activity.setTipsText("开始上传资料");
								}
							}else{
                                if(!StringUtils.isEmpty(appid) && appid.equals(result)){
                                    activity.setTipsText("开始上传资料");
                                }
                            }

							activity.updateButtons();
						}
						break;
					case 3:
						if(!StringUtils.isEmpty(id) && id.equals(appid))
						{
							activity.setTipsText("开始上传图标");
							
							activity.mergeAppInfo(data);
						}
						break;
					// Type 4: a result other than failure is the new icon URI. It is displayed
					// only when appUrl is empty or names no existing file, so a local image at
					// appUrl takes precedence.
					case 4:
						if(!StringUtils.isEmpty(id) && id.equals(appid))
						{
							activity.setTipsText("开始上传图片");
							if(!StringUtils.isEmpty(result) && !"com.pririto.factory.create_result_failed".equals(result))
							{
								activity.appInfo.setIcon(result);
								if(StringUtils.isEmpty(activity.appInfo.getAppUrl()) || !new File(activity.appInfo.getAppUrl()).exists())
								{
									activity.imageLoader.displayImage(activity.appInfo.getIcon(), activity.appIconView);
								}
							}
							activity.mergeAppInfo(data);
						}
						break;	
					// Type 5 marks the matching gallery task as uploading (progress 1), and the
					// loop stops at the first uuid match.
					case 5:
						if(!StringUtils.isEmpty(id))
						{
							for(TaskInfo info : activity.displayItems){
								if(id.equals(info.getUuid())){
									activity.setTipsText("正在上传图片");
									info.progress = 1;

									activity.galleryAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
						break;
					// Type 6 ends one task's upload. Progress becomes 3 when the file was gone and
					// 0 when cancelled. On success it becomes 2 and the result is stored as the
					// package name. An empty or failed result gives -1.
					case 6:
						if(!StringUtils.isEmpty(id))
						{
							for(TaskInfo info : activity.displayItems){
								if(id.equals(info.getUuid())){
									if(!StringUtils.isEmpty(result) && !"com.pririto.factory.create_result_failed".equals(result))
									{
										if("com.pririto.factory.file_deleted".equals(result)){
											info.progress = 3;
											Toast.makeText(activity, "图片未找到，将忽略掉此图片，", Toast.LENGTH_SHORT).show();
										}else if("com.pririto.factory.asset_upload_cancel".equals(result)){
											info.progress = 0;
											Toast.makeText(activity, "取消上传。", Toast.LENGTH_SHORT).show();
											activity.setTipsText("取消上传。");
										}
										else{
											info.setPackageName(result);
											info.progress = 2;
										}
									}else
									{
										info.progress = -1;
									}

									activity.galleryAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
						break;	
					// Type 19 sets the matching task's progress to 4.
					case 19:
						if(!StringUtils.isEmpty(id))
						{
							for(TaskInfo info : activity.displayItems){
								if(id.equals(info.getUuid())){
									info.progress = 4;

									activity.galleryAdapter.notifyDataSetChanged();
									
									break;
								}
							}
						}
						break;
					case 7:
						if(!StringUtils.isEmpty(id) && id.equals(appid))
						{
							if("com.pririto.factory.create_result_failed".equals(result))
							{
								activity.setTipsText("制作失败!");
							}else{
								activity.setTipsText("排队中...");
							}
							activity.mergeAppInfo(data);
						}
						break;
					// Type 8 needs a MakeStatus payload. Status "1" disables the left button and
					// keeps the right one enabled only when count exceeds 1. A payload result "4"
					// or a broadcast result "3009" closes the activity, and that break skips the
					// final tip update. Status "-1" replaces the tip and re-enables both buttons.
					case 8:
						if(!StringUtils.isEmpty(id) && id.equals(appid) && data!=null && data instanceof MakeStatus)
						{
							MakeStatus st = (MakeStatus)data;
							String tips = st.getStatusText();
							if("1".equals(st.getStatus()))
							{
								if(st.getCount()>1)
								{
									activity.leftButton.setText(activity.getString(R.string.create_create));
									activity.leftButton.setEnabled(false);
									activity.rightButton.setEnabled(true);
								}else{			
									activity.leftButton.setText(activity.getString(R.string.create_create));
									activity.leftButton.setEnabled(false);
									activity.rightButton.setEnabled(false);
								}
							}else{
								if("4".equals(st.getResult()) || "3009".equals(result))
								{
									Toast.makeText(activity, "应用已经被删除!", Toast.LENGTH_LONG).show();
									activity.finish();
									break;
								}else if("-1".equals(st.getStatus()))
								{
									tips = "创建失败!";								
									activity.leftButton.setText(activity.getString(R.string.create_create));
									activity.leftButton.setEnabled(true);
									activity.rightButton.setEnabled(true);
								}
							}
							activity.setTipsText(tips);
						}
						break;
					// Type 9: result "3" posts message 1 with the payload to uiHandler. The
					// payload is merged whatever the result.
					case 9:
						if(!StringUtils.isEmpty(id) && id.equals(appid))
						{
							if(!StringUtils.isEmpty(result) && result.equals("3"))
							{
								activity.setTipsText("制作成功");
								Toast.makeText(activity, "制作成功", Toast.LENGTH_SHORT).show();

								activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1, data));
							}
							else if(!StringUtils.isEmpty(result) && result.equals("com.pririto.factory.create_result_failed"))
							{
								activity.setTipsText("制作失败！");	 
								Toast.makeText(activity, "制作失败！", Toast.LENGTH_SHORT).show();
							}
							else{
								activity.setTipsText("获取应用信息失败！");
								Toast.makeText(activity, "获取应用信息失败！", Toast.LENGTH_SHORT).show();
							}							
							
							activity.mergeAppInfo(data);
						}
						break;
					case 18:
						if(!StringUtils.isEmpty(id) && id.equals(appid))
						{
							if("com.pririto.factory.create_result_failed".equals(result))
							{
								activity.setTipsText("上传图片失败!");
							}else if("com.pririto.factory.asset_upload_cancel".equals(result))
							{
								activity.setTipsText("上传图片已取消");
							}

							activity.mergeAppInfo(data);
						}
						break;
					// Deletion outcome: success sends 1 to workHandler, while failure or result
					// "5" sends 2. Any other result only merges the payload.
					case 17:
						if(!StringUtils.isEmpty(id) && (id.equals(appid) || (!StringUtils.isEmpty(activity.appInfo.getUuid())
										&& activity.appInfo.getUuid().equals(id))))
						{
							if("com.pririto.factory.create_result_success".equals(result))
							{
								activity.setTipsText("删除应用成功!");
								activity.workHandler.sendEmptyMessage(1);
							}else if("com.pririto.factory.create_result_failed".equals(result))
							{
								activity.setTipsText("删除应用失败!");
								activity.workHandler.sendEmptyMessage(2);
							}else if(String.valueOf("5").equals(result))
							{
								activity.setTipsText("1分钟内无法删除，请稍后再试!");
								activity.workHandler.sendEmptyMessage(2);
							}
							activity.mergeAppInfo(data);
						}
						break;
					case 16:
						if(!StringUtils.isEmpty(id) && (id.equals(appid) || (!StringUtils.isEmpty(activity.appInfo.getUuid())
										&& activity.appInfo.getUuid().equals(id))))
						{
							activity.setTipsText("正在删除");
						}
						break;
					case 11:
						if(!StringUtils.isEmpty(id) && (id.equals(appid) || (!StringUtils.isEmpty(activity.appInfo.getUuid())
									&& activity.appInfo.getUuid().equals(id))))
						{
							activity.setTipsText("正在取消");
							activity.mergeAppInfo(data);
						}
						break; 
					// Cancel outcome: failure sends 2 to workHandler, and success only updates the
					// tip.
					case 12:
						if(!StringUtils.isEmpty(id) && (id.equals(appid) || (!StringUtils.isEmpty(activity.appInfo.getUuid())
									&& activity.appInfo.getUuid().equals(id))))
						{
							if("com.pririto.factory.create_result_success".equals(result))
							{
								activity.setTipsText("取消成功!");
							}else if("com.pririto.factory.create_result_failed".equals(result))
							{
								activity.setTipsText("取消失败!");
								activity.workHandler.sendEmptyMessage(2);
							}
							activity.mergeAppInfo(data);
						}
						break;
					// Type 13's result is the number of failed images, shown in both the toast and
					// the tip.
					case 13:
						if(!StringUtils.isEmpty(id) && id.equals(appid))
						{
							Toast.makeText(activity, "有"+result+"张图片上传失败!", Toast.LENGTH_LONG).show();

							activity.setTipsText(result+"张图片上传失败!");
							activity.mergeAppInfo(data);
						}
						break;
					}
				}
			}
		}		
	}
}

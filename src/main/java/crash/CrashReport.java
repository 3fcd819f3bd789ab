/*
 * Holds one crash's details as string fields and turns them into a JSONObject for sending or
 * storing.
 */
package crash;

import org.json.JSONObject;

public class CrashReport{
	public String id ; //产生唯一id
	public String errorMsg ;	//应用异常信息
	public String clientVersion ; //客户端版本
	public String systemVersion ;	//系统版本
	public String phoneModel ; 	//手机品牌型号
	public String otherMsg ; //其它信息
	public String  packageName ; //包名
	public String versionCode ; //版本号
	public String versionName ; //版本号
	public String crashTime ; //崩溃时间
	public String romName ;	//手机ROM名称
	public String clientSource ; //客户端来源
	public String channelId ; //渠道
	public String lcdType ; //分辩率
	public String screenInsh ; //屏幕尺寸
	public String userId ; //用户Id
	

	/**
	 * Returns null if building the object fails. With org.json, a null field removes its key, so
	 * unset fields do not appear at all. Readers must use the key spelled "systemVerison".
	 */
	public JSONObject toJson(){
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put("id", id);
			json.put("errorMsg",errorMsg);
			json.put("clientVersion", clientVersion);
			json.put("systemVerison",systemVersion);
			json.put("phoneModel",phoneModel);
			json.put("otherMsg", otherMsg);
			json.put("packageName", packageName);
			json.put("versionName", versionName);
			json.put("versionCode", versionCode);
			json.put("crashTime", crashTime);
			json.put("romName", romName);
			json.put("otherMsg", otherMsg);
			json.put("clientSource", clientSource);
			json.put("channelId", channelId);
			json.put("lcdType", lcdType);
			json.put("screenInsh", screenInsh);
			json.put("userId", userId);
		} catch ( Exception e ){
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}

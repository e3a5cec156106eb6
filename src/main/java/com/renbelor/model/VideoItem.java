/*
 * Builds one playback log record and turns it into JSON. The constructor fills device and app
 * fields from the static DeviceInfo2 fields, base64-encoding the app name, package name and
 * edition. Player callbacks then set the source, size, VR type, duration and progress, and append
 * timestamped ActionItem entries to a lazily created list. getJsonStr fills sdkVersion from
 * DeviceInfo2.channel, fetching it once from the native library if it is unset, and then
 * serializes every field with Gson.
 */
package com.renbelor.model;

import android.content.Context;

import com.renbelor.CommonUtils;
import com.renbelor.DeviceInfo2;
import com.renbelor.RenderType;
import com.renbelor.ResourceUtils;
import com.renbelor.SourceLevel;
import com.google.gson.Gson;
import com.renbelor.jniutovr.JniRenbeLorLib;
import com.renbelor.player.UVMediaType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoItem {
	private String  logVersion; //版本号
	private String  sdkVersion; //渠道标识符
	private String  devId;     //deviceid
	private String  devModel;  //设备型号
	private String  platform;  //操作系统
	private String  sysVersion; //系统版本
	private String  appName;    //应用名称
	private String  appVersion;//应用版本
	private String  packageName;//包名
	private String  key;  //编辑标识符
	private	 String netType;  //网络名称
	/**
	 * Flag that is 0 until play is confirmed and 1 after. It is set by setProgress, or by
	 * setDuration when the duration rounds down to zero.
	 */
	private int     playSuccess; //是否正常播放
	/**
	 * Epoch milliseconds plus 28800000, taken once when playSuccess first turns to 1. It stays 0
	 * before that.
	 */
	private  long   startTime;
	private String  playErrorMsg; //错误提示 base64
	private  int    maxLocation; //最大播放时间
	private String videoId;     //视频ID
	private String url;     //视频源地址
	private String vType;     //视频类型
	private int     duration;
	private	 String videoSize;    //视频分辨率
	private String vRType;     //vr类型
	private String vRRatio;     //视频的宽高比
	private int    vRDegree;  //vr角度
	private int    isLive;    //是否是直播流
	private	 int    isLocal; //是否是本地视频
	private	 int    gyroState;//陀螺仪
	private int 	splitScreenState;//分屏
	private	 int    repeatCount;    //重复次数
	private	 String guid;
		/**
		 * Stays null until the first action is added, so a record with no actions has no actions
		 * key in Gson's default output.
		 */
		private List actions; //用户行为

	public VideoItem(Context context, boolean isGyroOn, boolean isDualScreenOn,int repeatCount, String guid) {
		// Runs before any DeviceInfo2 field is read below.
		DeviceInfo2.initDeviceInfo(context);
		this.logVersion = DeviceInfo2.apiVersion;
		this.devId = DeviceInfo2.deviceId;
		this.devModel = DeviceInfo2.deviceModel;
		this.platform = DeviceInfo2.platform;
		this.sysVersion = DeviceInfo2.osVersion;
		this.appName = CommonUtils.base64Encode(DeviceInfo2.appName);
		this.packageName = CommonUtils.base64Encode(DeviceInfo2.packageName);
		this.appVersion = DeviceInfo2.appVersion;
		this.key = CommonUtils.base64Encode(DeviceInfo2.edition);
		this.playSuccess = 0;
		this.startTime = 0;
		this.maxLocation = 0;
		this.duration = 0;
		this.vRDegree = 0;
		this.isLive = 0;
		this.isLocal = 0;
		this.gyroState = isGyroOn ? 1 : 0;
		this.splitScreenState = isDualScreenOn ? 1 : 0;
		this.repeatCount = repeatCount;
		this.guid = guid;
		// If the lookup throws, netType stays null and Gson leaves it out.
		try {
			netType = CommonUtils.networkTypeName(CommonUtils.getNetworkType(context));
		}catch (Exception ex){
		}
	}

	public void setDuration(int duration) {
		// Integer division turns milliseconds into whole seconds: 1500 gives 1, while 999 gives 0
		// and takes the branch below.
		this.duration = duration/1000;
		if(this.duration == 0)
		{
			this.playSuccess = 1;
			startTime = System.currentTimeMillis()+28800000L;
		}
	}
	
	public int getDuration() {	return duration; }

	public void setIsLive(boolean isLive) { this.isLive = isLive ? 1 : 0; }
	
	/**
	 * Keeps the furthest position seen in whole seconds, so 65400 ms stores 65 unless a larger
	 * value is already held.
	 */
	public void setProgress(int pos){ 
		if (pos/1000 > this.maxLocation)
			this.maxLocation = pos/1000;
		// The playSuccess guard means only the first success stamps startTime. Later progress
		// calls, or a zero-duration setDuration that came first, do not move it.
		if(playSuccess == 0)
		{
			playSuccess = 1;
			startTime = System.currentTimeMillis()+28800000L;
		}
	}

	public boolean hasPlaySuccess() {
		return playSuccess == 1;
	}
	
	public void setPlayErrorMsg(String errMsg){ this.playErrorMsg = CommonUtils.base64Encode(errMsg); }

	public void setNetType(int networkType) { this.netType = CommonUtils.networkTypeName(networkType);}

	/**
	 * vType is left unchanged for any media type other than M3U8 or MP4.
	 */
	public void setSource(UVMediaType mediaType,String strSource,RenderType renderType) {
		this.url = ResourceUtils.encodeUrl(strSource);
		if (mediaType == UVMediaType.UVMEDIA_TYPE_M3U8)
			this.vType = "M3U8";
		else if (mediaType == UVMediaType.UVMEDIA_TYPE_MP4)
			this.vType = "MP4";
		//判断是否是本地视频
		if(strSource != null && !strSource.startsWith("http") && !strSource.startsWith("https")) {
			// Any non-null source without an http prefix, such as a file path, counts as local.
			// Nothing here sets isLocal back to 0.
			isLocal = 1;
		}
		setVRType(renderType);
	}

	//设置视频ID
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	//设置视频的分辨率
	public void setVideoSize(int width,int height) {
		// For example, 1920 by 1080 gives "1920x1080".
		this.videoSize = width + "x" + height;
		DecimalFormat df=new DecimalFormat("##0.00");
		// Float division gives 1920/1080 as 1.777…, which is formatted to "1.78". A height of 0
		// yields an infinite ratio instead of an exception. The decimal separator follows the
		// default locale.
		this.vRRatio = df.format((float)width/height);
	}

	/**
	 * A render type not listed below leaves vRType and vRDegree unchanged.
	 */
	public void setVRType(RenderType renderType)
	{
		if(renderType == RenderType.TYPE_VIDEO_360){
			this.vRType = "2DVR";
			this.vRDegree = 360;
		}else if(renderType == RenderType.TYPE_VIDEO_180){
			this.vRType = "2DVR";
			this.vRDegree = 180;
		}else if(renderType == RenderType.TYPE_VIDEO_360_3D_UD){
			this.vRType = "3DVRUD";
			this.vRDegree = 360;
		}else if(renderType == RenderType.TYPE_VIDEO_360_3D_LR){
			this.vRType = "3DVRLR";
			this.vRDegree = 360;
		}else if(renderType == RenderType.TYPE_VIDEO_180_3D_LR){
			this.vRType = "3DVRLR";
			this.vRDegree = 180;
		}
	}

	public void addAction(String strAction, int time) {
		// Takes time in milliseconds and truncates it to hundredths of a second: 12345 becomes
		// 1234, which becomes 12.34.
		float movieTime = (time/10)/100.0f;
		if(this.actions == null)
			this.actions = new ArrayList();
		this.actions.add(new ActionItem(strAction, movieTime));
	}
	public void addAction(String strAction, int time, String value) {
		float movieTime = (time/10)/100.0f;
		if(this.actions == null)
			this.actions = new ArrayList();
		this.actions.add(new ActionItem(strAction, movieTime, value));
	}
	/**
	 * The action's value is a Level object, so Gson nests its url and tag inside the action.
	 */
	public void stLevel(String strAction, int time, String url, String levelTag) {
		float movieTime = (time/10)/100.0f;
		if(this.actions == null)
			this.actions = new ArrayList();
		Level level = new Level(url, levelTag);
		this.actions.add(new ActionItem(strAction, movieTime, level));
	}
	public void stLevelErr(String strAction, int time, String url, String levelTag, String errMsg) {
		float movieTime = (time/10)/100.0f;
		if(this.actions == null)
			this.actions = new ArrayList();
		LevelErr level = new LevelErr(url, levelTag, errMsg);
		this.actions.add(new ActionItem(strAction, movieTime, level));
	}

	//用户行为 网络状态
	public void changeNet(int time, int networkType) {
		// Records only the network name as the action value. The netType field is not changed.
		addAction("NETCHANGE", time, CommonUtils.networkTypeName(networkType));
	}

	//用户行为 视频类型
	public void changeRenderType(int time,  RenderType renderType){
		//"VRTYPECHANGE", "VRDEGREECHANGE"
		if(renderType == RenderType.TYPE_VIDEO_360){
			// Each known render type records a type action and a degree action with the same time.
			// Other types record nothing, and the vRType and vRDegree fields are not touched.
			this.addAction("VRTYPECHANGE", time, "2DVR");
			this.addAction("VRDEGREECHANGE", time, "360");
		}else if(renderType == RenderType.TYPE_VIDEO_180){
			this.addAction("VRTYPECHANGE", time, "2DVR");
			this.addAction("VRDEGREECHANGE", time, "180");
		}else if(renderType == RenderType.TYPE_VIDEO_360_3D_UD){
			this.addAction("VRTYPECHANGE", time, "3DVRUD");
			this.addAction("VRDEGREECHANGE", time, "360");
		}else if(renderType == RenderType.TYPE_VIDEO_360_3D_LR){
			this.addAction("VRTYPECHANGE", time, "3DVRLR");
			this.addAction("VRDEGREECHANGE", time, "360");
		}else if(renderType == RenderType.TYPE_VIDEO_180_3D_LR){
			this.addAction("VRTYPECHANGE", time, "3DVRLR");
			this.addAction("VRDEGREECHANGE", time, "180");
		}
	}

	//用户行为 陀螺仪开关
	public void setGyro(int time, boolean isOn) {
		// Only an action is appended. gyroState keeps the value set in the constructor.
		if(isOn)
			addAction("GYROON", time);
		else
			addAction("GYROOFF", time);
	}

	//用户行为 分屏开关
	public void setDualScreen(int time, boolean isOn) {
		// Only an action is appended. splitScreenState keeps the value set in the constructor.
		if(isOn)
			addAction("SPLITSCREENON", time);
		else
			addAction("SPLITSCREENOFF", time);
	}

	/**
	 * Returns null for any level not handled by the switch. A null level throws
	 * NullPointerException, because a switch on an enum dereferences it.
	 */
	private String getLevelName(SourceLevel level){
		String strLevelTag=null;
		switch (level){
			case SOURCE_LEVEL_LD:
				strLevelTag = "极速";
				break;
			case SOURCE_LEVEL_SD:
				strLevelTag = "标清";
				break;
			case SOURCE_LEVEL_HD:
				strLevelTag = "高清";
				break;
			case SOURCE_LEVEL_FHD:
				strLevelTag = "超高清";
				break;
			case SOURCE_LEVEL_AUTO:
				strLevelTag = "自动";
				break;
		}
		return strLevelTag;
	}
	//用户行为 显示档次切换行为
	public void changeLevel(int time, String source,SourceLevel level) {
		//"LEVELCHANGE", "LEVELCHANGEOK", "LEVELCHANGEERR"
		String strLevelTag = getLevelName(level);
		// The source URL is encoded before it is stored, in the same way setSource encodes url.
		stLevel("LEVELCHANGE", time, ResourceUtils.encodeUrl(source),strLevelTag);
	}

	public void changeLevelOK(int time, String source, SourceLevel level) {
		String strLevelTag = getLevelName(level);
		stLevel("LEVELCHANGEOK", time, ResourceUtils.encodeUrl(source), strLevelTag);
	}

	public void changeLevelErr(int time, String source, SourceLevel level, String errMsg){
		//"LEVELCHANGEERR"
		String strLevelTag = getLevelName(level);
		// source is URL-encoded into the url field and errMsg is base64-encoded.
		stLevelErr("LEVELCHANGEERR", time, ResourceUtils.encodeUrl(source), strLevelTag, CommonUtils.base64Encode(errMsg));
	}

	//用户行为 窗口大小切换
	public void changeSize(int time, int width, int height){
		// For example, 1280 by 720 is stored as the value "1280x720".
		addAction("SIZECHANGE", time, width + "x" + height);
	}
	public String getJsonStr() {
		// The channel is cached in the static DeviceInfo2 field, so the native lookup runs only
		// while it is still null. Only Exception is caught, so an Error raised by the native call
		// still propagates.
		if(DeviceInfo2.channel == null){
			try{
				DeviceInfo2.channel = JniRenbeLorLib.getSdkVersion();
			}catch (Exception ex){

			}
		}
		this.sdkVersion = DeviceInfo2.channel;
		// Gson reads every non-transient field by reflection, uses the field names as keys, nests
		// the ActionItem and Level objects, and by default omits fields that are null.
		Gson gson = new Gson();
        return gson.toJson(this);
	}
}

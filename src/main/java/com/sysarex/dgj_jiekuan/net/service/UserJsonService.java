/*
 * Wraps the server's JSON endpoints for version checks, device registration, login, feedback and
 * loan applications. Each method names an endpoint path and fills a string map of parameters. It
 * then calls requestData on the NetRequestService built in the constructor and returns null (or
 * false) when StringUtil.checkStr rejects the reply; otherwise it parses the reply with org.json
 * and returns either the whole reply or a nested object. device_register and saveLoginInfo also
 * write the token into GlobalFlag.global_token and persist data through the database services.
 */
package com.sysarex.dgj_jiekuan.net.service;

import android.content.Context;

import com.sysarex.dgj_jiekuan.constants.GlobalFlag;
import com.sysarex.dgj_jiekuan.db.DeviceData;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.db.service.DeviceDataService;
import com.sysarex.dgj_jiekuan.db.service.UserDataService;
import com.sysarex.dgj_jiekuan.utils.DeviceUtil;
import com.sysarex.dgj_jiekuan.utils.JSONUtil;
import com.sysarex.dgj_jiekuan.utils.LogUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;
import com.sysarex.dgj_jiekuan.utils.URLEncodUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 处理网络请求返回的json 的逻辑处理
 */
public class UserJsonService {

	
	/**
	 * TAG属性，作为日志输出标记
	 */
	private static final String TAG = "UserJsonService";

	private Context mContext;


	private NetRequestService mNetRequService;


	public UserJsonService(Context con) {
		this.mContext = con;
		this.mNetRequService = new NetRequestService(mContext);
	}
	
	/**
	 * Only the methods that pass this flag to requestData read it, and they read it on every call,
	 * so a value set through setNeedCach holds for all their later calls until changed.
	 * feedback_add, applyLoan_list, applyLoan_add, userRegister_sendRegCode, userRegister_register
	 * and applyLoan_detail ignore it and always pass false.
	 */
	public boolean mNeedCach = false;

	
	/**
	 * 
	 * 设定 是否需要对数据进行缓存。
	 * 
	 * @param needCach
	 *            true 表示需要缓存， false表示不需要。
	 */
	public void setNeedCach(boolean needCach) {
		this.mNeedCach = needCach;
	}
	
	/** 
	 * 检查版本更新
	 * @param ver
	 * @return
	 */
	public JSONObject check_global_android(String ver){
		JSONObject json = null;
		// ver is appended to the query string as given, with no encoding, so a null ver becomes
		// the text "null".
		String params = "check_global_android?ver="+ver;
		String jsonStr = mNetRequService.requestData("GET",params, null, mNeedCach);
		
		if(!StringUtil.checkStr(jsonStr)){
			return json;
		}
		
		try {
			// A parse failure is only printed and leaves the result null, so null covers both an
			// empty reply and a malformed one.
			json = new JSONObject(jsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return json;
	}



	
	public JSONObject device_register(){
		JSONObject reObj = null;
		// Device details come back from DeviceUtil already encrypted and are then URL-encoded
		// before being sent as the single "data" form field.
		String str = DeviceUtil.getEncryptDeviceInfo(mContext);
		String encodeInfo = URLEncodUtil.getEncodeStr(str);
		
		String params = "device/registerIncludeAppId";
		Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("data", encodeInfo); 
		
		String responceStr = mNetRequService.requestData("POST",params, paramMaps, mNeedCach);
		LogUtil.d(TAG, "device_register()=="+"deviceInfo is "+str+",encode is "+encodeInfo);
		if(!StringUtil.checkStr(responceStr)){
			 return reObj;
		}
		
		try {
			JSONObject reJO = new JSONObject(responceStr);
			JSONObject data = reJO.optJSONObject("data");
			
			// The "data" object is returned whenever it is present, even without a token. The
			// token is copied to DeviceData and GlobalFlag and saved through DeviceDataService
			// only when checkStr accepts it, so a reply lacking a token leaves any earlier token
			// in place.
			if(data!=null){
				String token = data.optString("token");
				if(StringUtil.checkStr(token)){
					DeviceData.device_token = token;
					GlobalFlag.global_token = token;
					
					DeviceDataService udService = new DeviceDataService(mContext);
					Map<String, String> maps = new HashMap<String,String>();
					maps.put("device_token", token);
					udService.saveData(maps);
				}
				reObj = data;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return reObj;
	}




    /**
     * 用户反馈
     */
    public boolean feedback_add(String content) {
        boolean result = false;

        String params = "feedback/add";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("content", content);

        String jsonStr = mNetRequService.requestData("POST", params, paramsMap, false);
        if (!StringUtil.checkStr(jsonStr)) {
            return result;
        }

        try {
            JSONObject o = new JSONObject(jsonStr);
            // optInt yields 0 when "code" is absent or not numeric, so only an explicit 200 counts
            // as success. Any other code, a rejected reply or bad JSON all give false.
            int code = o.optInt("code");
            if (200 == code) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;
    }


    /**
     * 获取申请列表
     * @return
     */
    public ArrayList<JSONObject> applyLoan_list() {
        ArrayList<JSONObject> listData = null;

        String params = "applyLoan/list";
        Map<String, String> paramsMap = new HashMap<String, String>();
        // An empty parameter map is still passed, so the request carries no fields.
        String jsonStr = mNetRequService.requestData("POST", params, paramsMap, false);
        if (!StringUtil.checkStr(jsonStr)) {
            return listData;
        }

        try {
            JSONObject o = new JSONObject(jsonStr);

            int code = o.optInt("code");
            // null is returned unless code is 200 and a "data" object exists. The "list" array,
            // which optJSONArray gives as null when it is missing, is handed to
            // JSONUtil.arrayToList as is.
            if (200 == code) {
                JSONObject data  = o.optJSONObject("data");
                if(data!=null){
                    JSONArray list = data.optJSONArray("list");
                    listData = JSONUtil.arrayToList(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listData;
    }
	
	
	/**
	 * 贷款申请
	 */
	public JSONObject applyLoan_add(int productId, int type, int amount, int term,
									String city, String otherCity,
									int income, int companyType, int workingAge, int socialSecurityAge,
									int creditRecord, int house, int car, String companyName,
									int socialSecurityFlag, int housingFund, String userName){
		JSONObject reObj = null;
		
		String params = "applyLoan/add";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Every integer is sent as its decimal text, so amount 50000 becomes "50000". The String
		// arguments also go through +"", so a null city, otherCity or companyName is sent as the
		// text "null" rather than left out.
		paramsMap.put("productId", productId+""); 
		paramsMap.put("type", type+""); 
		paramsMap.put("amount", amount+""); 
		paramsMap.put("term", term+""); 
		paramsMap.put("city", city+""); 
		paramsMap.put("otherCity", otherCity+""); 
		paramsMap.put("income", income+""); 
		paramsMap.put("companyType", companyType+""); 
		paramsMap.put("workingAge", workingAge+""); 
		paramsMap.put("socialSecurityAge", socialSecurityAge+""); 
		paramsMap.put("creditRecord", creditRecord+""); 
		paramsMap.put("house", house+""); 
		paramsMap.put("car", car+""); 
		paramsMap.put("companyName", companyName+""); 
		paramsMap.put("socialSecurityFlag", socialSecurityFlag+""); 
		paramsMap.put("housingFund", String.valueOf(housingFund)); 
		// userName is the only optional field here: it is added only when checkStr accepts it.
		if(StringUtil.checkStr(userName)){
			paramsMap.put("userName", userName); 
		}



		String responceStr = mNetRequService.requestData("POST",params, paramsMap, false);
		if(!StringUtil.checkStr(responceStr)){
			 return reObj;
		}
		
		try {
			// The whole reply is returned unchecked, so callers must read its code or message
			// themselves.
			reObj = new JSONObject(responceStr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return reObj;
	}
	
	
	
	/**
	 * 发送短信验证码
	 */
	public JSONObject userRegister_sendRegCode(String mobile){
		JSONObject reObj = null;
		
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", mobile);

		String params = "userRegister/sendRegCode";
		String responceStr = mNetRequService.requestData("POST",params, paramsMap, false);
		
		if(!StringUtil.checkStr(responceStr)){
			 return reObj;
		}
		
		try {
			// Like applyLoan_add, this returns the raw reply without looking at its code.
			reObj = new JSONObject(responceStr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return reObj;
	
	}

	
	
	/**
	 * 保存用户登录信息
	 * @param reJO
	 * @return
	 */
	public Boolean saveLoginInfo(JSONObject reJO){
		// Returns false for a null reply or for one without a "user" object, and true once the
		// user fields are stored. Every read in between uses opt methods, so a missing field
		// cannot make it fail.
		Boolean result = false;
		LogUtil.d(TAG, "saveLoginInfo=="+"jsonObject is "+(reJO==null ? "null" : "present"));
		if(reJO==null){
			return result;
		}
		
		JSONObject userObj = reJO.optJSONObject("user");
		// A reply without "user" is handled as a failed login, and its "message" text is shown in
		// a toast.
		if(userObj==null){
			String message = reJO.optString("message");
			ToastUtil.showToast(mContext, 0, message+"", true);
			return result;
		}
		
		String authIdStr = reJO.optString("authId");
		String productSettStr = reJO.optString("productSetting");
		String unReadMessageCount = reJO.optString("unReadMessageCount");
		
		String token = reJO.optString("token");
		// The global token is overwritten before the user fields are read, even when "token" is
		// absent, in which case optString supplies its default.
		GlobalFlag.global_token = token;
		
		//用户user字段部分
		String user_id = userObj.optString("id");
		String wxidStr = userObj.optString("wxid");
		String wxnameStr = userObj.optString("wxname");
		String mobile = userObj.optString("mobile");
		String userName = userObj.optString("userName");
		String nickName = userObj.optString("nickName");
		String cardIdStr = userObj.optString("cardId");
		String avatarStr = userObj.optString("avatar");
		String typeStr = userObj.optString("type");
		
		//保存user部分字段到数据库
		UserDataService udService = new UserDataService(mContext);
		Map<String, String> maps = new HashMap<String,String>();
		// The reply's user fields are mapped to stored column names: nickName goes to user_nick,
		// userName to user_realname and the token to user_token.
		maps.put("user_id", user_id);
		maps.put("user_nick", nickName);
		maps.put("user_realname", userName);
		maps.put("user_token", token);
		maps.put("user_phone", mobile);
		maps.put(mobile, ""+1);
		udService.saveData(maps);
		
		// This step follows saveData, so the values are handed to UserDataService before
		// UserData.setUserData runs. Swapping the two steps would run setUserData before this
		// login's data is saved.
		new UserData(mContext).setUserData();
		
		result = true;
		
		return result;
		
		
	}
	
	
	/**
	 * 注册
	 * @param mobile
	 * @param verifyCode
	 * @return
	 */
	public JSONObject userRegister_register(String mobile, String verifyCode){
		JSONObject reObj = null;
		
		String params = "userRegister/register";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", mobile); 
		paramsMap.put("verifyCode", verifyCode); 

		String responceStr = mNetRequService.requestData("POST",params, paramsMap, false);
		
		if(!StringUtil.checkStr(responceStr)){
			 return reObj;
		}
		
		try {
			// The full reply is returned, not its "data" part as in applyLoan_detail.
			reObj = new JSONObject(responceStr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return reObj;
	
	}
	
	/**
	 * loanId 贷款详情
	 * @param loanId
	 * @return
	 */
	public JSONObject applyLoan_detail(int loanId){
		JSONObject reObj = null;
		
		
		String params = "applyLoan/detail";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("loanId", String.valueOf(loanId)); 

		String responceStr = mNetRequService.requestData("POST",params, paramsMap, false);
		
		if(!StringUtil.checkStr(responceStr)){
			 return reObj;
		}
		
		try {
			JSONObject reJO = new JSONObject(responceStr);
			// optJSONObject gives null when "data" is missing or is not an object, so a null
			// result also covers a reply without details.
			reObj = reJO.optJSONObject("data");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return reObj;
	
	}
	
	
	/**
	 * 获取选项列表
	 */
	public JSONObject option_list(){
		JSONObject reObj = null;
		
		String params = "option/list";
		Map<String, String> paramsMap = new HashMap<String, String>();
		String responceStr = mNetRequService.requestData("POST",params, paramsMap, mNeedCach);
		
		if(!StringUtil.checkStr(responceStr)){
			 return reObj;
		}
		
		try {
			JSONObject reJO = new JSONObject(responceStr);
			JSONObject data = reJO.optJSONObject("data");
			// Two levels are unwrapped, first data and then options, and if either is missing the
			// result is null.
			if(data!=null){
				reObj = data.optJSONObject("options");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return reObj;
		
	}


	/**
	 * 申请贷款进度列表
	 * @param loanId
	 * @return
	 */
	public JSONObject applyLoan_progress(int loanId){
		JSONObject reObj = null;

		String params = "applyLoan/progress";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("loanId", String.valueOf(loanId));
		// Unlike applyLoan_detail, this method and loan_close follow the setNeedCach flag.
		String responceStr = mNetRequService.requestData("POST",params, paramsMap, mNeedCach);

		if(!StringUtil.checkStr(responceStr)){
			return reObj;
		}

		try {
			JSONObject reJO = new JSONObject(responceStr);
			reObj = reJO.optJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reObj;

	}

	/**
	 * 关闭贷款
	 * @param loanId
	 * @return
	 */
	public JSONObject loan_close(int loanId){
		JSONObject reObj = null;

		String params = "loan/close";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("loanId", String.valueOf(loanId));
		String responceStr = mNetRequService.requestData("POST",params, paramsMap, mNeedCach);

		if(!StringUtil.checkStr(responceStr)){
			return reObj;
		}

		try {
			JSONObject reJO = new JSONObject(responceStr);
			// Only the "data" object is returned, so the caller never sees the reply's code.
			reObj = reJO.optJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reObj;

	}


	/**
	 * 获取贷款基础信息
	 * @return
	 */
	public JSONObject applyLoan_getUserLoanInfo(){
		JSONObject reObj = null;

		String params = "applyLoan/getUserLoanInfo";
		Map<String, String> paramsMap = new HashMap<String, String>();
		String responceStr = mNetRequService.requestData("POST",params, paramsMap, mNeedCach);

		if(!StringUtil.checkStr(responceStr)){
			return reObj;
		}

		try {
			JSONObject reJO = new JSONObject(responceStr);
			JSONObject data = reJO.optJSONObject("data");

			// Returns data.userLoanInfo, and a missing level at either step gives null.
			if(data!=null){
				reObj = data.optJSONObject("userLoanInfo");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reObj;

	}

	/**
	 * 更新贷款基础信息
	 * @param id
	 * @param city
	 * @param companyName
	 * @param companyType
	 * @param income
	 * @param workingAge
	 * @param socialSecurityAge
	 * @param housingFund
	 * @param creditRecord
	 * @param car
	 * @param house
	 * @param userName
	 * @return
	 */
	public JSONObject applyLoan_updateUserLoanInfo(int id, String city, String companyName,
												   int companyType, int income, int workingAge,
												   int socialSecurityAge, int housingFund,
												   int creditRecord, int car, int house,
												   String userName){
		JSONObject reObj = null;

		String params = "applyLoan/updateUserLoanInfo";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// id is sent only when it is positive: id 0 leaves the key out, while id 12 sends "12".
		// Every other field is always sent.
		if(id>0){
			paramsMap.put("id", String.valueOf(id));
		}
		// String.valueOf on a null city, companyName or userName sends the text "null".
		// applyLoan_add differs here, because it leaves userName out when checkStr rejects it.
		paramsMap.put("city", String.valueOf(city));
		paramsMap.put("companyName", String.valueOf(companyName));
		paramsMap.put("companyType", String.valueOf(companyType));
		paramsMap.put("income", String.valueOf(income));
		paramsMap.put("workingAge", String.valueOf(workingAge));
		paramsMap.put("socialSecurityAge", String.valueOf(socialSecurityAge));
		paramsMap.put("housingFund", String.valueOf(housingFund));
		paramsMap.put("creditRecord", String.valueOf(creditRecord));
		paramsMap.put("car", String.valueOf(car));
		paramsMap.put("house", String.valueOf(house));
		paramsMap.put("userName", String.valueOf(userName));
		String responceStr = mNetRequService.requestData("POST",params, paramsMap, mNeedCach);

		if(!StringUtil.checkStr(responceStr)){
			return reObj;
		}

		try {
			// The full reply is returned, as in applyLoan_add.
			reObj = new JSONObject(responceStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reObj;

	}

}

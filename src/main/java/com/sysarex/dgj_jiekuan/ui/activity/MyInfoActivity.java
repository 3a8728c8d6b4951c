/*
 * Shows and edits the signed-in user's loan profile: name, company, income, housing fund, city and
 * six pick-list answers. On start, one background task fetches both the option lists and the saved
 * profile. The lists feed the shared PopuOneWheel, whose onResult stores the picked code and
 * label, while a saved profile switches the screen to read-only. The right title button toggles
 * between unlocking the form and saving it. commit validates the form in a fixed order, and a
 * second background task posts every field, returning the screen to read-only on code 200. The
 * city comes back from ChooseCityActivity through onActivityResult.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.constants.ActionString;
import com.sysarex.dgj_jiekuan.db.UserData;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.ui.view.PopuOneWheel;
import com.sysarex.dgj_jiekuan.utils.EdittextUtil;
import com.sysarex.dgj_jiekuan.utils.KeyboardUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;
import com.sysarex.dgj_jiekuan.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener,PopuOneWheel.ResultListener{
	
	private View body;
	private EditText name_edit;//姓名;
	private EditText company_name_edit;//单位名称;
	private EditText income_edit;//月收入
	private TextView work_age_text;//工龄
	private TextView society_security_text;//社保
	private EditText gongji_jin_edit;//公积金
	private TextView work_city_text;//工作城市
	private TextView company_type_text;//公司性质
	private TextView credit_record_text;//信用记录
	private TextView fangchan_text;//房产
	private TextView cars_text;//车辆
	
	/**
	 * Raw option_list response. Each of the six arrays below is the "list" member of one named
	 * object in it, and each stays null until AsyQuery finishes.
	 */
	private JSONObject option_list;
	private JSONArray companyTypeArray;//公司类型
	private JSONArray creditRecordArray;//信贷记录
	private JSONArray houseArray;//房产
	private JSONArray carArray;//车辆
	private JSONArray socialSecurityAgeArray;//社保
	private JSONArray workingAgeArray;//工龄
	
	/**
	 * Server record id from the loaded profile. It stays 0 when no profile came back and is sent
	 * unchanged with every update; a value above 0 is what locks the form on load.
	 */
	private int id;

	private TextView rightText;
	private boolean isEdit;//true为可编辑，false为不可;
	/**
	 * These button labels double as the mode flag. onClick compares rightText with modify_str to
	 * decide between unlocking and saving, so the two strings must stay distinct.
	 */
	private static final String modify_str = "修改";
	private static final String save_str = "保存";
	
	private PopuOneWheel mPopuOneWheel;
	private UserJsonService mUserJsonService;
	
	/**
	 * Values sent by AsyCommit. The int fields hold picker codes or parsed numbers, and commit
	 * treats 0 or below as not chosen for social security, credit record, house and car.
	 */
	private String companyName;
	private String userName;
	private String city;
	private int companyType;
	private int socialSecurityAge;
	private int creditRecord;
	private int housingFund;
	private int car;
	private int house;
	private int income;
	private int workingAge;
	
	/**
	 * Type tag handed to PopuOneWheel.setArray and passed back to onResult. The other tags (2 to
	 * 6) are declared above onResult.
	 */
	private static final int company_type = 1;
	/**
	 * Starts in edit mode so a user with no saved profile can fill the form at once. loadData runs
	 * last because bindviewData needs the views and rightText that initView sets up.
	 */
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.my_info);

		isEdit = true;
		
		mUserJsonService = new UserJsonService(mActivity);
		mPopuOneWheel = new PopuOneWheel(mActivity);
		mPopuOneWheel.setResultListener(this);
		initView();
		setEditTextEdit();
		
		loadData();
	}
	
	private void initView(){
		setLeftBtnBg(R.drawable.back_gray, this);
		setCentreTextView("我的资料");
		rightText = (TextView)findViewById(R.id.rightText);
		rightText.setText(save_str);
		rightText.setOnClickListener(this);
		
		body = findViewById(R.id.body);
		name_edit = (EditText)findViewById(R.id.name_edit);
		company_name_edit = (EditText)findViewById(R.id.company_name_edit);
		income_edit = (EditText)findViewById(R.id.income_edit);
		work_age_text = (TextView)findViewById(R.id.work_age_text);
		work_age_text.setOnClickListener(this);
		society_security_text = (TextView)findViewById(R.id.society_security_text);
		society_security_text.setOnClickListener(this);
		gongji_jin_edit = (EditText)findViewById(R.id.gongji_jin_edit);
		work_city_text = (TextView)findViewById(R.id.work_city_text);
		work_city_text.setOnClickListener(this);
		// Prefills the city from the stored location, so the form can pass commit's city check
		// without opening the city picker.
		if(StringUtil.checkStr(UserData.local_city)){
			work_city_text.setText(""+UserData.local_city);
			city = UserData.local_city;
			setTextcolor(work_city_text);
		}
		company_type_text = (TextView)findViewById(R.id.company_type_text);
		company_type_text.setOnClickListener(this);
		credit_record_text = (TextView)findViewById(R.id.credit_record_text);
		credit_record_text.setOnClickListener(this);
		
		fangchan_text = (TextView)findViewById(R.id.fangchan_text);
		fangchan_text.setOnClickListener(this);
		cars_text = (TextView)findViewById(R.id.cars_text);
		cars_text.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Fetches the saved profile as well, in the same task.
		new AsyQuery("").execute();//获取所有列表项;
	}

	@Override
	public void onClick(View v) {
		// Closes the soft keyboard before any action, including before a picker opens over body.
		KeyboardUtil.hideBoard(mActivity, (ViewGroup)body);
		switch (v.getId()) {
		case R.id.company_type_text://公司性质;
			choose_company_type();
			break;
			
		case R.id.society_security_text://社保
			choose_society_security();
			break;
			
		case R.id.credit_record_text://信用记录
			choose_credit_record();
			break;
			
		case R.id.leftImg:
			finish();
			break;
			
		case R.id.rightText:
			// In read-only mode the label reads modify_str, so a tap only unlocks the fields; any
			// other label means the tap is a save.
			if(modify_str.equals(rightText.getText().toString())){//修改;
				isEdit = true;
				rightText.setText(save_str);
				setEditTextEdit();
			}else{//保存;
				commit();
			}
			break;
			
		case R.id.work_city_text://工作城市;
			Intent intent  = new Intent(mActivity, ChooseCityActivity.class);
			intent.putExtra("cur_city_name", UserData.local_city);
			// The chosen city comes back through onActivityResult, which matches on the result
			// code rather than this request code.
			mActivity.startActivityForResult(intent, ActionString.choose_city_requestcode);
			break;
			
		case R.id.work_age_text://工龄
			choose_work_age();
			break;
			
		case R.id.fangchan_text://房产类型
			choose_fangchan_type();
			break;
			
		case R.id.cars_text://车辆
			choose_car_type();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each chooser loads one option array into the shared popup with its own type tag, and
	 * onResult uses that tag to route the answer back to the right field.
	 */
	private void choose_work_age(){
		mPopuOneWheel.setArray(workingAgeArray, workingAge_type, "请选择工龄");
		mPopuOneWheel.showPopupWindow(body);
	}
	
	private void choose_society_security(){
		mPopuOneWheel.setArray(socialSecurityAgeArray, socialSecurityAge_type, "请选择社保缴纳时长");
		mPopuOneWheel.showPopupWindow(body);
	}
	
	private void choose_car_type(){
		mPopuOneWheel.setArray(carArray, car_type, "请选择名下车辆");
		mPopuOneWheel.showPopupWindow(body);
	}
	
	private void choose_fangchan_type(){
		mPopuOneWheel.setArray(houseArray, house_type, "请选择房产类型");
		mPopuOneWheel.showPopupWindow(body);
	}
	
	private void choose_credit_record(){
		mPopuOneWheel.setArray(creditRecordArray, credit_record_type, "请选择信用记录");
		mPopuOneWheel.showPopupWindow(body);
	}
	
	private void choose_company_type(){
		mPopuOneWheel.setArray(companyTypeArray, company_type, "请选择公司类型");
		mPopuOneWheel.showPopupWindow(body);
	}
	
	/**
	 * Validates in a fixed order and stops at the first failure with a toast, so only one message
	 * shows per tap. Each checked value is copied into the field AsyCommit sends.
	 */
	private void commit(){
		String user_name = name_edit.getText().toString();
		if(!StringUtil.checkStr(user_name)){
			ToastUtil.showToast(mActivity, 0, "请输入您的姓名~", true);
			return;
		}else{
			userName = user_name;
		}
		
		String work_city_str = work_city_text.getText().toString();
		if(!StringUtil.checkStr(work_city_str)){
			ToastUtil.showToast(mActivity, 0, "请选择城市~", true);
			return;
		}else{
			// The city that gets sent is the label text, so it overrides whatever the city field
			// got from onActivityResult or bindviewData.
			city = work_city_str;
		}
		
		String company_name_str = company_name_edit.getText().toString();
		if(!StringUtil.checkStr(company_name_str)){
			ToastUtil.showToast(mActivity, 0, "请输入公司名~", true);
			return;
		}else{
			companyName = company_name_str;
		}
		
		String incomeStr = income_edit.getText().toString();
		if(!StringUtil.isNumber(incomeStr)){
			ToastUtil.showToast(mActivity, 0, "请输入您的收入~", true);
			return;
		}else{
			income = Integer.parseInt(incomeStr);
		}
		
		// Working age is checked by its label text only; the code itself comes from onResult or
		// bindviewData.
		String work_age_str = work_age_text.getText().toString();
		if(!StringUtil.checkStr(work_age_str)){
			ToastUtil.showToast(mActivity, 0, "请选择您的工龄~", true);
			return;
		}
		// Picker codes are checked by value. 0, the default when neither the profile nor the
		// picker set one, blocks the save.
		if(socialSecurityAge<=0){
			ToastUtil.showToast(mActivity, 0, "请输入您的社保缴存额度~", true);
			return;
		}
		
		String gongji_jin_str = gongji_jin_edit.getText().toString();
		if(!StringUtil.isNumber(gongji_jin_str)){
			ToastUtil.showToast(mActivity, 0, "请输入您的公积金缴纳额度~", true);
			return;
		}else{
			housingFund = Integer.parseInt(gongji_jin_str);
		}
		
		if(creditRecord<=0){
			ToastUtil.showToast(mActivity, 0, "请选择您的信用记录~", true);
			return;
		}
		if(house<=0){
			ToastUtil.showToast(mActivity, 0, "请选择您的名下房产~", true);
			return;
		}
		if(car<=0){
			ToastUtil.showToast(mActivity, 0, "请选择您的名下车辆~", true);
			return;
		}
		new AsyCommit("").execute();
	}
	
	private class AsyQuery extends MyAsyncTask {

		protected AsyQuery(String title) {
			super(title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Both requests run one after the other on the background thread. option_list is
			// written here and read in onPostExecute on the main thread.
			option_list = mUserJsonService.option_list();
			return mUserJsonService.applyLoan_getUserLoanInfo();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The profile is bound only when the option lists also loaded, so a failed list
			// request leaves the form empty and editable.
			if(option_list != null){
				JSONObject companyType = option_list.optJSONObject("companyType");
				companyTypeArray = companyType.optJSONArray("list");
				JSONObject creditRecord = option_list.optJSONObject("creditRecord");
				creditRecordArray = creditRecord.optJSONArray("list");
				JSONObject house = option_list.optJSONObject("house");
				houseArray = house.optJSONArray("list");
				JSONObject car = option_list.optJSONObject("car");
				carArray = car.optJSONArray("list");
				JSONObject socialSecurityAge = option_list.optJSONObject("socialSecurityAge");
				socialSecurityAgeArray = socialSecurityAge.optJSONArray("list");
				JSONObject workingAge = option_list.optJSONObject("workingAge");
				workingAgeArray = workingAge.optJSONArray("list");
				if(result != null){
					bindviewData((JSONObject)result);
				}
			}
		}
	}
	
	private class AsyCommit extends MyAsyncTask {

		protected AsyCommit(String title) {
			super(title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.applyLoan_updateUserLoanInfo(id, city, companyName, companyType, income, workingAge, socialSecurityAge, 
					housingFund, creditRecord, car, house, userName);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result shows no message. Any code other than 200 shows the failure toast and
			// keeps the form editable.
			if(result != null){
				int code = ((JSONObject)result).optInt("code");
				String msg = "提交失败";
				if(200==code){
					msg = "提交成功";
					rightText.setText(modify_str);
					isEdit = false;
					setEditTextEdit();
				}
				ToastUtil.showToast(mActivity, 0, msg, true);
			}
		}
	}
	
	/**
	 * Copies the profile codes into the submit fields and shows the server's label texts, because
	 * the pickers only supply labels for new choices. An empty label leaves the layout text as it
	 * is. Example: housingFund 0 leaves the box empty, while 1200 writes "1200".
	 */
	public void bindviewData(JSONObject user){
		id = user.optInt("id");
		// A positive id marks an existing profile, so the form opens locked, with the modify label
		// showing.
		if(id>0){
			isEdit = false;
			rightText.setText(modify_str);
			setEditTextEdit();
		}
		
		companyType = user.optInt("companyType");
		income = user.optInt("income");
		workingAge = user.optInt("workingAge");

		socialSecurityAge = user.optInt("socialSecurityAge");
		creditRecord = user.optInt("creditRecord");
		housingFund = user.optInt("housingFund");
		car = user.optInt("car");
		house = user.optInt("house");
		city = user.optString("city");
		companyName = user.optString("companyName");
		userName = user.optString("userName");
		
		String houseText = user.optString("houseText");
		if(StringUtil.checkStr(houseText)){
			fangchan_text.setText(houseText);
			setTextcolor(fangchan_text);
		}
		String carText = user.optString("carText");
		if(StringUtil.checkStr(carText)){
			cars_text.setText(carText);
			setTextcolor(cars_text);
		}
		
		if(StringUtil.checkStr(userName)){
			name_edit.setText(userName);
		}
		if(StringUtil.checkStr(city)){
			work_city_text.setText(city);
			setTextcolor(work_city_text);
		}
		if(StringUtil.checkStr(companyName)){
			company_name_edit.setText(companyName);
		}
		
		String companyTypeText = user.optString("companyTypeText");
		if(StringUtil.checkStr(companyTypeText)){
			company_type_text.setText(companyTypeText);
			setTextcolor(company_type_text);
		}
		
		
		String workingAgeText = user.optString("workingAgeText");
		if(StringUtil.checkStr(workingAgeText)){
			work_age_text.setText(workingAgeText);
			setTextcolor(work_age_text);
		}
		String socialSecurityAgeText = user.optString("socialSecurityAgeText");
		if(StringUtil.checkStr(socialSecurityAgeText)){
			society_security_text.setText(socialSecurityAgeText);
			setTextcolor(society_security_text);
		}
		String creditRecordText = user.optString("creditRecordText");
		if(StringUtil.checkStr(creditRecordText)){
			credit_record_text.setText(creditRecordText);
			setTextcolor(credit_record_text);
		}
		if(housingFund>0){
			gongji_jin_edit.setText(housingFund+"");
		}
		if(income>0){
			income_edit.setText(income+"");
		}
	}
	
	/**
	 * Tags for the remaining pickers. Each must differ from the others and from company_type,
	 * because onResult dispatches on the tag alone.
	 */
	private static final int car_type = 4;
	private static final int house_type = 3;
	private static final int credit_record_type = 2;
	private static final int socialSecurityAge_type = 5;
	private static final int workingAge_type = 6;
	/**
	 * Called by PopuOneWheel with the picked label, its code and the tag that was given to
	 * setArray. Example: a pick from carArray arrives with type 4, so cars_text shows the label
	 * and car takes the code. An unknown tag is ignored.
	 */
	@Override
	public void onResult(String name, int value, int type) {
		if(type == company_type){
			company_type_text.setText(name+"");
			companyType = value;
			setTextcolor(company_type_text);
		}else if(type == credit_record_type){
			credit_record_text.setText(name+"");
			creditRecord = value;
			setTextcolor(credit_record_text);
		}else if(type == house_type){
			fangchan_text.setText(name+"");
			house = value;
			setTextcolor(fangchan_text);
		}else if(type == car_type){
			cars_text.setText(name+"");
			car = value;
			setTextcolor(cars_text);
		}else if(type == socialSecurityAge_type){
			society_security_text.setText(name+"");
			socialSecurityAge = value;
			setTextcolor(society_security_text);
		}else if(type == workingAge_type){
			work_age_text.setText(name+"");
			workingAge = value;
			setTextcolor(work_age_text);
		}
	}
	
	/**
	 * Applies isEdit to all four text boxes and all seven picker labels. Making a label not
	 * clickable stops its listener from firing, so callers must set isEdit before calling this.
	 */
	private void setEditTextEdit() {
		EdittextUtil.setEditTextEditable(name_edit, isEdit);
		EdittextUtil.setEditTextEditable(company_name_edit, isEdit);
		EdittextUtil.setEditTextEditable(income_edit, isEdit);
		EdittextUtil.setEditTextEditable(gongji_jin_edit, isEdit);
		
		work_age_text.setClickable(isEdit);
		work_city_text.setClickable(isEdit);
		company_type_text.setClickable(isEdit);
		society_security_text.setClickable(isEdit);
		credit_record_text.setClickable(isEdit);
		fangchan_text.setClickable(isEdit);
		cars_text.setClickable(isEdit);
	}
	
	private void setTextcolor(TextView textview){
		textview.setTextColor(mActivity.getResources().getColor(R.color.edit_text_color));
	}
	
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// Only the result code is checked. The label changes only for a non-empty name, but the
		// city field takes the returned value even when it is empty.
		if(ActionString.choose_city_resultcode == resultcode){//切换城市;
			city = data.getStringExtra("cur_city_name");
			if(StringUtil.checkStr(city)){
				work_city_text.setText(city);
				setTextcolor(work_city_text);
			}
		}
	}
	
}

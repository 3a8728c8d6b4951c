/*
 * Shows the details of one loan request, picked by the "loanId" extra. onInit sets the layout,
 * creates the service, reads the extras, finds the views (hiding the body and both bottom
 * sections), then starts AsyLoadData. AsyLoadData fetches the detail JSON off the UI thread and,
 * on a non-null result, reveals the body and calls bindViewData. bindViewData fills the summary
 * fields and passes investList and readList to two row builders, which inflate one tappable row
 * per entry that dials a phone number. initView must run before loadData, because onPostExecute
 * writes to the views it finds.
 */
package com.sysarex.dgj_jiekuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_jiekuan.R;
import com.sysarex.dgj_jiekuan.net.service.UserJsonService;
import com.sysarex.dgj_jiekuan.utils.DatetimeUtil;
import com.sysarex.dgj_jiekuan.utils.PhoneUtil;
import com.sysarex.dgj_jiekuan.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的贷款详情
 */
public class MyDaikuanDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Created in onInit before loadData, because doInBackground calls it on a background thread.
     */
    private UserJsonService mUserJsonService;
    /**
     * Stays 0 when the activity gets no extras; it is sent as-is to applyLoan_detail.
     */
    private int loanId;
    private TextView contact_loaner_text1, contact_loaner_text2;
    private LinearLayout contact_loaner_group1;
    private LinearLayout contact_loaner_group2;
    /**
     * Kept hidden until a non-null result arrives, so an empty layout is never shown.
     */
    private View body;
    private View bottom_ll1, bottom_ll2;
    private TextView daikuan_salary_text;
    private TextView daikuan_term_text;
    private TextView time_text;
    private TextView tetx1, text2, text3, text4;
    private TextView top_text;

    @Override
    protected void onInit(Bundle bundle) {
        super.onInit(bundle);
        setContentView(R.layout.my_daikuan_detail);

        mUserJsonService = new UserJsonService(mActivity);

        // Order matters: loanId must be set before the request is made, and the views must be
        // found before onPostExecute binds data to them.
        initParams();
        initView();
        loadData();
    }

    private void initParams() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // Bundle.getInt returns 0 when the key is absent.
            loanId = bd.getInt("loanId");
        }
    }

    private void initView() {
        setLeftBtnBg(R.drawable.back_gray, this);
        setCentreTextView("贷款详情");
        hideRightBtn();
        body = findViewById(R.id.body);
        // INVISIBLE keeps the layout space while hidden; if the fetch returns null, the body stays
        // hidden for good.
        body.setVisibility(View.INVISIBLE);
        bottom_ll1 = findViewById(R.id.bottom_ll1);
        bottom_ll2 = findViewById(R.id.bottom_ll2);
        // Each bottom section becomes visible only inside its row builder, and only when that
        // builder's array has entries.
        bottom_ll1.setVisibility(View.GONE);
        bottom_ll2.setVisibility(View.GONE);
        top_text = (TextView)findViewById(R.id.top_text);
        // Shown again only by addcontact_loaner2, when readList is non-empty.
        top_text.setVisibility(View.GONE);
        time_text = (TextView)findViewById(R.id.time_text);
        daikuan_salary_text = (TextView)findViewById(R.id.daikuan_salary_text);
        daikuan_term_text = (TextView)findViewById(R.id.daikuan_term_text);
        tetx1 = (TextView)findViewById(R.id.tetx1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView)findViewById(R.id.text3);
        text4 = (TextView)findViewById(R.id.text4);

        contact_loaner_text1 = (TextView)findViewById(R.id.contact_loaner_text1);
        contact_loaner_text2 = (TextView)findViewById(R.id.contact_loaner_text2);

        //联系贷款
        contact_loaner_group1 = (LinearLayout)findViewById(R.id.contact_loaner_group1);
        contact_loaner_group2 = (LinearLayout)findViewById(R.id.contact_loaner_group2);

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Passes an empty loading tip to MyAsyncTask.
        new AsyLoadData("").execute();
    }

    //联系贷款1
    private void addcontact_loaner1(JSONArray ja) {
        // The header is hidden first, so a null or empty array leaves it hidden and leaves
        // bottom_ll1 as initView set it.
        contact_loaner_text1.setVisibility(View.GONE);
        if (ja != null && ja.length() > 0) {
            final int len = ja.length();
            contact_loaner_text1.setVisibility(View.VISIBLE);
            bottom_ll1.setVisibility(View.VISIBLE);
            // For example, an array of 3 entries gives "3位信贷经理抢单成功，Ta们会主动联系您".
            contact_loaner_text1.setText(len + "位信贷经理抢单成功，Ta们会主动联系您");
            // Clears rows from any earlier call, so binding again does not duplicate entries.
            contact_loaner_group1.removeAllViews();
            for (int i = 0; i < len; i++) {
                final JSONObject obj = ja.optJSONObject(i);
                String userName = obj.optString("userName");
                String userAvatar = obj.optString("userAvatar");
                String companyName = obj.optString("companyName");
                final String mobile = obj.optString("mobile");
                String investStatusText = obj.optString("investStatusText");
                // Inflated without a parent; the row is attached to contact_loaner_group1 at the
                // end of the loop.
                View view = mInflater.inflate(R.layout.contact_loaner_group1_item, null);
                ImageView head_img = (ImageView)view.findViewById(R.id.head_img);
                TextView status_text = (TextView)view.findViewById(R.id.status_text);
                TextView name_text = (TextView)view.findViewById(R.id.name_text);
                TextView company_text = (TextView)view.findViewById(R.id.company_text);

                // Falls back to the square default head drawable while the avatar loads.
                mImgLoad.loadImg(head_img, userAvatar, R.drawable.default_fangkuai_head);
                status_text.setVisibility(View.GONE);
                // The status label appears only when the entry has non-empty status text.
                if (StringUtil.checkStr(investStatusText)) {
                    status_text.setVisibility(View.VISIBLE);
                    status_text.setText(investStatusText + "");
                }
                name_text.setText(userName + "");
                company_text.setText(companyName + "");
                // Tapping anywhere on the row re-reads "mobile" from the captured JSON object at
                // click time and dials it.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mobile = obj.optString("mobile");
                        PhoneUtil.callPhone(mActivity, mobile);
                    }
                });

                contact_loaner_group1.addView(view);
            }
        }
    }

    //联系贷款2
    private void addcontact_loaner2(JSONArray ja) {
        // Same pattern as the first builder, but for readers of the loan; it also controls
        // top_text.
        contact_loaner_text2.setVisibility(View.GONE);
        if (ja != null && ja.length() > 0) {
            // This is the only place top_text becomes visible.
            top_text.setVisibility(View.VISIBLE);
            contact_loaner_text2.setVisibility(View.VISIBLE);
            final int len = ja.length();
            bottom_ll2.setVisibility(View.VISIBLE);

            contact_loaner_text2.setText(len + "位对您的贷款感兴趣，您可以联系Ta们");
            contact_loaner_group2.removeAllViews();
            for (int i = 0; i < len; i++) {
                final JSONObject obj = ja.optJSONObject(i);
                String readUserName = obj.optString("readUserName");
                String readUserAvatar = obj.optString("readUserAvatar");
                String readUserCompanyName = obj.optString("readUserCompanyName");
                long readTime = obj.optLong("readTime");

                View view = mInflater.inflate(R.layout.contact_loaner_group2_item, null);
                ImageView phone_call_img = (ImageView)view.findViewById(R.id.phone_call_img);
                ImageView head_img = (ImageView)view.findViewById(R.id.head_img);
                TextView name_text = (TextView)view.findViewById(R.id.name_text);
                TextView company_text = (TextView)view.findViewById(R.id.company_text);

                mImgLoad.loadImg(head_img, readUserAvatar, R.drawable.default_fangkuai_head);
                // INVISIBLE rather than GONE keeps row height and alignment when the name is
                // missing; the company field below works the same way.
                name_text.setVisibility(View.INVISIBLE);
                if (StringUtil.checkStr(readUserName)) {
                    name_text.setVisibility(View.VISIBLE);
                    name_text.setText(readUserName);
                }
                company_text.setVisibility(View.INVISIBLE);
                if (StringUtil.checkStr(readUserCompanyName)) {
                    company_text.setVisibility(View.VISIBLE);
                    company_text.setText(readUserCompanyName);
                }
                // The phone icon and the whole row both dial "readUserMobile", read from the entry
                // when tapped.
                phone_call_img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String readUserMobile = obj.optString("readUserMobile");
                        PhoneUtil.callPhone(mActivity, readUserMobile);
                    }
                });
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String readUserMobile = obj.optString("readUserMobile");
                        PhoneUtil.callPhone(mActivity, readUserMobile);
                    }
                });

                contact_loaner_group2.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; setLeftBtnBg in initView registers this activity
        // as its listener.
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
        }
    }


    /**
     * Runs on the UI thread from onPostExecute, with the top-level object that holds "userLoan",
     * "investList" and "readList".
     */
    public void bindViewData(JSONObject result) {
        JSONObject userLoan = result.optJSONObject("userLoan");
        JSONArray investList = result.optJSONArray("investList");
        JSONArray readList = result.optJSONArray("readList");
        String userName = userLoan.optString("userName");
        String productName = userLoan.optString("productName");
        String content = userLoan.optString("content");
        long createTime = userLoan.optLong("createTime");
        int userMobile = userLoan.optInt("userMobile");
        int amount = userLoan.optInt("amount");
        int term = userLoan.optInt("term");
        String city = userLoan.optString("city");
        int income = userLoan.optInt("income");
        int companyType = userLoan.optInt("companyType");
        int workingAge = userLoan.optInt("workingAge");
        int socialSecurityAge = userLoan.optInt("socialSecurityAge");
        int housingFund = userLoan.optInt("housingFund");
        String companyName = userLoan.optString("companyName");
        String companyTypeText = userLoan.optString("companyTypeText");
        // For example, amount 5000 and term 12 show "5000元" and "12个月".
        daikuan_salary_text.setText(amount + "元");
        daikuan_term_text.setText(term + "个月");
        tetx1.setVisibility(View.GONE);
        if (StringUtil.checkStr(content)) {
            tetx1.setVisibility(View.VISIBLE);
            tetx1.setText(content);
        }
        text2.setVisibility(View.GONE);
        // The company type is appended after a space, for example "A公司" and "国企" give "A公司 国企";
        // the line is shown only when the combined string passes StringUtil.checkStr.
        String companyNameType = companyName;
        if (StringUtil.checkStr(companyTypeText)) {
            companyNameType += " " + companyTypeText;
        }
        if (StringUtil.checkStr(companyNameType)) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(companyNameType);
        }
        // For example, workingAge 24, socialSecurityAge 3 and housingFund 0 give "单位工龄：24个月 有社保";
        // any value above zero counts as having social security or a housing fund.
        String workInfo = "单位工龄：" + workingAge + "个月";
        if (socialSecurityAge > 0) {
            workInfo += " 有社保";
        }
        if (housingFund > 0) {
            workInfo += " 有公积金";
        }
        text3.setVisibility(View.GONE);
        if (StringUtil.checkStr(workInfo)) {
            text3.setVisibility(View.VISIBLE);
            text3.setText(workInfo);
        }
        // The product label is looked up here rather than in initView; it is shown or hidden
        // together with text4, depending on productName.
        TextView name_text4 = (TextView)findViewById(R.id.name_text4);
        name_text4.setVisibility(View.GONE);
        text4.setVisibility(View.GONE);
        if (StringUtil.checkStr(productName)) {
            name_text4.setVisibility(View.VISIBLE);
            text4.setVisibility(View.VISIBLE);
            text4.setText(productName);
        }
        // createTime is read with optLong, so a missing value becomes 0 before it is formatted.
        time_text.setText(DatetimeUtil.format(createTime) + "");

        // The contact lists are built last, after the summary fields are set.
        addcontact_loaner1(investList);
        addcontact_loaner2(readList);
    }

    /**
     * Loads the loan detail in the background and binds it on the UI thread.
     */
    private class AsyLoadData extends MyAsyncTask {

        protected AsyLoadData(String loadingTip) {
            super(loadingTip);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread, using the loanId set in initParams.
            return mUserJsonService.applyLoan_detail(loanId);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The superclass handling runs before the result is bound.
            super.onPostExecute(result);

            // A null result skips binding, so the body stays INVISIBLE.
            JSONObject result2 = (JSONObject)result;
            if (result2 != null) {
                body.setVisibility(View.VISIBLE);
                bindViewData(result2);
            }
        }
    }
}

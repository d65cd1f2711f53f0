/*
 * Collects a cash withdrawal request (amount, phone, real name and payout account), checks it on
 * the device and posts it with LoadNetContent.postCashMoneyMsg. UserTopView loads the account JSON
 * into loadCallback. That callback sets the allowed ceiling tempmoneycash to the smaller of
 * moneyNum and integralNum / 10, prefills the amount with it, and fills the saved name, phone and
 * account. The submit listener checks, in order, that no field is empty, the minimum of 10, the
 * ceiling, the phone pattern and the account pattern, and clears the offending field on most
 * rejections. Both outcomes of the request reload the header through the same callback, so the
 * ceiling and prefilled fields follow the server after every attempt.
 */
package monsters.zmq.wzg.activity;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.method.popupWindow.UserHintPopupWindow;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONObject;

public class ExtractCashActivity extends BaseActivity {



    // 现金    //  *10积分   //变量Integer全部都是整型



    private EditText cash_edit;     //提现金额
    private EditText alipay_edit;    //支付宝信息
    private EditText phoneNum_edit;  //手机信息
    private EditText nameReal_edit;  //姓名信息
    private Button post;             //提交按钮
    /**
     * Whole-number cash balance, read with getInt in loadCallback.
     */
    private int money;            //现金
    private int integral;         //积分
    /**
     * Set only by loadCallback. It stays 0 until the first load answers, so before then any amount
     * of 10 or more is refused as too large.
     */
    private int tempmoneycash;        //限制现金提现输入框的数量

    UserTopView userTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);

        set(R.layout.activity_extract_cash,null);

        cash_edit = (EditText) findViewById(R.id.cash_edit);
        alipay_edit = (EditText) findViewById(R.id.alipay_edit);
        // Only a keyboard hint: what the field may hold is decided by the patterns in the submit
        // listener.
        alipay_edit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phoneNum_edit = (EditText) findViewById(R.id.phoneNum_edit);
        phoneNum_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        nameReal_edit = (EditText) findViewById(R.id.nameReal_edit);
        cash_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        post = (Button) findViewById(R.id.post);

        userTopView = (UserTopView) findViewById(R.id.user_top_view);

        // The answer arrives in loadCallback, which prefills the amount, name, phone and account
        // fields.
        userTopView.initializ(loadCallback);

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // All four fields must be non-empty to go on. Otherwise the else-if chain at the
                // end reports only the first empty one, in the order amount, phone, name, account.
                if(!cash_edit.getText().toString().equals("")&&!phoneNum_edit.getText().toString().equals("")&&!nameReal_edit.getText().toString().equals("")&&!alipay_edit.getText().toString().equals("")){
                    int tempcash;
                    try {
                        tempcash = Integer.parseInt(cash_edit.getText().toString());
                    } catch (NumberFormatException e) {
                        // Digit strings too long for an int fail to parse, such as "99999999999".
                        // MAX_VALUE turns them into a too-large rejection below instead of an
                        // exception.
                        tempcash = Integer.MAX_VALUE;
                    }
                    // Minimum withdrawal: 9 shows the minimum toast and leaves the field as typed.
                    if(tempcash>=10){
                        // Example: with a ceiling of 25, typing 30 is refused and the amount field
                        // is cleared.
                        if(tempcash>tempmoneycash){
                            Toast.makeText(ExtractCashActivity.this, "输入金额过大，请重新输入。", Toast.LENGTH_LONG).show();
                            cash_edit.setText("");
                        }else {
                            // The whole string must be exactly 11 digits with a leading 1. A
                            // 10-digit number or a leading 2 fails, and only the phone field is
                            // cleared.
                            if(!phoneNum_edit.getText().toString().matches("[1]{1}[0-9]{10}")){
                                //电话号码验证
                                Toast.makeText(getApplication(),"输入手机号码格式不对，请重新输入。",Toast.LENGTH_SHORT).show();
                                phoneNum_edit.setText("");
                            }
                            else {
                                // The account passes if it has the same 11-digit phone shape or an
                                // email shape. The email shape is letters, digits, _ - or . before
                                // @, then dotted labels or a bracketed numeric prefix, ending in
                                // 2–4 letters or 1–3 digits.
                                if (
                                        alipay_edit.getText().toString().matches("[1]{1}[0-9]{10}") ||
                                                alipay_edit.getText().toString().matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                                        ) {
                                    //支付宝验证
                                    LoadNetContent.postCashMoneyMsg(
                                            UserUtil.getUid(),
                                            tempcash,
                                            nameReal_edit.getText().toString(),
                                            phoneNum_edit.getText().toString(),
                                            alipay_edit.getText().toString(),
                                            ToastUtil.getProgressDialog("加载中",ExtractCashActivity.this),
                                            new LoadNetContent.LoadCallback() {
                                                @Override
                                                public void successful(JSONObject json) {
                                                    try {

                                                        // Clears the amount; the header reload two lines
                                                        // below refills it with the new ceiling once the
                                                        // server answers.
                                                        cash_edit.setText("");


                                                        // Shows the server's message in a popup rather than
                                                        // a toast.
                                                        UserHintPopupWindow userHintPopupWindow = new UserHintPopupWindow(ExtractCashActivity.this);
                                                        userHintPopupWindow.initPopupWindow(json.getString("message"));
                                                        userTopView.initializ(loadCallback);

                                                    } catch (Exception e) {
                                                        Log.e("zmq", "", e);
                                                    }
                                                }

                                                @Override
                                                public void failure(String error) {
                                                    // Reloads even on failure, so the ceiling and fields
                                                    // reflect the server's current state.
                                                    Toast.makeText(ExtractCashActivity.this, "提现申请失败，请联系管理员。", Toast.LENGTH_LONG).show();
                                                    userTopView.initializ(loadCallback);
                                                }

                                            }

                                    );
                                } else {
                                    Toast.makeText(getApplication(), "输入支付宝格式不对，请重新输入。", Toast.LENGTH_SHORT).show();
                                    alipay_edit.setText("");
                                }
                            }
                        }
                    }else {
                        Toast.makeText(getApplication(), "至少需要10元才可以提现", Toast.LENGTH_SHORT).show();
                    }
                }else if(cash_edit.getText().toString().equals("")){
                    Toast.makeText(getApplication(), "提现金额为空，请重新输入。", Toast.LENGTH_SHORT).show();
                }else if(phoneNum_edit.getText().toString().equals("")){
                    Toast.makeText(getApplication(), "电话号码为空，请重新输入。", Toast.LENGTH_SHORT).show();
                }else if(nameReal_edit.getText().toString().equals("")){
                    Toast.makeText(getApplication(), "姓名为空，请重新输入。", Toast.LENGTH_SHORT).show();
                }else if(alipay_edit.getText().toString().equals("")){
                    Toast.makeText(getApplication(), "支付宝信息为空，请重新输入。", Toast.LENGTH_SHORT).show();
                }

            }
        });



    }



    /**
     * Callback for every header load in this activity, both at start and after each submit.
     */
    LoadNetContent.LoadCallback loadCallback = new LoadNetContent.LoadCallback() {
        @Override
        public void successful(JSONObject json) {
            try {
                integral=json.getInt("integralNum");
                money=json.getInt("moneyNum");
                // Integer division sets the ceiling. Example: integralNum 259 and moneyNum 30 give
                // 259 / 10 = 25, which is not above 30, so the ceiling and prefilled amount are
                // 25. With moneyNum 20 they would be 20.
                if(integral / 10>money){
                    cash_edit.setText(money+"");
                    tempmoneycash = money;
                }else {
                    cash_edit.setText(integral / 10+"");
                    tempmoneycash = integral / 10;
                }

                // A saved name is filled and made non-editable with TYPE_NULL. An absent or
                // JSON-null key leaves the field as it is.
                if(!json.isNull("nameReal")){
                    nameReal_edit.setText(json.getString("nameReal"));
                    nameReal_edit.setInputType(InputType.TYPE_NULL);
                }
                if(!json.isNull("phoneNum")){
                    // Unlike name and account, the saved phone stays editable.
                    phoneNum_edit.setText(json.getString("phoneNum"));
                }


                if(!json.isNull("alipay")){
                    alipay_edit.setText(json.getString("alipay"));
                    // A saved account is locked the same way as the name.
                    alipay_edit.setInputType(InputType.TYPE_NULL);
                }

            } catch (Exception e) {
                // An error stops processing at that step, leaving the later fields untouched.
                Log.e("zmq", "", e);
            }
        }

        @Override
        public void failure(String error) {

        }
    };



}

/*
 * Lets the user convert between cash balance and points in either direction through a small input
 * dialog. UserTopView loads the account and passes the JSON to loadCallback, which caches
 * integralNum and moneyNum for the balance checks. Each button sets type and opens a dialog whose
 * EditText alertDialogLin binds to meNum and to a live preview. The shared confirm listener checks
 * meNum against the cached balance before calling LoadNetContent.exchange. The fields type, meNum
 * and meNumText are shared by the button handlers, the text watcher and the confirm listener, so a
 * dialog must be opened through a button before confirm reads them.
 */
package monsters.zmq.wzg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity {

    UserTopView userTopView;

    //兑换积分还是现金的方式

    public String type = "m2i";

    Button m2iBut;

    Button i2mBut;

    /**
     * Points at the input of the dialog currently open; alertDialogLin reassigns it each time a
     * dialog is shown.
     */
    EditText meNumText;

    //现金

    float moneyNum;

    //积分

    int integralNum;

    /**
     * Whole amount typed in the dialog. It is 0 when the text is empty or not parseable, and it is
     * reset to 0 whenever a new dialog opens.
     */
    int meNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        set(R.layout.activity_exchange, null);

        userTopView = (UserTopView) findViewById(R.id.user_top_view);

        // Loading the header also fills moneyNum and integralNum through loadCallback. Until that
        // answers, both are 0, so any positive amount is refused as over balance.
        userTopView.initializ(loadCallback);


        m2iBut = (Button) findViewById(R.id.m2i);

        i2mBut = (Button) findViewById(R.id.i2m);


        // Shared by both dialogs' confirm buttons; it hides the keyboard first, then refuses when
        // the cached balance is short. Example: in "i2m" with meNum 3 the cost is 3 * 1200 = 3600
        // points, so integralNum 3500 shows the shortage toast and sends nothing.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(meNumText.getWindowToken(), 0);
                if (type.equals("m2i") && moneyNum < meNum) {
                    Toast.makeText(ExchangeActivity.this, "您的现金余额不够兑换", Toast.LENGTH_LONG).show();
                } else if (type.equals("i2m") && meNum * 1200 > integralNum) {
                    Toast.makeText(ExchangeActivity.this, "您的积分余额不够兑换", Toast.LENGTH_LONG).show();
                } else {
                    // On success it shows the server's message and reloads the header with
                    // loadCallback so the cached balances follow the server; a failure is ignored.
                    LoadNetContent.exchange(meNum, type, ToastUtil.getProgressDialog("加载中", ExchangeActivity.this), new LoadNetContent.LoadCallback() {
                        @Override
                        public void successful(JSONObject json) {
                            try {
                                Toast.makeText(ExchangeActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                userTopView.initializ(loadCallback);

                            } catch (Exception e) {
                                Log.e("zmq", "", e);
                            }
                        }

                        @Override
                        public void failure(String error) {

                        }
                    });

                }
            }
        };




        m2iBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "m2i";
                // A fresh layout is inflated per press, so each dialog starts with an empty input.
                View view2 = getLayoutInflater().inflate(R.layout.exchange_alert, null);
                AlertDialog alertDialog = new AlertDialog.Builder(ExchangeActivity.this).setTitle("请输入金额").setIcon(android.R.drawable.ic_dialog_info).setView(view2).setPositiveButton("确定", clickListener).setNegativeButton("取消", null).show();
                // Must run after show(), because the dialog's own views can only be found once its
                // content has been set up.
                alertDialogLin(alertDialog);

            }
        });

        i2mBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "i2m";
                View view2 = getLayoutInflater().inflate(R.layout.exchange_alert, null);
                AlertDialog alertDialog = new AlertDialog.Builder(ExchangeActivity.this).setTitle("请输入金额").setIcon(android.R.drawable.ic_dialog_info).setView(view2).setPositiveButton("确定", clickListener).setNegativeButton("取消", null).show();
                alertDialogLin(alertDialog);

            }
        });

    }

    /**
     * Field-initialized callback used for every header load in this activity. The keys are read in
     * order, so a failure on integralNum leaves both values as before, and a failure on moneyNum
     * leaves only moneyNum stale.
     */
    LoadNetContent.LoadCallback loadCallback = new LoadNetContent.LoadCallback() {
        @Override
        public void successful(JSONObject json) {
            try {
                integralNum = json.getInt("integralNum");
                moneyNum = (float) json.getDouble("moneyNum");
            } catch (Exception e) {
            }
        }

        @Override
        public void failure(String error) {

        }
    };


    public void alertDialogLin(AlertDialog alertDialog) {

        meNumText = (EditText) alertDialog.findViewById(R.id.meNum);
        // Clears the amount left from any previous dialog, so confirming an untouched dialog uses
        // 0.
        meNum = 0;

        final TextView hintText = (TextView) alertDialog.findViewById(R.id.hint);

        meNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable msg) {
                try {
                    // Example: "5" in "m2i" previews 5 cash for 5000 points, and in "i2m" 6000
                    // points for 5 cash. Empty or non-digit text throws, which sets meNum back to
                    // 0 and blanks the hint.
                    meNum = Integer.parseInt(msg.toString());
                    if (type.equals("m2i")) {
                        hintText.setText("您将消耗" + meNum + "元现金，并获取" + meNum * 1000 + "积分");
                    } else if (type.equals("i2m")) {
                        hintText.setText("您将消耗" + meNum * 1200 + "积分，并获取" + meNum + "元现金");
                    }
                } catch (Exception e) {
                    meNum = 0;
                    hintText.setText("");
                }
            }
        });

    }


}

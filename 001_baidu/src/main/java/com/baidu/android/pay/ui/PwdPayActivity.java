/*
 * Drives the password payment screen for an order paid with a card from a list. initData loads the
 * card list and picks the first card whose info is complete. initView finds the views and fills in
 * the amount, the goods name and the collapsed card row, and initEvent wires the listeners. The
 * card area switches between one collapsed row (showSelectedCard) and an expanded list
 * (setBindingCards); bindingCardsShown records which one is on screen so Back can collapse it.
 * submitPay either sends a password check first, when the selected card needs an SMS code, or pays
 * at once through PayController; bondCards and selectedIndex are shared by the rendering methods
 * and submitPay.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.DirectPayPostInfo;
import com.baidu.android.pay.model.PayStateContent;
import com.baidu.android.pay.net.PasswordNetLayer;
import com.baidu.android.pay.request.PayController;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.DisplayUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.ConfirmDialog;
import com.baidu.android.pay.view.SixNumberPwdView;

import java.math.BigDecimal;

@SuppressLint("InlinedApi")
public class PwdPayActivity extends BasePayActivity{

    /** 显示总价格 */
    private TextView amountView;

    /** 商品名称 */
    private TextView goodsNameView;

    /** 用于显示银行卡信息 */
    private LinearLayout tipListLayout;
    
    /**
     * Tapping this area is handled by PwdPayBindingClickListener, which initEvent sets.
     */
    private RelativeLayout bankBgLayout;

    /**
     * Six-digit password box; submitPay reads its digits and PwdInputChangedListener receives its
     * changes.
     */
    SixNumberPwdView pwdInput;

    /** 忘记密码 */
    View forgetPwdView;

    /** 提交按钮 */
    Button payButton;

    /** 关闭按钮 */
    private Button closeButton;

    /** 显示输入错误提示信息 */
    private TextView errorTipView;

    /** 若有错误，用于显示提示错误的布局 */
    View errorArea;

    /**
     * Created in initData only when pay info exists; only submitPay's no-SMS path uses it.
     */
    private PayController payHelper;


    /** 当前选中的银行卡下标 */
    int selectedIndex = 0;

    /** 默认不是在显示绑定的卡的列表的 */
    boolean bindingCardsShown = false;

    /**
     * 支付状态内容
     * */
    private PayStateContent payState;

    /**
     * Cards offered for payment: the transfer card list for transfers, otherwise the bound cards.
     * initData fills it and selectedIndex indexes it.
     */
    BondCard[] bondCards;

    BondCard card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns false without loading any cards when there is no pay info. Otherwise it marks a
     * one-key pay, creates the pay state with the order number, loads the card list, picks the
     * starting card and builds the PayController.
     */
    @Override
    public boolean initData(Bundle bundle) {
        super.initData(bundle);

        if(mPayinfo != null) {
            isOneKeyPay = true;
            payState = new PayStateContent();
            payState.order_no = mOrderNo;
            // Transfers take their cards from PayDataManager's transfer list; any other pay source
            // uses the bound cards carried in mPay.
            if(mPayinfo.getPayFrom().equals("pay_from_zhuanzhang")) {
                bondCards = PayDataManager.getInstance().getTransferCards();    //转账卡列表
            } else {
                bondCards = mPay.easypay.bind_card_arr;  //绑定的银行卡列表
            }
            
            //选中第一张信息完整的卡
            for(BondCard tempCard : bondCards) {
                // Counts the incomplete cards that come before the first complete one, so
                // selectedIndex lands on that card: [incomplete, incomplete, complete] ends at 2.
                // The count adds to the field's current value, which starts at 0.
                if(!tempCard.isCompled()) {
                    ++selectedIndex;
                } else {
                    break;
                }
            }
            // When no card is complete, the count equals the array length, which would index past
            // the end, so it falls back to the first card. For example, three incomplete cards
            // give 3, which is reset to 0.
            if(selectedIndex >= bondCards.length) {
                selectedIndex = 0;
            }
            
            payHelper = new PayController(this);
            return true;
        }
        return false;
    }

    @Override
    public void initView(String savedInstanceState) {
        // The parameter is ignored; the one-key pay layout name is always passed to the base
        // class.
        super.initView("ebpay_one_key_pay");
        setTitleText("ebpay_input_mobile_pwd");

        amountView = (TextView) findViewById(ResourceUtil.getId(this, "pay_amount"));
        goodsNameView = (TextView) findViewById(ResourceUtil.getId(this, "goods_name"));

        tipListLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "tip_list_layout"));
        pwdInput = (SixNumberPwdView) findViewById(ResourceUtil.getId(this, "pwdInputBox"));
        forgetPwdView = findViewById(ResourceUtil.getId(this, "forget_pwd"));
        errorTipView = (TextView) findViewById(ResourceUtil.getId(this, "error_tip"));
        payButton = (Button)findViewById(ResourceUtil.getId(this, "btn_pay"));
        payButton.setEnabled(false);
        closeButton = (Button) findViewById(ResourceUtil.getId(this, "btn_close"));
        bankBgLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "bank_bg_layout"));
        errorArea = findViewById(ResourceUtil.getId(this, "error_area"));
        errorArea.setVisibility(View.GONE);

        // setAttribute writes into amountView, goodsNameView and tipListLayout, so it must run
        // after the lookups above.
        setAttribute();
        
        setSubmitButtonText();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Each listener receives this activity so it can call back into it; the close button, for
        // example, ends in callBackClientCancel.
        bankBgLayout.setOnClickListener(new PwdPayBindingClickListener(this));
        forgetPwdView.setOnClickListener(new ForgetPwdClickListener(this));
        payButton.setOnClickListener(new PwdPayClickListener(this));
        closeButton.setOnClickListener(new PayCancelClickListener(this));
        pwdInput.addSixNumberPwdChangedListenter(new PwdInputChangedListener(this));
    }
    
    /**
     * Fills in a managed dialog each time it is about to be shown, chosen by dialog id; ids not
     * handled here go to the base class.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        ConfirmDialog cdlg;
        switch (id) { //根据Id load不同的Dialog
        case 15:
            cdlg = (ConfirmDialog) dialog;
            cdlg.setMessage(ResourceUtil.getString(this, "ebpay_tip_complete"));
            cdlg.setCanceledOnTouchOutside(false);
            cdlg.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new CheckInfoCancelClickListener(this));

            cdlg.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_fill_info"), new FillInfoClickListener(this));    //填写信息
            break;
        // Dialog 17 shows whatever mDialogMsg holds, so that field must be set before the dialog
        // is requested.
        case 17:
            cdlg = (ConfirmDialog) dialog;
            cdlg.setMessage(mDialogMsg);
            cdlg.setCanceledOnTouchOutside(false);

            cdlg.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new PwdCheckDismissListener(this));

            cdlg.setPositiveButton(ResourceUtil.getString(this, "ebpay_call_kefu"), new PwdCheckCallPhoneListener(this));
            break;
        // Dialog 18 is the one onBackPressed asks for while the card list is collapsed. Like 15
        // and 17, it cannot be dismissed by touching outside it.
        case 18:    //放弃支付
            cdlg = (ConfirmDialog) dialog;
            cdlg.setCanceledOnTouchOutside(false);
            cdlg.setMessage(ResourceUtil.getString(this, "ebpay_confirm_abandon_pay"));
            cdlg.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"),
                    new CancelDialogClickListener(this));
            cdlg.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_abandon_pay"),
                    new CancelPayClickListener(this));
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Pays with the card at selectedIndex; that card's pay_need_sms_code() chooses the path. One
     * path sends a password check through PasswordNetLayer, with the result going to
     * SmsCheckResultHandler; the other pays directly, with the result going to
     * DirectPayResultHandler. Both show dialog 1 with a progress message before the network call.
     */
    void submitPay() {
    	Log.d("xl", "Current Selected Card is:" + selectedIndex + " | " + bondCards[selectedIndex].bank_name);
        if (bondCards[selectedIndex].pay_need_sms_code()) {// 需要短信验证
            // A fresh seed is generated for this check and the password is combined with it. The
            // seed is passed only in encrypted form, together with the user cookie from SafePay.
            String seed = PasswordUtil.getSeed();
            String compwd = PasswordUtil.handlePwd(pwdInput.getPwd(), seed);
            String encrypedtSeed = SafePay.getInstance().encrypt(seed);
            String userCookie = SafePay.getInstance().getpw();

            // 代表用户名下的银行卡列表需要发送短信
            GlobalUtil.safeShowDialog(this, 1,
                    ResourceUtil.getString(this, "ebpay_safe_handle"));
            PasswordNetLayer smsCheck = new PasswordNetLayer(this);

            smsCheck.checkPwd(compwd, userCookie, encrypedtSeed,
                         new SmsCheckResultHandler(this));
        } else { // 不需要验证短信
            PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_CLICK_PAY,
                    mSpNo);
            GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));

            DirectPayPostInfo post_info = PayDataManager.getInstance().getBindCards().easypay.post_info;
            // Ends the overall pay timing and starts the timing of the pay request itself, right
            // before the request goes out.
            PayStatisticsUtil.onEventEnd(this,
                    StatServiceEvent.TIME_ALL_PAY, mSpNo);
            PayStatisticsUtil.onEventStart(this, StatServiceEvent.TIME_PAY,
                    mSpNo);
            // The raw password is passed here. The SMS code and serial are empty strings because
            // this card needs no SMS step. post_info is taken from PayDataManager's bound-card
            // data, whichever list the card came from.
            payHelper.pay(
                    mPayinfo.mPrice,
                    bondCards[selectedIndex].account_no,
                    String.valueOf(bondCards[selectedIndex].card_type),
                    bondCards[selectedIndex].mobile, bondCards[selectedIndex].true_name, pwdInput.getPwd(), "",
                    "", bondCards[selectedIndex].account_bank_code, post_info, new DirectPayResultHandler(this));
        }
    }


    /**
     * 显示提示错误信息，如果 tip为空，则隐藏
     * */
    void showErrorTip(String tip){
        // Does nothing until initView has found the view. A null or empty tip hides the text view,
        // but the text is still set, so a later non-empty tip replaces it.
        if(errorTipView != null) {
            errorTipView.setVisibility(TextUtils.isEmpty(tip)? View.GONE : View.VISIBLE);
            errorTipView.setText(tip);
        }
    }

    /**
     * 显示错误信息
     *
     * @param errorMsg 错误信息
     * */
    protected void showErrorMessage(final String errorMsg) {
        // Falls back to the generic error string when errorMsg is null or empty.
        showToast(TextUtils.isEmpty(errorMsg) ? getString(ResourceUtil.getStringId(this, "ebpay_error_cer_")) : errorMsg);
    }

    /**
     * Fills the amount and goods name from mPayinfo, then shows the collapsed card row. The price
     * goes through priceToBigDecimal and is shown with a 元 suffix; transfers and phone top-ups get
     * fixed titles instead of the goods name.
     */
    public void setAttribute() {
        BigDecimal price = priceToBigDecimal(mPayinfo.mPrice);
        amountView.setText(price.toString() + "元");
        if("pay_from_zhuanzhang".equals(mPayinfo.getPayFrom())){
            goodsNameView.setText("转账");
        } else if("pay_from_huafei".equals(mPayinfo.getPayFrom())){
            goodsNameView.setText("话费充值");
        } else{
            goodsNameView.setText(mPayinfo.mGoodName);
        }

        // showSelectedCard reads bondCards[selectedIndex], so it is skipped for an empty card
        // list.
        if(bondCards.length > 0) {
            showSelectedCard();
        }
    }

    /**
     * Keeps only the last four characters behind four stars: "6222021234567890" becomes
     * "****7890". A value of three or fewer characters is kept whole, so "123" gives "****123".
     * Null or empty input gives an empty string.
     */
    private String maskAccountNo(String accountNo) {
        if (TextUtils.isEmpty(accountNo)) {
            return "";
        }
        int total = accountNo.length();
        String result = "****";
        if (total > 3) {
            result = result + accountNo.substring(total - 4);
        } else {
            result = result + accountNo;
        }
        return result;
    }

    /**
     * Card type 1 gets the credit label and any other type gets the debit label, after the bank
     * name.
     */
    private String getCardLabel(BondCard card) {
        if (card.card_type == 1) {//信用卡
            return card.bank_name + " " + getString(ResourceUtil.getStringId(this, "ebpay_pay_mode_credit"));
        }
        return card.bank_name + " " + getString(ResourceUtil.getStringId(this, "ebpay_pay_mode_debit"));
    }

    /**
     * Expands the card area into a list. The chosen card comes first with an up arrow, then every
     * other card in array order, each followed by a 2-pixel divider, and last a row for using a
     * new card. With three cards and index 1, the rows are card 1, card 0, card 2, new card. It
     * sets bindingCardsShown so Back collapses the list.
     */
    public void setBindingCards(int selectCardIdx) {
        if(tipListLayout != null) {
            bindingCardsShown = true;
            // Old rows are removed first, so calling this again redraws the list instead of
            // appending to it.
            tipListLayout.removeAllViews();
            tipListLayout.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_banklist_bg"));
            tipListLayout.setPadding(2, 2, 2, 2);

            addSelectedCardTip(selectCardIdx);
            // The loop runs one step past the last card; that extra index stands for the new-card
            // row.
            for(int i = 0; i <= bondCards.length; ++i) {
                if(i != selectCardIdx) {
                    LinearLayout.LayoutParams tipLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtil.dip2px(this, 46));
                    if(i == bondCards.length) {
                        TextView newCard = new TextView(PwdPayActivity.this);
                        newCard.setTextColor(ResourceUtil.getColor(PwdPayActivity.this, "ebpay_text_blue2"));
                        newCard.setTextSize(15);
                        newCard.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_down_selector"));
                        newCard.setText(ResourceUtil.getString(PwdPayActivity.this, "ebpay_use_new_bankcard"));
                        newCard.setGravity(Gravity.CENTER);
                        newCard.setLayoutParams(tipLayoutParam);
                        // Tapping the new-card row is handled by PwdCheckClickListener.
                        newCard.setOnClickListener(new PwdCheckClickListener(this));

                        tipListLayout.addView(newCard);
                        // Returning here ends the list right after the new-card row.
                        return;
                    } else {
                        LinearLayout tipLayout = (LinearLayout) LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ebpay_one_key_tip_layout"), null);
                        tipLayout.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_middle_selector"));
                        tipLayout.setPadding(DisplayUtil.dip2px(this, 18), 0, DisplayUtil.dip2px(this, 18), 0);
                        TextView tv = (TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_content"));
                        BondCard card = bondCards[i];
                        ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setText(getCardLabel(card));
                        ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setTextColor(ResourceUtil.getColor(this, "ebpay_black"));
                        tv.setText(maskAccountNo(card.account_no));
                        tv.setTextColor(ResourceUtil.getColor(this, "ebpay_black"));

                        // Each card row carries its array index as its tag, for the click listener
                        // that all the rows share.
                        tipLayout.setTag(i);
                        tipLayout.setOnClickListener(new CardItemClickListener(this));
                        tipLayout.setLayoutParams(tipLayoutParam);
                        tipListLayout.addView(tipLayout);

                        View viewDivider = new View(this);
                        viewDivider.setBackgroundColor(ResourceUtil.getColor(this,"ebpay_gray_divider_line_color"));
                        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 2);
                        viewDivider.setLayoutParams(vlp);
                        tipListLayout.addView(viewDivider);
                    }
                }
            }
        }
    }

    /**
     * Collapses the card area to one row for the card at selectedIndex, with a down arrow and no
     * list background, and clears bindingCardsShown. It is called from setAttribute, onBackPressed
     * and onResume, and needs a non-empty bondCards.
     */
    final void showSelectedCard() {
        if(tipListLayout != null) {
            bindingCardsShown = false;
            tipListLayout.removeAllViews();
            tipListLayout.setBackgroundColor(0);

            LinearLayout.LayoutParams tipLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dip2px(this, 46));
            LinearLayout tipLayout = (LinearLayout) LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ebpay_one_key_tip_layout"), null);
            tipLayout.setPadding(DisplayUtil.dip2px(this, 18), 0, DisplayUtil.dip2px(this, 18), 0);
            TextView tv = (TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_content"));
            BondCard card = bondCards[selectedIndex];
            ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setText(getCardLabel(card));
            ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));
            tv.setText(maskAccountNo(card.account_no));
            tv.setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));

            // The arrow needs explicit bounds, because setCompoundDrawables uses a drawable's
            // existing bounds and does not set them itself.
            Drawable rightDrawable = ResourceUtil.getDrawable(this, "bd_wallet_arrow_down");
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, rightDrawable, null);
            tv.setGravity(Gravity.LEFT);
            tipLayout.setLayoutParams(tipLayoutParam);
            tipLayout.setBackgroundDrawable(null);
            // Tapping the collapsed row is handled by PwdPayCardClickListener.
            tipLayout.setOnClickListener(new PwdPayCardClickListener(this));
            tipListLayout.addView(tipLayout);
        }
    }

    /**
     * Builds the header row of the expanded list for the given card: up arrow, the same text
     * colours as the collapsed row, the index as tag, and a divider underneath. Only
     * setBindingCards calls it, right after clearing the layout.
     */
    private void addSelectedCardTip(int selectCardIdx) {
        LinearLayout.LayoutParams tipLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dip2px(this, 46));
        LinearLayout tipLayout = (LinearLayout) LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ebpay_one_key_tip_layout"), null);
        tipLayout.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_up_selector"));
        tipLayout.setPadding(DisplayUtil.dip2px(this, 18), 0, DisplayUtil.dip2px(this, 18), 0);
        TextView tv = (TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_content"));
        BondCard card = bondCards[selectCardIdx];
        ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setText(getCardLabel(card));
        ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));
        tv.setText(maskAccountNo(card.account_no));
        tv.setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));

        Drawable rightDrawable = ResourceUtil.getDrawable(this, "bd_wallet_arrow_up");
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, rightDrawable, null);
        tv.setGravity(Gravity.LEFT);
        tipLayout.setTag(selectCardIdx);
        tipLayout.setOnClickListener(new PwdPayCardSelectClickListener(this));
        tipLayout.setLayoutParams(tipLayoutParam);
        tipListLayout.addView(tipLayout);

        View viewDivider = new View(this);
        viewDivider.setBackgroundColor(ResourceUtil.getColor(this,"ebpay_gray_divider_line_color"));
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        viewDivider.setLayoutParams(vlp);
        tipListLayout.addView(viewDivider);
    }

    final void setSubmitButtonText() {
        payButton.setText(ResourceUtil.getString(PwdPayActivity.this, "ebpay_submit_pay"));
    }

    /**
     * Back first collapses an expanded card list. Only from the collapsed state does it request
     * dialog 18, the abandon-pay confirmation set up in onPrepareDialog. Because super is never
     * called, Back alone does not close this screen.
     */
    @Override
    public void onBackPressed() {
        if (bindingCardsShown == true) {
            showSelectedCard();
        } else {
            GlobalUtil.safeShowDialog(this, 18, "");
        }
    }

    /**
     * Starts BindFirstActivity with this activity's intent extras plus bind_base_from set to the
     * caller's value.
     */
    void startBindActivity(int from) {
        Bundle bundle = getIntent().getExtras();
        bundle.putInt("bind_base_from", from);
        startBindFirstActivity(bundle);
    }

    private void startBindFirstActivity(Bundle bundle) {    //界面/数据 的跳转
            startActivityWithExtras(bundle, BindFirstActivity.class);
    }

    /**
     * Redraws the collapsed card row on every resume, so an expanded list comes back collapsed and
     * reflects the current selectedIndex; it also reports the page to the statistics helper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(bondCards.length > 0) {
            showSelectedCard();
        }
        PayStatisticsUtil.onResume(this, "PwdPayAct");
    }

    /**
     * Pairs with the statistics call in onResume, using the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdPayAct");
    }
}

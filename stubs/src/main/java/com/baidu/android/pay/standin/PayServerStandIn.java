package com.baidu.android.pay.standin;

import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the wallet's payment server (a billing service, not rebuilt): a small HTTP server
 * on this machine; start() points the wallet at it through the system property
 * "com.baidu.android.pay.server" (NetRequest.SERVER_PROPERTY). Every payment is taken and stays
 * unpaid (ret 0 with the order number; the state query always answers trans_state "1", not paid).
 * A phone recharge answers a cash desk token; the cash desk and the user info answer one sample
 * payer (a pay password, a debit card paid with it alone, a credit card that needs an SMS code).
 * Records are empty; any card number is a debit card of one bank. Password checks (ret 5004) and
 * SMS codes (ret 5005) are refused; anything else is not served (ret 1).
 */
public final class PayServerStandIn extends ServerStandIn {

    private volatile String lastRequest = "";

    /** The amount (fen) of each recharge, by its cash desk token. */
    private final Map<String, String> charges = new ConcurrentHashMap<String, String>();

    private static final String PAYER = "\"user\":{\"display_name\":\"payer\",\"has_mobile_pwd\":1,\"has_bind_info\":1},"
            + "\"sp\":{\"sp_no\":\"1\",\"sp_company\":\"wallet\"},\"pay\":{\"easypay\":{%s\"bind_card_arr\":["
            + "{\"account_no\":\"6222020200112233445\",\"account_bank_code\":\"ICBC\",\"bank_name\":\"ICBC\",\"card_type\":2,"
            + "\"true_name\":\"payer\",\"mobile\":\"13812345678\",\"pay_need_sms\":0},"
            + "{\"account_no\":\"4367420012345678\",\"account_bank_code\":\"CCB\",\"bank_name\":\"CCB\",\"card_type\":1,"
            + "\"true_name\":\"payer\",\"mobile\":\"13812345678\",\"pay_need_sms\":1}]}}";

    private PayServerStandIn() {
        super("com.baidu.android.pay.server");
    }

    public static PayServerStandIn start() throws IOException {
        return start(new PayServerStandIn());
    }

    /**
     * The path, query and form body of the last request, e.g. "/_u/cashdesk/wireless_pay?order_no=42&...".
     */
    public String getLastRequest() {
        return lastRequest;
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String form = query != null ? query : body;
        lastRequest = path + "?" + form;
        String answer;
        if (form.startsWith("token=")) {
            String token = plainParam(form, "token");
            String order = "\"post_info\":{\"order_no\":\"" + token + "\",\"sp_no\":\"1\",\"total_amount\":\""
                    + (charges.containsKey(token) ? charges.get(token) : "0") + "\",\"goods_name\":\"\"},";
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":{" + String.format(PAYER, order) + "}}";
        } else if (path.contains("user_info")) {
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":{" + String.format(PAYER, "") + "}}";
        } else if (path.contains("trans_records")) {
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":[],\"has_more\":0}";
        } else if (path.contains("card_info")) {
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":{\"card_info\":{\"card_type\":2,\"bank_name\":\"ICBC\"},"
                    + "\"channel_info\":{\"channel_no\":\"1\"}}}";
        } else if (path.contains("card_check")) {
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":{\"send_sms_by_bfb\":false}}";
        } else if (path.contains("reset_pass") || path.contains("card_bind") || path.contains("verify_sms")) {
            answer = "{\"ret\":5005,\"msg\":\"wrong SMS code\"}";
        } else if (path.contains("common_charge")) {
            String token = "charge" + (charges.size() + 1);
            charges.put(token, plainParam(form, "charge_amount"));
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":{\"order_token\":\"" + token + "\"}}";
        } else if (path.contains("wireless_interface")) {
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":{\"trans_state\":\"1\",\"notify\":\"\"}}";
        } else if (path.contains("wireless_pay") || path.contains("transfer2card")
                || path.contains("interbank/create")) {
            answer = "{\"ret\":0,\"msg\":\"\",\"content\":{\"order_no\":\"" + plainParam(form, "order_no")
                    + "\",\"bank_no\":\"\"}}";
        } else if (path.contains("mobile_password")) {
            answer = "{\"ret\":5004,\"msg\":\"password refused\"}";
        } else {
            answer = "{\"ret\":1,\"msg\":\"not served\"}";
        }
        send(exchange, "application/json; charset=UTF-8", answer.getBytes("UTF-8"));
    }

    /** The form's parameter as it came, kept to letters, digits, '_' and '-', or "" when absent. */
    private static String plainParam(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1).replaceAll("[^0-9A-Za-z_-]", "");
            }
        }
        return "";
    }
}

package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fixed sender numbers and keywords, built once per process.
 */
public class SmsDataFactory {


    private static SmsDataFactory instance = null;
    List<String> serviceNumbers = new ArrayList<String>();

    /**
     * 短信内容关键词
     */
    String[] keywords = new String[] { "订单", "支付成功", "成功支付", "取现", "存款", "存入", "还款", "扣款",
            "账单", "帐单", "欠款", "余额", "预授权", "银行卡", "储蓄卡", "信用卡", "借记卡", "贷记卡", "贵卡",
            "财付通", "支付宝", "快捷支付", "激活码", "动态码", "校验码", "验证码", "确认码", "检验码", "验证代码",
            "激活代码", "校验代码", "动态代码", "检验代码", "确认代码", "短信口令", "动态密码", "交易码",
            "密码", "充值码", "安全码", "快件", "快递", "包裹", "运单", "取件", "签收", "派送",
            "发货", "配送" };

    private SmsDataFactory(){
        initServiceNumbers();
    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static SmsDataFactory getInstance() {
        if (instance == null) {
            instance = new SmsDataFactory();
        }
        return instance;
    }
    
    /**
     * The list is filled only in the constructor and may hold the same number twice.
     */
    private void initServiceNumbers() {
        serviceNumbers.add("61788");
        serviceNumbers.add("95501");
        serviceNumbers.add("95516");
        serviceNumbers.add("95508");
        serviceNumbers.add("95526");
        serviceNumbers.add("95527");
        serviceNumbers.add("95528");
        serviceNumbers.add("95533");
        serviceNumbers.add("95555");
        serviceNumbers.add("95558");
        serviceNumbers.add("95559");
        serviceNumbers.add("95561");
        serviceNumbers.add("95566");
        serviceNumbers.add("95568");
        serviceNumbers.add("95577");
        serviceNumbers.add("95580");
        serviceNumbers.add("95588");
        serviceNumbers.add("95593");
        serviceNumbers.add("95595");
        serviceNumbers.add("95599");
        serviceNumbers.add("96198");
        serviceNumbers.add("96568");
        serviceNumbers.add("96588");
        serviceNumbers.add("195599");
        serviceNumbers.add("660707");
        serviceNumbers.add("660868");
        serviceNumbers.add("686669");
        serviceNumbers.add("10657349");
        serviceNumbers.add("10659079");
        serviceNumbers.add("10625533");
        serviceNumbers.add("10636106");
        serviceNumbers.add("10636555");
        serviceNumbers.add("10658658");
        serviceNumbers.add("10659650");
        serviceNumbers.add("106595599");
        serviceNumbers.add("106295533");
        serviceNumbers.add("106296033");
        serviceNumbers.add("106592160");
        serviceNumbers.add("1065595533");
        serviceNumbers.add("1065752581");
        serviceNumbers.add("1065793811");
        serviceNumbers.add("1065795555");
        serviceNumbers.add("10655020507");
        serviceNumbers.add("10655057967");
        serviceNumbers.add("1065795588");
        serviceNumbers.add("1065796098");
        serviceNumbers.add("1065796288");
        serviceNumbers.add("1069095588");
        serviceNumbers.add("1069095599");
        serviceNumbers.add("1065595599");
        serviceNumbers.add("10655059118");
        serviceNumbers.add("10655057868");
        serviceNumbers.add("10655059888");
        serviceNumbers.add("10655077296");
        serviceNumbers.add("10655796588");
        serviceNumbers.add("10655895533");
        serviceNumbers.add("10657309555");
        serviceNumbers.add("10659295599");
        serviceNumbers.add("10659296299");
        serviceNumbers.add("10659695599");
        serviceNumbers.add("057181850099");
        serviceNumbers.add("057788998888");
        serviceNumbers.add("106200095533");

        serviceNumbers.add("106350000096");
        serviceNumbers.add("106350096306");
        serviceNumbers.add("106350096328");
        serviceNumbers.add("106350096138");
        serviceNumbers.add("106350095599");
        serviceNumbers.add("106350096369");
        serviceNumbers.add("106350096888");
        serviceNumbers.add("106350167585");
        serviceNumbers.add("106350196368");
        serviceNumbers.add("106351096968");
        serviceNumbers.add("106351196368");
        serviceNumbers.add("106354696588");
        serviceNumbers.add("106360000000");
        serviceNumbers.add("106363095533");
        serviceNumbers.add("106366695599");
        serviceNumbers.add("106380095599");
        serviceNumbers.add("106380096511");
        serviceNumbers.add("106380096599");
        serviceNumbers.add("106360096058");
        serviceNumbers.add("106357196596");
        serviceNumbers.add("106382796555");

        serviceNumbers.add("106309550000");
        serviceNumbers.add("106309556518");

        serviceNumbers.add("95188");
        serviceNumbers.add("95516");
        serviceNumbers.add("10086");
        serviceNumbers.add("10010");
        serviceNumbers.add("10000");
    }

    /**
     * An entry matches when it contains sender, not only when it equals it. For example, "5533"
     * matches "95533" and "106295533", while "+8695533" matches none. A null sender throws
     * NullPointerException from String.contains.
     */
    public boolean isServiceNumber(String sender) {
        boolean contains = false;

        for (int i = 0; i < instance.serviceNumbers.size(); i++) {
            if (instance.serviceNumbers.get(i).contains(sender)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
    
}

package cn.dorredor.lawpa.util;

/**
 * Order status code -> text: -1 cancelled, 1 waiting for the lawyer, 0 and 2 unpaid, 10 paid,
 * 20 in service, 25 end requested, 30 finished, 40 closed; "" for any other code.
 */
public class StatusUtil {

    public static String getStatusText(String statusCode) {
        switch (String.valueOf(statusCode).trim()) {
            case "-1":
                return "已取消";
            case "1":
                return "待律师接单";
            case "0":
            case "2":
                return "待支付";
            case "10":
                return "已支付";
            case "20":
                return "服务中";
            case "25":
                return "申请结束";
            case "30":
                return "已完成";
            case "40":
                return "已关闭";
            default:
                return "";
        }
    }
}

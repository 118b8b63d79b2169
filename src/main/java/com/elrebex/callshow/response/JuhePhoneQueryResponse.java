/*
 * Data holder for a phone-number lookup reply: an integer error code, a reason text and a result
 * object. The result exposes public fields for the number's location, carrier and report details,
 * plus a nested carrier-info object.
 */
package com.elrebex.callshow.response;

public class JuhePhoneQueryResponse {
    private  int error_code;
    private String reason;
    private ResultBean result;
    public int getErrorCode() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing response object.
     */
    public class ResultBean {
        public String city;// 该号码归属地城市
        public String countDesc;
        public String hyname;// 该号码所属运营商
        public int iszhapian;// 骚扰程度
        public String phone;// 手机号码
        public String province;// 该手机所在省份
        public String rpt_cnt;// 该号码的使用次数
        public String rpt_comment;// 关联标识
        public String rpt_type;// 号码使用类别
        public String sp;
        public ResultHYBean hy;// 运营商信息
    }

    public class ResultHYBean {
        public  String addr;
        public  String city;
        public  String lat;
        public  String lng;
        public  String name;
        public  String tel;
    }
}

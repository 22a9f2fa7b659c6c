/*
 * Carries the outcome of one network call. HTTP-level failures fill message and detail directly,
 * and setCode maps a server result code to a user-facing Chinese message. getMessage prefers
 * message and falls back to detail.
 */
package com.telvinex.occasion.net;

import android.text.TextUtils;

/**
 * 网络结果
 */
public final class NetResult {
    /**
     * Both start at -1 until a caller assigns them; setCode writes only code.
     */
    public int category = -1;
    public int code = -1;
    public String message = "";
    public String detail = "";

    public final String getMessage() {
        // For example, message "" and detail "Not Found" returns "Not Found"; if both are empty
        // the result is empty.
        return !TextUtils.isEmpty(message) ? message : detail;
    }

    public final void setCode(int c) {
        code = c;
        // Codes missing from the switch leave message untouched, so an earlier text such as a
        // status-line message survives; detail changes only for 20010.
        switch (code) {
            // 20010 clears both texts, so getMessage then returns an empty string.
            case 20010:
                this.message = "";
                this.detail = "";
                break;
            // For example, setCode(11005) sets message to the wrong-verification-code text, which
            // getMessage then returns.
            case 8000:
                this.message = "等待服务端确认";
                break;
            case 10001:
                this.message = "请求参数错误";
                break;
            case 10002:
                this.message = "token无效";
                break;
            case 11000:
                this.message = "手机号码无效";
                break;
            case 11001:
                this.message = "发验证码失败";
                break;
            case 11002:
                this.message = "发验证码为空";
                break;
            case 11003:
                this.message = "手机号已注册";
                break;
            case 11004:
                this.message = "手机号或者密码错误";
                break;
            case 11005:
                this.message = "验证码错误";
                break;
            case 11006:
                this.message = "手机号或者验证码为空";
                break;
            case 11007:
                this.message = "密码为空";
                break;
            case 11008:
                this.message = "用户不存在";
                break;
            case 11010:
                this.message = "机号或者密码为空";
                break;
            case 11011:
                this.message = "验证码超时";
                break;
            case 11013:
                this.message = "原密码错误";
                break;
            case 11020:
                this.message = "昵称非法（为空，或者包含“偶尔”）";
                break;
            case 12002:
                this.message = "已经申请过了，不能重复申请";
                break;
            case 17008:
                this.message = "提现金额不足";
                break;
            case 17023:
                this.message = "氧气币不足";
                break;
            case 18001:
                this.message = "抢单失败";
                break;
            case 18002:
                this.message = "抢单次数达到上限";
                break;
            case 18003:
                this.message = "抢单中";
                break;
            case 18004:
                this.message = "买家匹配成功次数超过限制";
                break;
            case 20060:
                this.message = "字符串为空";
                break;
            case 49999:
                this.message = "超时";
                break;
            case 50000:
                this.message = "系统错误";
                break;

            default:
                break;
        }


    }
}

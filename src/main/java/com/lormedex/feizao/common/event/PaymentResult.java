/*
 * Immutable event pairing a payment code with a success flag; toString shows both, e.g.
 * PaymentResult{code=1, success=true}.
 */
package com.lormedex.feizao.common.event;

/**
 * 支付结果事件：code 为支付类型，经 RxBus 发布
 */
public class PaymentResult {

    private final int code;
    private final boolean success;

    public PaymentResult(int code, boolean success) {
        this.code = code;
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "PaymentResult{code=" + code + ", success=" + success + "}";
    }
}

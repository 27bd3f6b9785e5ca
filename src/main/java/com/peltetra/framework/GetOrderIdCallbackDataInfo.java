package com.peltetra.framework;

/**
 * The order id the backend gave for one order.
 */
public class GetOrderIdCallbackDataInfo {
    /**
     * Defaults to "", so the two-argument handler returns "" rather than null for a refused order.
     */
    public String orderId = "";
}

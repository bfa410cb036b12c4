package com.alritro.mmhelper.common.model;

/**
 * 订单
 */
public class OrderInfo {
}

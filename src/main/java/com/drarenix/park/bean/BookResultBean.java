package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 预约结果
 */
public class BookResultBean extends BasisBean {
}

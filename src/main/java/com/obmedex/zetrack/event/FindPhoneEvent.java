package com.obmedex.zetrack.event;

/**
 * 手环查找手机事件
 */
public class FindPhoneEvent {
}

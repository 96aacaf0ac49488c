package com.obmedex.zetrack.event;

/**
 * 手环拍照事件
 */
public class TakePhotoEvent {
}

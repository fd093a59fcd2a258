package com.miberia.core.action;

/**
 * 吐司意图
 */
public interface ToastAction {
}

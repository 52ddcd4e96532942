package com.dalreren.action.impl;

/**
 * 购买流程中一步的状态
 */
public enum TaskState {
    UN_INIT, RESTART, RETRY, FINISH, NOTIFY_FINISH
}

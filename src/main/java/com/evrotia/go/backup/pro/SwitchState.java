package com.evrotia.go.backup.pro;

/**
 * 开关状态，按序号保存
 */
enum SwitchState {
    TRUE,
    FALSE
}
